/*
 * Shows the detail screen for one fixed-term plan project and lets the user start an investment in
 * it. init registers the activity with two shared lists and binds the views. initData then reads
 * the ProjectItem passed in the intent, styles the invest button by status, and either renders
 * that item offline or posts a detail request. onSuccess caches the raw reply, parses it into a
 * ProjectDetailBean and hands it to initPage, which fills the summary fields, the web description
 * and the investment record list. Clicks switch between the description and record tabs or open
 * the agreement, login or invest screens, and onResume, onPause and netState keep a network-error
 * banner in step with connectivity.
 */
package com.calderen.acl.home.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.umeng.analytics.MobclickAgent;
import com.calderen.acl.MainActivity;
import com.calderen.acl.R;
import com.calderen.acl.adapter.InvestAdapter;
import com.calderen.acl.base.App;
import com.calderen.acl.base.BaseActivity;
import com.calderen.acl.center.AgreenmentWebActivity;
import com.calderen.acl.custom.ui.flingpage.MyWebView;
import com.calderen.acl.login.Login;
import com.calderen.acl.modle.ProjectDetailBean;
import com.calderen.acl.modle.ProjectItem;
import com.calderen.acl.net.bean.ResponseProto;
import com.calderen.acl.receiver.NetReceiver;
import com.calderen.acl.utils.CommonUtil;
import com.calderen.acl.utils.GsonUtils;
import com.calderen.acl.utils.InvestManagers;
import com.calderen.acl.utils.LoadingDialogUtil;
import com.calderen.acl.utils.NetUtil;
import com.calderen.acl.utils.NumberFormatUtil;
import com.calderen.acl.utils.PromptManager;
import com.calderen.acl.utils.SharedPreferencesUtils;
import com.calderen.acl.utils.ui.DDMoneyTextView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

/**
 * Description:定期宝
 */
public class PlanDetailActivity extends BaseActivity implements View.OnClickListener, NetReceiver.NetEventHandle {
    /**
     * Holds the most recently initialised screen. init sets it and onDestroy resets it to null, so
     * it is null whenever no screen is alive.
     */
    public static PlanDetailActivity instance = null;
    private LinearLayout jl_project_detail_inner;
    private ImageButton buttonLeft;
    private TextView title;
    private RelativeLayout lay_left;
    private Button btn_left;

    private Button invest;//立即投资
    private ImageView img_state_icon;// 带定期宝图标

    //name，status；commitTime ;startTime  ;endTime
    private TextView buss_name, repay_type, buss_status, buss_lasttime;

    //loanMoney （万元，元） ；jd（int值，根据相应的百分比 设置progress）；  loanTimeLimit  ******* （月或者天）
    private TextView txt_loan_money, txt_buss_jd, txt_timeLimit;

    private ProgressBar jd_progress;

    private TextView buss_max_invest_money;

    private LinearLayout lay_shengyu_time;

    private TextView txt_new_project_1, txt_new_project_2, txt_new_project_4;
    private TextView end_lixi_day;//领取收益

    private TextView txt_start_project_2, txt_new_project_3;
    private LinearLayout lay_new_project_4;

    private TextView txt_new_project_5;
    private LinearLayout lay_txt_project1;
    private LinearLayout lay_txt_project2;

    private DDMoneyTextView buss_year_yield;
    private TextView buss_plan_period, buss_plan_period_date;
    private TextView txt_vtu_capital_num;

    private Button btn_project_detail;
    private LinearLayout lay_vtu_capital;
    private TextView txt_vtu_capital;

    private LinearLayout buss_progect_detail_btn1;
    private LinearLayout buss_progect_detail_btn3;
    private ListView buss_progect_detail_Investment_list;

    private MyWebView detail_web;
    private TextView txt_detail_web;

    //循环更新ViewPage聚焦UI
    private LinearLayout mLinearLayout = null;
    /**
     * The layout params, inflater and container below are written only by setupView, which
     * rebuilds all three on every pass of its loop.
     */
    private LinearLayout.LayoutParams param = null;
    private LayoutInflater inflater = null;
    //设定滚动视图页数
    private int pageCount = 0;
    private LoadingDialogUtil loadingDiag;

    private RelativeLayout invest_protocal_rl;//协议
    private LinearLayout lay_progress;
    private TextView xiangmu_yuan;

    private RelativeLayout lay_y_net_error;
    private TextView txt_net_error;

    @Override
    public int createViewId() {
        return R.layout.jl_plan_detail;
    }

    /**
     * Sent as the request method name. onSuccess renders a reply only when the reply's method
     * equals this same literal.
     */
    private String method = "loanIdFindRequestHandler";
    /**
     * Starts as the item passed in the intent and is replaced by entity.loan when a server reply
     * arrives. Every renderer reads it, so it must be non-null before initPage runs.
     */
    private ProjectItem item = null;

    @Override
    public void init() {
        instance = this;
        InvestManagers.activityList.add(this);
        NetReceiver.ehList.add(this);
        // The dialog is created lazily and shown before the views are bound. It is dismissed on
        // the offline path, at the end of onSuccess and in onDestroy.
        if (loadingDiag == null) loadingDiag = new LoadingDialogUtil();
        loadingDiag.show(this, true);
        // initView must run first, because initData writes into invest, img_state_icon,
        // lay_progress and title, which initView looks up.
        initView();
        initData();
    }

    @SuppressLint("NewApi")
    private void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("bundle");
        // Precondition: the intent carries a "bundle" extra holding a Serializable ProjectItem
        // under "detail".
        item = (ProjectItem) bundle.getSerializable("detail");
        // Each recognised status disables the invest button, shows the status as its text and
        // greys it out. Any other status leaves the button enabled as the layout defines it. Only
        // the first two statuses show a state icon, and the last one keeps the progress row
        // visible.
        if ("已完成".equals(item.status)) {
            invest.setText("已完成");
            invest.setBackgroundResource(R.drawable.invest_btn_nm);
            invest.setTextColor(getResources().getColor(R.color.white));
            invest.setEnabled(false);
            img_state_icon.setVisibility(View.VISIBLE);
            img_state_icon.setBackgroundResource(R.drawable.finished_loan);
            //进度条view的隐藏
            lay_progress.setVisibility(View.GONE);
        } else if ("还款中".equals(item.status)) { //投标状态   还款中
            invest.setText("还款中");
            invest.setBackgroundResource(R.drawable.invest_btn_nm);
            invest.setTextColor(getResources().getColor(R.color.white));
            invest.setEnabled(false);
            img_state_icon.setVisibility(View.VISIBLE);
            img_state_icon.setBackgroundResource(R.drawable.back_moeny);
            //进度view的隐藏
            lay_progress.setVisibility(View.GONE);
        } else if ("流标".equals(item.status)) {
            invest.setText("流标");
            invest.setBackgroundResource(R.drawable.invest_btn_nm);
            invest.setTextColor(getResources().getColor(R.color.white));
            invest.setEnabled(false);
            //进度条view的隐藏
            lay_progress.setVisibility(View.GONE);
            img_state_icon.setVisibility(View.GONE);
        } else if ("待复核".equals(item.status)) {
            invest.setText("待复核");
            invest.setBackgroundResource(R.drawable.invest_btn_nm);
            invest.setTextColor(getResources().getColor(R.color.white));
            invest.setEnabled(false);
            img_state_icon.setVisibility(View.GONE);
        }

        title.setText(item.name);

        // Placeholder yield shown until initPage writes the real rate.
        buss_year_yield.setLinketext(PlanDetailActivity.this, "--%");

        // With no network no reply will come, so the dialog is dismissed here and the page is
        // built from the intent item alone. Any exception from initPage is printed and not
        // rethrown.
        if (!NetUtil.checkNet(PlanDetailActivity.this)) {
            if (loadingDiag != null)
                loadingDiag.dismiss();
            try {
                initPage(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            getDataNet();
        }

    }

    public void getDataNet() {
        String buss_id = item.id;
        StringBuilder sb = new StringBuilder();
        // Builds the comma-separated list of related objects requested with the loan,
        // "loan,invests,loanRepays,...,type,", including the trailing comma.
        sb.append("loan").append(",")
                .append("invests").append(",")
                .append("loanRepays").append(",")
                .append("loanAttrs").append(",")
                .append("verifyUser").append(",")
                .append("loanInfoPics").append(",")
                .append("guaranteeInfoPics").append(",")
                .append("user").append(",")
                .append("type").append(",");
        JsonObject parameter = new JsonObject();
        parameter.addProperty("loanId", buss_id);
        parameter.addProperty("objName", sb.toString());
        // The reply arrives through onSuccess, which picks it out by method name, not by the
        // action id.
        loadDataPost(method, parameter.toString(), 0x23);
    }

    private void initView() {
        buttonLeft = (ImageButton) findViewById(R.id.imgbtn_left);
        lay_left = (RelativeLayout) findViewById(R.id.lay_left);
        btn_left = (Button) findViewById(R.id.btn_left);
        title = (TextView) findViewById(R.id.txt_title);
        jl_project_detail_inner = (LinearLayout) findViewById(R.id.jl_project_detail_inner);
        lay_shengyu_time = (LinearLayout) findViewById(R.id.lay_shengyu_time);

        //定期宝新加的
        invest = (Button) findViewById(R.id.button_invest);
        img_state_icon = (ImageView) findViewById(R.id.img_state_icon);

        buss_name = (TextView) findViewById(R.id.buss_name);//项目名称
        repay_type = (TextView) findViewById(R.id.repay_type);//还款方式
        buss_status = (TextView) findViewById(R.id.buss_status);// commitTime ;startTime
        buss_lasttime = (TextView) findViewById(R.id.buss_lasttime);//end
        txt_loan_money = (TextView) findViewById(R.id.txt_loan_money);////loanMoney
        txt_buss_jd = (TextView) findViewById(R.id.txt_buss_jd);//(进度(int),进度值，根据相应的百分比 更新设置progress
        txt_timeLimit = (TextView) findViewById(R.id.txt_timeLimit);//loanTimeLimit  *月or 天

        buss_max_invest_money = (TextView) findViewById(R.id.buss_max_invest_money);//最大可投金额

        txt_new_project_1 = (TextView) findViewById(R.id.txt_new_project_1);

        txt_new_project_2 = (TextView) findViewById(R.id.txt_new_project_2);
        txt_new_project_4 = (TextView) findViewById(R.id.txt_new_project_4);
        end_lixi_day = (TextView) findViewById(R.id.end_lixi_day);
        txt_start_project_2 = (TextView) findViewById(R.id.txt_start_project_2);//开始计息的时间的文字显示
        txt_new_project_3 = (TextView) findViewById(R.id.txt_new_project_3);//开始计息时间信息显示
        lay_new_project_4 = (LinearLayout) findViewById(R.id.lay_new_project_4);//项目时间点  信息隐藏
        txt_new_project_5 = (TextView) findViewById(R.id.txt_new_project_5);//时间日期
        lay_txt_project1 = (LinearLayout) findViewById(R.id.lay_txt_project1);//时间日期隐藏
        lay_txt_project2 = (LinearLayout) findViewById(R.id.lay_txt_project2);//时间日期隐藏
        buss_year_yield = (DDMoneyTextView) findViewById(R.id.buss_year_yield);// rate    *100
        buss_plan_period = (TextView) findViewById(R.id.buss_plan_period);//loanTimeLimit  *月or 天
        buss_plan_period_date = (TextView) findViewById(R.id.buss_plan_period_date);// 单位 loanTimeLimit  *月or 天

        btn_project_detail = (Button) findViewById(R.id.btn_project_detail);//项目详情
        lay_vtu_capital = (LinearLayout)

                findViewById(R.id.lay_vtu_capital);
        txt_vtu_capital = (TextView)

                findViewById(R.id.txt_vtu_capital);

        txt_vtu_capital_num = (TextView)

                findViewById(R.id.txt_vtu_capital_num);//投资记录条数

        buss_progect_detail_btn1 = (LinearLayout)

                findViewById(R.id.buss_progect_detail_btn1);// 详情html 界面

        buss_progect_detail_btn3 = (LinearLayout)

                findViewById(R.id.buss_progect_detail_btn3);//投资记录list

        detail_web = (MyWebView)

                findViewById(R.id.detail_web);//加载html

        txt_detail_web = (TextView)

                findViewById(R.id.txt_detail_web);//详情

        buss_progect_detail_Investment_list = (ListView)

                findViewById(R.id.buss_progect_detail_Investment_list);//投资记录list

        invest_protocal_rl =

                (RelativeLayout) findViewById(R.id.jl_project_detail_my_1_invest_protocal_rl);//服务协议模块
        lay_progress =

                (LinearLayout) findViewById(R.id.lay_my_progress);//进度view

        jd_progress =

                (ProgressBar) findViewById(R.id.jd_progress);//进度大小显示

        xiangmu_yuan =

                (TextView) findViewById(R.id.xiangmu_yuan);//单位
        lay_y_net_error =

                (RelativeLayout) findViewById(R.id.lay_y_net_error);//网络异常显示的view

        txt_net_error =

                (TextView) findViewById(R.id.txt_net_error);//网络异常----文字提示

        initTitle();
        setListener();
        // JavaScript is enabled so the description page loaded in initPage can run its scripts.
        detail_web.getSettings().

                setJavaScriptEnabled(true);

    }

    private void setupView() {

        // Each loop pass replaces mLinearLayout with a new container. After the loop it holds only
        // the container for jl_plan_more_detail_my.
        this.pageCount = 2;

        for (int i = 0; i < pageCount; i++) {
            this.param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            this.inflater = getLayoutInflater();

            if (i == 0) {
                View addview1 = inflater.inflate(R.layout.jl_plan_detail_my_1, null);
                mLinearLayout = new LinearLayout(PlanDetailActivity.this);
                mLinearLayout.addView(addview1, this.param);
            } else {
                View addview2 = inflater.inflate(R.layout.jl_plan_more_detail_my, null);
                mLinearLayout = new LinearLayout(PlanDetailActivity.this);
                mLinearLayout.addView(addview2, this.param);
            }
        }

    }

    private void setListener() {
        // Every registered view routes to onClick. The three back controls share one case that
        // finishes the screen.
        buttonLeft.setOnClickListener(this);
        lay_left.setOnClickListener(this);
        btn_left.setOnClickListener(this);

        invest.setOnClickListener(this);// 定期宝投资

        btn_project_detail.setOnClickListener(this);
        lay_vtu_capital.setOnClickListener(this);
        txt_vtu_capital.setOnClickListener(this);
        invest_protocal_rl.setOnClickListener(this);//协议  点击事件

        lay_y_net_error.setOnClickListener(this);//网络异常的点击事件

    }

    private void initTitle() {
        buttonLeft.setVisibility(View.VISIBLE);
    }

    /**
     * Description: 点击事件
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onClick(View v) {
        Intent inte;
        switch (v.getId()) {
            case R.id.lay_y_net_error://网络异常的点击事件
                Intent intent;
                // Above API 10 this opens the general settings screen. Older releases fall back to
                // the wireless settings activity, named as an explicit component.
                if (android.os.Build.VERSION.SDK_INT > 10) {
                    intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                } else {
                    intent = new Intent();
                    ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                    intent.setComponent(component);
                    intent.setAction("android.intent.action.VIEW");
                }
                startActivity(intent);
                break;
            case R.id.button_invest://定期宝投资
                if (App.getInstance().getCurUser() != null) {
                    // A logged-in user whose isNew is 0 is refused for a "新手标" item with a toast.
                    // The method returns before the invest screen opens.
                    if (App.getInstance().getCurUser().getIsNew() == 0 && "新手标".equals(item.businessType)) {
                        PromptManager.showToast(PlanDetailActivity.this, "您已投资过其他项目，不能投资新手标");
                        return;
                    }
                    Intent intent1 = new Intent();
                    Bundle bundle = new Bundle();
                    // Passes the current item, which is the server version once a reply has
                    // loaded, under the key "item".
                    bundle.putSerializable("item", item);
                    intent1.putExtra("bundle", bundle);
                    intent1.setClass(PlanDetailActivity.this, InvestActivity.class);
                    startActivity(intent1);
                } else {
                    // The login screen starts only while MainActivity.instance is non-null, but
                    // this screen finishes either way.
                    if (MainActivity.instance != null) {
                        Intent mIntent = new Intent(PlanDetailActivity.this, Login.class);
                        startActivity(mIntent);
                    }
                    finish();
                }
                break;

            case R.id.btn_project_detail:
                /**
                 * 项目详情
                 */
                buss_progect_detail_btn1.setVisibility(View.VISIBLE);// 详情html 界面
                // The two tabs swap their left and right drawable backgrounds and their text
                // colours. The detail tab shows the web description and the agreement row.
                buss_progect_detail_btn3.setVisibility(View.GONE);// 投资记录list
                invest_protocal_rl.setVisibility(View.VISIBLE);
                btn_project_detail.setBackgroundResource(R.drawable.btn_project_round_two_corner_bg_left_1);
                lay_vtu_capital.setBackgroundResource(R.drawable.btn_project_round_two_corner_bg_right_2);
                btn_project_detail.setTextColor(Color.WHITE);
                txt_vtu_capital.setTextColor(getResources().getColor(R.color.wolf_title_color));
                txt_vtu_capital_num.setTextColor(getResources().getColor(R.color.wolf_title_color));
                break;

            case R.id.lay_vtu_capital:
            case R.id.txt_vtu_capital:
                /**
                 * 投资记录
                 */
                invest_protocal_rl.setVisibility(View.INVISIBLE);
                // The record tab hides the agreement row with INVISIBLE, which keeps its space,
                // and hides the description. lay_vtu_capital and txt_vtu_capital both lead to this
                // case.
                buss_progect_detail_btn3.setVisibility(View.VISIBLE);// 投资记录list
                buss_progect_detail_btn1.setVisibility(View.GONE);// 详情html 界面
                btn_project_detail.setBackgroundResource(R.drawable.btn_project_round_two_corner_bg_right_2);
                lay_vtu_capital.setBackgroundResource(R.drawable.btn_project_round_two_corner_bg_left_1);
                btn_project_detail.setTextColor(getResources().getColor(R.color.wolf_title_color));
                txt_vtu_capital.setTextColor(Color.WHITE);
                txt_vtu_capital_num.setTextColor(Color.WHITE);
                break;

            case R.id.jl_project_detail_my_1_invest_protocal_rl:
                inte = new Intent(PlanDetailActivity.this, AgreenmentWebActivity.class);
                inte.putExtra("title", "定期宝居间服务协议书");
                inte.putExtra("itemId", "");
                // Appending "" turns the id into a String for the extra.
                inte.putExtra("loanId", item.id + "");
                inte.putExtra("type", "detail");
                startActivity(inte);
                break;
            case R.id.lay_left:
            case R.id.imgbtn_left:
            case R.id.btn_left:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Net event
     */
    @Override
    public void onSuccess(String jsonResult, Map<String, String> headers,
                          String url, int actionId) {
        // Only a reply with result code SUCCESS and the matching method is rendered. Any other
        // reply falls through to the dialog dismissal below.
        ResponseProto rp = GsonUtils.json2Bean(jsonResult, ResponseProto.class);
        if ("SUCCESS".equals(rp.getResultCode())) {
            if ("loanIdFindRequestHandler".equals(rp.getMethod())) {
                //保存项目详情
                SharedPreferencesUtils.saveString(this, "PROJECT_DETAIL_CACHE", jsonResult);

                String result = rp.getResult();
                if (result != null) {
                    ProjectDetailBean entity = GsonUtils.json2Bean(result,
                            ProjectDetailBean.class);
                    try {
                        initPage(entity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A SUCCESS reply with a null result shows the server's message instead of
                    // rendering.
                    String msg = rp.getResultMsg();
                    PromptManager.showToast(PlanDetailActivity.this, msg);
                }
            }
        }
        // Runs whatever the result code, so the loading dialog never stays up after a reply.
        if (loadingDiag != null)
            loadingDiag.dismiss();
    }

    /**
     * description :项目详情获取之后 加载页面
     */
    private void initPage(ProjectDetailBean entity) throws Exception {

        // A null entity (the offline path) keeps the intent item and skips the investment record
        // list further down.
        if (entity != null) {
            item = entity.loan;
        }
        title.setText("项目详情");

        /**
         * ----- 项目名称---------
         */
        buss_name.setText(item.name);

        /**
         * ************还款方式***************
         */
        repay_type.setText(item.repayType);
        /*------    期限  ------------------------*/
        txt_timeLimit.setText(item.timeLimit);

        // For this interest type the date fields show the first ten characters, the year-month-day
        // part, of a timestamp. That is the start time while the status is "筹款中" and the commit
        // time otherwise. A non-empty string shorter than ten characters throws, which ends
        // initPage, and the caller prints the exception.
        if ("次日计息".equals(item.interestType)) {
            if ("筹款中".equals(item.status)) {//截取 开始时间  yyyy--mm---dd
                if (!TextUtils.isEmpty(item.startTime)) {
                    String buss_startTime = item.startTime.substring(0, 10);
                    buss_status.setText(buss_startTime);//投标状态
                }
            } else {//截取 提交日期 yyyy--mm---dd
                if (!TextUtils.isEmpty(item.commitTime)) {
                    String buss_commitTime = item.commitTime.substring(0, 10);
                    buss_status.setText(buss_commitTime);//投标状态
                }
            }
            if (!TextUtils.isEmpty(item.endTime)) {
                String buss_endTime = item.endTime.substring(0, 10);
                buss_lasttime.setText(buss_endTime);
            }
        } else {
            // Other interest types show the raw status and lastStrTime without trimming.
            buss_status.setText(item.status);//发布时间     投标状态
            buss_lasttime.setText(item.lastStrTime);
        }

        /**
         * ************************项目利率*******************
         */
        double buss_yield_value = item.rate * 100;
        // The rate is stored as a fraction and scaled to a percent. For example, 0.085 becomes
        // 8.5, then "8.50", and is passed through formatQuZheng. If that call throws, "8.50" is
        // kept and shown as "8.50%".
        DecimalFormat df = new DecimalFormat("0.00");
        String buss_yield = df.format(buss_yield_value);//项目利率
        try {
            buss_yield = NumberFormatUtil.formatQuZheng(buss_yield);
        } catch (Exception e) {
            e.printStackTrace();
        }
        buss_year_yield.setLinketext(PlanDetailActivity.this, buss_yield + "%");

        /**
         * 定期多少
         */
        String buss_loanTimeLimit = "" + item.loanTimeLimit;
        buss_plan_period.setText(buss_loanTimeLimit);
        // The unit "day" shows days. Any other value, including null, shows months.
        if ("day".equals(item.repayTimeUnit)) {
            buss_plan_period_date.setText("天");
        } else {
            buss_plan_period_date.setText("个月");
        }

        /*******************项目金额******************************/
        String buss_loanMoney = "" + item.loanMoney;
        try {
            // Amounts of 100000 or more are shown in units of ten thousand. For example, 250000
            // moves four places left to 25, stripTrailingZeros leaves "25", and the unit label
            // becomes 万元. Smaller amounts use formatString and leave the unit label as the layout
            // has it. If parsing fails, the amount field is left unchanged.
            if (Double.valueOf(buss_loanMoney) >= 100000) {
                buss_loanMoney = new BigDecimal(buss_loanMoney).movePointLeft(4).stripTrailingZeros().toPlainString();
                xiangmu_yuan.setText("万元");//项目金额 单位
            } else {
                buss_loanMoney = NumberFormatUtil.formatString(Double.valueOf(buss_loanMoney));
            }
            txt_loan_money.setText("" + buss_loanMoney);//项目金额
        } catch (Exception e) {
            e.printStackTrace();
        }

        /*******************投标进度******************************/
        try {
            // The progress text keeps its decimals, but the bar gets only the integer part. For
            // example, "45.67" shows as 45.67% and sets the progress to 45, while a value without
            // a dot is parsed whole. A non-numeric value throws inside this try and is printed,
            // possibly after the text has already been set.
            String buss_jd = "" + item.jd;
            buss_jd = CommonUtil.subProjectProgress(buss_jd);
            txt_buss_jd.setText(buss_jd + "%");
            String sstr = buss_jd;
            if (buss_jd.contains(".")) {
                sstr = buss_jd.substring(0, buss_jd.indexOf("."));
            }
            jd_progress.setProgress(Integer.valueOf(sstr));
        } catch (Exception e) {
            e.printStackTrace();
        }

        /*******************可投金额******************************/
        String maxMoneyStr = String.valueOf(item.sybj);
        try {
            // The remaining investable amount is formatted. If formatting fails, the plain
            // String.valueOf text is shown instead.
            maxMoneyStr = NumberFormatUtil.formatString(Double.valueOf(maxMoneyStr));
        } catch (Exception e) {
            e.printStackTrace();
        }
        buss_max_invest_money.setText(maxMoneyStr);

        String contentStr = item.description;//项目详情

        if (!TextUtils.isEmpty(contentStr)) {
            // A non-empty description is a path: it is loaded in the web view with "/" and the
            // item id appended, and the placeholder text is hidden. An empty or null description
            // hides the web view and shows the placeholder.
            detail_web.loadUrl("https://app.example" + contentStr + "/" + item.id);
            detail_web.setVisibility(View.VISIBLE);
            txt_detail_web.setVisibility(View.GONE);
        } else {
            detail_web.setVisibility(View.GONE);
            txt_detail_web.setVisibility(View.VISIBLE);
        }

        // 第二个界面
        if (entity != null) {
            List<ProjectDetailBean.InvestRecordItem> list = entity.invests;
            // The record count appears in parentheses, so three records show "(3)". A new adapter
            // is built on every load.
            txt_vtu_capital_num.setText("(" + list.size() + ")");
            InvestAdapter ivs_adapter = new InvestAdapter(PlanDetailActivity.this, list);
            buss_progect_detail_Investment_list.setAdapter(ivs_adapter);
            CommonUtil.setListViewHeightBasedOnChildren(PlanDetailActivity.this, buss_progect_detail_Investment_list);
        }

    }

    @Override
    public void onDestroy() {
        // The whole shared activity list is cleared, not just this screen's entry.
        super.onDestroy();
        instance = null;
        InvestManagers.activityList.clear();
        if (loadingDiag != null)
            loadingDiag.dismiss();
        // Unregistering stops netState from being delivered to this destroyed screen.
        NetReceiver.ehList.remove(this);
    }

    /**
     * Description:友盟活动统计
     */

    private final String page_name = "PlanDetailActivity";

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts here and is paired with the end call in onPause under the same page
        // name.
        MobclickAgent.onPageStart(page_name);
        // When offline, the banner appears with today's date from getStringNowDateYMD. When
        // online, it is hidden.
        if (!NetUtil.checkNet(PlanDetailActivity.this)) {
            lay_y_net_error.setVisibility(View.VISIBLE);
            txt_net_error.setText("当前网络不可用，数据更新至  " + CommonUtil.getStringNowDateYMD());
        } else {
            lay_y_net_error.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(page_name);
        // The same connectivity check runs again on pause, so the banner reflects the state at the
        // moment the screen is left.
        if (!NetUtil.checkNet(PlanDetailActivity.this)) {
            lay_y_net_error.setVisibility(View.VISIBLE);
            txt_net_error.setText("当前网络不可用，数据更新至  " + CommonUtil.getStringNowDateYMD());
        } else {
            lay_y_net_error.setVisibility(View.GONE);
        }
    }

    @Override
    public void netState(NetReceiver.NetState netCode) {
        // Only NET_NO shows the banner. Every other network state hides it.
        switch (netCode) {
            case NET_NO:
                lay_y_net_error.setVisibility(View.VISIBLE);
                txt_net_error.setText("当前网络不可用，数据更新至  " + CommonUtil.getStringNowDateYMD());
                break;
            default:
                lay_y_net_error.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the screen directly and returns true, so the default key handling
        // is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
