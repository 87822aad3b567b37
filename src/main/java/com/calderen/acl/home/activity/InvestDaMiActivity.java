/*
 * Confirms an investment in one project handed over in the launching intent, then submits it. init
 * fills the screen from the intent's bundle and starts up to three async posts through
 * loadDataPost: user data, the shipping address, and a banner request chosen by business and
 * interest type. onSuccess handles the replies by the response's method name, and it dismisses the
 * loading dialog. The confirm button runs makeSureMaxInvest's checks in order, then the
 * trade-password dialog, then investNow. A successful invest reply lowers both shown balances,
 * asks other screens to reload and opens the success screen. The static instance is set in init
 * and cleared in onDestroy.
 */
package com.calderen.acl.home.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.calderen.acl.R;
import com.calderen.acl.base.App;
import com.calderen.acl.base.BaseActivity;
import com.calderen.acl.center.AgreenmentWebActivity;
import com.calderen.acl.center.CashAdvanceActivity;
import com.calderen.acl.center.CenterFragment;
import com.calderen.acl.center.RegisterRealNameActivity;
import com.calderen.acl.center.SetDealPwdActivity;
import com.calderen.acl.custom.ui.CustomDialog;
import com.calderen.acl.home.IndexFragment;
import com.calderen.acl.home.project.WolfPlanFragment;
import com.calderen.acl.home.project.CompanyProject;
import com.calderen.acl.modle.AddressBean;
import com.calderen.acl.modle.BannerGeneralBean;
import com.calderen.acl.modle.MoreUser;
import com.calderen.acl.modle.NewDetailBean;
import com.calderen.acl.net.bean.ResponseProto;
import com.calderen.acl.utils.CommonUtil;
import com.calderen.acl.utils.GsonUtils;
import com.calderen.acl.utils.InvestManagers;
import com.calderen.acl.utils.Iutils;
import com.calderen.acl.utils.LoadingDialogUtil;
import com.calderen.acl.utils.NetUtil;
import com.calderen.acl.utils.NumberFormatUtil;
import com.calderen.acl.utils.PromptManager;
import com.calderen.acl.utils.SharedPreferencesUtils;
import com.calderen.acl.utils.ui.DDMoneyTextView;
import com.calderen.acl.utils.ui.DNUTextView;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class InvestDaMiActivity extends BaseActivity {
    private TextView txt_prg_name, txt_touzi_qixian, txt_date_month,  my_account_balance,txt_alias,
            txt_name, txt_phone, txt_address,txt_two_date,check_tv;
    private DDMoneyTextView txt_ketou_balance,txt_shouyi;
    private ImageButton buttonLeft;
    private TextView title;
    private AlertDialog alertdealDialog;
    private AlertDialog retainDialog;
    /**
     * confirm submits the investment through makeSureMaxInvest; y_btn_recharge opens the recharge
     * screen once identity is filled in.
     */
    private DNUTextView y_btn_recharge, confirm;
    /**
     * lay_stting_no is the "no address" block and lay_stting_you the filled address block;
     * onSuccess toggles them, and makeSureMaxInvest refuses to go on while lay_stting_no is
     * visible.
     */
    private LinearLayout lay_stting_no, lay_stting_you;
    /**
     * Taken from CenterFragment in initData when available, and replaced when a user-center reply
     * is parsed in onSuccess.
     */
    private MoreUser center = null;
    private LoadingDialogUtil lding = null;
    /**
     * Minimum, maximum and step amounts are parsed from item in initData.
     */
    private double minInvestMoney = 0; // 最小投资金额
    private double maxInvestMoney = 0; // 最大投资金额
    private double cardinalNumber = 0; // 投资金额基数
    private CheckBox check_invest_confirm;
    /**
     * Set from the password dialog just before investNow puts it into the request.
     */
    protected String cashPwd;
    private NewDetailBean item;
    /**
     * Static handle used by click handlers to start activities or finish this screen; it is null
     * once onDestroy has run.
     */
    public static InvestDaMiActivity instance = null;

    /**
     * Parsed from txt_ketou_balance in makeSureMaxInvest, so the amount invested is the shown
     * investable amount; investNow, onSuccess and showSuccessFragment reuse it.
     */
    private double money; // 投资金额
    /**
     * The "investBalance" string from the bundle, shown unchanged in txt_ketou_balance.
     */
    private String maxMoneyStr;
    /**
     * Cleared and refilled together in the banner branch of onSuccess, so index i in each list
     * describes the same banner.
     */
    private List<String> urlList, urlDetailList, advertiseTitles,urlShareUrl,shareContent; // 图片链接以及跳转链接
    /**
     * Chosen in initData; it stays null when the business type matches neither known value.
     */
    private AdverType adverType;
    /**
     * Null until an address reply parses; the address click handler creates an empty one if it is
     * still null.
     */
    private AddressBean addressBean;
    private TextView txt_diji_stting;
    /**
     * 页面名称
     */
    private final String page_name = "InvestDaMiActivity";


    /**
     * Layout resource for this screen.
     */
    @Override
    public int createViewId() {
        return R.layout.jl_invest_dami;
    }

    @Override
    public void init() {
        // instance must be set before any click handler or dialog reads it.
        instance = this;
        // Registers this screen in the shared activity list kept by InvestManagers.
        InvestManagers.activityList.add(this);
        lding = new LoadingDialogUtil();
        // initView must run before initData, because initData writes into the views found here.
        initView();
        initData();
        // The loading dialog is shown before the posts start; onSuccess dismisses it, and
        // getUserData dismisses it when there is no network.
        lding.show(this, true);
        getUserData();
        getAdressDataNet();
    }

    private void initView() {
        buttonLeft = (ImageButton) findViewById(R.id.imgbtn_left);
        title = (TextView) findViewById(R.id.txt_title);
        check_tv= (TextView) findViewById(R.id.check_tv);
        // setFlags replaces the whole paint flag set with the underline flag, so the agreement
        // text shows as a link.
        check_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        txt_prg_name = (TextView) findViewById(R.id.txt_prg_name);
        txt_touzi_qixian = (TextView) findViewById(R.id.txt_touzi_qixian);
        txt_date_month = (TextView) findViewById(R.id.txt_date_month);
        txt_ketou_balance = (DDMoneyTextView) findViewById(R.id.txt_ketou_balance);
        txt_shouyi= (DDMoneyTextView) findViewById(R.id.txt_shouyi);
        my_account_balance = (TextView) findViewById(R.id.my_account_balance);
        y_btn_recharge = (DNUTextView) findViewById(R.id.y_btn_recharge);

        txt_alias= (TextView) findViewById(R.id.txt_alias);
        txt_two_date= (TextView) findViewById(R.id.txt_two_date);

        txt_diji_stting = (TextView) findViewById(R.id.txt_diji_stting);
        lay_stting_no = (LinearLayout) findViewById(R.id.lay_stting_no);
        confirm = (DNUTextView) findViewById(R.id.button_invest_confirm);
        check_invest_confirm = (CheckBox) findViewById(R.id.check_invest_confirm);
        lay_stting_you = (LinearLayout)findViewById(R.id.lay_stting_you);
        txt_name = (TextView) findViewById(R.id.txt_name);
        txt_phone = (TextView) findViewById(R.id.txt_phone);
        txt_address = (TextView) findViewById(R.id.txt_address);

        title.setText("确认投资");
        // Listeners are attached only after every view field has been assigned.
        setListener();
    }

    public void initData() {
        urlList = new ArrayList<String>();
        urlDetailList = new ArrayList<String>();
        advertiseTitles = new ArrayList<String>();
        urlShareUrl=new ArrayList<String>();
        shareContent = new ArrayList<String>();
        // The launching intent must carry a bundle under "bundle" with keys "item",
        // "investBalance" and "shouyi"; without it the next line throws.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        item = (NewDetailBean) bundle.getSerializable("item");
        maxMoneyStr=bundle.getString("investBalance");
        String shouyi=bundle.getString("shouyi");
        // Picks the banner type from two strings. For example, business "定期宝" with interest "次日计息"
        // gives WOLF_TOMMOROW_INCOME and requests "android_invest_wolf_income_type". Any other
        // business type sends no banner request.
        if (item != null) {
            if ("定期宝".equals(item.getBusinessType())) {
                if ("次日计息".equals(item.getInterestType())) {
                    adverType = AdverType.WOLF_TOMMOROW_INCOME;
                    checkAdvertise("android_invest_wolf_income_type"); // 次日计息
                } else {
                    adverType = AdverType.WOLF_NOMAL;
                    checkAdvertise("android_invest_wolf_nomal_type"); // 普通模式
                }
            } else if ("直投散标".equals(item.getBusinessType())) {
                if ("次日计息".equals(item.getInterestType())) {
                    adverType = AdverType.DIRECT_TOMMOROW_INCOME;
                    checkAdvertise("android_invest_direct_income_type"); // 次日计息
                } else {
                    adverType = AdverType.DIRECT_NOMAL;
                    checkAdvertise("android_invest_direct_nomal_type"); // 普通模式
                }
            }
        }
        txt_prg_name.setText(item.getName());
        // The balance is copied only when CenterFragment is alive and holds data; otherwise the
        // view keeps its layout text until a user-center reply arrives.
        if (CenterFragment.instance != null && CenterFragment.instance.center != null) {// 我的账户剩余金额
            center = CenterFragment.instance.morecenter;
            my_account_balance
                    .setText(NumberFormatUtil.formatString(Double.valueOf(CenterFragment.instance.morecenter.getBalcance())));
        }
        // Both limits pass through String.valueOf so NumberFormatUtil.parseString can read them.
        minInvestMoney = NumberFormatUtil.parseString(String.valueOf(item.getMinInvestMoney()));// 最小投资金额
        maxInvestMoney = NumberFormatUtil.parseString(String.valueOf(item.getMaxInvestMoney()));// 最大投资金额

        String minInvestMoneyStr = minInvestMoney + ""; // 转一下整数
        // Any exception from formatQuZheng is printed and ignored, so initialisation carries on.
        try {
            NumberFormatUtil.formatQuZheng(minInvestMoneyStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Double.valueOf throws NumberFormatException if the value is not numeric after
        // subZeroAndDot.
        cardinalNumber = Double.valueOf(CommonUtil.subZeroAndDot(String.valueOf(item.getCardinalNumber())));
        txt_touzi_qixian.setText(item.getDeadline() + "");
        // Only the unit "day" shows 天; every other unit, including null, shows months.
        if ("day".equals(item.getRepayTimeUnit())) {
            txt_date_month.setText("天");
        } else {
            txt_date_month.setText("个月");
        }
        // item.getGoods() must be non-null, since both the delivery date and the alias come from
        // it.
        txt_two_date.setText(item.getGoods().getDeliveryDate());
        txt_alias.setText(item.getGoods().getAliasName());
        // This text is later parsed into money, so it decides the amount invested.
        txt_ketou_balance.setText(maxMoneyStr);
        txt_shouyi.setText(shouyi);
    }


    //添加点击事件
    private void setListener() {
        buttonLeft.setOnClickListener(listener);
        confirm.setOnClickListener(listener);
        y_btn_recharge.setOnClickListener(listener);
        check_invest_confirm.setOnClickListener(listener);
        txt_diji_stting.setOnClickListener(listener);
        lay_stting_you.setOnClickListener(listener);
        check_tv.setOnClickListener(listener);
    }

    /**
     * One listener serves every clickable view and dispatches on the view id.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            // 返回
                case R.id.imgbtn_left:
                    InvestDaMiActivity.instance.finish();
                    break;
                case R.id.check_tv:
                    // Opens the agreement page for this loan id with an empty itemId.
                    Intent inte = new Intent(InvestDaMiActivity.this, AgreenmentWebActivity.class);
                    inte.putExtra("title", "双收计划居间服务协议书");
                    inte.putExtra("itemId", "");
                    inte.putExtra("loanId", item.getId()
                            + "");
                    inte.putExtra("type", "detail");
                    startActivity(inte);
                    break;
                case R.id.y_btn_recharge: // 充值
                    // Recharge needs both an ID card and a real name on the current user; if
                    // either is empty, the real-name prompt is shown instead.
                    String idCardStr = App.getInstance().getCurUser().getIdCard();
                    String realnameStr = App.getInstance().getCurUser().getRealname();
                    if (TextUtils.isEmpty(idCardStr) || TextUtils.isEmpty(realnameStr)) {
                        showConfirmShenfenDialog();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("reg", "");
                        intent.setClass(InvestDaMiActivity.this, CashAdvanceActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.txt_diji_stting:
                case R.id.lay_stting_you:
                    // An empty bean is created when none was loaded, so the address screen always
                    // receives a non-null "addressBean".
                    if(addressBean==null){
                        addressBean=new AddressBean();
                    }

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("addressBean", addressBean);
                    Intent intentDaMi = new Intent();
                    intentDaMi.putExtra("bundle", bundle);
                    intentDaMi.setClass(InvestDaMiActivity.this, DaMiAddressActivity.class);
                    startActivity(intentDaMi);
                    break;
                case R.id.button_invest_confirm: // 确认投资
                    makeSureMaxInvest(); // 判断重要参数
                    break;
                default:
                    break;
            }
        }
    };
    // 提示实名认证
    private void showConfirmShenfenDialog() {
        // The cancel button has an empty handler; "去认证" opens real-name registration with
        // isFromPersonCenter set to true.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("您尚未实名认证").setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
            }).setPositiveButton("去认证", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFromPersonCenter", true);
                intent.putExtra("bundle", bundle);
                intent.setClass(InvestDaMiActivity.this, RegisterRealNameActivity.class);
                InvestDaMiActivity.instance.startActivity(intent);
                }
            });
        CustomDialog updateDialog = builder.create();
        updateDialog.show();
    }

    // 判断参数
    private void makeSureMaxInvest() {
        // Checks run in a fixed order and the first failure stops: agreement box, identity, trade
        // password, fast-click guard, balance, then address.
        if (!check_invest_confirm.isChecked()) { // 判断同意协议
            PromptManager.showToast(this, "请选中金禾协议");
            return;
        }
        String realnameStr = App.getInstance().getCurUser().getRealname();
        String idCardStr = App.getInstance().getCurUser().getIdCard();
        if (TextUtils.isEmpty(idCardStr) || TextUtils.isEmpty(realnameStr)) {
            showConfirmShenfenDialog();
            return;
        }
        // A missing trade password shows the setup prompt and skips every later check.
        if (TextUtils.isEmpty(App.getInstance().getCurUser().getCashPassword())) { //实名认证后设置交易密码
            showSetDealPwdDialog();
        }else if (Iutils.isAFastRefresh()) { // 防止重复点击
            return;
        } else {
            // The balance goes through NumberFormatUtil.parseString, but money uses Double.valueOf
            // on trimmed text, so the investable text must be a plain number. Example: balance 500
            // and investable "800" give money 800 > 500, so the low-balance toast appears; a
            // balance of 0 always shows it.
            double ddStr = NumberFormatUtil.parseString(my_account_balance.getText().toString());
           money=Double.valueOf(txt_ketou_balance.getText().toString().trim());
           if(ddStr==0.0 || money>ddStr){
               PromptManager.showToast(this,"您账户余额不足请充值");
           }else{
               // lay_stting_no becomes visible when the address reply is OBJ_NOT_FIND; before any
               // reply its visibility is whatever the layout sets.
               if (lay_stting_no.getVisibility() == View.VISIBLE) {
                   PromptManager.showToast(this,"请填写收货人信息");
               }else{
                   showInvestDialog();
               }
           }
        }
    }
    // 提示设置交易密码
    private void showSetDealPwdDialog() {
        CustomDialog.Builder builder2 = new CustomDialog.Builder(this);
        builder2.setMessage("您尚未设置交易密码").setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
            }).setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                // Starts the password setup screen only while this activity is still registered in
                // instance.
                if (InvestDaMiActivity.instance != null) {
                    InvestDaMiActivity.instance.startActivity(new Intent(InvestDaMiActivity.this, SetDealPwdActivity.class));
                }
                }
            });
        CustomDialog updateDialog = builder2.create();
        updateDialog.show();
    }

    private void getUserData() { // 请求个人信息

        // The JSON is built by string concatenation with single quotes around the user id; the
        // reply is posted with action 2.
        String jsonValue = "{'userId':'" + App.getInstance().getCurUser().getId() + "'}";
        String method = "centerHandler";// 请求更多信息
        if (!NetUtil.checkNet(InvestDaMiActivity.this)) {
            if (lding != null) {
                lding.dismiss();
            }
            PromptManager.showToast(this, "无法连接服务器，请检查网络或返回重试");
        } else {
            loadDataPost(method, jsonValue, 2);
        }
    }
    //获取地址信息
    public void getAdressDataNet() {
        // Asks for the user's address list ("mh" = "list") with action 50. No network check is
        // made here, unlike getUserData.
        JsonObject parameter = new JsonObject();
        parameter.addProperty("userId", App.getInstance().getCurUser().getId());
        parameter.addProperty("mh", "list");
        loadDataPost("userAddressNewHandler", parameter.toString(), 50);
    }

    // 输入交易密码
    private void showInvestDialog() {
        // show() comes before getWindow().setContentView, so the custom password layout replaces
        // the dialog's window content after it has been created.
        alertdealDialog = new AlertDialog.Builder(this).create();
        alertdealDialog.setView(LayoutInflater.from(this).inflate(R.layout.y_invest_dealpwd, null));
        alertdealDialog.show();
        alertdealDialog.getWindow().setContentView(R.layout.y_invest_dealpwd);
        final EditText dealPwdEt = (EditText) alertdealDialog.getWindow().findViewById(R.id.invest_dealpwd_pwdEt);
        Button cancel = (Button) alertdealDialog.getWindow().findViewById(R.id.invest_dealpwd_negativeButton);
        Button invset = (Button) alertdealDialog.getWindow().findViewById(R.id.invest_dealpwd_positiveButton);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertdealDialog.dismiss();
            }
        });
        invset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty password leaves the dialog open with a toast; otherwise the dialog
                // closes and the request is sent with this password.
                cashPwd = dealPwdEt.getText().toString().trim();
                if (TextUtils.isEmpty(cashPwd)){
                    PromptManager.showToast(InvestDaMiActivity.this, "请输入交易密码");
                } else {
                    alertdealDialog.dismiss();
                    investNow();
                }
            }
        });
    }

    /**
     * The negative button closes the dialog and finishes the screen through instance; the positive
     * button only closes the dialog, so the user stays here.
     */
    private void showRetainDialog() {
        retainDialog = new AlertDialog.Builder(this).create();
        retainDialog.setView(LayoutInflater.from(this).inflate(R.layout.y_if_exit, null));
        retainDialog.show();
        retainDialog.getWindow().setContentView(R.layout.y_if_exit);
        Button cancel = (Button) retainDialog.getWindow().findViewById(R.id.invest_dealpwd_negativeButton);
        Button invset = (Button) retainDialog.getWindow().findViewById(R.id.invest_dealpwd_positiveButton);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retainDialog.dismiss();
                instance.finish();
            }
        });
        invset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retainDialog.dismiss();
            }
        });
    }

    // 请求最后的投资接口
    private void investNow() {
        // The loading dialog is shown before the network check; on no network it is dismissed
        // again right away.
        lding.show(this, true);
        String method = "loanInvestRequestHandler";
        JsonObject jb = new JsonObject();
        jb.addProperty("userId", "" + App.getInstance().getCurUser().getId());// 用户id
        jb.addProperty("loanId", "" + item.getId());// 项目id
        // money is written with Java's default double text, so an amount of 800 is sent as
        // "800.0".
        jb.addProperty("investMoney", "" + money); // 投资钱数
        jb.addProperty("cashPwd", cashPwd); // 交易密码
        // 友盟统计确认投资点击
        MobclickAgent.onEvent(InvestDaMiActivity.this, "Invest_AfterDealPwd_ConfirmInvest");
        String jsonValue = jb.toString();
        if (!NetUtil.checkNet(this)) {
            if (lding != null) {
                lding.dismiss();
            }
            PromptManager.showToast(this, "无法连接服务器，请检查网络或返回重试");
        } else {
            // Action 34 marks the invest request; onSuccess still dispatches on the method name in
            // the reply.
            loadDataPost(method, jsonValue, 34);
        }
    }

    private void checkAdvertise(String type) {
        String method = "bannerNewRequestHandler"; // 请求顶部广告
        JsonObject parameter = new JsonObject();
        // Sends an empty userId when no user is logged in; "number" carries the banner type chosen
        // in initData.
        if (App.getInstance().getCurUser() == null) {
            parameter.addProperty("userId", "");
        } else {
            parameter.addProperty("userId", App.getInstance().getCurUser().getId().toString());
        }
        parameter.addProperty("number", type);
        String jsonValue = parameter.toString();
        loadDataPost(method, jsonValue, 38);
    }




    @Override
    public void onSuccess(String jsonResult, Map<String, String> header, String url, int action) {
        // Replies are routed by rProto.getMethod(), not by the action code. OBJ_NOT_FIND is taken
        // as "no address" whatever method produced it, and any other failure code shows resultMsg
        // as a toast.
        ResponseProto rProto = GsonUtils.json2Bean(jsonResult, ResponseProto.class);
        String resultMsg = rProto.getResultMsg();
        if ("SUCCESS".equals(rProto.getResultCode())) {
            if ("loanInvestRequestHandler".equals(rProto.getMethod())) { // 开始投资请求
                // 友盟自定义事件统计投资金额
                Map<String, String> m = new HashMap<String, String>();
                m.put("Detail",
                        "用户id:" + App.getInstance().getCurUser().getId() + ",项目id:" + item.getId() + ",投资金额:" + money + ",time:"
                                + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
                MobclickAgent.onEventValue(InvestDaMiActivity.this, "InvestMoneyCount", m, (int) money);

                // Subtracts the invested amount locally from both shown balances. Example:
                // investable 800, account 1000 and money 800 leave 0 and 1000 − 800 = 200 before
                // formatting.
                Double balanceStr1=NumberFormatUtil.parseString(txt_ketou_balance.getText().toString());
                Double balanceStr3= NumberFormatUtil.parseString(my_account_balance.getText().toString());
                Double balanceStr2=money;
                txt_ketou_balance.setText(NumberFormatUtil.formatString(balanceStr1-balanceStr2));
                my_account_balance.setText(NumberFormatUtil.formatString(balanceStr3-balanceStr2));

                // 更新参数
                if (CompanyProject.instance != null) {
                    Message.obtain(CompanyProject.instance.investHandler, 1).sendToTarget();
                }
                if (ProjectDetailMyActivity.instance != null) {
                    ProjectDetailMyActivity.instance.getDataNet();
                }
                if (WolfPlanFragment.instance != null) {
                    WolfPlanFragment.instance.loadWolfDate();
                }
                // 显示成功界面
                showSuccessFragment(rProto.getResultMsg());
            }else if ("userCenterNewHandler".equals(rProto.getMethod())) {
            // 更新账户余额
                if ("SUCCESS".equals(rProto.getResultCode())) {
                    String result = rProto.getResult();
                    if (result != null) {
                        // The parsed user is also saved in preferences under "moreUser" and stored
                        // on App, so later reads get the fresh balance.
                        center = GsonUtils.json2Bean(result, MoreUser.class);
                        SharedPreferencesUtils.saveString(mContext, "moreUser", result);// 保存用户信息
                        App.getInstance().setMoreUser(center);
                        my_account_balance.setText(NumberFormatUtil.formatString(Double.valueOf(center.getBalcance())));
                    }
                }
            }else if ("bannerNewRequestHandler".equals(rProto.getMethod())) { // 顶部广告
                String appadvertResult = rProto.getResult();
                if (appadvertResult != null) {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<BannerGeneralBean>>() {
                    }.getType();
                    // Each banner adds one entry to all five lists in the same order; the picture
                    // path is appended to a fixed host prefix. Integer.valueOf throws if timeSlot
                    // is not numeric.
                    List<BannerGeneralBean> banners = gson.fromJson(appadvertResult, listType);
                    urlList.clear();
                    urlDetailList.clear();
                    advertiseTitles.clear();
                    urlShareUrl.clear();
                    shareContent.clear();
                    for (BannerGeneralBean bean : banners) {
                        urlList.add("http://app.example" + bean.picture);
                        urlDetailList.add(bean.url);
                        advertiseTitles.add(bean.contentName);
                        urlShareUrl.add(bean.shareUrl);
                        shareContent.add(bean.shareContent);
                        int timeSlot= Integer.valueOf(bean.timeSlot);//间隔时间
                    }
                }
            }else if ("userAddressNewHandler".equals(rProto.getMethod())){
                if ("SUCCESS".equals(rProto.getResultCode())) {
                    String result = rProto.getResult();
                    if (result != null) {
                        // A parsed address shows the filled block and hides the empty one, which
                        // clears the address check in makeSureMaxInvest.
                        addressBean = GsonUtils.json2Bean(result, AddressBean.class);
                        if (addressBean!= null) {
                            lay_stting_you.setVisibility (View.VISIBLE);
                            lay_stting_no.setVisibility (View.GONE);
                            txt_name.setText(addressBean.getReceiver());
                            txt_phone.setText(addressBean.getPhone ());
                            txt_address.setText(addressBean.getAreaAdr()+" "+addressBean.getAddress ());
                        }
                    }
                }
            }
        } else if (rProto.getResultCode().equals("OBJ_NOT_FIND")){  // 尚没有地址信息
            // Shows the empty-address block, so makeSureMaxInvest asks for recipient details.
            lay_stting_you.setVisibility (View.GONE);
            lay_stting_no.setVisibility (View.VISIBLE);
        }else {
            PromptManager.showToast(this, resultMsg);
        }
        // The loading dialog closes after every reply, successful or not.
        if (lding != null) {
            lding.dismiss();
        }
    }

    /**
     * Banner variants for the two business types, each split by next-day or normal interest; each
     * constant holds a type string passed to its constructor.
     */
    private enum AdverType {
        WOLF_TOMMOROW_INCOME("invest_wolf_income_type"), WOLF_NOMAL("invest_wolf_nomal_type"), DIRECT_TOMMOROW_INCOME(
                "invest_direct_income_type"), DIRECT_NOMAL("invest_wolf_nomal_type");

        String type;

        AdverType(String type) {
            this.type = type;
        }
    }

    // 显示投资成功后页面
    private void showSuccessFragment(String resultMsg) {
        // Passes the project, the amount as text, the server message and the revenue text to the
        // success screen.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("detail", item);
        bundle.putString("money", String.valueOf(money));
        bundle.putString("resultMsg",String.valueOf(resultMsg));
        bundle.putString("revenue", txt_shouyi.getText().toString());
        intent.putExtra("bundle", bundle);
        intent.setClass(InvestDaMiActivity.this, InvestDmOkActivity.class);
        startActivity(intent);
        // Asks IndexFragment to refresh with message 1 after 1500 ms, if that fragment is alive.
        if (IndexFragment.instance != null) {
            // 停留1.5秒更新
            IndexFragment.instance.indexHandler.sendEmptyMessageDelayed(1, 1500);
        }
        // Finishes this screen so that going back from the success screen skips it.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a loading dialog that a pending request may have left open, and clears
        // instance so later static calls skip this screen.
        if (lding != null) {
            lding.dismiss();
        }
        instance = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 统计页面
        MobclickAgent.onPageStart(page_name);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 统计页面
        MobclickAgent.onPageEnd(page_name);
    }
}
