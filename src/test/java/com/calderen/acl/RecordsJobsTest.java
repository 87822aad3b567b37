/*
 * Robolectric tests that drive the account screens against a local test server and check what they
 * show against that server's data. Each test first sets up state, either through `post` (the same
 * form request the app sends) or by editing `server.store()` directly. It then logs a user in with
 * `login`, starts the screens and reads their views. Expected values are recomputed from the store
 * by `repays`, `monthSums` and `days`. Replies reach the screens asynchronously, so assertions on
 * loaded data go through `expect` or `waitFor`, and `invest` must run before a screen opens if
 * that screen is to list the new investment.
 */
package com.calderen.acl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calderen.acl.base.App;
import com.calderen.acl.base.BaseInvestPager;
import com.calderen.acl.center.CalendarActivity;
import com.calderen.acl.center.CashAdvanceRecordActivity;
import com.calderen.acl.center.CenterFragment;
import com.calderen.acl.center.HuiKuanRecordActivity;
import com.calderen.acl.center.InvestRecordActivity;
import com.calderen.acl.center.PaybackActivity;
import com.calderen.acl.center.ReceiveDetailActivity;
import com.calderen.acl.center.TradeRecordActivity;
import com.calderen.acl.center.fragmentCenter.OneFragment;
import com.calderen.acl.center.fragmentCenter.ThreeFragment;
import com.calderen.acl.modle.HuiKuanJiLuBean;
import com.calderen.acl.modle.User;
import com.calderen.acl.refreshing.BGARefreshLayout;
import com.calderen.acl.utils.GsonUtils;
import com.calderen.acl.utils.LoadingDialogUtil;
import com.calderen.acl.utils.NumberFormatUtil;
import com.calderen.acl.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.util.ReflectionHelpers;

import server.Store;

/** Jobs J22–J29: the account's records, from the account tab through the screens and the server. */
public class RecordsJobsTest extends AppTestBase {
    /**
     * Prefix of activity classes that are checked by name as strings instead of being imported.
     */
    private static final String HOME = "com.calderen.acl.home.activity.";

    // ---- jobs ----

    @Test
    public void j22_overviewAndAssetStatistics() throws Exception {
        // Investing first makes the account tab's figures include the new 1000.
        invest();
        MainActivity main = account("7");
        // The reply's "result" member is itself a JSON string, so it is parsed a second time to
        // get the centre figures.
        JsonObject mu = JsonParser.parseString(post("centerHandler", "{'userId':'7'}").get("result").getAsString()).getAsJsonObject();
        // The store's balance is formatted to two decimals in US locale so it matches the reply's
        // string form.
        assertEquals(money(server.store().user("7").balance), mu.get("balcance").getAsString());
        // The tab fills in after its own request returns, so this polls until the figure appears.
        expect(mu.get("dsje").getAsString(), () -> text(main, R.id.txt_center_dsje));
        assertEquals(mu.get("mySum").getAsString(), text(main, R.id.y_myaccount_frag_accountAsset_tv2));
        assertEquals(mu.get("balcance").getAsString(), text(main, R.id.y_myaccount_frag_keyong_tv2));
        click(main, R.id.lay_zzc);
        // Tapping the total-assets row opens the asset breakdown screen, which must repeat the
        // centre reply's figures.
        Activity stats = next(main);
        assertEquals(mu.get("balcance").getAsString(), text(stats, R.id.txt_keyong));
        assertEquals("16000.00", text(stats, R.id.txt_tzdj)); // 1000 just invested + 5000 + 10000 still raising
        assertEquals(mu.get("ztbj").getAsString(), text(stats, R.id.txt_zaitou));
        assertEquals(mu.get("mySum").getAsString(), text(stats, R.id.txt_heji));
        // The "look record" link on the account tab leads to the trade records.
        click(main, R.id.txt_look_record);
        assertEquals(TradeRecordActivity.class.getName(), nextName(main));
    }

    @Test
    public void j23_myInvestmentsByStateAndOpenOne() throws Exception {
        // The returned investment's id and time are compared with the first row of the tb page.
        Store.Invest iv = invest();
        InvestRecordActivity rec = investRecords("7");
        // The private `pagers` list is read by reflection; index 0 is hk, 1 is tb and 2 is jq, as
        // the comment below lists.
        List<BaseInvestPager> pagers = ReflectionHelpers.getField(rec, "pagers");
        expect(3, () -> count(pagers.get(1).listView));
        // hk: 企业贷-2023010, 车易贷-2023011; tb: the new one, 年年盈, 双收计划; jq: 月月盈
        expect(2, () -> count(pagers.get(0).listView));
        expect(1, () -> count(pagers.get(2).listView));
        double due = 0; // 我的's 待收本息 is what the rows still have to bring in
        // Sums the due amount of every row on every page, for comparison with the tab total; the
        // 0.005 tolerance absorbs double rounding.
        for (BaseInvestPager p : pagers) for (int i = 0; i < count(p.listView); i++) due += Double.parseDouble(text(row(p.listView, i), R.id.tv_invest_ds));
        assertEquals(due, Double.parseDouble(text(CenterFragment.instance.getView(), R.id.txt_center_dsje)), 0.005);
        ListView tb = pagers.get(1).listView;
        View row = row(tb, 0);
        // The newest investment is row 0 of the tb page.
        assertEquals("车易贷-2024001", text(row, R.id.tv_invest_item_name));
        assertEquals(day(iv.time), text(row, R.id.tv_invest_item_time));
        assertEquals("1000.0", text(row, R.id.tv_invest_money));
        assertEquals("1120.0", text(row, R.id.tv_invest_ds)); // 1000 + 12 × 10.00 interest still due
        assertEquals("0.0", text(row, R.id.tv_invest_getted));
        // Tapping the second tab header must move the view pager to page index 1.
        click(rec, R.id.tv_invest_record_two);
        assertEquals(1, ((android.support.v4.view.ViewPager) rec.findViewById(R.id.viewpager_invest_record)).getCurrentItem());

        // Row 0 is a 直投散标 loan and opens its detail; `started` waits because the screen starts
        // only after a reply.
        tb.performItemClick(row, 0, 0);
        assertEquals(HOME + "ProjectDetailMyActivity", started(rec));
        // Row 1 (年年盈 in the list above) opens the plan detail screen instead.
        tb.performItemClick(row(tb, 1), 1, 1);
        assertEquals(HOME + "PlanDetailActivity", started(rec));
        // The agreement link starts at once, carrying type "tb" and the investment id, so the
        // intent is read without waiting.
        row.findViewById(R.id.tv_invest_item_project_proto).performClick();
        Intent agreement = shadowOf(rec).getNextStartedActivity();
        assertEquals("tb", agreement.getStringExtra("type"));
        assertEquals(iv.id, agreement.getStringExtra("itemId"));
        // The third tb row carries a visible shipping button that opens the address state screen.
        View dami = row(tb, 2);
        assertEquals(View.VISIBLE, dami.findViewById(R.id.tv_invest_item_fahuo).getVisibility());
        dami.findViewById(R.id.tv_invest_item_fahuo).performClick();
        assertEquals(HOME + "AddressStateActivity", nextName(rec));
    }

    @Test
    public void j24_repaymentScheduleOfOneInvestment() throws Exception {
        Store.Invest iv = invest();
        InvestRecordActivity rec = investRecords("7");
        List<BaseInvestPager> pagers = ReflectionHelpers.getField(rec, "pagers");
        expect(3, () -> count(pagers.get(1).listView));
        // The project link on the new investment's row opens its repayment plan.
        row(pagers.get(1).listView, 0).findViewById(R.id.tv_invest_item_project).performClick();
        Activity plan = next(rec);
        assertEquals("还款计划", text(plan, R.id.txt_title));
        ListView list = (ListView) plan.findViewById(R.id.huan_kuan_lv);
        // A 12-month loan yields 12 plan rows.
        expect(12, () -> count(list));
        View first = row(list, 0), last = row(list, 11);
        // Monthly interest is 1000 × 12 % / 12 = 10.00, due on the first stored repayment day.
        assertEquals("10.00", text(first, R.id.huankuan_item_lixiMoneyTv));
        assertEquals(day(iv.repays.get(0).day), text(first, R.id.huankuan_item_lixiTimeTv));
        // The first row hides its principal block; principal is repaid only on the last row,
        // 1000.00 on the 12th repayment day.
        assertEquals(View.GONE, first.findViewById(R.id.huankuan_item_benjinLl).getVisibility());
        assertEquals("1000.00", text(last, R.id.huankuan_item_benjinMoneyTv));
        assertEquals(day(iv.repays.get(11).day), text(last, R.id.huankuan_item_benjinTimeTv));
    }

    @Test
    public void j25_receivedAndUpcomingRepayments() throws Exception {
        invest();
        MainActivity main = account("7");
        // Unpaid and paid repayments of user 7, each sorted oldest first.
        List<Store.Repay> future = repays("7", false, ""), history = repays("7", true, "");
        View three = ThreeFragment.instance.getView(), one = OneFragment.instance.getView();
        // ThreeFragment lists upcoming repayments and OneFragment lists received ones, four rows
        // each.
        ListView next4 = (ListView) three.findViewById(R.id.list_hkls), last4 = (ListView) one.findViewById(R.id.list_hkls);
        expect(4, () -> count(next4));
        expect(4, () -> count(last4));
        View soonest = row(next4, 0);
        // Row 0 of the upcoming list is the soonest unpaid repayment, so it matches
        // `future.get(0)`.
        assertEquals(day(future.get(0).day), text(soonest, R.id.txt_date));
        // The shown amount is the principal rounded to a whole number plus the interest, formatted
        // by the app's own formatter.
        assertEquals(NumberFormatUtil.formatString(Math.round(future.get(0).corpus) + future.get(0).interest), text(soonest, R.id.txt_money));
        // The received list starts with the latest paid repayment, which is the last entry of
        // `history`.
        assertEquals(day(history.get(history.size() - 1).day), text(row(last4, 0), R.id.txt_date));
        // a row opens the product's detail by its type
        next4.performItemClick(soonest, 0, 0);
        // The expected screen is chosen from the row's loan type, mirroring the app's mapping; any
        // other type goes to the project detail.
        String type = ((HuiKuanJiLuBean.HkjlData) next4.getAdapter().getItem(0)).getLoanType();
        String screen = type.equals("定期宝") ? "PlanDetailActivity" : type.equals("双收计划") ? "DaMiDetailMyActivity"
                : type.equals("新手专享") ? "ProjectNewDetailMyActivity" : "ProjectDetailMyActivity";
        assertEquals(HOME + screen, nextName(main));

        // The "more" link appears on the upcoming list and opens the full list of future
        // repayments.
        assertEquals(View.VISIBLE, three.findViewById(R.id.txt_gengduo).getVisibility());
        three.findViewById(R.id.txt_gengduo).performClick();
        settle();
        HuiKuanRecordActivity all = (HuiKuanRecordActivity) next(main);
        assertEquals("未来回款", text(all, R.id.txt_title));
        ListView list = (ListView) all.findViewById(R.id.listView_trade);
        // The full list loads its first page of 10 rows.
        expect(10, () -> count(list));
        // load more up to the last page
        BGARefreshLayout layout = (BGARefreshLayout) all.findViewById(R.id.id_customer_refreshview);
        // Requests page after page, at most up to page 9, until the end-of-data toast shows; each
        // round waits for new rows or for that toast.
        for (int page = 2; page < 10 && !"没有更多数据".equals(toast()); page++) {
            int before = count(list);
            all.onBGARefreshLayoutBeginLoadingMore(layout);
            waitFor(() -> count(list) > before || "没有更多数据".equals(toast()));
        }
        assertEquals("没有更多数据", toast());
        // After the last page the adapter holds as many rows as the store has unpaid repayments.
        assertEquals(future.size(), list.getAdapter().getCount());
    }

    @Test
    public void j26_repaymentPlanAndMonthDetails() throws Exception {
        Store.Invest iv = invest();
        MainActivity main = account("7");
        click(main, R.id.row_payback_plan);
        Activity plan = next(main);
        assertEquals("回款计划", text(plan, R.id.txt_title));
        ListView months = (ListView) plan.findViewById(R.id.hui_kuan_lv);
        waitFor(() -> count(months) > 0);
        // The month, as yyyy-MM, of the new investment's first repayment.
        String month = ym(iv.repays.get(0).day);
        int i = 0;
        // Scans the month rows for that month's label.
        while (!month.equals(text(row(months, i), R.id.huikuan_item_timeTv))) {
            i++;
        }
        // `sums[0]` is the month's total and `sums[1]` the repaid part, so the unpaid column is
        // their difference.
        BigDecimal[] sums = monthSums(month);
        assertEquals(money(sums[1].doubleValue()), text(row(months, i), R.id.huikuan_item_repayedTv));
        assertEquals(money(sums[0].subtract(sums[1]).doubleValue()), text(row(months, i), R.id.huikuan_item_unrepayTv));

        // Tapping the month opens its detail screen.
        months.performItemClick(row(months, i), i, i);
        ReceiveDetailActivity detail = (ReceiveDetailActivity) next(plan);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(iv.repays.get(0).day);
        // The calendar header shows the 1-based month number, then 月, then the year; month 3 of
        // year Y reads "3月Y".
        assertEquals((c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.YEAR), text(detail, R.id.calendarCenter));
        ListView list = (ListView) detail.findViewById(R.id.list_huikuan_detail);
        // Before any tap, the detail list holds every repayment of the month.
        expect(repays("7", null, month).size(), () -> count(list));
        // a tap on the day of the new investment's repayment narrows the list to that day
        tapDay(detail, c);
        // After the tap, the count must match the repayments on that single day.
        expect(repays("7", null, day(iv.repays.get(0).day)).size(), () -> count(list));
        boolean found = false;
        for (int k = 0; k < list.getAdapter().getCount(); k++) {
            // One row of that day must be the new investment's 10.00 interest.
            found |= "车易贷-2024001".equals(text(row(list, k), R.id.y_huikuan_name)) && "10.00".equals(text(row(list, k), R.id.y_huikuan_money1));
        }
        assertTrue(found);
    }

    @Test
    public void j27_repaymentCalendarWithYearPicker() throws Exception {
        Store.Invest iv = invest();
        MainActivity main = account("7");
        click(main, R.id.row_payback_calendar);
        PaybackActivity payback = (PaybackActivity) next(main);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // The payback screen opens on the current year.
        assertEquals("" + year, text(payback, R.id.id_year_select_bt));

        click(payback, R.id.id_year_select_bt);
        CalendarActivity picker = (CalendarActivity) next(payback);
        assertEquals("" + year, text(picker, R.id.txt_title));
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(iv.repays.get(2).day);
        // Selects the year and zero-based month of the third repayment directly on the picker, as
        // a month tap would.
        picker.onMonthOfYearSelected(c.get(Calendar.YEAR), c.get(Calendar.MONTH));
        // The picker must finish with result code 100.
        assertEquals(100, shadowOf(picker).getResultCode());
        // Hands the picker's result intent back to the payback screen, since Robolectric does not
        // deliver results between activities on its own.
        shadowOf(payback).receiveResult(new Intent(payback, CalendarActivity.class), 100, shadowOf(picker).getResultIntent());
        settle();
        // The year button takes the picked year, which can be the next year when the third
        // repayment falls there.
        assertEquals("" + c.get(Calendar.YEAR), text(payback, R.id.id_year_select_bt));
        String month = ym(c.getTimeInMillis());
        // The month total is shown with a ￥ prefix.
        expect("￥" + NumberFormatUtil.formatString(monthSums(month)[0].doubleValue()), () -> text(payback, R.id.txt_huikuan_1));
        // `eventDates` holds the calendar's marked days; it must include the picked repayment day.
        List<CalendarDay> marks = ReflectionHelpers.getField(payback, "eventDates");
        assertTrue(marks.contains(CalendarDay.from(c)));
    }

    @Test
    public void j28_tradeRecordsWithTypeFilter() throws Exception {
        invest();
        MainActivity main = account("7");
        click(main, R.id.txt_look_record);
        TradeRecordActivity trade = (TradeRecordActivity) next(main);
        ListView list = (ListView) trade.findViewById(R.id.listView_trade);
        expect(10, () -> count(list));
        View newest = row(list, 0);
        // The newest trade is the investment just made, shown as an outflow of -1000.00.
        assertEquals("投资", text(newest, R.id.y_tradelist_type_tv));
        assertEquals("-1000.00", text(newest, R.id.y_tradelist_money_tv));
        // The balance column shows the balance after that trade, which is the store's current
        // balance, followed by 元.
        assertEquals(NumberFormatUtil.formatString(server.store().user("7").balance) + "元", text(newest, R.id.y_tradelist_balance_money_tv));

        click(trade, R.id.trade_type);
        // The type filter opens a popup whose content is a ListView; item 1 selects recharges.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(row(menu, 1), 1, 1);
        settle();
        assertEquals("充值记录", text(trade, R.id.trade_type));
        expect(1, () -> count(list));
        // Trade records show the single recharge without digit grouping.
        assertEquals("+200000.00", text(row(list, 0), R.id.y_tradelist_money_tv));
        assertEquals("充值", text(row(list, 0), R.id.y_tradelist_type_tv));
    }

    @Test
    public void j29_rechargeAndWithdrawRecords() throws Exception {
        // A withdrawal of 100 with a 2.00 fee is made before the app starts, so the records
        // include it.
        JsonObject w = post("withdrawRequestHandler", "{'userId':'7','bankCardId':'501','money':100,'cashPwd':'" + TRADE_PASSWORD
                + "','userCoupon':'','fee':'2.00','cashFine':'0.00'}");
        // Only a SUCCESS reply means the withdrawal was stored.
        assertEquals("SUCCESS", w.get("resultCode").getAsString());
        MainActivity main = account("7");
        click(main, R.id.row_cash);
        Activity cash = next(main);
        click(cash, R.id.txt_recharge_record);
        Activity recharges = next(cash);
        assertEquals("充值记录", text(recharges, R.id.txt_title));
        ListView rl = (ListView) recharges.findViewById(R.id.lsit_car);
        expect(1, () -> count(rl));
        View r = row(rl, 0);
        // The recharge screen groups digits, unlike the trade list's +200000.00 for the same
        // recharge.
        assertEquals("+200,000.00", text(r, R.id.txt_je));
        assertEquals("快捷支付", text(r, R.id.txt_fs));
        assertEquals("Android", text(r, R.id.txt_sb));

        // Switches the cash screen's tab before opening the withdrawal records.
        click(cash, R.id.id_tab_plan);
        click(cash, R.id.txt_advance_record);
        Activity withdrawals = next(cash);
        assertEquals("提现记录", text(withdrawals, R.id.txt_title));
        ListView wl = (ListView) withdrawals.findViewById(R.id.lsit_car);
        expect(2, () -> count(wl)); // the amount and its fee
        assertEquals("100.00", text(row(wl, 0), R.id.txt_je));
        assertEquals("2.00", text(row(wl, 1), R.id.txt_je));
        // The withdrawal is dated today in the device's time zone.
        assertEquals(day(System.currentTimeMillis()), text(row(wl, 0), R.id.txt_date));
    }

    // ---- cases and rules ----

    @Test
    public void pullOfflineEndsSoAPullOnlineReloads() throws Exception {
        InvestRecordActivity rec = investRecords("7");
        List<BaseInvestPager> pagers = ReflectionHelpers.getField(rec, "pagers");
        ListView tb = pagers.get(1).listView;
        // Before any new investment, user 7 has two tb rows.
        expect(2, () -> count(tb));
        BGARefreshLayout layout = (BGARefreshLayout) pagers.get(1).view.findViewById(R.id.id_customer_refreshview);
        ConnectivityManager cm = (ConnectivityManager) rec.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager net = shadowOf(cm);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the app report itself offline.
        net.setActiveNetworkInfo(null);
        layout.beginRefreshing();
        settle();
        // The offline pull must end with this toast.
        assertEquals("无法连接服务器，请检查网络或返回重试", toast());
        // Back online, a new investment followed by a second pull must reload the page with three
        // rows; this works only if the first pull was ended.
        net.setActiveNetworkInfo(online);
        invest();
        layout.beginRefreshing();
        expect(3, () -> count(tb));
    }

    @Test
    public void noInvestmentsShowTheNoDataPanel() throws Exception {
        // User 8 has no investments, so each page must show its no-data panel and hide the refresh
        // layout.
        InvestRecordActivity rec = investRecords("8");
        List<BaseInvestPager> pagers = ReflectionHelpers.getField(rec, "pagers");
        for (BaseInvestPager p : pagers) {
            expect(View.VISIBLE, () -> p.view.findViewById(R.id.lay_no_data).getVisibility());
            assertEquals(View.GONE, p.view.findViewById(R.id.id_customer_refreshview).getVisibility());
        }
    }

    @Test
    public void tradeAmountSignAndColourByType() throws Exception {
        // Six trade types; `shown` and `colours` hold the expected sign and colour for each one at
        // the same index.
        String[] types = {"从余额转出", "从冻结金额中转出", "冻结", "私房钱投资冻结", "解冻", "转入余额"};
        String[] shown = {"-5.00", "-5.00", "5.00", "5.00", "5.00", "+5.00"};
        int[] colours = {R.color.text_orange, R.color.text_orange, R.color.project_detail_625aa2,
                R.color.project_detail_625aa2, R.color.text_green, R.color.text_green};
        long now = System.currentTimeMillis();
        for (int k = 0; k < types.length; k++) {
            Store.Flow f = new Store.Flow();
            f.id = "t" + k;
            f.userId = "7";
            f.cat = "reward";
            f.type = types[k];
            f.typeInfo = types[k];
            f.money = 5;
            // Later entries get earlier times (k=0 gets now+6000 ms, k=5 gets now+1000 ms), so
            // list row k holds `types[k]` when the list is newest first.
            f.time = now + (types.length - k) * 1000L;
            server.store().flows.add(f);
        }
        login("7");
        TradeRecordActivity trade = start(TradeRecordActivity.class);
        ListView list = (ListView) trade.findViewById(R.id.listView_trade);
        waitFor(() -> count(list) > 0);
        for (int k = 0; k < types.length; k++) {
            TextView m = (TextView) row(list, k).findViewById(R.id.y_tradelist_money_tv);
            // The type is passed as the assertion message so that a failure names the type.
            assertEquals(types[k], shown[k], m.getText().toString());
            assertEquals(types[k], trade.getResources().getColor(colours[k]), m.getCurrentTextColor());
        }
    }

    @Test
    public void monthTotalsAndMarkedDays() throws Exception {
        login("7");
        // Opens the repayment plan screen directly, without going through the account tab.
        Activity plan = start(com.calderen.acl.center.InvestPaybacActivity.class);
        ListView months = (ListView) plan.findViewById(R.id.hui_kuan_lv);
        waitFor(() -> count(months) > 0);
        int n = months.getAdapter().getCount();
        // the first month is all repaid, the last all waiting
        for (int i : new int[] {0, n - 1}) {
            String month = text(row(months, i), R.id.huikuan_item_timeTv);
            months.performItemClick(row(months, i), i, i);
            ReceiveDetailActivity detail = (ReceiveDetailActivity) next(plan);
            BigDecimal[] sums = monthSums(month);
            assertTrue(sums[0].signum() > 0);
            expect(NumberFormatUtil.formatString(sums[0].doubleValue()), () -> text(detail, R.id.txt_huikuan_1));
            // The repaid figure equals the total in the first month and is 0 in the last month.
            assertEquals(NumberFormatUtil.formatString(i == 0 ? sums[0].doubleValue() : 0), text(detail, R.id.txt_huikuan_2));
            // The detail calendar keeps its marked days as strings in the private `isDate` set;
            // sorting them into a TreeSet lets the check ignore order.
            Set<String> marked = new TreeSet<String>((Set<String>) ReflectionHelpers.getField(detail.findViewById(R.id.calendar), "isDate"));
            assertEquals(days(month), marked);
        }

        // Without an extra, the payback screen shows the current month, so its marks and repaid
        // sum are compared with this month.
        PaybackActivity payback = start(PaybackActivity.class);
        List<CalendarDay> eventDates = ReflectionHelpers.getField(payback, "eventDates");
        waitFor(() -> !eventDates.isEmpty());
        String thisMonth = ym(System.currentTimeMillis());
        Set<String> marked = new TreeSet<String>();
        for (CalendarDay d : eventDates) {
            // Each marked CalendarDay is turned into yyyy-MM-dd so it can be compared with `days`.
            marked.add(day(d.getDate().getTime()));
        }
        assertEquals(days(thisMonth), marked);
        assertEquals("￥" + NumberFormatUtil.formatString(monthSums(thisMonth)[1].doubleValue()), text(payback, R.id.txt_huikuan_2));

        int year = Calendar.getInstance().get(Calendar.YEAR);
        // The year is passed as a string extra.
        CalendarActivity picker = start(CalendarActivity.class, new Intent().putExtra("year", "" + year));
        // `payMonth` maps each zero-based month to its repayment day numbers; all 12 months must
        // be present.
        Map<Integer, List<Integer>> payMonth = ReflectionHelpers.getField(picker, "payMonth");
        expect(12, payMonth::size);
        for (int m = 0; m < 12; m++) {
            Set<String> got = new TreeSet<String>();
            for (int d : payMonth.get(m)) {
                // Rebuilds full day strings from the year, the month (plus 1) and each day number.
                got.add(String.format("%d-%02d-%02d", year, m + 1, d));
            }
            assertEquals(days(String.format("%d-%02d", year, m + 1)), got);
        }
    }

    @Test
    public void offlineRefreshAndLoadMoreEndAndKeepThePage() throws Exception {
        invest();
        login("7");
        List<Store.Repay> future = repays("7", false, "");
        Bundle b = new Bundle();
        // Opens the full list of future repayments directly, with the bundle extra "reg" set to
        // "futura".
        b.putString("reg", "futura");
        HuiKuanRecordActivity all = start(HuiKuanRecordActivity.class, new Intent().putExtra("bundle", b));
        ListView list = (ListView) all.findViewById(R.id.listView_trade);
        expect(10, () -> count(list));
        // The recharge record screen, opened with "reg" "chong", is checked offline alongside.
        Activity cash = start(CashAdvanceRecordActivity.class, new Intent().putExtra("reg", "chong"));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        for (Activity a : new Activity[] {all, cash}) {
            BGARefreshLayout layout = (BGARefreshLayout) a.findViewById(R.id.id_customer_refreshview);
            layout.beginRefreshing();
            settle();
            // After an offline refresh settles, the layout's private `mState` must read 0.
            assertEquals(0, (int) ReflectionHelpers.getField(layout, "mState"));
            layout.beginLoadingMore();
            // Load-more while offline must not leave `mIsLoadingMore` set.
            assertFalse(ReflectionHelpers.getField(layout, "mIsLoadingMore"));
        }
        // back online, load-more brings the second page
        shadowOf(cm).setActiveNetworkInfo(online);
        // The handler is called with a null layout, so it must not depend on its argument.
        all.onBGARefreshLayoutBeginLoadingMore(null);
        expect(20, () -> count(list));
        // Row 10, the first row of the second page, is the 11th soonest unpaid repayment.
        assertEquals(day(future.get(10).day), text(row(list, 10), R.id.txt_date));
    }

    @Test
    public void aFailedReplyEndsTheLoadingDialog() throws Exception {
        login("7");
        PaybackActivity payback = start(PaybackActivity.class);
        ListView days = (ListView) payback.findViewById(R.id.pab_back_listview);
        // The screen must first show data, so that the later empty list is caused by the failure.
        waitFor(() -> days.getCount() > 0);
        server.store().users.remove(server.store().user("7")); // the server answers OBJ_NOT_FIND from now on

        ((MaterialCalendarView) payback.findViewById(R.id.calendarView)).goToNext();
        settle();
        // A failed reply must dismiss the loading dialog and clear the day list.
        assertFalse(((LoadingDialogUtil) ReflectionHelpers.getField(payback, "loadingDiag")).isShowing());
        assertEquals(0, days.getCount());
        // The year picker, started after the user was removed, must also close its dialog on the
        // failed reply.
        CalendarActivity picker = start(CalendarActivity.class, new Intent().putExtra("year", "" + Calendar.getInstance().get(Calendar.YEAR)));
        assertFalse(((LoadingDialogUtil) ReflectionHelpers.getField(picker, "loadingDiag")).isShowing());
    }

    // ---- helpers ----

    /** Stores the user as LoginFragment does after a login. */
    private void login(String userId) {
        Store.User u = server.store().user(userId);
        // Serialises the store's user with Gson as the login reply's user object.
        JsonObject json = new Gson().toJsonTree(u).getAsJsonObject();
        // The stored trade password is replaced by a marker: "haveSetDealPwd" when one is set, ""
        // when not.
        json.addProperty("cashPassword", u.cashPwd.isEmpty() ? "" : "haveSetDealPwd");
        // Saves the user under the "user" preference key and also as the app's current user, so
        // screens read it either way.
        SharedPreferencesUtils.saveString(App.getInstance(), "user", json.toString());
        App.getInstance().setCurUser(GsonUtils.json2Bean(json.toString(), User.class));
    }

    /** A logged-in user, who has seen the home page's popup advert (version 1), starts the app and opens the account tab. */
    private MainActivity account(String userId) throws Exception {
        login(userId);
        // Marks the advert as already seen, so the popup does not cover the home page.
        SharedPreferencesUtils.saveString(App.getInstance(), "APPADVERT_CACHE", "1");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tab_center);
        // Waits until CenterFragment has set `morecenter`, then `settle` runs the work still
        // pending.
        waitFor(() -> CenterFragment.instance.morecenter != null);
        settle();
        return main;
    }

    /**
     * Opens the investment records from the account tab and returns that screen.
     */
    private InvestRecordActivity investRecords(String userId) throws Exception {
        MainActivity main = account(userId);
        click(main, R.id.row_invest_record);
        return (InvestRecordActivity) next(main);
    }

    /** One request to the server as the app sends it; returns the reply envelope. */
    private JsonObject post(String method, String value) throws Exception {
        // Posts to the server's public request endpoint, using the same URL as the app.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/app/publicRequest").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The form body carries the method name, version 0.5 and the JSON value, URL-encoded as
        // UTF-8.
        c.getOutputStream().write(("method=" + method + "&version=0.5&value=" + URLEncoder.encode(value, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes the Scanner return the whole body as one token.
            return JsonParser.parseString(s.useDelimiter("\\A").next()).getAsJsonObject();
        }
    }

    /** User 7 invests 1000 in 车易贷-2024001 (直投散标, 12 months at 12 %, still raising) through the server. */
    private Store.Invest invest() throws Exception {
        // Invests 1000 in loan 201 with the test trade password.
        JsonObject r = post("loanInvestRequestHandler", "{'userId':'7','loanId':'201','investMoney':'1000.0','cashPwd':'" + TRADE_PASSWORD + "'}");
        // The whole reply is used as the failure message, so a rejected investment shows why.
        assertEquals(r.toString(), "SUCCESS", r.get("resultCode").getAsString());
        List<Store.Invest> all = server.store().invests;
        // Returns the store's last investment, the one this call appended.
        return all.get(all.size() - 1);
    }

    /** The user's repayments, oldest first, paid or not (null: both), on days starting with prefix. */
    private List<Store.Repay> repays(String userId, Boolean paid, String prefix) {
        List<Store.Repay> l = new ArrayList<Store.Repay>();
        for (Store.Invest iv : server.store().invests) {
            for (Store.Repay r : iv.repays) {
                // The prefix is matched against the yyyy-MM-dd form: "" matches every day, yyyy-MM
                // matches a month and a full date matches one day.
                if (iv.userId.equals(userId) && (paid == null || r.paid == paid) && day(r.day).startsWith(prefix)) {
                    l.add(r);
                }
            }
        }
        // Sorts by repayment time, oldest first, across all of the user's investments.
        l.sort((a, b) -> Long.compare(a.day, b.day));
        return l;
    }

    /** {all, repaid} corpus + interest of the month's repayments. */
    private BigDecimal[] monthSums(String month) {
        BigDecimal all = BigDecimal.ZERO, done = BigDecimal.ZERO;
        for (Store.Repay r : repays("7", null, month)) {
            // `BigDecimal.valueOf` keeps each double's shortest decimal form, so sums of many
            // entries do not pick up binary rounding noise.
            BigDecimal m = BigDecimal.valueOf(r.corpus).add(BigDecimal.valueOf(r.interest));
            all = all.add(m);
            // Example: a paid repayment of 0 + 10.0 and an unpaid one of 1000 + 10.0 give all =
            // 1020 and done = 10.
            done = r.paid ? done.add(m) : done;
        }
        return new BigDecimal[] {all, done};
    }

    private Set<String> days(String month) {
        // The TreeSet sorts the day strings and collapses several repayments on one day into one
        // entry.
        Set<String> s = new TreeSet<String>();
        for (Store.Repay r : repays("7", null, month)) {
            s.add(day(r.day));
        }
        return s;
    }

    /** Taps the day's cell on the month calendar of the details screen (header row, then 6 weeks from Sunday). */
    private static void tapDay(Activity detail, Calendar day) throws Exception {
        View cal = detail.findViewById(R.id.calendar);
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Cell index = the first day's offset from Sunday plus the day minus 1; a month starting
        // on Wednesday (offset 3) puts day 10 at index 12.
        int index = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day.get(Calendar.DAY_OF_MONTH) - 1;
        // Index 12 gives column 5 and week 1; the +0.5 centres the tap in the cell and the +1 row
        // skips the header, so y = height / 7 × 2.5.
        float x = cal.getWidth() / 7f * (index % 7 + 0.5f), y = cal.getHeight() / 7f * (index / 7 + 1.5f);
        // A width of 0 would mean the calendar has not been laid out, and the tap would miss.
        assertTrue(cal.getWidth() > 0);
        long t = android.os.SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, form one tap.
        cal.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        cal.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** Waits for the server's reply to show: until actual equals expected (at most 10 s), then asserts it. */
    private static void expect(Object expected, Callable<Object> actual) throws Exception {
        try {
            // Polls with `Object.equals`, so the expected value's boxed type must match: an int
            // expects an Integer.
            waitFor(() -> expected.equals(actual.call()));
        } catch (AssertionError timedOut) {
            // reported below
        }
        // Checks once more after the wait, so a timeout fails with the expected and actual values
        // instead of a bare timeout.
        assertEquals(expected, actual.call());
    }

    private static int count(ListView list) {
        // A list without an adapter yet counts as empty, so polling before the data arrives does
        // not throw.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** The activity started last, once the reply that starts it has come. */
    private static String started(Activity from) throws Exception {
        // Peeking does not consume the intent; `nextName` then takes it.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return nextName(from);
    }

    private static View row(ListView list, int i) {
        // Asks the adapter for a fresh row view, bound to item i, without needing the list to be
        // laid out.
        return list.getAdapter().getView(i, null, list);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String day(long t) {
        // Formats in the JVM's default time zone, as yyyy-MM-dd.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t));
    }

    private static String ym(long t) {
        // The yyyy-MM prefix of `day`, used to match repayments within a month.
        return day(t).substring(0, 7);
    }

    private static String money(double d) {
        // US locale forces a decimal point and no grouping: 1234.5 becomes "1234.50".
        return String.format(java.util.Locale.US, "%.2f", d);
    }
}
