/*
 * Shows the detail of one rice-backed investment item and lets the user choose 1 to 10 shares
 * before investing. init sets up the views and registers for network changes. It then reads the
 * bannerId, contentName and investId extras and posts one request. onSuccess parses the reply into
 * detailBean, and initPage fills the screen from it. initPage sets damiJnshu, the per-share
 * quantity. computeDaMi recomputes every share-dependent figure from it and f_shu each time the
 * minus or plus control changes the count. The invest and agreement actions read detailBean, so
 * they ignore taps until a reply has arrived.
 */
package com.calderen.acl.home.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.umeng.analytics.MobclickAgent;
import com.calderen.acl.MainActivity;
import com.calderen.acl.R;
import com.calderen.acl.base.App;
import com.calderen.acl.base.BaseActivity;
import com.calderen.acl.center.AgreenmentWebActivity;
import com.calderen.acl.custom.ui.CustomTextView;
import com.calderen.acl.custom.ui.flingpage.MyWebView;
import com.calderen.acl.login.Login;
import com.calderen.acl.modle.NewDetailBean;
import com.calderen.acl.net.bean.ResponseProto;
import com.calderen.acl.receiver.NetReceiver;
import com.calderen.acl.utils.CommonUtil;
import com.calderen.acl.utils.GsonUtils;
import com.calderen.acl.utils.LoadingDialogUtil;
import com.calderen.acl.utils.NetUtil;
import com.calderen.acl.utils.NumberFormatUtil;
import com.calderen.acl.utils.PromptManager;
import com.calderen.acl.utils.ui.DDButton;

import java.text.DecimalFormat;
import java.util.Map;

public class DaMiDetailMyActivity extends BaseActivity implements View.OnClickListener, NetReceiver.NetEventHandle {
    /**
     * getDataNet sends this name as the request, and onSuccess compares it with
     * response.getMethod(). Changing it on one side only sends every reply into the toast branch.
     */
    private String method = "bannerDetailRequestHandler";

    private RelativeLayout id_new_detail_item;

    private RelativeLayout lay_y_net_error;
    private TextView txt_net_error;

    private NewDetailBean detailBean = null;
    private LoadingDialogUtil loadingDiag;
    private String bannerId = "";    //banner 详情Id
    private String contentName = "";
    private String investId = "";
    //大米详情
    private TextView txt_danjia, txt_fenshu, txt_benjin, txt_nianhua_jine, txt_fenshu1, txt_dami_fenshu, txt_dami_fengshu3,
            txt_dami_jinshu1, txt_alias;

    private CustomTextView txt_nianhua;


    private TextView txt_jian, txt_jia, txt_huankuan, txt_touzi_qixian, txt_qi_xi, txt_jie_shu, txt_two_date, txt_date_month;

    private TextView txt_dami_name, txt_jiage, txt_dami_jin;
    //标签控制

    private DDButton btn_project_detail;//项目详情


    private LinearLayout buss_progect_detail_btn1, buss_progect_detail_btn2;
    private MyWebView detail_web;
    private TextView txt_detail_web;
    private DDButton btn_risk_control;//风控保障


    private MyWebView buss_progect_detail_web;
    private TextView txt_buss_progect_detail_web;
    private DDButton button_invest;//投资按钮

    private TextView title;
    private ImageButton buttonLeft;
    /**
     * Set to the live screen in init and cleared in onDestroy, so it is null whenever no instance
     * exists.
     */
    public static DaMiDetailMyActivity instance = null;


    @Override
    public int createViewId() {
        return R.layout.jl_dami_detail;
    }

    @Override
    public void init() {
        instance = this;
        // Paired with the removal in onDestroy. Without that removal the shared list would keep
        // calling a destroyed screen.
        NetReceiver.ehList.add(this);
        // initView must run first, because initData writes to title and relies on loadingDiag
        // existing.
        initView();
        initData();
    }

    private void initData() {
        bannerId = getIntent().getStringExtra("bannerId");
        contentName = getIntent().getStringExtra("contentName");
        investId = getIntent().getStringExtra("investId");
        title.setText(contentName);
        // When offline, loadingDiag is never null here because initView created it, so the dialog
        // is dismissed and the toast shown. The screen then closes without sending any request.
        if (!NetUtil.checkNet(this)) {
            if (loadingDiag != null) {
                loadingDiag.dismiss();
                PromptManager.showToast(this, "您的网络异常，请检查网络！");
            }
            this.finish();
        } else {
            getDataNet();
        }
    }

    /**
     * userId is sent as an empty string when nobody is logged in, so the key is always present.
     * objName is always empty.
     */
    public void getDataNet() {
        JsonObject parameter = new JsonObject();
        parameter.addProperty("bannerId", bannerId);
        parameter.addProperty("objName", "");
        parameter.addProperty("investId", investId);
        if (App.getInstance().getCurUser() != null) {
            parameter.addProperty("userId", App.getInstance().getCurUser().getId());
        } else {
            parameter.addProperty("userId", "");
        }
        loadDataPost(method, parameter.toString(), 49);
    }


    private void initView() {
        buttonLeft = (ImageButton) findViewById(R.id.imgbtn_left);
        title = (TextView) findViewById(R.id.txt_title);
        buttonLeft.setVisibility(View.VISIBLE);

        lay_y_net_error = (RelativeLayout) findViewById(R.id.lay_y_net_error);
        txt_net_error = (TextView) findViewById(R.id.txt_net_error);

        id_new_detail_item = (RelativeLayout) findViewById(R.id.id_new_detail_item);

        txt_danjia = (TextView) findViewById(R.id.txt_danjia);
        txt_fenshu = (TextView) findViewById(R.id.txt_fenshu);
        txt_benjin = (TextView) findViewById(R.id.txt_benjin);
        txt_nianhua = (CustomTextView) findViewById(R.id.txt_nianhua);
        txt_fenshu1 = (TextView) findViewById(R.id.txt_fenshu1);
        txt_nianhua_jine = (TextView) findViewById(R.id.txt_nianhua_jine);
        txt_dami_fenshu = (TextView) findViewById(R.id.txt_dami_fenshu);
        txt_dami_jinshu1 = (TextView) findViewById(R.id.txt_dami_jinshu1);
        txt_alias = (TextView) findViewById(R.id.txt_alias);
        txt_dami_fengshu3 = (TextView) findViewById(R.id.txt_dami_fengshu3);
        txt_jian = (TextView) findViewById(R.id.txt_jian);
        txt_jia = (TextView) findViewById(R.id.txt_jia);


        txt_huankuan = (TextView) findViewById(R.id.txt_huankuan);
        txt_touzi_qixian = (TextView) findViewById(R.id.txt_touzi_qixian);//投资期限

        txt_qi_xi = (TextView) findViewById(R.id.txt_qi_xi);//起息时间
        txt_jie_shu = (TextView) findViewById(R.id.txt_jie_shu);//结束时间

        txt_two_date = (TextView) findViewById(R.id.txt_two_date);//交货时间


        btn_project_detail = (DDButton) findViewById(R.id.btn_project_detail);//项目详情
        buss_progect_detail_btn1 = (LinearLayout) findViewById(R.id.buss_progect_detail_btn1);
        detail_web = (MyWebView) findViewById(R.id.detail_web);
        txt_detail_web = (TextView) findViewById(R.id.txt_detail_web);
        //风控保障
        btn_risk_control = (DDButton) findViewById(R.id.btn_risk_control);//风控保障
        buss_progect_detail_btn2 = (LinearLayout) findViewById(R.id.buss_progect_detail_btn2);
        buss_progect_detail_web = (MyWebView) findViewById(R.id.buss_progect_detail_web);
        txt_buss_progect_detail_web = (TextView) findViewById(R.id.txt_buss_progect_detail_web);

        txt_dami_name = (TextView) findViewById(R.id.txt_dami_name);
        txt_jiage = (TextView) findViewById(R.id.txt_jiage);
        txt_dami_jin = (TextView) findViewById(R.id.txt_dami_jin);

        txt_date_month = (TextView) findViewById(R.id.txt_date_month);

        button_invest = (DDButton) findViewById(R.id.button_invest);


        if (loadingDiag == null) {
            loadingDiag = new LoadingDialogUtil();
        }
        // The dialog stays up until onSuccess handles the reply, initData finds no network, or
        // onDestroy runs.
        loadingDiag.show(this, true);
        setListener();
    }

    private void setListener() {
        buttonLeft.setOnClickListener(this);
        lay_y_net_error.setOnClickListener(this);
        txt_jian.setOnClickListener(this);
        txt_jia.setOnClickListener(this);
        btn_project_detail.setOnClickListener(this);
        btn_risk_control.setOnClickListener(this);
        button_invest.setOnClickListener(this);
        id_new_detail_item.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_y_net_error:  //点击设置网络
                Intent netIntent;
                // API 11 and later open the general settings screen. Older versions target the
                // wireless settings component directly with a VIEW action.
                if (Build.VERSION.SDK_INT > 10) {
                    netIntent = new Intent(Settings.ACTION_SETTINGS);
                } else {
                    netIntent = new Intent();
                    ComponentName component = new ComponentName("com.android.settings",
                            "com.android.settings.WirelessSettings");
                    netIntent.setComponent(component);
                    netIntent.setAction("android.intent.action.VIEW");
                }
                startActivity(netIntent);
                break;
            case R.id.txt_jian:
                // The count is kept within 1 to 10, the same range computeDaMi checks. A tap at
                // either limit changes nothing and redraws nothing.
                if (f_shu > 1) {
                    f_shu--;
                    computeDaMi();
                }
                break;
            case R.id.txt_jia:
                if (f_shu < 10) {
                    f_shu++;
                    computeDaMi();
                }
                break;
            case R.id.button_invest://投资
                // The network is checked before anything else, so the login and invest paths run
                // only while connected.
                if (!NetUtil.checkNet(this)) {
                    if (loadingDiag != null) {
                        loadingDiag.dismiss();
                    }
                    PromptManager.showToast(this, "无法连接服务器，请检查网络或返回重试");
                } else {
                    if (App.getInstance().getCurUser() != null) {//如果用户已经登陆
                        // Before the reply arrives detailBean is null, so the tap is ignored.
                        if (detailBean == null)
                            break;
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // The whole bean is passed along with the principal and expected income
                        // exactly as shown, so the next screen receives the figures for the
                        // current share count.
                        bundle.putSerializable("item", detailBean);
                        bundle.putString("investBalance", txt_benjin.getText().toString());
                        bundle.putString("shouyi", txt_nianhua_jine.getText().toString());
                        intent.putExtra("bundle", bundle);
                        intent.setClass(this, InvestDaMiActivity.class);
                        startActivity(intent);
                    } else {            //如果用户没有登陆
                        // Login opens only when MainActivity.instance is set, but this screen
                        // finishes in both cases.
                        if (MainActivity.instance != null) {
                            startActivity(new Intent(this, Login.class));
                        }
                        this.finish();
                    }
                }
                break;
            case R.id.btn_project_detail:
                onClickBtnSetting(v.getId());
                break;
            case R.id.btn_risk_control:
                onClickBtnSetting(v.getId());
                break;
            case R.id.id_new_detail_item://居间服务协议
                if (detailBean == null)
                    break;
                Intent inte = new Intent(this, AgreenmentWebActivity.class);
                inte.putExtra("title", "双收计划居间服务协议书");
                inte.putExtra("itemId", "");
                // Concatenating with an empty string turns the numeric id into the string extra.
                inte.putExtra("loanId", "" + detailBean.getId());
                inte.putExtra("type", "detail");
                startActivity(inte);
                break;
            case R.id.imgbtn_left:
                this.finish();
                break;
        }
    }


    @Override
    public void onSuccess(String json, Map<String, String> header, String url, int actionId) {
        // A reply for another method shows its message. A SUCCESS reply with a result is parsed
        // and drawn. A SUCCESS reply with a null result shows the message. Any other result code
        // for this method shows nothing. The dialog is dismissed after every branch.
        ResponseProto response = GsonUtils.json2Bean(json, ResponseProto.class);
        if (method.equals(response.getMethod())) {
            if ("SUCCESS".equals(response.getResultCode())) {
                String detail = response.getResult();
                if (detail != null) {
                    detailBean = GsonUtils.json2Bean(detail, NewDetailBean.class);
                    initPage(detailBean);
                } else {
                    PromptManager.showToast(this, response.getResultMsg());
                }
            }
        } else {
            PromptManager.showToast(this, response.getResultMsg());
        }
        if (loadingDiag != null) {
            loadingDiag.dismiss();
        }
    }

    /**
     * The parameter shadows the field of the same name. Both refer to the same bean when called
     * from onSuccess.
     */
    private void initPage(NewDetailBean detailBean) {
        //banner名称
        title.setText(detailBean.getName());
        // Each of these four status values disables the invest button and gives it that status
        // text, the invest_btn_nm background and white text. Any other status leaves the button as
        // the layout defines it.
        if ("已完成".equals(detailBean.getStatus())) {
            button_invest.setText("已完成");
            button_invest.setBackgroundResource(R.drawable.invest_btn_nm);
            button_invest.setTextColor(getResources().getColor(R.color.white));
            button_invest.setEnabled(false);
        } else if ("还款中".equals(detailBean.getStatus())) {
            button_invest.setText("还款中");
            button_invest.setBackgroundResource(R.drawable.invest_btn_nm);
            button_invest.setTextColor(getResources().getColor(R.color.white));
            button_invest.setEnabled(false);
        } else if ("流标".equals(detailBean.getStatus())) {
            button_invest.setText("流标");
            button_invest.setBackgroundResource(R.drawable.invest_btn_nm);
            button_invest.setTextColor(getResources().getColor(R.color.white));
            button_invest.setEnabled(false);
        } else if ("待复核".equals(detailBean.getStatus())) {
            button_invest.setText("待复核");
            button_invest.setBackgroundResource(R.drawable.invest_btn_nm);
            button_invest.setTextColor(getResources().getColor(R.color.white));
            button_invest.setEnabled(false);
        }
        String repayType = detailBean.getRepayType();//还款方式
        // If formatting throws, the raw repayType is still shown.
        try {
            repayType = NumberFormatUtil.formatQuZheng(repayType);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        txt_huankuan.setText(repayType);

        txt_qi_xi.setText(detailBean.getStartTime());
        txt_jie_shu.setText(detailBean.getEndTime());


        // The rate arrives as a fraction. For example, 0.085 times 100 is about 8.5, which formats
        // to "8.50" before formatQuZheng. That "8.50" is kept if the call throws.
        double rate = detailBean.getRate() * 100;
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数
        String num = df.format(rate);
        try {
            num = NumberFormatUtil.formatQuZheng(num);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        txt_nianhua.setTextSize(14);
        txt_nianhua.setLinketext(this, num + "%");

        txt_touzi_qixian.setText(detailBean.getDeadline() + "");
        // Any unit other than "day", including null, is labelled in months.
        if ("day".equals(detailBean.getRepayTimeUnit())) {
            txt_date_month.setText("天");
        } else {
            txt_date_month.setText("个月");
        }

        // Both web views load remote detail pages, so JavaScript is enabled on each before
        // loading.
        detail_web.getSettings().setJavaScriptEnabled(true);
        buss_progect_detail_web.getSettings().setJavaScriptEnabled(true);
        // description holds two page paths separated by "&"
        String contentStr = detailBean.getDescription();
        if (!TextUtils.isEmpty(contentStr)) {
            // For "abc&def", str1 is "abc" and str2 is "def". Each is appended to the same base
            // address, followed by "/" and the item id. The first loads into the project-detail
            // panel and the second into the risk-control panel.
            String str1 = contentStr.substring(0, contentStr.indexOf("&"));
            String str2 = contentStr.substring(contentStr.indexOf("&") + 1, contentStr.length());
            detail_web.loadUrl("https://detail.example" + str1 + "/" + detailBean.getId());
            detail_web.setVisibility(View.VISIBLE);
            txt_detail_web.setVisibility(View.GONE);
            buss_progect_detail_web.loadUrl("https://detail.example" + str2 + "/" + detailBean.getId());
            buss_progect_detail_web.setVisibility(View.VISIBLE);
            txt_buss_progect_detail_web.setVisibility(View.GONE);
        } else {
            detail_web.setVisibility(View.GONE);
            txt_detail_web.setVisibility(View.VISIBLE);

            buss_progect_detail_web.setVisibility(View.GONE);
            txt_buss_progect_detail_web.setVisibility(View.VISIBLE);
        }
        // Without goods, the rice name, price, quantity and delivery date keep their layout
        // defaults. computeDaMi also checks for goods, so the share figures stay unfilled.
        if (detailBean.getGoods() != null) {
            txt_dami_name.setText(detailBean.getGoods().getName());//大米名称
            // This raw unit price is only a first value. computeDaMi below replaces it with the
            // total price for the chosen share count.
            txt_jiage.setText(detailBean.getGoods().getPrice() + "");//大米价格
            // The goods count is parsed as the rice quantity per share. computeDaMi multiplies it
            // by f_shu.
            damiJnshu = Double.valueOf(detailBean.getGoods().getCount());
            txt_dami_jin.setText(CommonUtil.subZeroAndDot(detailBean.getGoods().getCount()));


            txt_two_date.setText(detailBean.getGoods().getDeliveryDate());//交货时间

            computeDaMi();
        }
    }

    /**
     * Starts at one share. Only the minus and plus taps change it, and they keep it within 1 to
     * 10.
     */
    private int f_shu = 1;//数量份数

    private double damiJnshu = 0;//大米数量

    /**
     * Redraws every share-dependent figure from f_shu, detailBean and damiJnshu. It runs once from
     * initPage and again after each minus or plus tap.
     */
    private void computeDaMi() {
        // This guard keeps every displayed figure within the same 1..10 share range that the minus
        // and plus buttons enforce, and waits for a detail with goods, whose price it reads.
        if (detailBean != null && detailBean.getGoods() != null && f_shu >= 1 && f_shu <= 10) {
            txt_fenshu.setText(f_shu + "");//大米份数
            txt_fenshu1.setText(f_shu + "");
            txt_dami_fenshu.setText(f_shu + "");
            txt_dami_fengshu3.setText(f_shu + "");
            // Each share is 10000 of principal, so 3 shares show "30000". This text is what the
            // invest tap passes on as investBalance.
            txt_benjin.setText((f_shu * 10000) + "");//本金
            // The anticipated income per share is multiplied by the share count. For example, an
            // anticipated value of "120" with 3 shares gives 360 before decimalFormatNum.
            txt_nianhua_jine.setText(CommonUtil.decimalFormatNum(f_shu * Double.valueOf(detailBean.getAnticipated())));//预期收益

            txt_dami_jinshu1.setText(CommonUtil.subZeroAndDot((damiJnshu * f_shu) + ""));//大米斤数


            // The price line shows quantity times shares times unit price. For example, 5 per
            // share, 3 shares and a price of 2.5 give 37.5, which subZeroAndDot trims for display.
            Double price = Double.valueOf(detailBean.getGoods().getPrice());
            txt_jiage.setText(CommonUtil.subZeroAndDot((damiJnshu * f_shu * price) + ""));
        }
    }


    @SuppressLint("NewApi")
    private void onClickBtnSetting(int regBtn) {
        switch (regBtn) {
            case R.id.btn_project_detail://项目详情
                buss_progect_detail_btn1.setVisibility(View.VISIBLE);
                buss_progect_detail_btn2.setVisibility(View.GONE);
                btn_project_detail.setBackground(getResources().getDrawable(R.drawable.huikuan_1));
                btn_risk_control.setBackground(getResources().getDrawable(R.drawable.yihuikuan_2));

                btn_project_detail.setTextColor(Color.WHITE);
                btn_risk_control.setTextColor(getResources().getColor(R.color.cs_text_black484848));
                break;
            case R.id.btn_risk_control://风控保障
                buss_progect_detail_btn2.setVisibility(View.VISIBLE);
                buss_progect_detail_btn1.setVisibility(View.GONE);
                btn_project_detail.setBackground(getResources().getDrawable(R.drawable.huikuan_2));
                btn_risk_control.setBackground(getResources().getDrawable(R.drawable.yihuikuan_1));

                btn_project_detail.setTextColor(getResources().getColor(R.color.cs_text_black484848));
                btn_risk_control.setTextColor(Color.WHITE);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
        // Dismissing here keeps the dialog from outliving the screen when the reply never arrives.
        if (loadingDiag != null)
            loadingDiag.dismiss();

        NetReceiver.ehList.remove(this);
    }


    /**
     * The same name opens and closes each analytics page visit in onResume and onPause.
     */
    private final String page_name = "DaMiDetailMyActivity";

    @Override
    public void onResume() {
        super.onResume();
        // Both onResume and onPause recheck the network, so the error banner matches the current
        // connection whenever the screen is shown or left.
        MobclickAgent.onPageStart(page_name);
        if (!NetUtil.checkNet(this)) {
            lay_y_net_error.setVisibility(View.VISIBLE);
            txt_net_error.setText("当前网络不可用，数据更新至  "
                    + CommonUtil.getStringNowDateYMD());
        } else {
            lay_y_net_error.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(page_name);
        if (!NetUtil.checkNet(this)) {
            lay_y_net_error.setVisibility(View.VISIBLE);
            txt_net_error.setText("当前网络不可用，数据更新至  "
                    + CommonUtil.getStringNowDateYMD());
        } else {
            lay_y_net_error.setVisibility(View.GONE);
        }
    }

    @Override
    public void netState(NetReceiver.NetState netCode) {
        switch (netCode) {
            case NET_NO:
                lay_y_net_error.setVisibility(View.VISIBLE);

                txt_net_error.setText("当前网络不可用，数据更新至  "
                        + CommonUtil.getStringNowDateYMD());
                break;

            default:
                lay_y_net_error.setVisibility(View.GONE);
                break;
        }
    }

}
