/*
 * Recharge and withdrawal screen with two tabs over a pager: page 0 holds RechargeFragment and
 * page 1 holds PayOrCashFragment. The recharge tab switches pages directly. The withdrawal tab
 * first requires a cash password, then queries the user's bound bank card. onSuccess stores the
 * card in App and takes one of two paths. If the card is missing or lacks bank area or province,
 * it opens BindBankCardsActivity and closes this screen. Otherwise it posts message 100, whose
 * handler moves to page 1 and refreshes the withdrawal fragment. The static instance field exposes
 * the live activity from init until onDestroy.
 */
package com.calderen.acl.center;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.calderen.acl.R;
import com.calderen.acl.base.App;
import com.calderen.acl.base.BaseActivity;
import com.calderen.acl.custom.ui.CustomDialog;
import com.calderen.acl.custom.ui.MyViewPager;
import com.calderen.acl.modle.BandCard;
import com.calderen.acl.net.bean.ResponseProto;
import com.calderen.acl.utils.GsonUtils;
import com.calderen.acl.utils.LoadingDialogUtil;
import com.calderen.acl.utils.NetUtil;
import com.calderen.acl.utils.PromptManager;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CashAdvanceActivity extends BaseActivity {

    @Override
    public int createViewId() {
        return R.layout.jl_cash_value;
    }

    /**
     * Set in init and cleared in onDestroy. The dialog and the card-check branches start
     * activities through it, so it must be non-null while they run.
     */
    public static CashAdvanceActivity instance = null;

    private TextView title;
    private ImageButton buttonLeft;
    private View lay_net_error;
    private LoadingDialogUtil lding = null;
    private Button btn_net_error;
    private LinearLayout lay_net_ok;
    private MyViewPager vp;
    private Button id_tab_invest;
    private Button id_tab_plan;
    private View view;

    @Override
    public void init() {
        instance = this;
        initView();
        // Created before any tab can be tapped, because checkBankCard calls show on it in its
        // online branch.
        lding = new LoadingDialogUtil();
        initTitle();

        // Page order comes from the adapter's class array: index 0 is recharge and index 1 is
        // withdrawal.
        vp.setAdapter(new ContentViewPagerAdapter(getSupportFragmentManager(), this));

        String reg = getIntent().getStringExtra("reg");
        // When opened with reg "xiaohui", closes a live SiFangQianActivity if one exists.
        if ("xiaohui".equals(reg)) {
            if (SiFangQianActivity.instance != null) {
                SiFangQianActivity.instance.finish();
            }
        }
    }

    private void initView() {
        buttonLeft = (ImageButton) findViewById(R.id.imgbtn_left);
        title = (TextView) findViewById(R.id.txt_title);
        lay_net_error = findViewById(R.id.lay_net_error);
        btn_net_error = (Button) findViewById(R.id.btn_net_error);
        lay_net_ok = (LinearLayout) findViewById(R.id.lay_net_ok);
        vp = (MyViewPager) findViewById(R.id.id_pay_advance_viewPager);

        id_tab_invest = (Button) findViewById(R.id.id_tab_invest);
        id_tab_invest.setOnClickListener(listener);
        id_tab_plan = (Button) findViewById(R.id.id_tab_plan);
        id_tab_plan.setOnClickListener(listener);
    }

    private void initTitle() {
        title.setText("充值提现");
        setListener();
    }

    private void setListener() {
        buttonLeft.setOnClickListener(listener);
    }

    private void checkBankCard() {
        // Offline, no request is sent: the dialog is dismissed, a toast is shown and the current
        // tab is left unchanged.
        if (false == NetUtil.checkNet(this)) {
            if (lding != null) {
                lding.dismiss();
            }
            PromptManager.showToast(this, "无法连接服务器，请检查网络或返回重试");
        } else {
            lding.show(this, true);
            String method = "bankCardRequestHandler";
            JsonObject parameter = new JsonObject();
            parameter.addProperty("userId", App.getInstance().getCurUser().getId());
            parameter.addProperty("op", "query");

            // Action id 5 is not checked in onSuccess; the reply is recognised by the method name
            // inside the response.
            super.loadDataPost(method, parameter.toString(), 5);
        }
    }

    @Override
    public void onSuccess(String jsonResult, Map<String, String> headers, String url, int actionId) {

        ResponseProto proto = GsonUtils.json2Bean(jsonResult, ResponseProto.class);
        String resultCode = proto.getResultCode();

        // Both the SUCCESS code and the bankCardRequestHandler method name are required before the
        // result is read as a card array.
        if ("SUCCESS".equals(proto.getResultCode()) && "bankCardRequestHandler".equals(proto.getMethod())) {
            try {
                JSONArray jsonAry = new JSONArray(proto.getResult());
                // An empty array changes nothing except dismissing the dialog; the pager stays on
                // its current page.
                if (jsonAry.length() > 0) {
                    // Only the first card is used, and it replaces whatever card App held before.
                    JSONObject jObj = jsonAry.getJSONObject(0);
                    BandCard bankCard = GsonUtils.json2Bean(jObj.toString(), BandCard.class);
                    App.setBankCard(bankCard);

                    // a card without bank area/province must be completed before withdrawing
                    if (TextUtils.isEmpty(bankCard.getBankArea()) || TextUtils.isEmpty(bankCard.getBankProvince()) || "null".equals(bankCard.getBankArea()) || "null".equals(bankCard.getBankProvince())) {
                        // Passes "advance" under key "regStr" inside a bundle stored as extra
                        // "bundle". This screen then finishes, so it is not kept behind the
                        // binding screen.
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("regStr", "advance");
                        intent.putExtra("bundle", bundle);
                        intent.setClass(CashAdvanceActivity.this, BindBankCardsActivity.class);
                        instance.startActivity(intent);
                        finish();
                    } else {
                        // The tab switch is not done inline; it runs when cashAdvanceHandler
                        // processes message 100.
                        cashAdvanceHandler.sendEmptyMessage(100);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (resultCode.equals("CARD_NOT_FUND")) {
            App.setBankCard(null);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("regStr", "advance");
            intent.putExtra("bundle", bundle);
            intent.setClass(CashAdvanceActivity.this, BindBankCardsActivity.class);
            instance.startActivity(intent);
            finish();
        }
        // Runs after every branch, including those that have already called finish.
        if (lding != null) {
            lding.dismiss();
        }
    }

    /**
     * Handles only what == 100. It moves to page 1, highlights the right tab, clears the amount
     * field if it has text, and asks the fragment to check the balance. The fragment steps are
     * skipped while PayOrCashFragment.instance is null.
     */
    private Handler cashAdvanceHandler = new Handler() {

        @Override
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                vp.setCurrentItem(1);
                changeBtnBg(2);
                if (PayOrCashFragment.instance != null) {
                    // Reads the fragment's amount field directly through its static instance.
                    String str = PayOrCashFragment.instance.et_advance_money.getText().toString();
                    if (!TextUtils.isEmpty(str)) {
                        PayOrCashFragment.instance.et_advance_money.setText("");
                    }
                    PayOrCashFragment.instance.checkInvestBalance();
                }
            }
            super.handleMessage(msg);
        }

    };

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgbtn_left:
                    finish();
                    break;
                case R.id.id_tab_invest:
                    // The recharge tab needs no checks and only switches to page 0.
                    vp.setCurrentItem(0);
                    changeBtnBg(1);
                    break;
                case R.id.id_tab_plan:
                    // The password check runs only when a user is logged in. With no user, the
                    // code goes straight to checkBankCard.
                    if (App.getInstance().getCurUser() != null) {
                        String cashPassword = App.getInstance().getCurUser().getCashPassword();
                        // An empty cash password shows the setup dialog and returns, so no bank
                        // card request is sent.
                        if (TextUtils.isEmpty(cashPassword)) {
                            showSetDealPwdDialog();
                            return;
                        }
                    }
                    checkBankCard();
                    break;
            }
        }
    };

    private void showSetDealPwdDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        // The cancel button's listener does nothing.
        builder.setMessage("您尚未设置交易密码").setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens SetDealPwdActivity while this screen stays open, so the user has to tap
                // the withdrawal tab again afterwards.
                instance.startActivity(new Intent(CashAdvanceActivity.this, SetDealPwdActivity.class));
            }
        });
        CustomDialog updateDialog = builder.create();
        updateDialog.show();
    }

    /**
     * 1 highlights the left (recharge) tab and 2 highlights the right (withdrawal) tab. Any other
     * value changes nothing.
     */
    private void changeBtnBg(int btnId) {
        if (btnId == 1) {

            id_tab_invest.setBackgroundResource(R.drawable.y_invest_left_tab_selected);
            id_tab_invest.setTextColor(Color.WHITE);

            id_tab_plan.setBackgroundResource(R.drawable.y_invest_right_tab_default);
            id_tab_plan.setTextColor(Color.BLACK);
        } else if (btnId == 2) {
            id_tab_plan.setBackgroundResource(R.drawable.y_invest_right_tab_selected);
            id_tab_plan.setTextColor(Color.WHITE);

            id_tab_invest.setBackgroundResource(R.drawable.y_invest_left_tab_default);
            id_tab_invest.setTextColor(Color.BLACK);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    /**
     * Static, so it holds no implicit reference to the activity; the context is passed in
     * explicitly.
     */
    private static class ContentViewPagerAdapter extends FragmentPagerAdapter {
        private Context mContext;
        /**
         * The array order defines the page index, and its length is the page count.
         */
        private Class[] mFragments = {RechargeFragment.class, PayOrCashFragment.class};

        public ContentViewPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.mContext = context;
        }

        @Override
        public Fragment getItem(int position) {
            // Builds the fragment from its class name. FragmentPagerAdapter calls getItem only
            // when no fragment exists yet for that position.
            return Fragment.instantiate(mContext, mFragments[position].getName());
        }

        @Override
        public int getCount() {
            return mFragments.length;
        }
    }
}
