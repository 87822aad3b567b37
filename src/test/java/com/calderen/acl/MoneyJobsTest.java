/*
 * Drives the app's money screens under Robolectric against a test server whose store each test
 * reads or seeds: recharge, withdrawal with fee, fine and coupon, and viewing, deleting, binding
 * and editing a bank card. Each test signs a user in through account, which writes the stored
 * login and opens the account tab. It then moves from screen to screen with tap and go, where go
 * takes the intent the current screen started, destroys screens that have finished and builds the
 * next one, all recorded in opened. Dialogs are found by their visible words and pressed by button
 * text, and assertions check both the screens and the server store.
 */
package com.calderen.acl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.calderen.acl.base.App;
import com.calderen.acl.center.BindBankCardsActivity;
import com.calderen.acl.center.CashAdvanceActivity;
import com.calderen.acl.center.CenterFragment;
import com.calderen.acl.center.CouponListActivity;
import com.calderen.acl.center.MyBindBanksActivity;
import com.calderen.acl.center.PayOrCashOkActivity;
import com.calderen.acl.center.SelectBankActivity;
import com.calderen.acl.center.SelectCityAndLocalActivity;
import com.calderen.acl.center.TradeRecordActivity;
import com.calderen.acl.modle.User;
import com.calderen.acl.utils.GsonUtils;
import com.calderen.acl.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import server.Store;

/** Jobs J30–J33: recharge, withdraw (fee, fine, coupon), view/delete and bind a bank card. */
public class MoneyJobsTest extends AppTestBase {

    /**
     * Every controller built by open, in order; go walks it to pause, stop and destroy any screen
     * that has finished but is not yet destroyed.
     */
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    /**
     * Recharge creates an order without moving money. The bank row is filled from the user's bound
     * card. Amounts below the minimum, or with no digits, are refused by toast before any order
     * exists. An amount of 500 creates one pending order for the card, and the balance stays as it
     * was.
     */
    @Test
    public void rechargeReachesThePayerAndShowsItsUnpaidAnswer() throws Exception {
        MainActivity main = account("7");
        double balance = balance("7");
        tap(main, R.id.txt_pay);
        CashAdvanceActivity cash = (CashAdvanceActivity) go(main);
        // The bank name arrives asynchronously; waiting for non-empty text keeps the next asserts
        // from reading the empty layout.
        waitFor(() -> text(cash, R.id.re_bank_name).length() > 0);
        assertEquals("中国工商银行", text(cash, R.id.re_bank_name));
        assertTrue(text(cash, R.id.re_bank_no).endsWith("3445"));
        assertEquals(View.GONE, cash.findViewById(R.id.my_cards_no).getVisibility());

        type(cash, R.id.et_recharge_money, "50");
        tap(cash, R.id.button_recharge_confirm);
        assertEquals("充值金额最低100元", toast());
        // A lone dot has no digits, so it is refused as a missing amount rather than as one that
        // is too small.
        type(cash, R.id.et_recharge_money, ".");
        tap(cash, R.id.button_recharge_confirm);
        assertEquals("请输入充值金额", toast());
        // Neither refused amount reached the server, so the order list is still empty.
        assertTrue(server.store().orders.isEmpty());

        type(cash, R.id.et_recharge_money, "500");
        tap(cash, R.id.button_recharge_confirm);
        // The dialog shows once the server answered, so the order can be read from the store right
        // after.
        waitFor(() -> dialog("未完成支付") != null);
        Store.Order order = server.store().orders.get(0);
        assertEquals("待支付", order.status);
        assertEquals(500, order.money, 0.001);
        assertEquals("6222020200112233445", order.cardNo);
        // Only the order was created; the balance is unchanged because nothing was paid.
        assertEquals(balance, balance("7"), 0.001);
        press(dialog("未完成支付"), "确定");
        // Confirming the dialog closes the recharge screen.
        assertTrue(cash.isFinishing());
    }

    /**
     * Two withdrawals in a row. The first, of 1000, uses the user's one free coupon: the fee shows
     * 0.00 and the full 1000 is paid out. The second, of 500, has no coupon left, pays the 2.00
     * fee and nets 498. The balance falls by the gross amounts, 1000 + 500 = 1500, and the trade
     * records list the payout and its fee as separate rows.
     */
    @Test
    public void withdrawWithTheCouponThenWithTheFeeAndSeeBalanceAndRecords() throws Exception {
        MainActivity main = account("7");
        double balance = balance("7");
        CashAdvanceActivity cash = withdrawPage(main);
        assertEquals("中国工商银行", text(cash, R.id.bank_name));
        assertEquals("免费提现券", text(cash, R.id.y_btn_coupon));
        assertEquals("0.00", text(cash, R.id.my_advance_expense));
        amount(cash, "800");
        // Clearing the amount after the quote makes the confirm button check an empty amount,
        // which is refused by toast.
        type(cash, R.id.et_advance_money, "");
        type(cash, R.id.my_traders_password, TRADE_PASSWORD);
        tap(cash, R.id.get_verification_code_btn);
        assertEquals("您的提现金额错误", toast());
        amount(cash, "1000");
        // This field shows the net amount to be paid out, not the account balance: 1000 minus a
        // 0.00 fee.
        assertEquals("1000", text(cash, R.id.my_account_balance));
        tap(cash, R.id.get_verification_code_btn);
        // The success screen opens and the withdrawal screen finishes behind it.
        PayOrCashOkActivity ok = (PayOrCashOkActivity) go(cash);
        assertTrue(cash.isFinishing());
        assertEquals(1000, Double.parseDouble(text(ok, R.id.txt_ok_payorcash_money)), 0.001);
        assertTrue(text(ok, R.id.y_pay_ok_buss_name).contains("3445"));
        assertEquals(balance - 1000, balance("7"), 0.001);
        // The server marked the coupon used, which is why the next withdrawal has none to offer.
        assertTrue(server.store().coupons.get(0).used);

        // the coupon is used up: the second withdrawal pays the fee
        cash = withdrawPage(main);
        assertEquals("当前您还没有提现券", text(cash, R.id.y_btn_coupon));
        amount(cash, "500");
        assertEquals("2.00", text(cash, R.id.my_advance_expense));
        // Net amount: 500 − 2.00 fee = 498.
        assertEquals("498", text(cash, R.id.my_account_balance));
        type(cash, R.id.my_traders_password, TRADE_PASSWORD);
        tap(cash, R.id.get_verification_code_btn);
        ok = (PayOrCashOkActivity) go(cash);
        assertEquals(498, Double.parseDouble(text(ok, R.id.txt_ok_payorcash_money)), 0.001);
        assertEquals(balance - 1500, balance("7"), 0.001);
        // the account page reloads the balance; the records show the withdrawal and its fee
        waitFor(() -> text(main, R.id.y_myaccount_frag_keyong_tv2).replace(",", "")
                .contains(String.format("%.2f", balance - 1500)));
        // The success screen's button leads to the trade records.
        tap(ok, R.id.btn_invest_idok);
        TradeRecordActivity records = (TradeRecordActivity) go(ok);
        ListView list = (ListView) records.findViewById(R.id.listView_trade);
        // The record list fills after a request; rows are then read by drawing them through the
        // adapter.
        waitFor(() -> list.getAdapter().getCount() > 0);
        // Row 0 is the 498 payout and row 1 the 2.00 fee, both shown as negative amounts.
        assertEquals("提现", rowText(list, 0, R.id.y_tradelist_type_tv));
        assertEquals("-498.00", rowText(list, 0, R.id.y_tradelist_money_tv));
        assertEquals("提现手续费", rowText(list, 1, R.id.y_tradelist_type_tv));
        assertEquals("-2.00", rowText(list, 1, R.id.y_tradelist_money_tv));
    }

    /**
     * The user's one bound card is listed. The right-hand button switches the list into edit mode,
     * and its text turns to cancel. Deleting through the confirm dialog empties both the server's
     * cards and App.getBankCard, after which the empty-card layout replaces the list.
     */
    @Test
    public void viewAndDeleteTheBankCard() throws Exception {
        MainActivity main = account("7");
        tap(main, R.id.row_bank);
        MyBindBanksActivity banks = (MyBindBanksActivity) go(main);
        ListView list = (ListView) banks.findViewById(R.id.my_bind_band_cards_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("中国工商银行", rowText(list, 0, R.id.y_card_name));
        tap(banks, R.id.btn_right);
        assertEquals("取消", text(banks, R.id.btn_right));
        // A freshly drawn row reflects edit mode, so its delete icon is visible.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.y_card_delete_icon).getVisibility());
        row.findViewById(R.id.y_card_delete_icon).performClick();
        press(dialog("是否确定删除此卡"), "确定");
        // The empty layout showing means the delete reply has been handled.
        waitFor(() -> banks.findViewById(R.id.y_bank_card_lay).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
        assertTrue(server.store().cards.isEmpty());
        assertEquals(null, App.getBankCard());
    }

    /**
     * User 8 starts without a card, so the card page shows its empty layout with an add button.
     * The bank is picked at list position 3, and the location by two taps: province at 0, then
     * city at 2. The stored card gets the bank code and the province and city split apart. After
     * the success dialog the card page reopens with the new card, whose number ends in 8903.
     */
    @Test
    public void bindABankCardFromTheCardPage() throws Exception {
        MainActivity main = account("8");
        tap(main, R.id.row_bank);
        MyBindBanksActivity banks = (MyBindBanksActivity) go(main);
        waitFor(() -> banks.findViewById(R.id.y_bank_card_lay).getVisibility() == View.VISIBLE);
        tap(banks, R.id.add_bankcard_2);
        BindBankCardsActivity bind = (BindBankCardsActivity) go(banks);
        // The holder name is prefilled from the signed-in user.
        assertTrue(text(bind, R.id.y_bk_user_name).length() > 0);
        type(bind, R.id.y_bk_user_bank_num, "6228480012345678903");
        tap(bind, R.id.y_lay_bank_name);
        SelectBankActivity bank = (SelectBankActivity) go(bind);
        // Tapping a bank row returns the choice and closes the picker at once.
        shadowOf((ListView) bank.findViewById(R.id.citynamelist)).performItemClick(3);
        assertTrue(bank.isFinishing());
        assertEquals("中国建设银行", text(bind, R.id.y_bk_bank_name));
        tap(bind, R.id.y_lay_bank_local);
        SelectCityAndLocalActivity city = (SelectCityAndLocalActivity) go(bind);
        ListView cities = (ListView) city.findViewById(R.id.citynamelist);
        // Two taps on the same list: the first chooses the province, the second the city, after
        // which the screen closes and the field reads province and city separated by a space.
        shadowOf(cities).performItemClick(0);
        shadowOf(cities).performItemClick(2);
        assertTrue(city.isFinishing());
        assertEquals("北京 朝阳区", text(bind, R.id.y_bk_bank_local));
        type(bind, R.id.y_bk_opening_bank, "中国建设银行北京朝阳支行");
        tap(bind, R.id.btn_bank_cards_ok);
        waitFor(() -> dialog("绑卡成功") != null);
        Store.Card card = cards("8").get(0);
        assertEquals("6228480012345678903", card.cardNo);
        assertEquals("CCB", card.bankNo);
        assertEquals("北京", card.bankProvince);
        assertEquals("朝阳区", card.bankCity);
        press(dialog("绑卡成功"), "确定");
        assertTrue(bind.isFinishing());
        // Finishing the bind screen starts a fresh card page, which go picks up.
        MyBindBanksActivity after = (MyBindBanksActivity) go(bind);
        ListView list = (ListView) after.findViewById(R.id.my_bind_band_cards_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("中国建设银行", rowText(list, 0, R.id.y_card_name));
        assertTrue(rowText(list, 0, R.id.y_bank_card_no).endsWith("8903"));
    }

    /** A card bound in 香港 (no city) is opened from the card list and saved again with its location. */
    @Test
    public void editACardBoundWithoutACity() throws Exception {
        MainActivity main = account("7");
        // The seeded card is changed in the store before the card page loads it, so the list shows
        // a province with an empty city.
        Store.Card card = cards("7").get(0);
        card.bankProvince = "香港";
        card.bankCity = "";
        tap(main, R.id.row_bank);
        MyBindBanksActivity banks = (MyBindBanksActivity) go(main);
        ListView list = (ListView) banks.findViewById(R.id.my_bind_band_cards_list);
        waitFor(() -> list.getAdapter() != null);
        // Tapping the card name opens it for editing; performClick returning true shows that a
        // listener is attached.
        assertTrue(list.getAdapter().getView(0, null, list).findViewById(R.id.y_card_name).performClick());
        BindBankCardsActivity bind = (BindBankCardsActivity) go(banks);
        // The save is sent without touching any field; the asserts show the province is kept and
        // the city stays empty.
        tap(bind, R.id.btn_bank_cards_ok);
        waitFor(() -> dialog("绑卡成功") != null);
        assertEquals("香港", card.bankProvince);
        assertEquals("", card.bankCity);
    }

    /** The card-number check: a number with a wrong check digit (Luhn) is refused before a request. */
    @Test
    public void bindRefusesAWrongCheckDigit() throws Exception {
        // Only the stored login is needed here; the bind screen is opened directly with an empty
        // bundle instead of through the card page.
        account("8");
        Intent intent = new Intent().putExtra("bundle", new android.os.Bundle());
        BindBankCardsActivity bind = open(BindBankCardsActivity.class, intent);
        // Fields are set through the activity's own members, skipping the pickers.
        bind.selectBank(0);
        bind.y_bk_bank_local.setText("北京 东城区");
        type(bind, R.id.y_bk_opening_bank, "支行");
        // Same digits as the number accepted in the bind test except the last, 4 instead of 3, so
        // the check digit fails.
        type(bind, R.id.y_bk_user_bank_num, "6228480012345678904");
        tap(bind, R.id.btn_bank_cards_ok);
        assertEquals("银行卡号输入错误", toast());
        // The toast comes before any request, so no card reached the store.
        assertTrue(cards("8").isEmpty());
    }

    /** Net amount = amount − fee − fine (money recharged within 15 days and not invested); server charges the same. */
    @Test
    public void netAmountAfterFeeAndFine() throws Exception {
        // Seeds a card for user 8, who has no coupon, so this withdrawal pays both the fee and the
        // fine.
        Store.Card card = new Store.Card();
        card.id = "9001";
        card.userId = "8";
        card.cardNo = "6228480012345678903";
        card.bankNo = "CCB";
        card.bankProvince = "北京";
        card.bankCity = "朝阳区";
        card.bankArea = "支行";
        server.store().cards.add(card);
        MainActivity main = account("8");
        CashAdvanceActivity cash = withdrawPage(main);
        assertEquals("当前您还没有提现券", text(cash, R.id.y_btn_coupon));
        amount(cash, "1000");
        // The fine is announced in a dialog when the quote comes back, and confirming it keeps the
        // screen open.
        waitFor(() -> dialog("违约金5.00元") != null);
        press(dialog("违约金5.00元"), "确定");
        assertFalse(cash.isFinishing());
        // Total charge 2.00 fee + 5.00 fine = 7.00, so the net is 1000 − 7 = 993.
        assertEquals("7.00", text(cash, R.id.my_advance_expense));
        assertEquals("993", text(cash, R.id.my_account_balance));
        type(cash, R.id.my_traders_password, TRADE_PASSWORD);
        tap(cash, R.id.get_verification_code_btn);
        assertEquals(993, Double.parseDouble(text(go(cash), R.id.txt_ok_payorcash_money)), 0.001);
        // Checks the stored balance after the payout.
        assertEquals(19000, balance("8"), 0.001);
    }

    /** Only discount coupons are offered, the first is chosen; choosing none brings the fee back; a wrong trade password keeps the coupon. */
    @Test
    public void couponChoiceAndWrongTradePassword() throws Exception {
        MainActivity main = account("7");
        double balance = balance("7");
        CashAdvanceActivity cash = withdrawPage(main);
        // 300 with the default coupon costs nothing, so the net is the whole 300.
        amount(cash, "300");
        assertEquals("300", text(cash, R.id.my_account_balance));
        tap(cash, R.id.y_btn_coupon);
        CouponListActivity coupons = (CouponListActivity) go(cash);
        ListView list = (ListView) coupons.findViewById(R.id.lay_coupon_list);
        // One row, and it comes already checked as the default choice.
        assertEquals(1, list.getAdapter().getCount());
        CheckBox box = (CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.y_coupon_select);
        assertTrue(box.isChecked());
        // Unchecking and confirming with the right-hand button leaves no coupon, so the withdrawal
        // screen asks for a fee quote; that is why the net is awaited.
        box.performClick();
        idle();
        tap(coupons, R.id.btn_right);
        assertEquals("使用优惠券", text(cash, R.id.y_btn_coupon));
        waitFor(() -> "298".equals(text(cash, R.id.my_account_balance)));
        // Without the coupon: 300 − 2.00 = 298.
        assertEquals("2.00", text(cash, R.id.my_advance_expense));

        tap(cash, R.id.y_btn_coupon);
        CouponListActivity closed = coupons;
        // A second coupon screen; the first was finished by its confirm.
        coupons = (CouponListActivity) go(cash);
        // the closed coupon screen is no longer held by the app
        assertFalse(((List<?>) ReflectionHelpers.getField(App.getInstance(), "m_ListActivitys")).contains(closed));
        list = (ListView) coupons.findViewById(R.id.lay_coupon_list);
        box = (CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.y_coupon_select);
        // The earlier choice of no coupon is carried into the new list.
        assertFalse(box.isChecked());
        box.performClick();
        idle();
        tap(coupons, R.id.btn_right);
        assertEquals("免费提现券", text(cash, R.id.y_btn_coupon));
        // With the coupon chosen again, the fee is 0.00 and the net is back to the full 300.
        assertEquals("0.00", text(cash, R.id.my_advance_expense));
        assertEquals("300", text(cash, R.id.my_account_balance));

        type(cash, R.id.my_traders_password, "wrong123");
        tap(cash, R.id.get_verification_code_btn);
        waitFor(() -> dialog("交易密码错误") != null);
        press(dialog("交易密码错误"), "确定");
        // A wrong trade password closes the screen after its dialog, with no money or coupon
        // spent.
        assertTrue(cash.isFinishing());
        assertEquals(balance, balance("7"), 0.001);
        assertFalse(server.store().coupons.get(0).used);
    }

    /** The chosen coupon's row, drawn again for the other coupon (as scrolling reuses it), keeps the choice. */
    @Test
    public void chosenCouponStaysWhenItsRowIsReused() throws Exception {
        // A second discount coupon with the same deadline, so two rows compete for one choice.
        Store.Coupon second = new Store.Coupon();
        second.couponId = "703";
        second.userId = "7";
        second.type = "discount";
        second.name = "免费提现券二";
        second.deadline = server.store().coupons.get(0).deadline;
        server.store().coupons.add(second);
        MainActivity main = account("7");
        CashAdvanceActivity cash = withdrawPage(main);
        tap(cash, R.id.y_btn_coupon);
        CouponListActivity coupons = (CouponListActivity) go(cash);
        ListView list = (ListView) coupons.findViewById(R.id.lay_coupon_list);
        assertEquals(2, list.getAdapter().getCount());
        // Row 0, the default choice, is checked; passing it as convertView for position 1 imitates
        // a ListView recycling it while scrolling.
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(((CheckBox) row.findViewById(R.id.y_coupon_select)).isChecked());
        // Redrawing the row for the second coupon does not change the selection: confirming
        // afterwards still gives the first coupon and a zero fee.
        list.getAdapter().getView(1, row, list);
        idle();
        tap(coupons, R.id.btn_right);
        assertEquals("免费提现券", text(cash, R.id.y_btn_coupon));
        assertEquals("0.00", text(cash, R.id.my_advance_expense));
    }

    // ---- helpers ----

    /** Stores the user as LoginFragment does, starts the app and opens the account tab with its data loaded. */
    private MainActivity account(String userId) throws Exception {
        // The user as the server store holds it, turned into a JSON tree so a field can be added.
        JsonObject user = new Gson().toJsonTree(server.store().user(userId)).getAsJsonObject();
        user.addProperty("cashPassword", "haveSetDealPwd"); // as the login reply marks a set trade password
        String json = user.toString();
        // Written both to the user preference and to App, so screens reading either one see the
        // signed-in user.
        SharedPreferencesUtils.saveString(RuntimeEnvironment.getApplication(), "user", json);
        App.getInstance().setCurUser(GsonUtils.json2Bean(json, User.class));
        // a returning user has seen the home page's popup advert (version 1): it does not start among these screens
        SharedPreferencesUtils.saveString(App.getInstance(), "APPADVERT_CACHE", "1");
        MainActivity main = open(MainActivity.class, new Intent());
        // Index 2 opens the account tab; the wait covers the fragment's static instance and its
        // morecenter field being filled.
        main.initCardForIndex(2);
        waitFor(() -> CenterFragment.instance != null && CenterFragment.instance.morecenter != null);
        // One more looper pass lets views bound after the load settle.
        idle();
        return main;
    }

    /** 充值提现 from the account page, then the 提现 tab (trade password and card checked) with its coupons loaded. */
    private CashAdvanceActivity withdrawPage(MainActivity main) throws Exception {
        // Opens the recharge and withdraw screen; the plan tab selects page 1, the withdrawal
        // page.
        tap(main, R.id.row_cash);
        CashAdvanceActivity cash = (CashAdvanceActivity) go(main);
        tap(cash, R.id.id_tab_plan);
        // Ready once the pager shows page 1 and no loading dialog is up, meaning the checks and
        // the coupon load have answered.
        waitFor(() -> ((android.support.v4.view.ViewPager) cash.findViewById(R.id.id_pay_advance_viewPager)).getCurrentItem() == 1
                && dialog("加载中") == null);
        return cash;
    }

    /** Types the amount and leaves the field, which asks for the fee quote when no coupon is chosen. */
    private void amount(Activity cash, String money) throws Exception {
        // Focus goes to the amount first, so that moving it to the password field counts as
        // leaving the amount, which triggers the quote.
        cash.findViewById(R.id.et_advance_money).requestFocus();
        type(cash, R.id.et_advance_money, money);
        cash.findViewById(R.id.my_traders_password).requestFocus();
        // The quote runs behind a loading dialog; when it closes, the fee and net fields are
        // filled.
        waitFor(() -> dialog("加载中") == null);
    }

    private static void idle() {
        // Runs main-looper tasks due within the next 100 ms of virtual time, covering posted UI
        // work and delays of that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        // The failure message names the missing view's resource entry.
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        // performClick returns true only when a click listener exists, so a view without one fails
        // here.
        assertTrue(view.performClick());
        idle();
    }

    private List<Store.Card> cards(String userId) {
        // Filters the store's cards to one user. The list is new, but its cards are the store's
        // own objects, so edits to them show through.
        List<Store.Card> l = new ArrayList<Store.Card>();
        for (Store.Card c : server.store().cards) {
            if (userId.equals(c.userId)) {
                l.add(c);
            }
        }
        return l;
    }

    private double balance(String userId) {
        return server.store().user(userId).balance;
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        // setup takes the activity through create, start, resume and visible; the controller is
        // kept so go can destroy the activity once it finishes.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        idle();
        return c.get();
    }

    /** Opens what the activity starts (waiting for it), after destroying the screens that finished, as Android would. */
    private Activity go(Activity from) throws Exception {
        // Waits until the screen has started something, then takes that intent off the queue.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        for (ActivityController<?> c : opened) {
            // Only screens that finished and are not yet destroyed are taken down, so each is
            // destroyed once, in Android's pause, stop, destroy order.
            if (c.get().isFinishing() && !c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        // The class comes from the intent's component, so the next screen is built with the very
        // intent the app sent, extras included.
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    private static String rowText(ListView list, int position, int id) {
        // Draws the row fresh with no convertView, so it reflects the adapter's current data.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** The showing dialog whose words contain the given text, or null. */
    private static Dialog dialog(String word) {
        // Dialogs are scanned newest first, so a later dialog with the same words wins; closed
        // ones are skipped.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && words(d.getWindow().getDecorView()).contains(word)) {
                return d;
            }
        }
        return null;
    }

    private static String words(View v) {
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView) {
            // Each text is followed by '|', so a match must fall within one view's text rather
            // than run across neighbouring views.
            b.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(words(((ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }

    private static void press(Dialog d, String button) throws Exception {
        assertNotNull(d);
        // The button is found by its exact text, and performClick must report a listener.
        assertTrue(find(d.getWindow().getDecorView(), button).performClick());
        idle();
    }

    private static View find(View v, String word) {
        // Exact match, depth-first: the first matching view in child order wins, and a label with
        // extra text is not found.
        if (v instanceof TextView && word.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), word);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
