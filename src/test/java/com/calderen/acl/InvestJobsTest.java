/*
 * Robolectric tests that drive the invest screens end to end against the in-process server and
 * then check both the on-screen texts and the server's Store. Each test reaches a screen in one of
 * three ways: a real login, a user saved to preferences before MainActivity starts (startAs), or
 * an invest screen started directly with a loan (openInvest). It then moves on by clicking and
 * taking the activity that screen started. Money is confirmed through the trade-password dialog in
 * confirm, and the resulting users, loans, invests, flows and addresses are read straight from st.
 * reset must run first so static screen references from an earlier test cannot satisfy the waits.
 */
package com.calderen.acl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calderen.acl.base.App;
import com.calderen.acl.center.CenterFragment;
import com.calderen.acl.center.InvestPaybacActivity;
import com.calderen.acl.center.InvestRecordActivity;
import com.calderen.acl.center.SelectCityAndLocalActivity;
import com.calderen.acl.home.IndexFragment;
import com.calderen.acl.home.activity.AddressStateActivity;
import com.calderen.acl.home.activity.AdvertiseActivity;
import com.calderen.acl.home.activity.DaMiAddressActivity;
import com.calderen.acl.home.activity.DaMiDetailMyActivity;
import com.calderen.acl.home.activity.InvestActivity;
import com.calderen.acl.home.activity.InvestDaMiActivity;
import com.calderen.acl.home.activity.InvestDmOkActivity;
import com.calderen.acl.home.activity.InvestNewActivity;
import com.calderen.acl.home.activity.InvestNewOkActivity;
import com.calderen.acl.home.activity.InvestOkActivity;
import com.calderen.acl.home.activity.PlanDetailActivity;
import com.calderen.acl.home.activity.ProjectDetailMyActivity;
import com.calderen.acl.home.activity.ProjectNewDetailMyActivity;
import com.calderen.acl.home.project.CompanyProject;
import com.calderen.acl.home.project.WolfPlanFragment;
import com.calderen.acl.modle.MyInvestBean;
import com.calderen.acl.modle.ProjectItem;
import com.calderen.acl.modle.User;
import com.calderen.acl.utils.GsonUtils;
import com.calderen.acl.utils.InvestManagers;
import com.calderen.acl.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import server.Store;

public class InvestJobsTest extends AppTestBase {
    /**
     * Used only to copy server objects into the app's model types through a JSON round trip, in
     * store and openInvest.
     */
    private static final Gson GSON = new Gson();
    /**
     * The server's Store for the current test. Tests read balances and remaining amounts from it
     * and sometimes set fields on it directly before starting screens.
     */
    private Store st;

    @Before
    public void reset() {
        // Re-read before every test so that st always follows whatever store the server holds at
        // that moment.
        st = server.store();
        // the screens a former test left behind are gone, as in a new process
        InvestManagers.activityList.clear();
        // Clearing these matters because tests poll on them; planListReloadsAfterInvesting waits
        // for WolfPlanFragment.instance to be non-null, and a stale instance would end that wait
        // at once.
        CenterFragment.instance = null;
        IndexFragment.instance = null;
        WolfPlanFragment.instance = null;
        CompanyProject.instance = null;
        ProjectDetailMyActivity.instance = null;
        ProjectNewDetailMyActivity.instance = null;
        InvestPaybacActivity.instance = null;
    }

    @Test
    public void j17InvestInPlanFromHome() throws Exception {
        // Goes through the real login screen rather than startAs, so this flow also covers logging
        // in.
        MainActivity main = login(PHONE);
        // Read before investing, so the later checks are relative to whatever balance user 7
        // starts with.
        double balance = st.user("7").balance;
        main.initCardForIndex(0);
        settle();
        RecyclerView wolf = (RecyclerView) main.findViewById(R.id.id_index_recomand_wolf_recycleview);
        // performClick returns true only when a click listener handled it, so this also asserts
        // that the recommended plan row is clickable.
        assertTrue(wolf.getChildAt(0).performClick());
        PlanDetailActivity detail = (PlanDetailActivity) next(main);
        click(detail, R.id.button_invest);
        InvestActivity invest = (InvestActivity) next(detail);
        assertEquals("年年盈", text(invest, R.id.txt_prg_name));
        assertEquals("800,000.00", text(invest, R.id.txt_ketou_balance));
        assertEquals(money(balance), text(invest, R.id.my_account_balance));
        type(invest, R.id.et_invest_money, "2000");
        assertEquals("200.00", text(invest, R.id.txt_yield)); // 2000 × 10% / 12 × 12 months

        InvestOkActivity ok = (InvestOkActivity) confirm(invest, TRADE_PASSWORD);
        // The plan's remaining amount drops by exactly the invested sum, 800,000 − 2000 = 798,000,
        // matching the 800,000.00 shown before confirming.
        assertEquals(798000, st.loan("101").sybj, 0.001);
        assertEquals(balance - 2000, st.user("7").balance, 0.001);
        Store.Invest iv = last(st.invests);
        // interest sums the invest's repayment interests rounded to cents, so the server schedule
        // must add up to the 200 projected on screen.
        assertEquals("7 101 2000.0 200.0", iv.userId + " " + iv.loanId + " " + iv.money + " " + interest(iv));
        assertEquals("invest 2000.0", last(st.flows).cat + " " + last(st.flows).money);
        // The invest screen's own labels are refreshed after success even though it is finishing,
        // as the next assertion shows.
        assertEquals("798,000.00", text(invest, R.id.txt_ketou_balance));
        assertEquals(money(balance - 2000), text(invest, R.id.my_account_balance));
        assertEquals("年年盈|2000.0|200.00", text(ok, R.id.y_ok_buss_name) + "|" + text(ok, R.id.txt_ok_invest_money)
                + "|" + text(ok, R.id.txt_ok_revenue));
        assertTrue(text(ok, R.id.invest_ok_text).contains("成功投资年年盈"));
        assertTrue(invest.isFinishing() && detail.isFinishing());
        // the home page reloads its recommended plan
        waitFor(() -> ((ProjectItem) ((BGARecyclerViewAdapter) wolf.getAdapter()).getItem(0)).sybj == 798000);

        click(ok, R.id.btn_invest_idok); // 查看详情
        InvestRecordActivity records = (InvestRecordActivity) next(ok);
        // row searches every page of the records pager and returns the first row whose loan name
        // matches.
        TextView money = (TextView) row(records, "年年盈").findViewById(R.id.tv_invest_money); // the newest first
        assertEquals("2000.0", money.getText().toString());
        // Tab index 2 is the account tab; its available-balance text must contain the new balance
        // formatted to two decimals.
        main.initCardForIndex(2);
        settle();
        assertTrue(text(main, R.id.y_myaccount_frag_keyong_tv2).contains(String.format("%.2f", balance - 2000)));
    }

    // N17: an investment in a plan of the 理财 tab reloads the tab's list
    @Test
    public void planListReloadsAfterInvesting() throws Exception {
        MainActivity main = startAs("7");
        main.initCardForIndex(1);
        waitFor(() -> WolfPlanFragment.instance != null && WolfPlanFragment.instance.getView() != null);
        ListView plans = (ListView) WolfPlanFragment.instance.getView().findViewById(R.id.id_wolf_recycleview);
        // ListView positions count header views, so the first data row sits at index first and not
        // at 0.
        int first = plans.getHeaderViewsCount();
        waitFor(() -> plans.getAdapter() != null && plans.getAdapter().getCount() > first);
        // Clicks through the ListView item-click path with a view built by the adapter, as a
        // user's tap on that row would.
        plans.performItemClick(plans.getAdapter().getView(first, null, plans), first, plans.getAdapter().getItemId(first));
        PlanDetailActivity detail = (PlanDetailActivity) next(main);
        click(detail, R.id.button_invest);
        InvestActivity invest = (InvestActivity) next(detail);
        assertEquals("季季盈", text(invest, R.id.txt_prg_name));
        type(invest, R.id.et_invest_money, "1000");
        confirm(invest, TRADE_PASSWORD);
        // Polled until the row at the same position shows the remaining amount after the 1000
        // investment, because the list reloads asynchronously.
        waitFor(() -> ((ProjectItem) plans.getItemAtPosition(first)).sybj == 319000);
    }

    @Test
    public void j17MistakesThenInvestInDirectLoan() throws Exception {
        MainActivity main = startAs("8"); // balance 20000
        ((ListView) main.findViewById(R.id.id_index_lv)).performItemClick(null, 1, 1); // the recommended loan
        ProjectDetailMyActivity detail = (ProjectDetailMyActivity) next(main);
        click(detail, R.id.button_invest);
        InvestActivity invest = (InvestActivity) next(detail);
        assertEquals("车易贷-2024001", text(invest, R.id.txt_prg_name));
        type(invest, R.id.et_invest_money, "30000"); // over the balance
        // The over-balance error appears while typing, before any confirm.
        assertEquals(View.VISIBLE, invest.findViewById(R.id.input_balance_error).getVisibility());
        // Confirming with the error showing gives the insufficient-balance toast instead of the
        // password dialog.
        click(invest, R.id.button_invest_confirm);
        assertEquals("您账户余额不足请充值", toast());
        Thread.sleep(1000); // the double-tap guard
        type(invest, R.id.et_invest_money, "1050"); // not a multiple of 100
        // Typing a new amount hides the error; the not-a-multiple-of-100 rule is only checked on
        // confirm.
        assertEquals(View.INVISIBLE, invest.findViewById(R.id.input_balance_error).getVisibility());
        click(invest, R.id.button_invest_confirm);
        assertEquals(View.VISIBLE, invest.findViewById(R.id.input_balance_error).getVisibility());
        // No password dialog may be showing after the rejected amount.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Thread.sleep(1000);
        type(invest, R.id.et_invest_money, "1000");
        // confirm returns null because a wrong password starts no success page.
        assertEquals(null, confirm(invest, "wrong-pwd"));
        assertEquals("交易密码错误", toast());
        // After the wrong password the loan and the balance are unchanged on the server.
        assertEquals(150000, st.loan("201").sybj, 0.001);
        assertEquals(20000, st.user("8").balance, 0.001);

        Thread.sleep(1000);
        InvestOkActivity ok = (InvestOkActivity) confirm(invest, TRADE_PASSWORD);
        assertEquals(149000, st.loan("201").sybj, 0.001);
        assertEquals(19000, st.user("8").balance, 0.001);
        // The shown invest amount keeps one decimal, while the revenue keeps two.
        assertEquals("车易贷-2024001|1000.0|120.00", text(ok, R.id.y_ok_buss_name) + "|"
                + text(ok, R.id.txt_ok_invest_money) + "|" + text(ok, R.id.txt_ok_revenue));
        // Only the detail screen is asserted as finishing here.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void j18InvestInNewUserProduct() throws Exception {
        MainActivity main = startAs("8");
        click(main, R.id.new_double_banner);
        ProjectNewDetailMyActivity detail = (ProjectNewDetailMyActivity) next(main);
        click(detail, R.id.button_invest);
        InvestNewActivity invest = (InvestNewActivity) next(detail);
        // User 8's 20000 balance, formatted with a thousands separator.
        assertEquals("20,000.00", text(invest, R.id.my_account_balance));
        assertEquals("100元—10000元(只享一次投资机会)", text(invest, R.id.txt_ketou_description));
        type(invest, R.id.et_invest_money, "."); // a decimal point alone is no amount yet
        // The projection treats the lone decimal point as zero rather than failing to parse it.
        assertEquals("0.00", text(invest, R.id.txt_yield));
        click(invest, R.id.button_invest_confirm);
        // Confirming with that non-amount shows the error line instead of the dialog.
        assertEquals(View.VISIBLE, invest.findViewById(R.id.input_balance_error).getVisibility());
        Thread.sleep(1000); // the double-tap guard
        click(invest, R.id.max_invest_money); // min(balance, remaining) capped at the 10000 maximum
        assertEquals("10000", text(invest, R.id.et_invest_money));
        assertEquals("10046.03", text(invest, R.id.txt_yield)); // 10000 + 10000 × 12% / 365 × 14

        InvestNewOkActivity ok = (InvestNewOkActivity) confirm(invest, TRADE_PASSWORD);
        assertEquals(470000, st.loan("301").sybj, 0.001);
        // 20000 − 10000 leaves 10000 on the server.
        assertEquals(10000, st.user("8").balance, 0.001);
        // The first new-user investment clears the user's isNew flag on the server.
        assertEquals(0, st.user("8").isNew);
        assertEquals("新手专享-15天|10000.0|10046.03", text(ok, R.id.y_ok_buss_name) + "|"
                + text(ok, R.id.txt_ok_invest_money) + "|" + text(ok, R.id.txt_ok_revenue));
        assertEquals("10,000.00", text(invest, R.id.my_account_balance));
        // Both the detail screen and the invest screen close after success.
        assertTrue(detail.isFinishing() && invest.isFinishing());
    }

    @Test
    public void j19InvestInRicePlan() throws Exception {
        MainActivity main = startAs("7");
        double balance = st.user("7").balance;
        click(main, R.id.new_double_banner);
        DaMiDetailMyActivity detail = (DaMiDetailMyActivity) next(main);
        click(detail, R.id.txt_jia); // 2 shares
        click(detail, R.id.button_invest);
        InvestDaMiActivity invest = (InvestDaMiActivity) next(detail);
        // After one increase to 2 shares the amount is 20000, that is 10000 per share, with its
        // projected earnings beside it.
        assertEquals("20000|1200.00", text(invest, R.id.txt_ketou_balance) + "|" + text(invest, R.id.txt_shouyi));
        assertEquals(money(balance), text(invest, R.id.my_account_balance));
        // The delivery fields are filled from the address already stored for user 7.
        assertEquals("张三|13800138000|北京市 朝阳区 建国路88号", text(invest, R.id.txt_name) + "|"
                + text(invest, R.id.txt_phone) + "|" + text(invest, R.id.txt_address));

        InvestDmOkActivity ok = (InvestDmOkActivity) confirm(invest, TRADE_PASSWORD);
        // The remaining amount drops by the 20000 bought.
        assertEquals(1480000, st.loan("401").sybj, 0.001);
        assertEquals(balance - 20000, st.user("7").balance, 0.001);
        Store.Invest iv = last(st.invests);
        // The invest row on the server carries the delivery address chosen on screen.
        assertEquals("401 20000.0 建国路88号", iv.loanId + " " + iv.money + " " + iv.addr.address);
        assertEquals("双收计划-五常大米|20000.0|1200.00", text(ok, R.id.y_ok_buss_name) + "|"
                + text(ok, R.id.txt_ok_invest_money) + "|" + text(ok, R.id.txt_ok_revenue));
        assertTrue(invest.isFinishing());
    }

    @Test
    public void j20SetDeliveryAddress() throws Exception {
        st.user("8").isNew = 0; // has invested before, and has no address yet
        MainActivity main = startAs("8");
        click(main, R.id.new_double_banner);
        DaMiDetailMyActivity detail = (DaMiDetailMyActivity) next(main);
        click(detail, R.id.button_invest);
        InvestDaMiActivity invest = (InvestDaMiActivity) next(detail);
        // With no address stored, the layout asking for one is visible.
        assertEquals(View.VISIBLE, invest.findViewById(R.id.lay_stting_no).getVisibility());
        // Confirming without an address gives a toast and opens no dialog.
        click(invest, R.id.button_invest_confirm);
        assertEquals("请填写收货人信息", toast());

        click(invest, R.id.txt_diji_stting);
        DaMiAddressActivity address = (DaMiAddressActivity) next(invest);
        type(address, R.id.txt_name, "李四");
        type(address, R.id.txt_phone, "13900139000");
        // Saving before a province is chosen is rejected with a toast, and the screen stays open.
        click(address, R.id.id_login_button);
        assertEquals("请输入联系人省份", toast());
        click(address, R.id.txt_shq);
        SelectCityAndLocalActivity city = (SelectCityAndLocalActivity) next(address);
        ListView cities = (ListView) city.findViewById(R.id.citynamelist);
        // Two clicks on the same list: position 0 picks the province, then position 2 in the list
        // that follows picks the district. The picker finishes after the second choice.
        cities.performItemClick(null, 0, 0); // 北京
        cities.performItemClick(null, 2, 2); // 朝阳区
        assertTrue(city.isFinishing());
        // The address screen shows the chosen province and district joined by a space.
        assertEquals("北京 朝阳区", text(address, R.id.txt_shq));
        type(address, R.id.txt_xxdz, "望京街1号");
        click(address, R.id.id_login_button);
        assertTrue(address.isFinishing());
        // The newest address saved on the server belongs to user 8 and holds every field entered.
        Store.Address a = last(st.addresses);
        assertEquals("8 李四 13900139000 北京 朝阳区 望京街1号", a.userId + " " + a.receiver + " " + a.phone + " " + a.areaAdr + " " + a.address);
        // On returning, the invest screen hides the no-address layout and shows the new receiver
        // without being restarted.
        assertEquals(View.GONE, invest.findViewById(R.id.lay_stting_no).getVisibility());
        assertEquals("李四|北京 朝阳区 望京街1号", text(invest, R.id.txt_name) + "|" + text(invest, R.id.txt_address));
    }

    @Test
    public void j21TrackDelivery() throws Exception {
        MainActivity main = startAs("7");
        main.initCardForIndex(2);
        settle();
        click(main, R.id.row_invest_record);
        InvestRecordActivity records = (InvestRecordActivity) next(main);
        // The ship button is looked up in the rice plan's record row.
        View fahuo = row(records, "双收计划-五常大米").findViewById(R.id.tv_invest_item_fahuo); // 发货
        assertEquals(View.VISIBLE, fahuo.getVisibility());
        assertTrue(fahuo.performClick());
        AddressStateActivity state = (AddressStateActivity) next(records);
        // The first Store invest on loan 401 in list order; its id is used for the tracking number
        // below.
        Store.Invest iv = st.invests.stream().filter(x -> "401".equals(x.loanId)).findFirst().get();
        // The phone is shown with its middle four digits masked, and the status text is checked
        // literally.
        assertEquals("五常稻花香大米|张三|138****8000|北京市 朝阳区 建国路88号|未发货", text(state, R.id.pro_name) + "|"
                + text(state, R.id.txt_name) + "|" + text(state, R.id.txt_phone) + "|" + text(state, R.id.txt_address)
                + "|" + text(state, R.id.txt_prg_status));
        // The delivery date shown is the one stored on the loan's goods.
        assertEquals(st.loan("401").goods.deliveryDate, text(state, R.id.txt_prg_date));
        // The tracking number is "DM" followed by the invest id.
        assertTrue(text(state, R.id.txt_prg_info).endsWith("物流单号：DM" + iv.id));
    }

    /** Rules: the 最大 amount, projected earnings by month and day terms, and the server's schedule matching them. */
    @Test
    public void canInvestProjectionAndSchedule() throws Exception {
        store("7"); // the account tab never loaded: the screen asks centerHandler for the balance
        String[][] cases = { // loan, 最大 amount, projected earnings
                {"101", "155000", "15500.00"}, // balance 155916.67 → step 1000
                {"104", "50000", "565.75"},    // single maximum; 50000 × 7% / 365 × (60 − 1) days
                {"208", "30000", "1575.00"},   // remaining amount; 30000 × 10.5% / 12 × 6 months
        };
        for (String[] c : cases) {
            // Each case opens the invest screen directly for its loan, with user 7 already stored.
            InvestActivity invest = openInvest(c[0]);
            click(invest, R.id.max_invest_money);
            assertEquals(c[0], c[1] + "|" + c[2], text(invest, R.id.et_invest_money) + "|" + text(invest, R.id.txt_yield));
            // Loan 101 only checks the 最大 fill; the other two cases are confirmed and their server
            // schedule is checked.
            if (!"101".equals(c[0])) {
                // Waits out the same double-tap guard as the other tests.
                Thread.sleep(1000);
                InvestOkActivity ok = (InvestOkActivity) confirm(invest, TRADE_PASSWORD);
                Store.Invest iv = last(st.invests);
                Store.Loan l = st.loan(c[0]);
                Store.Repay last = last(iv.repays);
                // A day-term loan is repaid in one instalment, a month-term loan in one instalment
                // per month.
                assertEquals(l.inDays() ? 1 : l.deadline, iv.repays.size());
                // The last repayment returns the whole principal, which equals the amount filled
                // by 最大.
                assertEquals(Double.parseDouble(c[1]), last.corpus, 0.001);
                // The revenue on the success page equals the schedule's total interest rounded to
                // cents.
                assertEquals(Double.parseDouble(text(ok, R.id.txt_ok_revenue)), interest(iv), 0.001);
                // Days from the invest time to the last repayment, rounded to whole days.
                long days = Math.round((last.day - iv.time) / (double) Store.DAY);
                // Day terms must end exactly deadline days later. Month terms must fall within 28
                // to 31 days per month, so 208's 6 months allow 168 to 186 days.
                assertTrue(c[0] + " " + days, l.inDays() ? days == l.deadline : days >= 28 * l.deadline && days <= 31 * l.deadline);
            }
        }
        // not enough for the minimum: nothing to fill
        st.user("7").balance = 500;
        // With a balance of 500 the minimum cannot be met, so 最大 fills "0".
        InvestActivity invest = openInvest("101");
        click(invest, R.id.max_invest_money);
        assertEquals("0", text(invest, R.id.et_invest_money));
    }

    /** Rules: a decimal point alone is no amount yet; the 定期宝 link opens the agreement that its label names. */
    @Test
    public void decimalPointAloneAndPlanAgreement() throws Exception {
        store("7");
        InvestActivity invest = openInvest("101");
        type(invest, R.id.et_invest_money, ".");
        assertEquals("0.00", text(invest, R.id.txt_yield));
        click(invest, R.id.button_invest_confirm);
        assertEquals(View.VISIBLE, invest.findViewById(R.id.input_balance_error).getVisibility());
        // The checkbox label names the agreement that the link below opens.
        assertEquals("同意并接受《定期宝居间服务协议》", text(invest, R.id.check_tv));
        click(invest, R.id.check_tv);
        // Takes the intent the link started without launching it, and checks its title, loanId and
        // type extras.
        Intent agreement = shadowOf(invest).getNextStartedActivity();
        assertEquals("定期宝居间服务协议书|101|detail", agreement.getStringExtra("title") + "|"
                + agreement.getStringExtra("loanId") + "|" + agreement.getStringExtra("type"));
    }

    // ---- helpers ----

    /** Logs in through the real Login screen from the account tab. */
    private MainActivity login(String phone) throws Exception {
        // started waits until the home page has loaded its data before the account tab is opened.
        MainActivity main = started(start(MainActivity.class));
        // With no current user, opening the account tab starts the login screen.
        main.initCardForIndex(2);
        Activity login = next(main);
        // Login takes two steps: the button is clicked once after the phone number and again after
        // the password.
        type(login, R.id.id_login_tel_input, phone);
        click(login, R.id.id_login_button);
        type(login, R.id.id_login_psw_input, PASSWORD);
        click(login, R.id.id_login_button);
        // Polled until App holds a current user, so later screens see the logged-in account.
        waitFor(() -> App.getInstance().getCurUser() != null);
        settle();
        return main;
    }

    /** Stores the user as LoginFragment does (a user logged in before). */
    private void store(String id) {
        // The Store user is turned into a JSON object and given a cashPassword value.
        JsonObject o = GSON.toJsonTree(st.user(id)).getAsJsonObject();
        o.addProperty("cashPassword", "haveSetDealPwd");
        // The same string is saved under "user" and, parsed into User, set as App's current user,
        // so both sources agree.
        SharedPreferencesUtils.saveString(App.getInstance(), "user", o.toString());
        App.getInstance().setCurUser(GsonUtils.json2Bean(o.toString(), User.class));
    }

    /** The app's start for a user logged in before: the home tab. */
    private MainActivity startAs(String id) throws Exception {
        // Must run before start, so MainActivity finds a stored user from its first creation.
        store(id);
        return started(start(MainActivity.class));
    }

    /** Waits for the home page's data, which ends with the popup advert it starts on a first start. */
    private static MainActivity started(MainActivity main) throws Exception {
        // Polls until the activity that main started is the advert screen, which the home page
        // starts only after its data has loaded.
        waitFor(() -> AdvertiseActivity.class.getName().equals(nextName(main)));
        return main;
    }

    private InvestActivity openInvest(String loanId) throws Exception {
        Bundle b = new Bundle();
        // The Store loan is copied into a ProjectItem through JSON and passed under "item" inside
        // a Bundle extra named "bundle", skipping the home and detail screens.
        b.putSerializable("item", GSON.fromJson(GSON.toJson(st.loan(loanId)), ProjectItem.class));
        return start(InvestActivity.class, new Intent().putExtra("bundle", b));
    }

    /** 确认投资, then the trade password and 确定; the success page started, or null when none was. */
    private Activity confirm(Activity invest, String pwd) throws Exception {
        click(invest, R.id.button_invest_confirm);
        // Relies on the click having just shown the trade-password dialog as the latest dialog.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.invest_dealpwd_pwdEt)).setText(pwd);
        // Fails the test if the 确定 button has no click listener.
        assertTrue(d.findViewById(R.id.invest_dealpwd_positiveButton).performClick());
        // Lets the invest request and its replies finish before looking for a started screen.
        settle();
        // Robolectric records started activities without launching them. This takes the next
        // recorded intent, and the activity is then launched by class name with that same intent
        // so the success page receives its extras.
        Intent started = shadowOf(invest).getNextStartedActivity();
        return started == null ? null : start(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started);
    }

    private static String money(double d) {
        // Uses the app's own formatter, so expected strings match the screens exactly, as in
        // 800,000.00.
        return com.calderen.acl.utils.NumberFormatUtil.formatString(d);
    }

    private static <T> T last(List<T> l) {
        // Throws IndexOutOfBoundsException on an empty list, which fails the test.
        return l.get(l.size() - 1);
    }

    private static double interest(Store.Invest iv) {
        double sum = 0;
        for (Store.Repay r : iv.repays) {
            sum += r.interest;
        }
        // Rounds the total to cents, which removes floating-point drift: a sum of 199.996 becomes
        // Math.round(19999.6) / 100.0 = 200.0.
        return Math.round(sum * 100) / 100.0;
    }

    /** The row of the named product among the investment records' pages. */
    private static View row(Activity records, String loanName) {
        // Only the pages the pager currently holds as children are searched.
        ViewGroup pages = (ViewGroup) records.findViewById(R.id.viewpager_invest_record);
        for (int p = 0; p < pages.getChildCount(); p++) {
            ListView l = (ListView) pages.getChildAt(p).findViewById(R.id.listview_return);
            for (int i = 0; i < l.getAdapter().getCount(); i++) {
                Object o = l.getAdapter().getItem(i);
                // Adapter items of other types are skipped.
                if (o instanceof MyInvestBean.InvestItem && loanName.equals(((MyInvestBean.InvestItem) o).loanName)) {
                    // Returns a fresh view built by the adapter, not the row on screen, so clicks
                    // on it work only through listeners the adapter sets while building it.
                    return l.getAdapter().getView(i, null, l);
                }
            }
        }
        // Reached when no page lists the product, and fails the test with its name.
        throw new AssertionError("no record of " + loanName);
    }
}
