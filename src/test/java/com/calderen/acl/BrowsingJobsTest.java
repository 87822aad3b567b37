package com.calderen.acl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calderen.acl.base.App;
import com.calderen.acl.center.AboutActivity;
import com.calderen.acl.center.CenterFragment;
import com.calderen.acl.center.ProtocalActivity;
import com.calderen.acl.custom.ui.BounceListView;
import com.calderen.acl.home.activity.AdvertiseActivity;
import com.calderen.acl.home.activity.DaMiDetailMyActivity;
import com.calderen.acl.home.activity.DqbDesWebActivity;
import com.calderen.acl.home.activity.InvestActivity;
import com.calderen.acl.home.activity.InvestDaMiActivity;
import com.calderen.acl.home.activity.InvestNewActivity;
import com.calderen.acl.home.activity.PlanDetailActivity;
import com.calderen.acl.home.activity.ProjectDetailMyActivity;
import com.calderen.acl.home.activity.ProjectNewDetailMoreMyActivity;
import com.calderen.acl.home.activity.ProjectNewDetailMyActivity;
import com.calderen.acl.home.activity.WebActivity;
import com.calderen.acl.home.project.CompanyProject;
import com.calderen.acl.home.project.WolfPlanFragment;
import com.calderen.acl.login.Login;
import com.calderen.acl.modle.ProjectDetailBean;
import com.calderen.acl.modle.ProjectItem;
import com.calderen.acl.modle.User;
import com.calderen.acl.refreshing.BGARefreshLayout;
import com.calderen.acl.utils.GsonUtils;
import com.calderen.acl.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.Store;

/** Jobs J08–J16, N05, N16: home page, product lists and details, banners, the popup advert, agreements, cached replies. */
public class BrowsingJobsTest extends AppTestBase {
    private static final int[] ROW = {R.id.id_direct_item_left_desc, R.id.id_direct_item_income_number_tv,
            R.id.id_direct_item_days_tv, R.id.id_direct_item_day_month};
    private static final int[] FIGURES = {R.id.buss_year_yield, R.id.buss_plan_period, R.id.buss_plan_period_date,
            R.id.txt_loan_money, R.id.xiangmu_yuan};

    // J08: recommended plan and loan, both carousels, the popup advert; pull to refresh shows the loan sold out
    @Test
    public void homePage() throws Exception {
        MainActivity main = home();
        assertEquals("10%|12|个月", texts(planRow(main), R.id.id_index_wolf_item_income_tv, R.id.id_index_wolf_item_days_tv,
                R.id.id_index_wolf_item_lable_day));
        ListView loans = (ListView) main.findViewById(R.id.id_index_lv);
        assertEquals(1, rows(loans));
        assertEquals("车易贷-2024001|12%|12|个月", texts(row(loans, 0), ROW));
        assertTrue(row(loans, 0).findViewById(R.id.y_direct_item_invest_bt).isEnabled());
        assertEquals(5, pages(main, R.id.index_title_banner));
        assertEquals(2, pages(main, R.id.index_banner));
        assertEquals(AdvertiseActivity.class.getName(), nextName(main));

        Store.Loan sold = server.store().loan("201");
        sold.sybj = 0;
        sold.status = Store.SOLD_OUT;
        refresh(main);
        assertFalse(row(loans, 0).findViewById(R.id.y_direct_item_invest_bt).isEnabled());
        assertNull(nextName(main)); // the advert pops up once
        tapRow(loans, 0);
        Activity detail = next(main);
        assertTrue(detail instanceof ProjectDetailMyActivity);
        assertEquals("已完成", text(detail, R.id.button_invest));
        assertFalse(detail.findViewById(R.id.button_invest).isEnabled());
        main.findViewById(R.id.img_more_dqb).performClick();
        assertEquals(1, MainActivity.curPosition);
    }

    // J08 rule: pulling the home list up 260 px switches to tab 1; a home screen closed before the switch stays closed
    @Test
    public void homePullSwitchesToPlanTab() throws Exception {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        BounceListView list = (BounceListView) main.findViewById(R.id.id_index_lv);
        pullUp(list);
        settle();
        assertEquals(1, MainActivity.curPosition);
        tap(main, R.id.tab_index);
        pullUp(list);
        screen.pause().stop().destroy();
        settle(); // the pending switch must not run on the closed screen
        // the plan tab is closed before its reload: no reload, no reply reaches the closed tab
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        tap(screen.get(), R.id.tab_project);
        screen.pause().stop().destroy();
        settle();
    }

    // J09: the popup advert opens its web page; a carousel banner opens its page, whose share board shares it
    @Test
    public void bannerAndAdvertOpenWebPagesWithShare() throws Exception {
        login("7");
        MainActivity main = home();
        Activity ad = next(main);
        tap(ad, R.id.web_advertise);
        WebActivity web = (WebActivity) next(ad);
        assertTrue(ad.isFinishing());
        assertEquals("新版上线", text(web, R.id.txt_title));
        assertEquals(server.baseUrl() + "/app/activity/app_advert", loaded(web, R.id.detail_wv));

        ViewPager small = (ViewPager) main.findViewById(R.id.index_banner);
        settle(); // the home tab's banner reload, which sets the carousel back to its first page, has come back
        small.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        current(small).performClick();
        web = (WebActivity) next(main);
        assertEquals("平台公告", text(web, R.id.txt_title));
        assertEquals(server.baseUrl() + "/app/activity/small2", loaded(web, R.id.detail_wv));
        tap(web, R.id.btn_right);
        PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) board.getContentView()).getChildAt(0).performClick(); // 微信
        assertEquals("分享失败", toast()); // the share stand-in sends nothing
        assertEquals(server.baseUrl() + "/app/activity/small2?referrer=7",
                UMServiceFactory.getUMSocialService("com.calderen.acl").getPostedShare(SHARE_MEDIA.WEIXIN).getTargetUrl());
    }

    // J09: a page opened offline loads when 重新加载 is tapped online; keys other than Back keep their default handling
    @Test
    public void webPageRetriedOnlineAndKeys() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Bundle bundle = new Bundle();
        bundle.putString("path", server.baseUrl() + "/app/activity/small2");
        WebActivity web = start(WebActivity.class, new Intent().putExtra("bundle", bundle));
        assertEquals(View.VISIBLE, web.findViewById(R.id.lay_net_error).getVisibility());
        shadowOf(cm).setActiveNetworkInfo(online);
        tap(web, R.id.btn_net_error);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()); // no share board
        assertEquals(server.baseUrl() + "/app/activity/small2", loaded(web, R.id.detail_wv));
        assertEquals(View.GONE, web.findViewById(R.id.lay_net_error).getVisibility());
        assertEquals(View.VISIBLE, web.findViewById(R.id.detail_wv).getVisibility());
        assertFalse(web.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }

    // J10: 年年盈/连年盈 as cards, the other raising plans as rows, the recommended loan in the footer, links onwards
    @Test
    public void planList() throws Exception {
        MainActivity main = home();
        nextName(main);
        ListView list = planList(main);
        View root = WolfPlanFragment.instance.getView();
        assertEquals(4, rows(list));
        String[] rows = {"季季盈|7.50%|3|个月", "双月宝|7%|60|天", "半年盈|8.50%|6|个月", "新手标-30天|10%|30|天"};
        for (int i = 0; i < 4; i++) assertEquals(rows[i], texts(row(list, i), ROW));
        assertEquals("10%|12|个月|11%|24|个月", texts(root, R.id.id_direct_item_income_number_tv_1, R.id.id_direct_item_days_tv_1,
                R.id.id_direct_item_day_month_1, R.id.id_direct_item_income_number_tv2, R.id.id_direct_item_days_tv2,
                R.id.id_direct_item_day_month2));
        assertEquals(View.VISIBLE, root.findViewById(R.id.id_dqb_text_more_bt).getVisibility()); // fewer than 7 plans
        // the footer's loan comes with its own request
        waitFor(() -> "车易贷-2024001".equals(texts(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list),
                R.id.id_direct_item_left_desc)));
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);

        tapRow(list, 0);
        Activity plan = shown(main, R.id.buss_name, "季季盈");
        root.findViewById(R.id.itemright).performClick();
        assertEquals(PlanDetailActivity.class.getName(), nextName(main));
        root.findViewById(R.id.wolf_title_desc).performClick();
        Activity about = next(main);
        assertTrue(about instanceof DqbDesWebActivity);
        assertEquals("什么是定期宝", text(about, R.id.txt_title));
        footer.findViewById(R.id.lay_slide_up).performClick();
        assertEquals(CompanyProject.class.getName(), nextName(main));
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.id_project_tab)).getChildAt(0);
        for (int i = 0; i < 2; i++) { // the 直投标 tab, tapped again too
            tabs.getChildAt(1).performClick();
            assertEquals(CompanyProject.class.getName(), nextName(main));
        }
        dragUp(list); // past the list's end by more than 120 px: the direct-loan list opens once
        assertEquals(CompanyProject.class.getName(), nextName(main));
        assertNull(nextName(main));
    }

    // J10 rule: without a recommended direct loan, the footer's loan card opens nothing
    @Test
    public void planListWithoutRecommendedLoan() throws Exception {
        server.store().loan("201").isRecommend = "0";
        MainActivity main = start(MainActivity.class);
        planList(main);
        nextName(main);
        assertTrue(WolfPlanFragment.instance.getView().findViewById(R.id.lay_zhitou_item).performClick());
        assertNull(nextName(main));
    }

    // J11 (+ paging rules): banner, pages of 10 until "没有更多数据", refresh back to page 1; finished loans disabled
    @Test
    public void directLoanListPagesToTheEnd() throws Exception {
        MainActivity main = home();
        nextName(main);
        CompanyProject cp = companyProject(main);
        ListView list = (ListView) cp.findViewById(R.id.listview_person);
        assertEquals(2, pages(cp, R.id.ad_zhitou_viewflow));
        assertEquals("车易贷|12%|12|个月", texts(row(list, 0), ROW));
        BGARefreshLayout layout = (BGARefreshLayout) cp.findViewById(R.id.id_newperson_refreshview);
        layout.beginLoadingMore();
        waitFor(() -> rows(list) == 12);
        assertEquals("企业贷|2023010|12%", texts(row(list, 10), R.id.id_direct_item_left_desc, R.id.id_direct_item_midle_desc,
                R.id.id_direct_item_income_number_tv));
        assertFalse(row(list, 10).findViewById(R.id.y_direct_item_invest_bt).isEnabled());
        assertFalse(row(list, 11).findViewById(R.id.y_direct_item_invest_bt).isEnabled());
        layout.beginLoadingMore();
        waitFor(() -> "没有更多数据了".equals(toast()));
        assertEquals(12, rows(list));
        layout.beginRefreshing();
        waitFor(() -> rows(list) == 10);
        layout.beginLoadingMore(); // on again after the refresh: its footer shows until the page comes
        assertEquals(View.VISIBLE, layout.getChildAt(layout.getChildCount() - 1).getVisibility());
        waitFor(() -> rows(list) == 12);

        current((ViewPager) cp.findViewById(R.id.ad_zhitou_viewflow)).performClick();
        assertEquals(WebActivity.class.getName(), nextName(cp));
        tapRow(list, 1);
        Activity detail = shown(cp, R.id.buss_name, "房易贷-2024002");
    }

    // J12: figures, detail page and invest records of a plan; 立即投资 without a user leads to Login
    @Test
    public void planDetail() throws Exception {
        MainActivity main = home();
        nextName(main);
        planRow(main).performClick();
        Activity detail = shown(main, R.id.buss_name, "年年盈");
        Store.Loan l = server.store().loan("101");
        assertEquals("10%|12|个月|100|万元|20%|800,000.00", texts(detail, FIGURES) + "|"
                + texts(detail, R.id.txt_buss_jd, R.id.buss_max_invest_money));
        assertEquals(l.startTime.substring(0, 10) + "|" + l.endTime.substring(0, 10), texts(detail, R.id.buss_status, R.id.buss_lasttime));
        assertEquals("https://app.example/app/loanDetail/101", loaded(detail, R.id.detail_web));
        assertEquals("(1)", text(detail, R.id.txt_vtu_capital_num));
        tap(detail, R.id.lay_vtu_capital);
        ListView records = (ListView) detail.findViewById(R.id.buss_progect_detail_Investment_list);
        assertTrue(records.isShown());
        assertEquals("张*|5000", texts(records.getAdapter().getView(0, null, records), R.id.txt_invests_person, R.id.txt_invests_money));
        tap(detail, R.id.button_invest);
        assertEquals(Login.class.getName(), nextName(detail));
        assertTrue(detail.isFinishing());
    }

    // J12 rule: the 新手标 plan is refused to a user who has invested before (seeded user 7, isNew 0)
    @Test
    public void newUserPlanRefusedToUserWhoHasInvested() throws Exception {
        login("7");
        MainActivity main = home();
        nextName(main);
        tapRow(planList(main), 3);
        Activity detail = shown(main, R.id.buss_name, "新手标-30天");
        tap(detail, R.id.button_invest);
        assertEquals("您已投资过其他项目，不能投资新手标", toast());
        assertNull(nextName(detail));
    }

    // J13: figures, detail and risk tabs, records and agreement of a direct loan; 立即投资 opens investing
    @Test
    public void directLoanDetail() throws Exception {
        login("7");
        MainActivity main = home();
        nextName(main);
        tapRow((ListView) main.findViewById(R.id.id_index_lv), 0);
        Activity detail = shown(main, R.id.buss_name, "车易贷-2024001");
        assertEquals("12%|12|个月|20|万元|25%|150,000.00|12个月", texts(detail, R.id.buss_year_yield, R.id.buss_plan_period,
                R.id.buss_plan_period_date, R.id.txt_loan_money, R.id.xiangmu_yuan, R.id.txt_buss_jd, R.id.buss_max_invest_money,
                R.id.txt_timeLimit));
        assertTrue(html(detail, R.id.detail_web).contains("项目介绍"));
        tap(detail, R.id.btn_risk_control);
        assertTrue(detail.findViewById(R.id.buss_progect_detail_btn2).isShown());
        assertTrue(html(detail, R.id.buss_progect_detail_web).contains("风控措施与保障"));
        tap(detail, R.id.lay_vtu_capital);
        assertTrue(detail.findViewById(R.id.buss_progect_detail_btn3).isShown());
        assertEquals("(0)", text(detail, R.id.txt_vtu_capital_num));
        tap(detail, R.id.btn_project_detail);
        tap(detail, R.id.jl_project_detail_my_1_invest_protocal_rl);
        assertEquals("债权转让及回购协议", shadowOf(detail).getNextStartedActivity().getStringExtra("title"));
        tap(detail, R.id.button_invest);
        Intent invest = shadowOf(detail).getNextStartedActivity();
        assertEquals(InvestActivity.class.getName(), invest.getComponent().getClassName());
        assertEquals("201", ((ProjectItem) invest.getBundleExtra("bundle").getSerializable("item")).id);
    }

    // J14: a signed-in user who has not invested gets the new-user product in the big banner; 立即投资 opens its invest screen
    @Test
    public void newUserProductFromBanner() throws Exception {
        login("8");
        MainActivity main = home();
        nextName(main);
        assertEquals(View.GONE, main.findViewById(R.id.title_framelayout).getVisibility());
        tap(main, R.id.new_double_banner);
        Activity detail = shown(main, R.id.txt_title, "新手专享-15天");
        Store.Loan l = server.store().loan("301");
        assertEquals("12%|15|天|到期还本付息|" + l.startTime + "|" + l.endTime, texts(detail, R.id.id_new_rate_label,
                R.id.id_new_plan_day_label, R.id.buss_plan_period_date, R.id.id_new_huankuan_mathed_label,
                R.id.id_new_start_time_label, R.id.id_new_end_time_label));
        assertEquals("https://app.example/app/loanDetail/301", loaded(detail, R.id.detail_web));
        tap(detail, R.id.button_invest);
        assertEquals(InvestNewActivity.class.getName(), nextName(detail));
    }

    // J15: a user who has invested gets the 双收计划 in the big banner; 1-10 shares set principal, return, rice and its value
    @Test
    public void riceBundlePlanFromBanner() throws Exception {
        login("7");
        MainActivity main = home();
        nextName(main);
        tap(main, R.id.new_double_banner);
        Activity detail = shown(main, R.id.txt_title, "双收计划-五常大米");
        assertEquals("6%|12|个月|五常稻花香大米", texts(detail, R.id.txt_nianhua, R.id.txt_touzi_qixian, R.id.txt_date_month,
                R.id.txt_dami_name));
        int[] shares = {R.id.txt_fenshu, R.id.txt_benjin, R.id.txt_nianhua_jine, R.id.txt_dami_jinshu1, R.id.txt_jiage};
        assertEquals("1|10000|600.00|50|425", texts(detail, shares));
        tap(detail, R.id.txt_jia);
        assertEquals("2|20000|1200.00|100|850", texts(detail, shares));
        tap(detail, R.id.txt_jian);
        tap(detail, R.id.txt_jian);
        assertEquals("1|10000|600.00|50|425", texts(detail, shares));
        for (int i = 0; i < 10; i++) tap(detail, R.id.txt_jia);
        assertEquals("10|100000|6000.00|500|4250", texts(detail, shares));
        assertEquals("https://detail.example/app/damiRisk/401", loaded(detail, R.id.buss_progect_detail_web));
        tap(detail, R.id.button_invest);
        Intent invest = shadowOf(detail).getNextStartedActivity();
        assertEquals(InvestDaMiActivity.class.getName(), invest.getComponent().getClassName());
        assertEquals("100000", invest.getBundleExtra("bundle").getString("investBalance"));
    }

    // J16: an agreement page at the URL the server gives, the registration agreement (the about page: J49)
    @Test
    public void agreementAndStaticPages() throws Exception {
        MainActivity main = home();
        nextName(main);
        planRow(main).performClick();
        Activity plan = shown(main, R.id.buss_name, "年年盈");
        tap(plan, R.id.jl_project_detail_my_1_invest_protocal_rl);
        Activity agreement = next(plan);
        assertEquals("定期宝居间服务协议书", text(agreement, R.id.txt_title));
        waitFor(() -> (server.baseUrl() + "/app/agreement/detail?loanId=101&itemId=").equals(loaded(agreement, R.id.id_agreenment_wenview)));
        assertEquals(View.GONE, agreement.findViewById(R.id.lay_no_data).getVisibility());

        main.initCardForIndex(2);
        Activity login = next(main);
        type(login, R.id.id_login_tel_input, "13700137000");
        tap(login, R.id.id_login_button);
        waitFor(() -> login.findViewById(R.id.y_register_identifycode_register_protocal_tv) != null);
        tap(login, R.id.y_register_identifycode_register_protocal_tv);
        Activity protocol = next(login);
        assertTrue(protocol instanceof ProtocalActivity);
        assertEquals("注册协议", text(protocol, R.id.txt_title));
    }

    // N05: the replies cached by the home tab, the plan list and the direct-loan list show at the next start, offline
    @Test
    public void cachedRepliesShownAtNextStartOffline() throws Exception {
        MainActivity main = home();
        nextName(main);
        companyProject(main);
        server.stop();

        MainActivity again = start(MainActivity.class);
        assertEquals("10%", texts(planRow(again), R.id.id_index_wolf_item_income_tv));
        assertEquals("车易贷-2024001", texts(row((ListView) again.findViewById(R.id.id_index_lv), 0), R.id.id_direct_item_left_desc));
        assertEquals("季季盈|7.50%|3|个月", texts(row(planList(again), 0), ROW));
        companyProject(again);
    }

    // N16 rule: the popup advert shows once per version (compared as numbers); routing to a tab
    @Test
    public void popupAdvertOncePerVersion() throws Exception {
        MainActivity main = home();
        assertEquals(AdvertiseActivity.class.getName(), nextName(main));
        assertEquals("1", SharedPreferencesUtils.getString(main, "APPADVERT_CACHE", null));
        JsonObject advert = server.store().adverts.get(0);
        assertFalse(popsUp(main, advert, "1"));
        advert.addProperty("isOutSite", false);
        advert.addProperty("url", "com.calderen.acl.home.ProjectFragment");
        advert.addProperty("version", "2");
        refresh(main);
        Activity ad = next(main);
        assertTrue(ad instanceof AdvertiseActivity);
        assertFalse(popsUp(main, advert, "02"));
        tap(ad, R.id.web_advertise);
        assertEquals(1, MainActivity.curPosition);
        assertTrue(ad.isFinishing());
    }

    // rule: rate in percent (whole numbers without decimals), term in days or months, 万元 from 100000 on, dates by interest type
    @Test
    public void detailFiguresFollowTheProduct() throws Exception {
        Store.Loan monthly = server.store().loan("103"), daily = server.store().loan("104");
        monthly.loanMoney = 100000;
        daily.loanMoney = 99999;
        Activity a = detail(PlanDetailActivity.class, "103");
        assertEquals("7.50%|3|个月|10|万元", texts(a, FIGURES));
        assertEquals("筹款中|" + monthly.lastStrTime, texts(a, R.id.buss_status, R.id.buss_lasttime));
        a = detail(PlanDetailActivity.class, "104");
        assertEquals("7%|60|天|99,999.00|元", texts(a, FIGURES));
        assertEquals(daily.startTime.substring(0, 10) + "|" + daily.endTime.substring(0, 10), texts(a, R.id.buss_status, R.id.buss_lasttime));
        assertEquals("9.50%|30|天|20,000.00|元", texts(detail(ProjectDetailMyActivity.class, "209"), FIGURES));
        assertEquals("11.50%|6|个月|50|万元", texts(detail(ProjectDetailMyActivity.class, "202"), FIGURES));
        server.store().loan("105").loanMoney = 12345000; // 万元 with a fraction, and a double written with an exponent
        server.store().loan("203").loanMoney = 12000000;
        assertEquals("1234.5|万元", texts(detail(PlanDetailActivity.class, "105"), R.id.txt_loan_money, R.id.xiangmu_yuan));
        assertEquals("1200|万元", texts(detail(ProjectDetailMyActivity.class, "203"), R.id.txt_loan_money, R.id.xiangmu_yuan));
    }

    // J13 rule: the more-detail tabs; one tab shows selected at a time, the others in dark gray
    @Test
    public void moreDetailTabs() throws Exception {
        ProjectItem item = new ProjectItem();
        item.name = "新手专享-15天";
        ProjectDetailBean more = new ProjectDetailBean();
        more.invests = new ArrayList<>();
        Bundle bundle = new Bundle();
        bundle.putSerializable("detail", item);
        bundle.putSerializable("moredetail", more);
        Activity a = start(ProjectNewDetailMoreMyActivity.class, new Intent().putExtra("bundle", bundle));
        tap(a, R.id.btn_rpt_schedule);
        tap(a, R.id.btn_project_detail);
        assertEquals(0xFF484848, ((TextView) a.findViewById(R.id.btn_risk_control)).getCurrentTextColor());
        assertEquals(0xFF484848, ((TextView) a.findViewById(R.id.btn_rpt_schedule)).getCurrentTextColor());
        assertEquals(a.getResources().getDrawable(R.drawable.btn_project_round_two_corner_bg_right_2).getConstantState(),
                a.findViewById(R.id.btn_rpt_schedule).getBackground().getConstantState());
    }

    // J14/J15: the agreement row, 立即投资 and the share buttons wait for the detail; a 双收计划 without goods
    @Test
    public void detailTapsWithoutTheDetail() throws Exception {
        login("7");
        server.store().loan("401").goods = null;
        MainActivity main = home();
        nextName(main);
        tap(main, R.id.new_double_banner);
        Activity rice = shown(main, R.id.txt_title, "双收计划-五常大米");
        tap(rice, R.id.txt_jia);
        assertEquals("双收计划-五常大米", text(rice, R.id.txt_title));
        server.stop(); // the detail request fails
        Class<?>[] screens = {ProjectNewDetailMyActivity.class, DaMiDetailMyActivity.class};
        for (Class<?> screen : screens) {
            Activity a = start(screen.asSubclass(Activity.class), new Intent().putExtra("bannerId", "1"));
            tap(a, R.id.id_new_detail_item);
            tap(a, R.id.button_invest);
            assertNull(nextName(a));
        }
        Activity a = start(DaMiDetailMyActivity.class, new Intent().putExtra("bannerId", "1"));
        tap(a, R.id.txt_jia);
        assertFalse(a.isFinishing());
    }

    // ---- helpers ----

    private void login(String id) {
        String json = new Gson().toJson(server.store().user(id));
        SharedPreferencesUtils.saveString(RuntimeEnvironment.getApplication(), "user", json);
        App.getInstance().setCurUser(GsonUtils.json2Bean(json, User.class));
    }

    /** MainActivity with the home tab's plan and loan rows loaded. */
    private static MainActivity home() throws Exception {
        MainActivity main = start(MainActivity.class);
        waitFor(() -> rows((ListView) main.findViewById(R.id.id_index_lv)) > 0 && planRow(main) != null);
        return main;
    }

    private static View planRow(MainActivity main) {
        return ((RecyclerView) main.findViewById(R.id.id_index_recomand_wolf_recycleview)).getChildAt(0);
    }

    /** Tab 1's plan list, loaded. */
    private static ListView planList(MainActivity main) throws Exception {
        tap(main, R.id.tab_project);
        waitFor(() -> WolfPlanFragment.instance != null && rows(plans()) > 0);
        return plans();
    }

    private static ListView plans() {
        View root = WolfPlanFragment.instance.getView();
        return root == null ? null : (ListView) root.findViewById(R.id.id_wolf_recycleview);
    }

    /** The direct-loan list, reached by tab 1's "查看更多散标", with its first page shown. */
    private static CompanyProject companyProject(MainActivity main) throws Exception {
        ListView list = planList(main);
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.lay_slide_up).performClick();
        CompanyProject cp = (CompanyProject) next(main);
        waitFor(() -> rows((ListView) cp.findViewById(R.id.listview_person)) == 10);
        return cp;
    }

    /** Pulls the home tab to refresh and waits for its replies. */
    private static void refresh(MainActivity main) throws Exception {
        SharedPreferencesUtils.saveString(main, "INDEX_CACHE", null);
        SharedPreferencesUtils.saveString(main, "INDEX_WOLF_CACHE", null);
        ((BGARefreshLayout) main.findViewById(R.id.id_index_refresh)).beginRefreshing();
        waitFor(() -> SharedPreferencesUtils.getString(main, "INDEX_CACHE", null) != null
                && SharedPreferencesUtils.getString(main, "INDEX_WOLF_CACHE", null) != null);
        settle();
    }

    /** Sets the advert's version on the server, refreshes the home tab: did the advert pop up? */
    private static boolean popsUp(MainActivity main, JsonObject advert, String version) throws Exception {
        advert.addProperty("version", version);
        refresh(main);
        return AdvertiseActivity.class.getName().equals(nextName(main));
    }

    /** The activity that from started, once the view shows the text (the server's reply is in). */
    private static Activity shown(Activity from, int id, String text) throws Exception {
        Activity a = next(from);
        waitFor(() -> text.equals(text(a, id)));
        return a;
    }

    /** A detail screen opened with a bare item, as the record screens open it. */
    private static Activity detail(Class<? extends Activity> screen, String id) throws Exception {
        ProjectItem item = new ProjectItem();
        item.id = id;
        Bundle bundle = new Bundle();
        bundle.putSerializable("detail", item);
        Activity a = start(screen, new Intent().putExtra("bundle", bundle));
        waitFor(() -> !"".equals(text(a, R.id.buss_name)));
        return a;
    }

    /** Lets go of the home list pulled 300 px up past its end. */
    private static void pullUp(BounceListView list) {
        list.scrollTo(0, 300);
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Scrolls the list to its end, drags it up in three moves of 200 px, then lets go. */
    private static void dragUp(ListView list) throws Exception {
        for (int i = 0; i < 20; i++) list.scrollListBy(300);
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 1000, 0));
        for (int i = 0; i < 3; i++) {
            MotionEvent move = MotionEvent.obtain(0, 10 * i, MotionEvent.ACTION_MOVE, 100, 1000 - 200 * i, 0);
            move.addBatch(10 * i + 5, 100, 800 - 200 * i, 1, 1, 0);
            list.dispatchTouchEvent(move);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, 100, 400, 0));
        settle();
    }

    private static void tap(Activity a, int id) {
        assertTrue(a.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int rows(ListView list) {
        return list == null || list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Row i as the list's adapter draws it. */
    private static View row(ListView list, int i) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    private static void tapRow(ListView list, int i) {
        int p = list.getHeaderViewsCount() + i;
        list.performItemClick(row(list, i), p, list.getAdapter().getItemId(p));
    }

    private static int pages(Activity a, int carousel) {
        ViewPager p = (ViewPager) a.findViewById(carousel);
        return p.getAdapter() == null ? 0 : p.getAdapter().getCount();
    }

    /** The page a carousel shows now. */
    private static View current(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        throw new AssertionError("no page shown");
    }

    private static String loaded(Activity a, int web) {
        return shadowOf((WebView) a.findViewById(web)).getLastLoadedUrl();
    }

    private static String html(Activity a, int web) {
        return shadowOf((WebView) a.findViewById(web)).getLastLoadDataWithBaseURL().data;
    }

    /** The texts of the views, joined by "|". */
    private static String texts(View root, int... ids) {
        StringBuilder b = new StringBuilder();
        for (int id : ids) b.append(b.length() > 0 ? "|" : "").append(((TextView) root.findViewById(id)).getText());
        return b.toString();
    }

    private static String texts(Activity a, int... ids) {
        return texts(a.getWindow().getDecorView(), ids);
    }
}
