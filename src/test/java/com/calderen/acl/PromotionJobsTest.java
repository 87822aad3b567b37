/*
 * Exercises the account tab's promotion and settings screens under Robolectric: invite and share,
 * the pocket-money offer, hotline and help chat, the push toggle, the update check and the about
 * page. Each test signs in through the real Login screen, taps into a screen with click and picks
 * it up with next. It checks the web pages loaded, the dialogs, popups and intents shown, and the
 * server store. Several checks read recorder fields on the share, push and chat library classes,
 * such as the posted share, the push state and the chat count.
 */
package com.calderen.acl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.appkefu.lib.interfaces.KFAPIs;
import com.calderen.acl.base.App;
import com.calderen.acl.center.AboutActivity;
import com.calderen.acl.center.CenterFragment;
import com.calderen.acl.center.FriendsActivity;
import com.calderen.acl.center.FriendsListActivity;
import com.calderen.acl.center.MorePagerActivity;
import com.calderen.acl.center.SiFangQianActivity;
import com.calderen.acl.center.UpdateApkActivity;
import com.calderen.acl.login.Login;
import com.calderen.acl.utils.SharedPreferencesUtils;
import com.google.gson.JsonObject;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.media.BaseShareContent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;

/** Jobs J44-J49: invite and share, the 私房钱 offer, hotline and chat, push toggle, update check, about. */
public class PromotionJobsTest extends AppTestBase {

    /**
     * The invite page loads with the user's id 7, and the share board offers six targets. Picking
     * the WEIXIN_CIRCLE target posts a share whose link carries the user as referrer, then closes
     * the board. The list button opens the invited-friends page, again keyed by user id.
     */
    @Test
    public void inviteFriendsSharesTheLinkWithTheReferrer() throws Exception {
        MainActivity main = login();
        click(main, R.id.row_friends);
        Activity friends = next(main);
        assertTrue(friends instanceof FriendsActivity);
        String base = server.baseUrl();
        assertEquals(base + "/app/inviteFriends?userId=7", loaded(friends, R.id.friend_webview));

        click(friends, R.id.friendBt);
        // The board is a popup window, found as the application's latest one.
        PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(board.isShowing());
        ViewGroup list = (ViewGroup) board.getContentView();
        assertEquals(6, list.getChildCount());
        // Targets are found by their label, and click asserts that the view has a listener.
        click(find(list, "微信朋友圈"));
        // The share service keyed by the package name records what was posted for each platform.
        BaseShareContent posted = UMServiceFactory.getUMSocialService("com.calderen.acl").getPostedShare(SHARE_MEDIA.WEIXIN_CIRCLE);
        assertEquals(base + "/app/register?referrer=7", posted.getTargetUrl());
        assertEquals("邀请好友，一起赚收益", posted.getTitle());
        assertTrue(posted.getShareContent().startsWith("注册即送50元私房钱"));
        assertFalse(board.isShowing());

        click(friends, R.id.id_friends_list_bt);
        Activity list2 = next(friends);
        assertTrue(list2 instanceof FriendsListActivity);
        assertEquals(base + "/app/myInvite?userId=7", loaded(list2, R.id.id_friends_list_webview));
    }

    /**
     * Investing the offer marks it used on the server and shows the done layout. Switching tabs
     * away and back reloads the account tab. The offer screen then shows its used form, with the
     * plan name and the amount still to invest. Its left button sets MainActivity.curPosition to 1
     * and finishes the screen.
     */
    @Test
    public void pocketMoneyOfferIsInvested() throws Exception {
        MainActivity main = login();
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_img_hb).getVisibility());
        SiFangQianActivity sfq = openOffer(main);
        assertEquals("私房钱88元", text(sfq, R.id.txt_sfq_money));
        click(sfq, R.id.btn_touzi);
        // The invest request is asynchronous, so the done layout appearing means the reply
        // arrived.
        waitFor(() -> sfq.findViewById(R.id.lay_tz_ok).getVisibility() == View.VISIBLE);
        Store.User u = server.store().user("7");
        assertTrue(u.offer.used);
        click(sfq, R.id.sfq_close_btn1);
        assertTrue(sfq.isFinishing());

        // back on the account tab the offer reads as used: maturity amount, plan and what is left to invest
        click(main, R.id.tab_index);
        click(main, R.id.tab_center);
        SiFangQianActivity used = openOffer(main);
        assertEquals(View.VISIBLE, used.findViewById(R.id.lay_tzjf).getVisibility());
        assertEquals("私房钱专享计划", text(used, R.id.txt_name));
        assertTrue(text(used, R.id.txt_describ).startsWith("再投资10000元"));
        click(used, R.id.button_left);
        // curPosition 1 is the index MainActivity records after the left button.
        assertEquals(1, MainActivity.curPosition);
        assertTrue(used.isFinishing());
    }

    /**
     * Two cases. First, the offer is removed on the server while the tab still shows its button:
     * investing fails with a toast, and the button is gone after a reload. Second, with the offer
     * restored, closing warns of the 88 loss. The left button returns to the invest layout, and
     * the right one gives the offer up, clearing it on the server and hiding the button.
     */
    @Test
    public void pocketMoneyFailsWhenGoneAndIsGivenUpAfterAWarning() throws Exception {
        MainActivity main = login();
        // the offer ends on the server while the account tab still shows it: the screen says so and closes
        Store.User u = server.store().user("7");
        Store.Offer offer = u.offer;
        // The offer is kept so it can be restored for the second case.
        u.offer = null;
        SiFangQianActivity gone = openOffer(main);
        click(gone, R.id.btn_touzi);
        // isFinishing as a method reference lets waitFor poll until the failed request closes the
        // screen.
        waitFor(gone::isFinishing);
        assertEquals("您没有可用的私房钱", toast());
        click(main, R.id.tab_index);
        click(main, R.id.tab_center);
        assertEquals(View.GONE, main.findViewById(R.id.btn_img_hb).getVisibility());

        u.offer = offer;
        click(main, R.id.tab_index);
        click(main, R.id.tab_center);
        SiFangQianActivity sfq = openOffer(main);
        click(sfq, R.id.sfq_close_btn);
        assertEquals("现在退出，你将失去88元私房钱...", text(sfq, R.id.txt_wl));
        // Left on the warning means staying, so the invest layout shows again.
        click(sfq, R.id.button_left1);
        assertEquals(View.VISIBLE, sfq.findViewById(R.id.lay_mstz).getVisibility());
        click(sfq, R.id.sfq_close_btn);
        // Right means giving up; the screen finishes after the server clears the offer.
        click(sfq, R.id.button_right1);
        waitFor(sfq::isFinishing);
        assertNull(u.offer);
        assertEquals(View.GONE, main.findViewById(R.id.btn_img_hb).getVisibility());
    }

    /**
     * The hotline row opens a dialog showing the number, and its call button starts ACTION_CALL
     * with the tel URI. The help row starts a chat with the support_agent id on the chat library
     * and finishes the more screen.
     */
    @Test
    public void hotlineDialsAndHelpOpensChat() throws Exception {
        MorePagerActivity more = more(login());
        click(more, R.id.rl_phone);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog text holds label and number on two lines, matched exactly.
        assertNotNull(find(dialog.getWindow().getDecorView(), "呼叫客服\n400-000-1234"));
        click(find(dialog.getWindow().getDecorView(), "呼叫"));
        Intent call = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-1234", call.getDataString());

        // chatCount is read first so the check counts only this tap.
        int chats = KFAPIs.chatCount;
        click(more, R.id.rl_help);
        assertEquals(chats + 1, KFAPIs.chatCount);
        assertEquals("support_agent", KFAPIs.lastJid);
        assertTrue(more.isFinishing());
    }

    /**
     * Switching push off disables the push agent and stores "false" under push. A reopened more
     * screen reads the stored value and shows the toggle off. Switching again enables push and
     * stores "true".
     */
    @Test
    public void pushTurnsOffAndOnWithThePreference() throws Exception {
        MainActivity main = login();
        MorePagerActivity more = more(main);
        assertTrue(main.mPushAgent.isEnabled());
        assertTrue(((android.widget.ToggleButton) more.findViewById(R.id.mTogBtn)).isChecked());
        toggle(more);
        assertFalse(main.mPushAgent.isEnabled());
        assertEquals("false", SharedPreferencesUtils.getString(more, "push", ""));

        // Finished so that the next more screen is built fresh and reads the preference.
        more.finish();
        MorePagerActivity again = more(main);
        assertFalse(((android.widget.ToggleButton) again.findViewById(R.id.mTogBtn)).isChecked());
        toggle(again);
        assertTrue(main.mPushAgent.isEnabled());
        assertEquals("true", SharedPreferencesUtils.getString(again, "push", ""));
    }

    /**
     * At the same version there is a toast and no screen. When the server offers versionCode 2
     * with vistaAppUrl set to the string "null", the update is passed over with neither toast nor
     * screen. Restoring the URL starts the update action, resolved to UpdateApkActivity, which
     * shows v1.1, floats as a dialog, takes outside touches and starts its download URL.
     */
    @Test
    public void updateCheckComparesTheServerVersion() throws Exception {
        MorePagerActivity more = more(login());
        assertEquals("v1.0", text(more, R.id.jl_more_version_descTv));
        click(more, R.id.rl_check);
        assertEquals("当前为最新版本", toast());
        assertNull(shadowOf(more).getNextStartedActivity());

        // a newer version with incomplete information is passed over; complete, it opens the update screen
        JsonObject version = server.store().appVersion;
        // The real URL is saved so it can be put back after the incomplete case.
        String vista = version.get("vistaAppUrl").getAsString();
        version.addProperty("versionCode", "2");
        version.addProperty("version", "1.1");
        version.addProperty("vistaAppUrl", "null");
        // Cleared so that the earlier toast is not read again after the next clicks.
        ShadowToast.reset();
        click(more, R.id.rl_check);
        assertNull(toast());
        assertNull(shadowOf(more).getNextStartedActivity());
        version.addProperty("vistaAppUrl", vista);
        click(more, R.id.rl_check);
        assertNull(toast());
        Intent update = shadowOf(more).getNextStartedActivity();
        assertEquals("com.calderen.acl.updateapk", update.getAction());
        assertEquals("false", update.getStringExtra("isVista"));
        // The update is started by action rather than by class, so the package manager's
        // resolution is checked to reach the update screen.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(update, 0);
        assertEquals(UpdateApkActivity.class.getName(), target.activityInfo.name);
        UpdateApkActivity screen = start(UpdateApkActivity.class, update);
        assertEquals("发现新版本 v1.1", text(screen, R.id.txt_update_version));
        assertTrue(screen.getWindow().isFloating()); // a dialog that a touch outside closes
        assertTrue(screen.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_OUTSIDE, 0, 0, 0)));
        click(screen, R.id.btn_update_ok);
        // The download button starts an intent whose data is the apk URL under the test server.
        assertEquals(server.baseUrl() + "/app/download/acl-1.0.apk", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    /**
     * The about page loads its fixed URL. Opened again offline, it shows the no-data layout and no
     * loading dialog. With the network back, the refresh button hides that layout, shows the web
     * view and loads the same URL.
     */
    @Test
    public void aboutUsShowsItsPage() throws Exception {
        MorePagerActivity more = more(login());
        click(more, R.id.rl_aboutus);
        Activity about = next(more);
        assertTrue(about instanceof AboutActivity);
        assertEquals("关于爱财狼", text(about.findViewById(R.id.id_agreenment_title_bar), R.id.txt_title));
        assertEquals("http://appbi.example/app/aboutUs", loaded(about, R.id.id_agreenment_wenview));

        // opened offline: the no-data page and no loading dialog; refresh once the network is back loads the page
        ConnectivityManager net = (ConnectivityManager) about.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored after the offline opening.
        NetworkInfo online = net.getActiveNetworkInfo();
        shadowOf(net).setActiveNetworkInfo(null);
        click(more, R.id.rl_aboutus);
        Activity offline = next(more);
        // No loading dialog is left showing for the offline opening.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, offline.findViewById(R.id.lay_no_data).getVisibility());
        shadowOf(net).setActiveNetworkInfo(online);
        click(offline, R.id.img_refresh);
        assertEquals(View.GONE, offline.findViewById(R.id.lay_no_data).getVisibility());
        assertEquals(View.VISIBLE, offline.findViewById(R.id.id_agreenment_wenview).getVisibility());
        assertEquals("http://appbi.example/app/aboutUs", loaded(offline, R.id.id_agreenment_wenview));
    }

    /** Logs in the seeded user through the real Login screen from the account tab; the account tab then shows. */
    private MainActivity login() throws Exception {
        // Opening the account tab while signed out starts Login, possibly after the popup advert,
        // so intents are skipped until Login's.
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tab_center);
        // the home page's popup advert may have opened before or after Login
        Intent intent = shadowOf(main).getNextStartedActivity();
        while (!Login.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(main).getNextStartedActivity();
        }
        Activity login = start(Login.class, intent);
        type(login, R.id.id_login_tel_input, PHONE);
        // The first press, with only the phone typed, moves Login to its password step; its button
        // then reads the login label.
        click(login, R.id.id_login_button);
        waitFor(() -> "登录".equals(text(login, R.id.id_login_button)));
        type(login, R.id.id_login_psw_input, PASSWORD);
        click(login, R.id.id_login_button);
        // Signed in once the account fragment has its center data.
        waitFor(() -> CenterFragment.instance != null && CenterFragment.instance.center != null);
        settle();
        // the gesture set-up Login opens (and a late popup advert) are not part of these jobs
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        // Toasts from signing in are cleared so each test's toast() sees only its own.
        ShadowToast.reset();
        return main;
    }

    /** The toggle has a change listener only, so its click reports false. */
    private static void toggle(Activity more) throws Exception {
        // settle after the click lets the change listener's work finish.
        more.findViewById(R.id.mTogBtn).performClick();
        settle();
    }

    private MorePagerActivity more(MainActivity main) throws Exception {
        click(main, R.id.row_more);
        return (MorePagerActivity) next(main);
    }

    private SiFangQianActivity openOffer(MainActivity main) throws Exception {
        click(main, R.id.btn_img_hb);
        return (SiFangQianActivity) next(main);
    }

    private static String loaded(Activity activity, int id) {
        // The last URL passed to the web view's load call, as its shadow records it.
        return shadowOf((WebView) activity.findViewById(id)).getLastLoadedUrl();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void click(View view) throws Exception {
        // Asserts that a click listener handled the tap, then lets posted work run.
        assertTrue(view.performClick());
        settle();
    }

    /** The view under root showing exactly this text. */
    private static View find(View root, String text) {
        // Depth-first: the first exact match in child order wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}
