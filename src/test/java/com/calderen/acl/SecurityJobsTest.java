/*
 * Robolectric tests that drive the app's account-security screens against a replacement server and
 * check two things: what each screen shows, and what the server's Store ends up holding. Most
 * tests sign in by posting the login request straight to the server, then open MainActivity on the
 * account tab, tap rows, open each activity the tap started, type into fields and wait for toasts
 * or server state. Every tap idles the main looper. go() takes the next intent from Robolectric's
 * started-activity queue, so taps and go() calls must alternate in the order the screens start one
 * another.
 */
package com.calderen.acl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import com.calderen.acl.base.App;
import com.calderen.acl.center.AuthOrignalPhoneActivity;
import com.calderen.acl.center.BindNewPhoneActivity;
import com.calderen.acl.center.CenterFragment;
import com.calderen.acl.center.CorrectLoginPwdActivity;
import com.calderen.acl.center.FindBackDealPwdSetActivity;
import com.calderen.acl.center.ICreateGesturePasswordActivity;
import com.calderen.acl.center.RegisterRealNameActivity;
import com.calderen.acl.center.SafetyAuthenActivity;
import com.calderen.acl.center.SelectPhotoAc;
import com.calderen.acl.center.SetDealPwdActivity;
import com.calderen.acl.center.SetMailActivity;
import com.calderen.acl.custom.ui.LockPatternView;
import com.calderen.acl.login.Login;
import com.calderen.acl.modle.User;
import com.calderen.acl.net.bean.ResponseProto;
import com.calderen.acl.utils.GsonUtils;
import com.calderen.acl.utils.SharedPreferencesUtils;
import com.calderen.acl.utils.ThreeDesUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Store;

/** Jobs J34–J43: security centre, real name, trade and login passwords, phone, e-mail, profile, avatar. */
public class SecurityJobsTest extends AppTestBase {
    /**
     * PHONE2 signs in to the server account with id 8, which later tests read back by that id.
     * NEW_PHONE has no account until j40 moves account 8 onto it; after that the store no longer
     * knows PHONE2.
     */
    private static final String PHONE2 = "13900139000", NEW_PHONE = "13700137001";

    @Test
    public void j34SecurityCentreShowsTheStateAndOpensEachItem() throws Exception {
        // A freshly registered user has nothing set, so every item reads as unset or unverified
        // and the level is low. The masked phone keeps the first three and last four digits:
        // 13700137000 becomes 137****7000.
        MainActivity main = account(newUser().mobileNumber);
        assertEquals("安全等级：低", text(main, R.id.txt_safe_level));
        Activity safety = safety(main);
        assertEquals("低", text(safety, R.id.y_safe_auth_rank_tv));
        assertEquals("未认证", text(safety, R.id.y_safe_realname_remind_tv));
        assertEquals("137****7000", text(safety, R.id.y_safe_realphone_remind_tv));
        assertEquals("未设置，点击设置", text(safety, R.id.y_safe_dealpwd_remind_tv));
        assertEquals("未认证", text(safety, R.id.y_safe_mail_remind_tv));
        // Rows and screens pair by index, and each tap must start the class at the same position.
        // Each row opens its setup screen here only because the new user has no real name, trade
        // password or e-mail yet.
        int[] rows = {R.id.y_safe_realname_rl, R.id.y_safe_realphone_rl, R.id.y_safe_mail_rl, R.id.y_safe_dealpwd_rl,
                R.id.y_safe_updatepwd_rl, R.id.y_safe_updateshoushipwd_rl};
        Class<?>[] screens = {RegisterRealNameActivity.class, AuthOrignalPhoneActivity.class, SetMailActivity.class,
                SetDealPwdActivity.class, CorrectLoginPwdActivity.class, ICreateGesturePasswordActivity.class};
        for (int i = 0; i < rows.length; i++) {
            tap(safety, rows[i]);
            // Reading the next started activity right after each tap ties every check to the tap
            // just made.
            assertEquals(screens[i].getName(), nextName(safety));
        }
    }

    @Test
    public void j35RealNameIsStoredOnTheServer() throws Exception {
        // newUser adds this very object to the store's user list, so the field asserts below see
        // what the server wrote into it.
        Store.User u = newUser();
        MainActivity main = account(u.mobileNumber);
        Activity safety = safety(main);
        tap(safety, R.id.y_safe_realname_rl);
        Activity real = go(safety);
        type(real, R.id.y_register_realname_name_et, "王五");
        type(real, R.id.y_register_realname_idnumber_et, "11010119951305123X");
        // The malformed ID number is rejected on the tap itself, so its toast is read at once. The
        // success toast below comes with the server's reply and has to be waited for.
        tap(real, R.id.y_register_realname_confirm_bt);
        assertEquals("身份证号格式有误", toast());
        type(real, R.id.y_register_realname_idnumber_et, "110101199505051236");
        tap(real, R.id.y_register_realname_confirm_bt);
        toastIs("认证成功");
        assertTrue(real.isFinishing());
        assertEquals("王五", u.realname);
        assertEquals("110101199505051236", u.idCard);
        // Reopening the security screen picks up the new state: the real name is masked to an
        // asterisk plus its last character.
        safety = safety(main);
        assertEquals("*五", text(safety, R.id.y_safe_realname_remind_tv));
        tap(safety, R.id.y_safe_realname_rl);
        assertEquals("您已经认证过了", toast());
        // Once verified, the row only shows a toast and starts no verification screen.
        assertNotEquals(RegisterRealNameActivity.class.getName(), nextName(safety));
    }

    @Test
    public void j36SetTradePasswordIsStoredOnTheServer() throws Exception {
        Store.User u = newUser();
        // The real name is put on the store record before account() signs in, so the user the app
        // holds already carries it.
        u.realname = "王五";
        MainActivity main = account(u.mobileNumber);
        Activity safety = safety(main);
        tap(safety, R.id.y_safe_dealpwd_rl);
        Activity set = go(safety);
        type(set, R.id.set_dealpwd_psw_input, "pay12345");
        // A confirmation that differs from the first entry is refused locally, before anything is
        // sent.
        type(set, R.id.set_dealpwd_repsw_input, "pay12346");
        tap(set, R.id.set_dealpwd_confirm_button);
        assertEquals("两次输入不一致", toast());
        type(set, R.id.set_dealpwd_repsw_input, "pay12345");
        tap(set, R.id.set_dealpwd_confirm_button);
        toastIs("设置成功");
        assertTrue(set.isFinishing());
        assertEquals("pay12345", u.cashPwd);
        assertEquals("已设置，点击修改", text(safety(main), R.id.y_safe_dealpwd_remind_tv));
    }

    @Test
    public void j37ChangeTradePassword() throws Exception {
        // PHONE's account already has TRADE_PASSWORD, so the row opens the change/recover choice
        // instead of the setup screen.
        Activity correct = dealPwdChoice(safety(account(PHONE)), R.id.y_dialog_dealpwd_correct_rl);
        type(correct, R.id.correct_dealpwd_origanl_et, TRADE_PASSWORD);
        type(correct, R.id.correct_dealpwd_new_et, "pay67890");
        type(correct, R.id.correct_dealpwd_confirm_et, "pay67890");
        tap(correct, R.id.correct_dealpwd_confirm_bt);
        toastIs("交易密码修改成功");
        assertTrue(correct.isFinishing());
        assertEquals("pay67890", server.store().userByPhone(PHONE).cashPwd);
    }

    @Test
    public void j38RecoverTradePasswordBySms() throws Exception {
        Activity find = dealPwdChoice(safety(account(PHONE)), R.id.y_dialog_dealpwd_findback_rl);
        type(find, R.id.findback_dealpwd_tel_input, PHONE);
        tap(find, R.id.findback_dealpwd_send_code_bt);
        // "findCahsPwd" is the operation key under which the server records the SMS code for this
        // flow.
        type(find, R.id.findback_dealpwd_code_input, code(PHONE, "findCahsPwd"));
        tap(find, R.id.findback_dealpwd_next_button);
        // The next screen starts only after the server accepts the code, hence the typed go() that
        // waits for it.
        Activity set = go(find, FindBackDealPwdSetActivity.class);
        type(set, R.id.findback_dealpwd_set_psw_input, "pay24680");
        type(set, R.id.findback_dealpwd_set_repsw_input, "pay24680");
        tap(set, R.id.findback_dealpwd_set_confirm_button);
        toastIs("交易密码重置成功");
        // A successful reset closes both the code screen and the new-password screen.
        assertTrue(set.isFinishing() && find.isFinishing());
        assertEquals("pay24680", server.store().userByPhone(PHONE).cashPwd);
    }

    @Test
    public void j39ChangeLoginPasswordOnlyTheNewOneLogsIn() throws Exception {
        Activity safety = safety(account(PHONE2));
        tap(safety, R.id.y_safe_updatepwd_rl);
        Activity correct = go(safety);
        type(correct, R.id.correct_loginpwd_origanl_et, PASSWORD);
        type(correct, R.id.correct_loginpwd_new_et, "new12345");
        type(correct, R.id.correct_loginpwd_confirm_et, "new12345");
        tap(correct, R.id.correct_loginpwd_confirm_bt);
        toastIs("密码修改成功");
        assertTrue(correct.isFinishing());
        // The saved password preference is compared against ThreeDesUtils.desValue of the new
        // password, with the saved value as its second argument.
        String check = SharedPreferencesUtils.getString(correct, "password", "");
        assertEquals(check, ThreeDesUtils.desValue("new12345", check));
        // signIn clears the stored login first, so this goes to the server. The old password is
        // refused with a toast that starts with the wrong-password text.
        assertFalse(signIn(PHONE2, PASSWORD));
        assertTrue(toast().startsWith("密码错误"));
        assertTrue(signIn(PHONE2, "new12345"));
    }

    @Test
    public void j40ChangePhoneNumberTheNewOneLogsIn() throws Exception {
        Activity safety = safety(account(PHONE2));
        tap(safety, R.id.y_safe_realphone_rl);
        Activity auth = go(safety);
        assertEquals(PHONE2, text(auth, R.id.y_auth_phone_phoneNumber_tv));
        // No send button is tapped on this screen; code() waits until the server has recorded an
        // "update_phone1" code for the old number.
        type(auth, R.id.y_auth_phone_code_input, code(PHONE2, "update_phone1"));
        tap(auth, R.id.y_auth_phone_next_button);
        Activity bind = go(auth, BindNewPhoneActivity.class);
        type(bind, R.id.y_bind_newphone_tel_input, NEW_PHONE);
        tap(bind, R.id.y_bind_newphone_send_code_bt);
        type(bind, R.id.y_bind_newphone_code_input, code(NEW_PHONE, "update_phone2"));
        tap(bind, R.id.y_bind_newphone_next_button);
        toastIs("绑定成功!");
        // After binding, the preferences, the app's current user and the server all carry the new
        // number. Signing in with it still yields id 8, so the account was moved rather than a new
        // one created.
        assertEquals(NEW_PHONE, SharedPreferencesUtils.getString(bind, "phoneNumber", ""));
        assertEquals(NEW_PHONE, App.getInstance().getCurUser().getMobileNumber());
        assertNull(server.store().userByPhone(PHONE2));
        assertTrue(signIn(NEW_PHONE, PASSWORD));
        assertEquals("8", App.getInstance().getCurUser().getId());
    }

    @Test
    public void j41BindThenChangeEmail() throws Exception {
        Activity safety = safety(account(PHONE2));
        tap(safety, R.id.y_safe_mail_rl);
        Activity mail = go(safety);
        // A user with no e-mail sees the set-address layout; the modify layout appears only once
        // an address is stored.
        assertEquals(View.VISIBLE, mail.findViewById(R.id.lay_setmail).getVisibility());
        // An address whose domain has no dot is refused locally with a toast.
        type(mail, R.id.tv_mail, "lisi@example");
        tap(mail, R.id.y_auth_mail_next_button);
        assertEquals("邮箱地址输入错误", toast());
        type(mail, R.id.tv_mail, "lisi@example.com");
        tap(mail, R.id.y_auth_mail_next_button);
        confirmMailDialog(mail);
        assertEquals("lisi@example.com", server.store().user("8").email);
        // the next sign-in brings the address: the item offers the change
        safety = safety(account(PHONE2));
        assertEquals("l****@example.com", text(safety, R.id.y_safe_mail_remind_tv));
        tap(safety, R.id.y_safe_mail_rl);
        mail = go(safety);
        // The modify layout takes the current address in the first field and the new one in the
        // second, and has its own next button.
        assertEquals(View.VISIBLE, mail.findViewById(R.id.lay_modifymail).getVisibility());
        type(mail, R.id.tv_mail_1, "lisi@example.com");
        type(mail, R.id.tv_mail_2, "li.si@example.org");
        tap(mail, R.id.y_auth_mail_next_button_2);
        confirmMailDialog(mail);
        assertEquals("li.si@example.org", server.store().user("8").email);
    }

    @Test
    public void j42EditQqWeChatAndAddressTheyComeBackWithTheUser() throws Exception {
        MainActivity main = account(PHONE2);
        tap(main, R.id.row_center_info);
        Activity info = go(main);
        assertEquals("8", text(info, R.id.tv_center_id));
        assertEquals("李四", text(info, R.id.tv_center_name));
        assertEquals("139****9000", text(info, R.id.txt_phone_num));
        // Rows and values pair by index: QQ, WeChat, address. Only the QQ field is numeric.
        int[] rows = {R.id.lay_center_qq, R.id.lay_center_weixin, R.id.lay_tongxun_address};
        String[] values = {"12345678", "lisi_wx", "北京市海淀区中关村大街1号"};
        for (int i = 0; i < rows.length; i++) {
            tap(info, rows[i]);
            Activity edit = go(info);
            // Masking with TYPE_MASK_CLASS compares only the input class, so a numeric field with
            // extra flags still counts as TYPE_CLASS_NUMBER.
            assertEquals(i == 0 ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT,
                    ((TextView) edit.findViewById(R.id.id_input_data)).getInputType() & InputType.TYPE_MASK_CLASS);
            type(edit, R.id.id_input_data, values[i]);
            // The previous round left a "保存成功" toast behind. Resetting stops toastIs from matching
            // that old toast instead of this save's.
            ShadowToast.reset();
            tap(edit, R.id.bt_save);
            toastIs("保存成功");
            assertTrue(edit.isFinishing());
        }
        Store.User u = server.store().user("8");
        assertEquals(Arrays.asList(values), Arrays.asList(u.qq, u.weChat, u.homeAddress));
        // A fresh sign-in brings the three values back with the user from the server, so every row
        // reads as added.
        main = account(PHONE2);
        tap(main, R.id.row_center_info);
        info = go(main);
        for (int id : new int[] {R.id.txt_center_qq, R.id.txt_center_weixin, R.id.txt_tongxun_address}) {
            assertEquals("已添加,点击修改", text(info, id));
        }
    }

    @Test
    public void j43AvatarFromAlbumIsUploadedAndShownThenACameraPictureFailsWithoutTheServer() throws Exception {
        // ImageLoader is a singleton, so its memory cache could still hold entries from before.
        // Clearing it means the wait below passes only when this picture is loaded.
        ImageLoader.getInstance().clearMemoryCache();
        MainActivity main = account(PHONE2);
        tap(main, R.id.img_portrait);
        Activity photo = go(main);
        tap(photo, R.id.id_photo_bt);
        // The album button starts an ACTION_PICK request for a result; the content URI is handed
        // back as the picked image.
        IntentForResult pick = shadowOf(photo).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/5");
        shadowOf(photo).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The app then asks for that URI to be cropped. Once the upload succeeds the screen
        // finishes.
        crop(photo, picked);
        waitFor(photo::isFinishing);
        Store.User u = server.store().user("8");
        assertTrue(u.photo.endsWith(".jpg"));
        assertEquals(u.photo, App.getInstance().getCurUser().getPhoto());
        // The uploaded bytes are the file the app wrote to its files directory as "<id>.jpg", here
        // 8.jpg.
        assertArrayEquals(Files.readAllBytes(new File(photo.getFilesDir(), "8.jpg").toPath()), server.store().pictures.get(u.photo));
        // the account tab loads the picture from the server
        waitFor(() -> ImageLoader.getInstance().getMemoryCache().keys().toString().contains(u.photo));

        // the screen is closed before the reply: the reply still updates the user
        String first = u.photo;
        tap(main, R.id.img_portrait);
        // Built by hand instead of with go() so the controller can destroy the screen before the
        // upload reply arrives.
        ActivityController<SelectPhotoAc> closed = Robolectric.buildActivity(SelectPhotoAc.class, shadowOf(main).getNextStartedActivity()).setup();
        tap(closed.get(), R.id.id_photo_bt);
        pick = shadowOf(closed.get()).getNextStartedActivityForResult();
        shadowOf(closed.get()).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        crop(closed.get(), picked);
        closed.pause().stop().destroy();
        // The wait ends only when the current user's photo differs from the first upload's name.
        waitFor(() -> !first.equals(App.getInstance().getCurUser().getPhoto()));
        settle();

        tap(main, R.id.img_portrait);
        photo = go(main);
        // External storage is reported as mounted before the camera button is tapped.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        tap(photo, R.id.id_camera_bt);
        IntentForResult camera = shadowOf(photo).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera returns an empty intent. The picture's location is the EXTRA_OUTPUT URI the
        // app put in its capture request, and crop() checks that the crop request carries that
        // same URI.
        shadowOf(photo).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        // With the server stopped the upload fails: the failure toast shows and the screen stays
        // open.
        server.stop();
        crop(photo, (Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        toastIs("头像设置失败");
        assertFalse(photo.isFinishing());
    }

    /** The ID number is checked upper-cased, so a lower-case x passes. */
    @Test
    public void idNumberWithLowerCaseXPasses() throws Exception {
        // The record with id 900 must exist in the store. A current user holding only that id lets
        // the screen submit for it without a sign-in.
        newUser();
        App.getInstance().setCurUser(GsonUtils.json2Bean("{'id':'900'}", User.class));
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromPersonCenter", true);
        Activity real = open(RegisterRealNameActivity.class, new Intent().putExtra("bundle", bundle));
        type(real, R.id.y_register_realname_name_et, "王五");
        type(real, R.id.y_register_realname_idnumber_et, "44030419851231002x");
        tap(real, R.id.y_register_realname_confirm_bt);
        toastIs("认证成功");
        // The server receives the number with its last character upper-cased.
        assertEquals("44030419851231002X", server.store().user("900").idCard);
    }

    @Test
    public void passwordRules() throws Exception {
        // A user holding only id 8 is enough to open these screens directly.
        App.getInstance().setCurUser(GsonUtils.json2Bean("{'id':'8'}", User.class));
        Activity set = open(SetDealPwdActivity.class, new Intent());
        String rule = set.getString(R.string.toast_setdealpwd_dealpassword_description);
        // An eight-digit all-number trade password is refused with the rule's own text.
        type(set, R.id.set_dealpwd_psw_input, "12345678");
        type(set, R.id.set_dealpwd_repsw_input, "12345678");
        tap(set, R.id.set_dealpwd_confirm_button);
        assertEquals(rule, toast());
        // login passwords: 6–16 characters, the old one checked by the same rule
        Activity login = open(CorrectLoginPwdActivity.class, new Intent());
        // The fields are checked in order: old, new, then confirm. Each step below fixes the field
        // that just failed, so the next tap reports the next one.
        type(login, R.id.correct_loginpwd_origanl_et, "123456");
        type(login, R.id.correct_loginpwd_new_et, "abc12");
        type(login, R.id.correct_loginpwd_confirm_et, "abc12");
        tap(login, R.id.correct_loginpwd_confirm_bt);
        assertEquals(login.getString(R.string.toast_correct_loginpassword_orignal_description), toast());
        // With a valid old password, the five-character new password fails next.
        type(login, R.id.correct_loginpwd_origanl_et, PASSWORD);
        tap(login, R.id.correct_loginpwd_confirm_bt);
        assertEquals(login.getString(R.string.toast_correct_loginpassword_new_description), toast());
        // The new password is now accepted, but the confirm field still holds the five-character
        // value.
        type(login, R.id.correct_loginpwd_new_et, "abc123");
        tap(login, R.id.correct_loginpwd_confirm_bt);
        assertEquals("确认密码与新密码不一致", toast());
    }

    @Test
    public void safetyLevel() throws Exception {
        // The sign-in only provides MainActivity with a CenterFragment; each case then replaces
        // the current user.
        MainActivity main = account(PHONE);
        // Worked rows: with no real name the level is low even when the other three are set. Real
        // name plus e-mail without a gesture is low, real name plus gesture without e-mail is
        // medium, and all four are high.
        String[][] cases = { // real name, trade password, gesture, e-mail → level
                {"", "x", "1", "a@b.cn", "低"}, {"张三", "", "", "a@b.cn", "低"}, {"张三", "", "1", "", "中"},
                {"张三", "x", "1", "a@b.cn", "高"}};
        for (String[] c : cases) {
            App.getInstance().setCurUser(GsonUtils.json2Bean("{'id':'7','realname':'" + c[0] + "','cashPassword':'" + c[1]
                    + "','email':'" + c[3] + "'}", User.class));
            // Gesture state lives in LockPatternUtils, not on the user. An empty column clears it;
            // "1" saves a four-cell pattern.
            if (c[2].isEmpty()) {
                App.getInstance().getLockPatternUtils().clearLock();
            } else {
                App.getInstance().getLockPatternUtils().saveLockPattern(Arrays.asList(LockPatternView.Cell.of(0, 0),
                        LockPatternView.Cell.of(1, 1), LockPatternView.Cell.of(2, 2), LockPatternView.Cell.of(2, 1)));
            }
            String which = Arrays.toString(c);
            // Passing the row as the message names the failing case. The security screen and the
            // account tab must both show the expected level.
            assertEquals(which, c[4], text(open(SafetyAuthenActivity.class, new Intent()), R.id.y_safe_auth_rank_tv));
            // Called directly so the account tab recomputes its label from the replaced user.
            CenterFragment.instance.setSafeLevel();
            assertEquals(which, "安全等级：" + c[4], text(main, R.id.txt_safe_level));
        }
    }

    // ---- helpers (they wait for what a step needs rather than a fixed time) ----

    /** A user who has just registered: no real name, trade password, e-mail or picture. */
    private Store.User newUser() {
        // The id and number are fixed, so each call adds another record with the same id and
        // number; each test calls it at most once.
        Store.User u = new Store.User();
        u.id = "900";
        u.username = u.mobileNumber = "13700137000";
        u.password = PASSWORD;
        server.store().users.add(u);
        return u;
    }

    /** Logs in through Login (phone → 下一步 → password → 登录); true when the server let the user in. */
    private static boolean signIn(String phone, String password) throws Exception {
        // Clearing the preferences and the current user makes Login start as for a new install.
        // Resetting the toast keeps the last wait from ending on a stale toast.
        SharedPreferencesUtils.clearSp(App.getInstance());
        App.getInstance().setCurUser(null);
        ShadowToast.reset();
        Activity login = open(Login.class, new Intent());
        type(login, R.id.id_login_tel_input, phone);
        // The first tap submits the phone; the button reads 登录 once the server's reply switches
        // the screen to the password step.
        tap(login, R.id.id_login_button);
        waitFor(() -> "登录".equals(text(login, R.id.id_login_button)));
        type(login, R.id.id_login_psw_input, password);
        tap(login, R.id.id_login_button);
        // Ends on either outcome: a current user means the server accepted the login, and a toast
        // means it refused.
        waitFor(() -> App.getInstance().getCurUser() != null || toast() != null);
        return App.getInstance().getCurUser() != null;
    }

    /** Signed in as LoginFragment leaves it after the server's answer to phone + PASSWORD; the app on the account tab. */
    private MainActivity account(String phone) throws Exception {
        // Skips the Login screens: the login request is posted as a form to the public endpoint,
        // and the user JSON is taken from the ResponseProto result.
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + "/app/publicRequest").openConnection();
        http.setDoOutput(true);
        String value = "{'username':'" + phone + "','password':'" + PASSWORD + "'}";
        http.getOutputStream().write(("method=loginRequestHandler&value=" + URLEncoder.encode(value, "UTF-8")).getBytes("UTF-8"));
        // With the \A delimiter the Scanner returns the whole reply as one token; an empty reply
        // would make next() throw.
        String result = GsonUtils.json2Bean(new Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A").next(),
                ResponseProto.class).getResult();
        User user = GsonUtils.json2Bean(result, User.class);
        // These three preferences are what a sign-in through Login leaves; the password is stored
        // in its 3DES form.
        SharedPreferencesUtils.saveString(App.getInstance(), "phoneNumber", phone);
        SharedPreferencesUtils.saveString(App.getInstance(), "password", ThreeDesUtils.desValue(PASSWORD));
        SharedPreferencesUtils.saveString(App.getInstance(), "user", result);
        App.getInstance().setCurUser(user);
        // a returning user has seen the home page's popup advert (version 1): it does not start among these screens
        SharedPreferencesUtils.saveString(App.getInstance(), "APPADVERT_CACHE", "1");
        MainActivity main = open(MainActivity.class, new Intent());
        tap(main, R.id.tab_center);
        // Waits until the account tab's fragment exists and has its center set, before any row is
        // tapped.
        waitFor(() -> CenterFragment.instance != null && CenterFragment.instance.center != null);
        return main;
    }

    private static Activity safety(MainActivity main) throws Exception {
        tap(main, R.id.row_safety);
        // Waits for SafetyAuthenActivity to be started before opening it.
        return go(main, SafetyAuthenActivity.class);
    }

    /** The trade-password item of a user who has one offers 修改 / 找回. */
    private static Activity dealPwdChoice(Activity safety, int choice) throws Exception {
        tap(safety, R.id.y_safe_dealpwd_rl);
        // performClick returns true only when the chosen view has a click listener, so a dead
        // dialog item fails here.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().findViewById(choice).performClick());
        return go(safety);
    }

    private String code(String phone, String op) throws Exception {
        // Polls until the server has recorded a code for this number and operation, then reads it.
        waitFor(() -> server.lastCode(phone, op) != null);
        return server.lastCode(phone, op);
    }

    private static void confirmMailDialog(Activity mail) throws Exception {
        // the loading dialog shows first; the server's answer brings the message
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && mail.getString(R.string.set_mail_message).equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // The wait above matched the message dialog, not the loading one, so this is the
        // confirmation dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(mail.isFinishing());
        // Resetting drops this dialog, so the next call's wait cannot match it.
        ShadowAlertDialog.reset();
    }

    /** Answers the crop request with a 100×100 picture. */
    private static void crop(Activity photo, Uri source) {
        IntentForResult crop = shadowOf(photo).getNextStartedActivityForResult();
        // The crop request must use the camera crop action on exactly the picture that was picked
        // or taken.
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(source, crop.intent.getData());
        Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF3366CC);
        // The cropped picture is returned as a single-colour bitmap under the "data" extra.
        shadowOf(photo).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
    }

    private static void idle() {
        // Runs the tasks already due on the main looper; tasks posted with a delay wait for its
        // clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume; idling then runs what those
        // steps posted.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Opens what the given activity started last. */
    private static Activity go(Activity from) throws Exception {
        // getNextStartedActivity removes the intent from the queue, and the assert fails when the
        // last tap started nothing.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** Waits until the given activity has started one of the given type (after a server reply), then opens it. */
    private static Activity go(Activity from, Class<?> type) throws Exception {
        waitFor(() -> {
            // peek leaves the intent queued, so go(from) below takes this same intent.
            Intent i = shadowOf(from).peekNextStartedActivity();
            return i != null && type.getName().equals(i.getComponent().getClassName());
        });
        return go(from);
    }

    private static void tap(Activity activity, int id) {
        // performClick returns false for a view with no click listener, which catches rows that do
        // nothing.
        assertTrue(activity.findViewById(id).performClick());
        idle();
    }

    private static void toastIs(String text) throws Exception {
        // Waits for the toast rather than reading it once, for toasts that follow a server reply.
        waitFor(() -> text.equals(toast()));
    }
}
