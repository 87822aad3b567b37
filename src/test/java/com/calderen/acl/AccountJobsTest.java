/*
 * Robolectric tests that use the app as a person would, typing, clicking, drawing gesture patterns
 * and pressing dialog buttons, against a test server. Each test then checks the screens, toasts,
 * the server's stored users, App's current user, the preferences file and the saved gesture.
 * Robolectric records started activities instead of launching them, so drain, started and open
 * read those intents, and open builds the next screen by hand. Helpers idle the main looper after
 * each action so posted work runs before the next assertion.
 */
package com.calderen.acl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.calderen.acl.base.App;
import com.calderen.acl.center.CenterFragment;
import com.calderen.acl.center.CenterInfoActivity;
import com.calderen.acl.center.ICreateGesturePasswordActivity;
import com.calderen.acl.center.MorePagerActivity;
import com.calderen.acl.center.ProtocalActivity;
import com.calderen.acl.center.RegisterRealNameActivity;
import com.calderen.acl.center.SafetyAuthenActivity;
import com.calderen.acl.center.UnlockGesturePasswordActivity;
import com.calderen.acl.custom.ui.LockPatternView;
import com.calderen.acl.home.IndexFragment;
import com.calderen.acl.home.ProjectFragment;
import com.calderen.acl.login.Login;
import com.calderen.acl.receiver.GlobalParams;
import com.calderen.acl.utils.LockPatternUtils;
import com.calderen.acl.utils.SharedPreferencesUtils;
import com.calderen.acl.utils.ThreeDesUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import server.Store;

/** Jobs J02–J07: log in, register, recover the login password, log out, create and use the gesture lock. */
public class AccountJobsTest extends AppTestBase {
    /**
     * User 8 on the server; its number masks to "139****9000", as the logout dialog in j05 shows.
     */
    private static final String PHONE2 = "13900139000";

    @Test
    public void j02LogIn() throws Exception {
        MainActivity main = launch();
        Login login = openLogin(main);
        // Ten digits are refused before any request, so tap, which waits for no server reply, is
        // enough.
        type(login, R.id.id_login_tel_input, "1380013800");
        tap(login, R.id.id_login_button);
        assertEquals("请输入正确的手机号", toast());
        type(login, R.id.id_login_tel_input, PHONE);
        click(login, R.id.id_login_button);
        // The screen title reads 登录 for a number the server knows; j03 shows that an unknown
        // number leads to registration instead.
        assertEquals("登录", text(login, R.id.y_homepage_title_invest_tv));
        type(login, R.id.id_login_psw_input, "abc99999");
        click(login, R.id.id_login_button);
        // One wrong password: the toast counts down from five, the server counts 1 failure, and
        // nobody is logged in.
        assertEquals("密码错误，还可以再输入4次", toast());
        assertEquals(1, server.store().userByPhone(PHONE).failCount);
        assertNull(App.getInstance().getCurUser());

        type(login, R.id.id_login_psw_input, PASSWORD);
        click(login, R.id.id_login_button);
        // Success resets the server's count to 0 and sets user 7.
        assertEquals(0, server.store().userByPhone(PHONE).failCount);
        assertEquals("7", App.getInstance().getCurUser().getId());
        storedCheckOf(PASSWORD);
        assertTrue(login.isFinishing());
        // Login closes and gesture creation starts, while the main screen now shows the centre
        // fragment.
        assertTrue(started(ICreateGesturePasswordActivity.class));
        final CenterFragment center = (CenterFragment) visible(main);
        // The centre fragment fills morecenter later, so the test waits for it before reading the
        // phone.
        waitFor(() -> center.morecenter != null);
        assertEquals(PHONE, App.getInstance().getMoreUser().getPhone());
    }

    @Test
    public void j03Register() throws Exception {
        String phone = "13700137000";
        MainActivity main = launch();
        Login login = openLogin(main);
        type(login, R.id.id_login_tel_input, phone);
        click(login, R.id.id_login_button);
        // An unknown number opens the registration form, and the server has issued a code for it
        // under "zhuce".
        assertTrue(shown(login, "REGISTER_IDENTIFYCODE"));
        assertEquals(phone, text(login, R.id.phone_number));
        String code = server.lastCode(phone, "zhuce");
        assertEquals(View.VISIBLE, login.findViewById(R.id.id_get_yuying_bt).getVisibility());
        tap(login, R.id.y_register_identifycode_register_protocal_tv);
        assertTrue(started(ProtocalActivity.class));

        // Opening the invite field and entering PHONE makes user 7 the referrer.
        tap(login, R.id.txt_invite_code);
        type(login, R.id.invite_code, PHONE);
        type(login, R.id.y_register_identifycode_pwd_et, "abc123");
        type(login, R.id.y_register_identifycode_authcode_et, code);
        click(login, R.id.y_register_identifycode_register_bt);
        Store.User u = server.store().userByPhone(phone);
        assertEquals("7", u.referrer);
        // The server store keeps the password as typed, while the device keeps only its check
        // value.
        assertEquals("abc123", u.password);
        assertTrue(shown(login, "REGISTER"));
        assertTrue(text(login, R.id.register_ok_message).startsWith("注册成功"));
        assertEquals(u.id, App.getInstance().getCurUser().getId());
        storedCheckOf("abc123");

        // The result screen's invest button switches the main screen to ProjectFragment.
        tap(login, R.id.y_register_result_invest_bt);
        assertTrue(visible(main) instanceof ProjectFragment);
        assertTrue(started(ICreateGesturePasswordActivity.class));
        assertTrue(login.isFinishing());
    }

    @Test
    public void j04RecoverLoginPassword() throws Exception {
        Login login = openLogin(launch());
        tap(login, R.id.id_login_find_psw);
        type(login, R.id.id_findpwd_tel_input, PHONE2);
        click(login, R.id.id_findpwd_getauthcode_bt);
        String code = server.lastCode(PHONE2, "zhaohui");
        // wrong gives a code that differs from the real one, so the server refuses it.
        type(login, R.id.id_findpwd_authcode_input, wrong(code));
        click(login, R.id.id_findpwd_bt);
        assertEquals("验证码错误或已失效", toast());
        type(login, R.id.id_findpwd_authcode_input, code);
        click(login, R.id.id_findpwd_bt);
        assertTrue(shown(login, "RESETPSW"));

        type(login, R.id.id_resetpwd_first_input, "xyz789");
        type(login, R.id.id_resetpwd_ok_input, "xyz789");
        // Both fields match, so the server takes the new password and the form returns to LOGIN.
        click(login, R.id.id_resetpwd_bt);
        assertEquals("xyz789", server.store().userByPhone(PHONE2).password);
        assertEquals("密码重置成功，请使用新密码登录", toast());
        assertTrue(shown(login, "LOGIN"));
        logIn(login, PHONE2, "xyz789");
        assertEquals("8", App.getInstance().getCurUser().getId());
    }

    @Test
    public void j05LogOut() throws Exception {
        MainActivity main = launch();
        logIn(openLogin(main), PHONE, PASSWORD);
        // Once logged in, the centre tab's info row starts CenterInfoActivity.
        tap(main, R.id.row_center_info);
        CenterInfoActivity info = open(CenterInfoActivity.class);
        assertEquals("退出登录", text(info, R.id.bt_more_button_logout));
        tap(info, R.id.bt_more_button_logout);
        // The dialog names the user by the masked number. 确定 logs out, clearing the user, its
        // saved entry and the gesture, and showing the home tab.
        press("退出当前用户\n138****8000", "确定");
        assertLoggedOut(main);
        assertTrue(info.isFinishing());
        // Logging out from CenterInfo started Login, and open builds it from that intent.
        Login login = open(Login.class);

        // the second user logs in there (the home tab stays) and leaves through 更多
        logIn(login, PHONE2, PASSWORD);
        assertTrue(visible(main) instanceof IndexFragment);
        tap(main, R.id.tab_center);
        tap(main, R.id.row_more);
        MorePagerActivity more = open(MorePagerActivity.class);
        tap(more, R.id.bt_more_button_logout);
        press("退出当前用户\n139****9000", "确定");
        assertLoggedOut(main);
        // This way out also clears getMoreUser and starts Login.
        assertNull(App.getInstance().getMoreUser());
        assertTrue(started(Login.class));
    }

    @Test
    public void j06CreateAndChangeGesture() throws Exception {
        MainActivity main = launch();
        logIn(openLogin(main), PHONE, PASSWORD);
        Activity create = open(ICreateGesturePasswordActivity.class);
        // Cells 0, 1 and 2 are the top row, and three cells are too few.
        draw(create, 0, 1, 2);
        assertEquals("至少连接4个点，请重新绘制", text(create, R.id.gesturepwd_create_text));
        draw(create, 0, 1, 2, 5);
        assertEquals("请再次绘制手势密码", text(create, R.id.gesturepwd_create_text));
        // A second drawing that differs is refused, so the next two drawings start over as first
        // drawing and confirmation.
        draw(create, 0, 1, 2, 4);
        assertEquals("与上次绘制不一致，请重新绘制", text(create, R.id.gesturepwd_create_text));
        draw(create, 0, 1, 2, 5);
        draw(create, 0, 1, 2, 5);
        assertEquals("手势密码设置成功", toast());
        assertTrue(create.isFinishing());
        assertTrue(lock().checkPattern(cells(0, 1, 2, 5)));

        // change it from the security centre: the login password is asked first
        tap(main, R.id.row_safety);
        SafetyAuthenActivity safety = open(SafetyAuthenActivity.class);
        tap(safety, R.id.y_safe_updateshoushipwd_rl);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // A wrong login password leaves the dialog open; the right one closes it.
        for (String password : new String[]{"abc99999", PASSWORD}) {
            ((EditText) ask.findViewById(R.id.invest_dealpwd_pwdEt)).setText(password);
            ask.findViewById(R.id.invest_dealpwd_positiveButton).performClick();
            assertEquals(password.equals(PASSWORD), !ask.isShowing());
        }
        assertEquals("密码有误，请重新输入", toast());
        create = open(ICreateGesturePasswordActivity.class);
        draw(create, 6, 4, 2, 5);
        draw(create, 6, 4, 2, 5);
        assertTrue(create.isFinishing());
        assertTrue(lock().checkPattern(cells(6, 4, 2, 5)));
        // The new pattern replaces the old one.
        assertFalse(lock().checkPattern(cells(0, 1, 2, 5)));
    }

    @Test
    public void j07UnlockAtStartOrForget() throws Exception {
        storeUserAndGesture();
        // A controller is kept so the test can pause, stop and restart this same activity later.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = app.get();
        Activity unlock = open(UnlockGesturePasswordActivity.class);
        // 0, 3, 6, 7, 8 runs down the left column and along the bottom row, matching the stored
        // gesture.
        draw(unlock, 0, 3, 6, 7, 8);
        assertTrue(GlobalParams.isVerifyed);
        assertTrue(unlock.isFinishing());
        assertTrue(started(MainActivity.class));

        // back after the home key the lock is asked again; "忘记手势密码" logs the user out to Login
        app.pause().stop();
        // This is the broadcast the system sends when the home key is pressed, after which the app
        // asks for the lock on return.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle();
        app.restart().start().resume();
        unlock = open(UnlockGesturePasswordActivity.class);
        tap(unlock, R.id.gesturepwd_unlock_forget);
        // Confirming 重新登录 logs out and starts Login.
        press("忘记密码需要重新登录", "重新登录");
        assertLoggedOut(main);
        assertTrue(started(Login.class));
    }

    /** Five counted wrong patterns log out; a pattern under 4 cells is refused without counting. */
    @Test
    public void unlockPatternLengthAndFiveTries() throws Exception {
        storeUserAndGesture();
        MainActivity main = launch();
        Activity unlock = open(UnlockGesturePasswordActivity.class);
        // Three cells are refused by toast and the prompt is reset, with no try counted.
        draw(unlock, 0, 3, 6);
        assertEquals("输入长度不够，请重试", toast());
        assertEquals("请绘制手势密码", text(unlock, R.id.gesturepwd_unlock_text));
        for (int i = 1; i <= 4; i++) {
            draw(unlock, 0, 3, 6, 7);
            // After try i, 5 - i tries remain: 4, 3, 2, 1.
            assertEquals("密码错误，还可以再输入" + (5 - i) + "次", text(unlock, R.id.gesturepwd_unlock_text));
        }
        assertFalse(unlock.isFinishing());
        // the right cells in the wrong order are wrong too
        draw(unlock, 8, 7, 6, 3, 0);
        assertEquals("您忘记密码了重新登录", toast());
        assertTrue(unlock.isFinishing());
        assertLoggedOut(main);
        assertTrue(started(Login.class));
    }

    /** The fifth wrong password freezes the account: a dialog, and the right password no longer helps. */
    @Test
    public void loginFreezesAfterFiveWrongPasswords() throws Exception {
        // Login is opened on its own, with no main screen behind it.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.id_login_tel_input, PHONE);
        click(login, R.id.id_login_button);
        for (int i = 1; i <= 4; i++) {
            // Four different wrong passwords, abc99991 to abc99994.
            type(login, R.id.id_login_psw_input, "abc9999" + i);
            click(login, R.id.id_login_button);
            assertEquals("密码错误，还可以再输入" + (5 - i) + "次", toast());
        }
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The fifth wrong password and then the right one each bring up the locked dialog.
        for (String password : new String[]{"abc99995", PASSWORD}) {
            type(login, R.id.id_login_psw_input, password);
            click(login, R.id.id_login_button);
            AlertDialog frozen = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(frozen.isShowing());
            assertTrue(shadowOf(frozen).getMessage().toString().contains("账户已锁定"));
            frozen.dismiss();
        }
        // The right password after the lock neither resets nor raises the count.
        assertEquals(5, server.store().userByPhone(PHONE).failCount);
        assertNull(App.getInstance().getCurUser());
    }

    /** No phone, password rule, invite code, agreement, SMS code; then a second new user registers. */
    @Test
    public void registerChecksPasswordInviteAgreementAndCode() throws Exception {
        String phone = "13600136000";
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // the 注册 link opens the form without a phone: no code is asked for
        tap(login, R.id.id_login_regedit);
        // With an empty phone the 注册 link only toasts, and the register button on the opened form
        // asks for a phone.
        assertEquals("手机号输入有误", toast());
        tap(login, R.id.y_register_identifycode_register_bt);
        assertEquals("请输入手机号", toast());
        login.onBackPressed();
        // Backing out asks for confirmation, and 去意已决 leaves to the LOGIN form.
        press("现在注册即有现金红包相送！\n确定要离开吗", "去意已决");
        assertTrue(shown(login, "LOGIN"));

        type(login, R.id.id_login_tel_input, phone);
        click(login, R.id.id_login_button);
        String code = server.lastCode(phone, "zhuce");
        type(login, R.id.y_register_identifycode_authcode_et, code);
        String rule = login.getString(R.string.toast_password_description);
        // 123456 fails the password rule and the toast repeats the rule's text; Abc!23 passes.
        type(login, R.id.y_register_identifycode_pwd_et, "123456");
        tap(login, R.id.y_register_identifycode_register_bt);
        assertEquals(rule, toast());
        type(login, R.id.y_register_identifycode_pwd_et, "Abc!23");
        tap(login, R.id.txt_invite_code);
        // The new user's own number as invite code is refused.
        type(login, R.id.invite_code, phone);
        tap(login, R.id.y_register_identifycode_register_bt);
        assertEquals("亲~ 邀请人不能为自己哦", toast());
        type(login, R.id.invite_code, "");
        CheckBox agree = (CheckBox) login.findViewById(R.id.y_register_identifycode_register_cb);
        agree.setChecked(false);
        tap(login, R.id.y_register_identifycode_register_bt);
        assertEquals("请同意并接受示例金融协议", toast());
        agree.setChecked(true);
        // With the agreement accepted, a wrong code is refused and no user is created.
        type(login, R.id.y_register_identifycode_authcode_et, wrong(code));
        click(login, R.id.y_register_identifycode_register_bt);
        assertEquals("验证码错误或已失效", toast());
        assertNull(server.store().userByPhone(phone));

        type(login, R.id.y_register_identifycode_authcode_et, code);
        click(login, R.id.y_register_identifycode_register_bt);
        assertEquals("Abc!23", server.store().userByPhone(phone).password);
        tap(login, R.id.y_register_result_data_bt);
        // The data button starts both real-name registration and gesture creation.
        assertTrue(started(RegisterRealNameActivity.class, ICreateGesturePasswordActivity.class));
    }

    private static void idle() {
        // Runs every task queued on the main looper now, so work posted by a click finishes before
        // the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MainActivity launch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** Clicks a view whose effect needs no server reply. */
    private static void tap(Activity activity, int id) {
        // performClick returns false when the view has no click listener, which fails the test.
        assertTrue(activity.findViewById(id).performClick());
        idle();
    }

    /** Intents of the activities started since the last look, newest first (the popup advert may be among them). */
    private static List<Intent> drain() {
        List<Intent> intents = new ArrayList<Intent>();
        // getNextStartedActivity removes each intent as it returns it, so each intent is seen by
        // one call only.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            intents.add(i);
        }
        return intents;
    }

    private static boolean started(Class<?>... types) {
        List<String> names = new ArrayList<String>();
        for (Intent i : drain()) {
            names.add(i.getComponent().getClassName());
        }
        // Every given type must be among the intents, and all drained intents are used up either
        // way.
        for (Class<?> type : types) {
            if (!names.contains(type.getName())) {
                return false;
            }
        }
        return true;
    }

    /** Starts the activity of the type that was started last, with its intent. */
    private static <T extends Activity> T open(Class<T> type) {
        for (Intent i : drain()) {
            if (i.getComponent().getClassName().equals(type.getName())) {
                // Built with the recorded intent so the activity gets its extras; the other
                // drained intents are dropped.
                T activity = Robolectric.buildActivity(type, i).setup().get();
                idle();
                return activity;
            }
        }
        throw new AssertionError(type.getSimpleName() + " was not started");
    }

    private static Login openLogin(MainActivity main) {
        // The centre tab with no logged-in user starts Login.
        tap(main, R.id.tab_center);
        return open(Login.class);
    }

    private static void logIn(Login login, String phone, String password) throws Exception {
        type(login, R.id.id_login_tel_input, phone);
        click(login, R.id.id_login_button);
        type(login, R.id.id_login_psw_input, password);
        click(login, R.id.id_login_button);
        // Fails here if the two clicks did not log anyone in.
        assertNotNull(App.getInstance().getCurUser());
    }

    /** The user 7 as LoginFragment stores it, and a saved gesture (0, 3, 6, 7, 8), as a later start finds them. */
    private void storeUserAndGesture() {
        // Gson JSON of the server's user under the "user" key, the key assertLoggedOut expects to
        // be cleared.
        SharedPreferencesUtils.saveString(RuntimeEnvironment.getApplication(), "user",
                new Gson().toJson(server.store().user("7")));
        lock().saveLockPattern(cells(0, 3, 6, 7, 8));
    }

    private static void assertLoggedOut(MainActivity main) {
        assertNull(App.getInstance().getCurUser());
        assertNull(pref("user"));
        // Logging out must also remove the saved gesture.
        assertFalse(lock().savedPatternExists());
        assertTrue(visible(main) instanceof IndexFragment);
    }

    /** The kept check value of the login password is a salted one-way hash: a fresh one differs, yet it checks. */
    private static void storedCheckOf(String password) {
        String check = pref("password");
        // A fresh call draws a new random salt, so its value differs; reusing the stored salt
        // reproduces the stored value.
        assertNotEquals(ThreeDesUtils.desValue(password), check);
        assertEquals(check, ThreeDesUtils.desValue(password, check));
    }

    private static String pref(String key) {
        return SharedPreferencesUtils.getString(RuntimeEnvironment.getApplication(), key, null);
    }

    private static LockPatternUtils lock() {
        return App.getInstance().getLockPatternUtils();
    }

    private static String wrong(String code) {
        // Any six-digit code but the real one: 000000, or 111111 when the real code is 000000.
        return code.equals("000000") ? "111111" : "000000";
    }

    /** Cells by index row * 3 + column. */
    private static List<LockPatternView.Cell> cells(int... indexes) {
        List<LockPatternView.Cell> list = new ArrayList<LockPatternView.Cell>();
        for (int i : indexes) {
            // Row and column come from the index: 5 gives row 1, column 2; 7 gives row 2, column
            // 1.
            list.add(LockPatternView.Cell.of(i / 3, i % 3));
        }
        return list;
    }

    /** Draws on the screen's pattern view as a finger does: down on the first cell, a move over each next one, up. */
    private static void draw(Activity activity, int... indexes) {
        int id = activity instanceof UnlockGesturePasswordActivity ? R.id.gesturepwd_unlock_lockview
                : R.id.gesturepwd_create_lockview;
        View view = activity.findViewById(id);
        // Cell size inside the padding: a 300 px view with no padding has 100 px cells, so cell 5
        // is touched at x 250, y 150.
        float w = (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) / 3f;
        float h = (view.getHeight() - view.getPaddingTop() - view.getPaddingBottom()) / 3f;
        long t = SystemClock.uptimeMillis();
        // The loop makes one pass more than there are cells: the last pass repeats the final cell
        // for ACTION_UP, and events are 50 ms apart.
        for (int i = 0; i <= indexes.length; i++) {
            int cell = indexes[Math.min(i, indexes.length - 1)];
            // The first event is down, the middle ones are moves and the last is up; a single cell
            // gives just down and up.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i < indexes.length ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, action, view.getPaddingLeft() + (cell % 3 + 0.5f) * w,
                    view.getPaddingTop() + (cell / 3 + 0.5f) * h, 0));
        }
        idle();
    }

    private static boolean shown(Login login, String tag) {
        Fragment f = login.getSupportFragmentManager().findFragmentByTag(tag);
        // The tag must name a fragment that is added and visible, not merely created.
        return f != null && f.isVisible();
    }

    private static Fragment visible(MainActivity main) {
        // Returns the first visible fragment in the manager's order, or null.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    /** Checks the latest dialog shows the message, then clicks its view with the label. */
    private static void press(String message, String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The message doubles as the failure text when no view shows it exactly.
        assertNotNull(message, find(dialog.getWindow().getDecorView(), message));
        find(dialog.getWindow().getDecorView(), label).performClick();
        idle();
    }

    private static View find(View view, String label) {
        // Depth-first with a whole-text match; Buttons are TextViews, so dialog button labels are
        // found too.
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
