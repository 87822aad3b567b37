/*
 * Shows the detail page of one loan project: the page is styled at once from the project passed in
 * the launching intent, then the full record is requested from the server and the page is redrawn
 * when the reply arrives. init builds the views and listeners through initView, then initData
 * styles the invest button by status and either calls getDataNet or, when offline, fills the page
 * from the passed item through initPage(null). onSuccess caches the raw reply, parses it and hands
 * the bean to initPage, which replaces item with the server's loan. Four tab buttons switch which
 * of four content panels is visible, and a shared network receiver toggles an offline banner.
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
import com.calderen.acl.adapter.HuiKuanPlanAdapter;
import com.calderen.acl.adapter.InvestAdapter;
import com.calderen.acl.base.App;
import com.calderen.acl.base.BaseActivity;
import com.calderen.acl.center.AgreenmentWebActivity;
import com.calderen.acl.custom.ui.flingpage.MyWebView;
import com.calderen.acl.login.Login;
import com.calderen.acl.modle.HuanKuanPlanEntity;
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
import com.calderen.acl.utils.ui.DDTextView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 项目详情
 */
public class ProjectDetailMyActivity extends BaseActivity implements View.OnClickListener, NetReceiver.NetEventHandle {
    /**
     * Static handle to the live page, set in init and set back to null in onDestroy, so it is null
     * whenever no instance is between those two calls.
     */
    public static ProjectDetailMyActivity instance = null;
    private LinearLayout mLinearLayout = null;
    private LinearLayout.LayoutParams param = null;
    private LayoutInflater inflater = null;
    private int pageCount = 0;
    private ImageButton buttonLeft;
    private RelativeLayout lay_left;
    private Button btn_left, btn_project_detail, btn_risk_control, btn_rpt_schedule;
    private TextView title;
    private ImageView img_state_icon;
    private TextView buss_name, repay_type;
    private TextView txt_loan_money;
    private TextView txt_buss_jd;
    private TextView txt_timeLimit;
    private TextView buss_status;
    private TextView xiangmu_yuan;
    private TextView buss_lasttime;
    private ProgressBar jd_progress;
    private DDTextView invest;
    private TextView buss_max_invest_money;
    private TextView txt_new_project_1;   //显示还款方式
    private DDTextView txt_new_project_2;
    private TextView txt_new_project_4, end_lixi_day;
    private DDTextView txt_start_project_2;
    private TextView txt_new_project_3;
    private LinearLayout lay_new_project_4;
    private TextView txt_new_project_5;
    private LinearLayout lay_txt_project1, lay_txt_project2;
    private DDMoneyTextView buss_year_yield;
    private TextView buss_plan_period, buss_plan_period_date;
    private LinearLayout lay_vtu_capital, lay_shengyu_time;
    private TextView txt_vtu_capital;
    private TextView txt_vtu_capital_num, txt_net_error;
    private LinearLayout buss_progect_detail_btn1, buss_progect_detail_btn2, buss_progect_detail_btn3, buss_progect_detail_btn4;

    private MyWebView detail_web, buss_progect_detail_web;
    private TextView txt_detail_web, txt_buss_progect_detail_web;
    private ListView buss_progect_detail_Investment_list;

    /**
     * Loading dialog shown in initView. It is dismissed in onSuccess, in the offline branch of
     * initData and in onDestroy.
     */
    private LoadingDialogUtil loadingDiag;

    /**
     * Handler name sent by getDataNet. onSuccess compares the reply's method against the same
     * literal, so a change here must be made there too.
     */
    private String method = "loanIdFindRequestHandler";
    /**
     * Project the page shows. It starts as the object from the intent and is replaced by
     * detailBean.loan when a server reply is drawn; the invest and agreement clicks both read it.
     */
    private ProjectItem item = null;

    private LinearLayout jl_project_detail_inner;

    private RelativeLayout invest_protocal_rl;

    private TextView tex_no_crjx; //无此期利息
    private LinearLayout lay_progress;

    private TextView noDataTv;
    private ListView repayBackListView;

    private HuiKuanPlanAdapter adapter;

    private ArrayList<HuanKuanPlanEntity> list = new ArrayList<HuanKuanPlanEntity>();

    private RelativeLayout lay_y_net_error;

    /**
     * Page name passed to the analytics page start and end calls in onResume and onPause; the two
     * calls must use the same value to pair up.
     */
    private final String page_name = "ProjectDetailMyFragment";


    @Override
    public int createViewId() {
        return R.layout.jl_project_detail_my;
    }

    /**
     * Entry point called by BaseActivity. initView must run before initData, because initData
     * writes into the views it looks up and relies on the loading dialog it shows.
     */
    @Override
    public void init() {
        //保存活动到list中
        InvestManagers.activityList.add(this);

        // Registers the page in the static list of NetReceiver handlers so that netState receives
        // network changes; onDestroy removes it again.
        instance = this;

        NetReceiver.ehList.add(this);

        initView();

        initData();
    }


    /**
     * Reads the project from the intent, styles the invest button and status icon by project
     * status, then loads the detail either from the network or, when offline, from the passed
     * project alone.
     */
    @SuppressLint("NewApi")
    private void initData() {
        Intent intent = getIntent();
        // The launcher must put a Bundle under "bundle" holding the project under "detail". If
        // either is missing, a NullPointerException is thrown here or at the first status check.
        Bundle bundle = intent.getBundleExtra("bundle");
        item = (ProjectItem) bundle.getSerializable("detail");
        // Each finished or closed status disables the invest button and shows the status as its
        // label. Any other status, such as 筹款中, leaves the button as the layout defines it and
        // clickable.
        if ("已完成".equals(item.status)) {
            invest.setText("已完成");
            invest.setBackgroundResource(R.drawable.invest_btn_nm);
            invest.setTextColor(this.getResources().getColor(R.color.white));
            invest.setEnabled(false);
            img_state_icon.setVisibility(View.VISIBLE);
            img_state_icon.setBackgroundResource(R.drawable.finished_loan);
            lay_progress.setVisibility(View.GONE);
        } else if ("还款中".equals(item.status)) {
            invest.setText("还款中");
            invest.setBackgroundResource(R.drawable.invest_btn_nm);
            invest.setTextColor(this.getResources().getColor(R.color.white));
            invest.setEnabled(false);
            img_state_icon.setVisibility(View.VISIBLE);
            img_state_icon.setBackgroundResource(R.drawable.back_moeny);
            lay_progress.setVisibility(View.GONE);
        } else if ("流标".equals(item.status)) {
            invest.setText("流标");
            invest.setBackgroundResource(R.drawable.invest_btn_nm);
            invest.setTextColor(this.getResources().getColor(R.color.white));
            invest.setEnabled(false);
            lay_progress.setVisibility(View.GONE);
            img_state_icon.setVisibility(View.GONE);
        } else if ("待复核".equals(item.status)) {
            invest.setText("待复核");
            invest.setBackgroundResource(R.drawable.invest_btn_nm);
            invest.setTextColor(this.getResources().getColor(R.color.white));
            invest.setEnabled(false);
            img_state_icon.setVisibility(View.GONE);
        }

        title.setText("项目详情");

        buss_year_yield.setLinketext(this, "--%");

        // For newcomer projects the risk control tab starts with its unselected background.
        if ("新手标".equals(item.businessType)) {
            btn_risk_control.setBackground(this.getResources().getDrawable(R.drawable.btn_project_round_two_corner_bg_right_2));
        }

        // Offline: the dialog is closed at once and the page is drawn only from the intent's
        // project. initPage(null) skips the investment list, which exists only in a server reply.
        if (!NetUtil.checkNet(this)) {
            if (loadingDiag != null) {
                loadingDiag.dismiss();
            }
            try {
                // initPage throws on malformed fields, such as a date shorter than ten characters.
                // The exception is printed and the fields after the failing one stay unfilled.
                initPage(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        // Online path: the page stays on its status styling and loading dialog until onSuccess
        // draws the reply.
        getDataNet();
    }

    private void newComerProject() {
        txt_new_project_1.setText("还款方式：");
        txt_new_project_2.setText("起息");
        txt_start_project_2.setText("计息方式：");
        txt_new_project_4.setText("结息");

        //递增处理，去掉小数点后的零
        String repayType = item.repayType;
        try {
            repayType = NumberFormatUtil.formatQuZheng(repayType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        txt_loan_money.setText(repayType);
        repay_type.setText(CommonUtil.getStartOrEndDate("start", 1));
        if ("day".equals(item.repayTimeUnit)) {
            buss_status.setText(CommonUtil.getStartOrEndDate("end", item.deadline));
        } else {
            buss_status.setText(CommonUtil.getStartOrEndDate("end", item.deadline * 30));
        }
        txt_buss_jd.setText(item.interestType);
        lay_txt_project1.setVisibility(View.GONE);
        lay_txt_project2.setVisibility(View.GONE);
    }

    /**
     * Builds the detail request for the current project and posts it through
     * BaseActivity.loadDataPost; the reply comes back through onSuccess.
     */
    public void getDataNet() {
        String buss_id = this.item.id;

        // objName is a comma-joined list of the sub-objects wanted in the reply, with a trailing
        // comma:
        // "loan,invests,loanRepays,loanAttrs,verifyUser,loanInfoPics,guaranteeInfoPics,user,type,".
        StringBuilder req = new StringBuilder();
        req.append("loan").append(",").
                append("invests").append(",").
                append("loanRepays").append(",").
                append("loanAttrs").append(",").
                append("verifyUser").append(",").
                append("loanInfoPics").append(",").
                append("guaranteeInfoPics").append(",").
                append("user").append(",").
                append("type").append(",");

        JsonObject parameter = new JsonObject();
        parameter.addProperty("loanId", buss_id);
        parameter.addProperty("objName", req.toString());


        // The action id 35 is not checked in onSuccess, which identifies the reply by the method
        // name inside the response instead.
        loadDataPost(method, parameter.toString(), 35);
    }


    /**
     * Looks up every view, attaches an empty repayment plan adapter, shows the loading dialog,
     * registers click listeners and enables JavaScript on both web views.
     */
    private void initView() {
        buttonLeft = (ImageButton) findViewById(R.id.imgbtn_left);
        lay_left = (RelativeLayout) findViewById(R.id.lay_left);
        btn_left = (Button) findViewById(R.id.btn_left);
        lay_shengyu_time = (LinearLayout) findViewById(R.id.lay_shengyu_time);

        title = (TextView) findViewById(R.id.txt_title);
        img_state_icon = (ImageView) findViewById(R.id.img_state_icon);

        jl_project_detail_inner = (LinearLayout) findViewById(R.id.jl_project_detail_inner);

        invest = (DDTextView) findViewById(R.id.button_invest);

        buss_name = (TextView) findViewById(R.id.buss_name);
        repay_type = (TextView) findViewById(R.id.repay_type);
        buss_status = (TextView) findViewById(R.id.buss_status);
        buss_lasttime = (TextView) findViewById(R.id.buss_lasttime);
        txt_loan_money = (TextView) findViewById(R.id.txt_loan_money);
        txt_buss_jd = (TextView) findViewById(R.id.txt_buss_jd);
        txt_timeLimit = (TextView) findViewById(R.id.txt_timeLimit);
        jd_progress = (ProgressBar) findViewById(R.id.jd_progress);
        tex_no_crjx = (TextView) findViewById(R.id.tex_no_crjx);
        buss_max_invest_money = (TextView) findViewById(R.id.buss_max_invest_money);
        txt_new_project_1 = (TextView) findViewById(R.id.txt_new_project_1);
        txt_new_project_2 = (DDTextView) findViewById(R.id.txt_new_project_2);
        txt_new_project_4 = (TextView) findViewById(R.id.txt_new_project_4);
        end_lixi_day = (TextView) findViewById(R.id.end_lixi_day);
        txt_start_project_2 = (DDTextView) findViewById(R.id.txt_start_project_2);
        txt_new_project_3 = (TextView) findViewById(R.id.txt_new_project_3);
        lay_new_project_4 = (LinearLayout) findViewById(R.id.lay_new_project_4);
        txt_new_project_5 = (TextView) findViewById(R.id.txt_new_project_5);
        lay_txt_project1 = (LinearLayout) findViewById(R.id.lay_txt_project1);
        lay_txt_project2 = (LinearLayout) findViewById(R.id.lay_txt_project2);
        buss_year_yield = (DDMoneyTextView) findViewById(R.id.buss_year_yield);
        buss_plan_period = (TextView) findViewById(R.id.buss_plan_period);
        buss_plan_period_date = (TextView) findViewById(R.id.buss_plan_period_date);
        btn_project_detail = (Button) findViewById(R.id.btn_project_detail);
        btn_risk_control = (Button) findViewById(R.id.btn_risk_control);
        btn_rpt_schedule = (Button) findViewById(R.id.btn_rpt_schedule);

        lay_vtu_capital = (LinearLayout) findViewById(R.id.lay_vtu_capital);
        txt_vtu_capital = (TextView) findViewById(R.id.txt_vtu_capital);
        txt_vtu_capital_num = (TextView) findViewById(R.id.txt_vtu_capital_num);

        buss_progect_detail_btn1 = (LinearLayout) findViewById(R.id.buss_progect_detail_btn1);
        buss_progect_detail_btn2 = (LinearLayout) findViewById(R.id.buss_progect_detail_btn2);
        buss_progect_detail_btn3 = (LinearLayout) findViewById(R.id.buss_progect_detail_btn3);
        buss_progect_detail_btn4 = (LinearLayout) findViewById(R.id.buss_progect_detail_btn4);

        detail_web = (MyWebView) findViewById(R.id.detail_web);
        txt_detail_web = (TextView) findViewById(R.id.txt_detail_web);
        buss_progect_detail_web = (MyWebView) findViewById(R.id.buss_progect_detail_web);
        txt_buss_progect_detail_web = (TextView) findViewById(R.id.txt_buss_progect_detail_web);
        buss_progect_detail_Investment_list = (ListView) findViewById(R.id.buss_progect_detail_Investment_list);

        invest_protocal_rl = (RelativeLayout) findViewById(R.id.jl_project_detail_my_1_invest_protocal_rl);

        lay_progress = (LinearLayout) findViewById(R.id.lay_my_progress);
        
        xiangmu_yuan = (TextView)findViewById(R.id.xiangmu_yuan);

        noDataTv = (TextView) findViewById(R.id.hui_kuan_noData_tv);
        noDataTv.setVisibility(View.GONE);
        repayBackListView = (ListView) findViewById(R.id.hui_kuan_lv);
        // The repayment plan list gets its adapter here; the hint text for an empty plan starts
        // hidden.
        adapter = new HuiKuanPlanAdapter(mContext);
        repayBackListView.setAdapter(adapter);

        lay_y_net_error = (RelativeLayout) findViewById(R.id.lay_y_net_error);
        txt_net_error = (TextView) findViewById(R.id.txt_net_error);

        // The dialog is created only once, so repeated calls reuse the same instance.
        if (loadingDiag == null) {
            loadingDiag = new LoadingDialogUtil();
        }

        // The dialog is shown before any request is sent, so every load path must dismiss it.
        loadingDiag.show(this, true);

        initTitle();
        setListener();

        // JavaScript is enabled before initPage loads HTML into these views, so scripts in the
        // project description and company description run.
        detail_web.getSettings().setJavaScriptEnabled(true);
        buss_progect_detail_web.getSettings().setJavaScriptEnabled(true);
    }


    private void setupView() {
        pageCount = 2;

        for (int i = 0; i < pageCount; i++) {
            param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            inflater = getLayoutInflater();

            if (i == 0) {
                View addview1 = inflater.inflate(R.layout.jl_project_detail_my_1, null);
                mLinearLayout = new LinearLayout(this);
                mLinearLayout.addView(addview1, param);
            } else {
                View addview2 = inflater.inflate(R.layout.jl_project_more_detail_my, null);
                mLinearLayout = new LinearLayout(this);
                mLinearLayout.addView(addview2, param);
            }
        }
    }


    /**
     * Every clickable view here is routed to onClick on this page.
     */
    private void setListener() {
        buttonLeft.setOnClickListener(this);
        lay_left.setOnClickListener(this);
        btn_left.setOnClickListener(this);
        invest.setOnClickListener(this);
        btn_project_detail.setOnClickListener(this);
        btn_risk_control.setOnClickListener(this);
        btn_rpt_schedule.setOnClickListener(this);
        lay_vtu_capital.setOnClickListener(this);
        txt_vtu_capital.setOnClickListener(this);
        invest_protocal_rl.setOnClickListener(this);
        lay_y_net_error.setOnClickListener(this);
    }


    private void initTitle() {
        buttonLeft.setVisibility(View.VISIBLE);
    }

    /**
     * Dispatches clicks: the offline banner opens network settings, the back controls close the
     * page, the invest button starts investing or login, the four tab views switch panels and the
     * agreement row opens the agreement page.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lay_y_net_error:
                // 打开系统网络设置
                Intent netIntent;
                // Above API 10 the general settings screen is opened. On older systems the
                // wireless settings screen of the system settings app is named directly through
                // its component.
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
            case R.id.imgbtn_left:
            case R.id.btn_left:
            case R.id.lay_left:
                finish();
                break;
            case R.id.button_invest: // 抢投资
                // A logged-in user who is no longer new (getIsNew() == 0) is refused for a
                // newcomer project with a toast. Every other logged-in user goes to InvestActivity
                // with the current project.
                if (App.getInstance().getCurUser() != null) {
                    //非新用户投资新手标
                    if (App.getInstance().getCurUser().getIsNew() == 0 && "新手标".equals(item.businessType)) {
                        PromptManager.showToast(this, "您已投资过其他项目，不能投资新手标");
                    } else {
                        //进入到投资界面
                        Intent intent = new Intent();
                        // InvestActivity receives the project under "item" inside a Bundle under
                        // "bundle", the same nesting this page reads from its own intent but with
                        // a different key.
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("item", item);
                        intent.putExtra("bundle", bundle);
                        intent.setClass(this, InvestActivity.class);
                        startActivity(intent);
                    }
                } else {
                    // Without a user the login page opens only if MainActivity.instance is set.
                    // This page closes in both cases.
                    if (MainActivity.instance != null) {
                        startActivity(new Intent(this, Login.class));
                    }
                    finish();
                }

                break;
            case R.id.btn_project_detail:
            case R.id.btn_risk_control:
            case R.id.lay_vtu_capital:
            case R.id.txt_vtu_capital:
            case R.id.btn_rpt_schedule:
                onClickBtnSetting(view.getId());
                break;
            case R.id.jl_project_detail_my_1_invest_protocal_rl:
                // Opens the agreement page for the current loan; itemId is passed as empty and
                // type as "detail".
                Intent inte = new Intent(this, AgreenmentWebActivity.class);
                inte.putExtra("title", "债权转让及回购协议");
                inte.putExtra("itemId", "");
                inte.putExtra("loanId", "" + item.id);
                inte.putExtra("type", "detail");
                startActivity(inte);
                break;
        }
    }

    /**
     * Shows the content panel that belongs to the clicked tab and hides the other three. The
     * selected tab gets the left_1 background and white text, and the others get right_2 and the
     * title color.
     */
    @SuppressLint("NewApi")
    private void onClickBtnSetting(int regBtn) {
        switch (regBtn) {
            case R.id.btn_project_detail:
                buss_progect_detail_btn1.setVisibility(View.VISIBLE);
                buss_progect_detail_btn2.setVisibility(View.GONE);
                buss_progect_detail_btn3.setVisibility(View.GONE);
                buss_progect_detail_btn4.setVisibility(View.GONE);
                // The agreement row is shown on the project detail tab and made invisible on the
                // investment records tab. The risk control and schedule tabs leave it as it was,
                // so it keeps the state of the last detail or records tab.
                invest_protocal_rl.setVisibility(View.VISIBLE);
                //颜色处理
                btn_project_detail.setBackground(this.getResources().getDrawable(R.drawable.btn_project_round_two_corner_bg_left_1));
                btn_risk_control.setBackground(this.getResources().getDrawable(R.drawable.btn_project_round_two_corner_bg_right_2));
                lay_vtu_capital.setBackground(this.getResources().getDrawable(R.drawable.btn_project_round_two_corner_bg_right_2));
                btn_project_detail.setTextColor(Color.WHITE);
                btn_risk_control.setTextColor(this.getResources().getColor(R.color.wolf_title_color));
                txt_vtu_capital.setTextColor(this.getResources().getColor(R.color.wolf_title_color));
                txt_vtu_capital_num.setTextColor(this.getResources().getColor(R.color.wolf_title_color));
                break;

            case R.id.btn_risk_control:
                buss_progect_detail_btn2.setVisibility(View.VISIBLE);
                buss_progect_detail_btn1.setVisibility(View.GONE);
                buss_progect_detail_btn3.setVisibility(View.GONE);
                buss_progect_detail_btn4.setVisibility(View.GONE);
                //颜色处理
                btn_project_detail.setBackground(this.getResources().getDrawable(R.drawable.btn_project_round_two_corner_bg_right_2));
                btn_risk_control.setBackground(this.getResources().getDrawable(R.drawable.btn_project_round_two_corner_bg_left_1));
                lay_vtu_capital.setBackground(this.getResources().getDrawable(R.drawable.btn_project_round_two_corner_bg_right_2));
                btn_project_detail.setTextColor(this.getResources().getColor(R.color.wolf_title_color));
                btn_risk_control.setTextColor(Color.WHITE);
                txt_vtu_capital.setTextColor(this.getResources().getColor(R.color.wolf_title_color));
                txt_vtu_capital_num.setTextColor(this.getResources().getColor(R.color.wolf_title_color));
                break;

            case R.id.lay_vtu_capital:
            case R.id.txt_vtu_capital:
                // lay_vtu_capital and txt_vtu_capital are separate click targets for the same tab,
                // so both ids lead here; the count text beside them is restyled with the tab.
                buss_progect_detail_btn3.setVisibility(View.VISIBLE);
                buss_progect_detail_btn1.setVisibility(View.GONE);
                buss_progect_detail_btn2.setVisibility(View.GONE);
                buss_progect_detail_btn4.setVisibility(View.GONE);
                invest_protocal_rl.setVisibility(View.INVISIBLE);
                //颜色处理
                btn_project_detail.setBackground(this.getResources().getDrawable(R.drawable.btn_project_round_two_corner_bg_right_2));
                btn_risk_control.setBackground(this.getResources().getDrawable(R.drawable.btn_project_round_two_corner_bg_right_2));
                lay_vtu_capital.setBackground(this.getResources().getDrawable(R.drawable.btn_project_round_two_corner_bg_left_1));
                btn_project_detail.setTextColor(this.getResources().getColor(R.color.wolf_title_color));
                btn_risk_control.setTextColor(this.getResources().getColor(R.color.wolf_title_color));
                txt_vtu_capital.setTextColor(Color.WHITE);
                txt_vtu_capital_num.setTextColor(Color.WHITE);
                break;

            case R.id.btn_rpt_schedule:
                buss_progect_detail_btn4.setVisibility(View.VISIBLE);
                buss_progect_detail_btn1.setVisibility(View.GONE);
                buss_progect_detail_btn2.setVisibility(View.GONE);
                buss_progect_detail_btn3.setVisibility(View.GONE);
                //颜色处理
                btn_project_detail.setBackground(this.getResources().getDrawable(R.drawable.btn_project_round_two_corner_bg_right_2));
                btn_risk_control.setBackground(this.getResources().getDrawable(R.drawable.btn_project_round_two_corner_bg_right_2));
                lay_vtu_capital.setBackground(this.getResources().getDrawable(R.drawable.btn_project_round_two_corner_bg_right_2));
                btn_project_detail.setTextColor(this.getResources().getColor(R.color.wolf_title_color));
                btn_risk_control.setTextColor(this.getResources().getColor(R.color.wolf_title_color));
                txt_vtu_capital.setTextColor(this.getResources().getColor(R.color.wolf_title_color));
                txt_vtu_capital_num.setTextColor(this.getResources().getColor(R.color.wolf_title_color));
                break;
        }
    }


    /**
     * Handles the server reply to getDataNet. The reply is drawn only when the result code is
     * SUCCESS and the method matches the detail handler; any other method with SUCCESS is ignored
     * without a message.
     */
    @Override
    public void onSuccess(String jsonResult, Map<String, String> headers, String url, int actionId) {
        ResponseProto proto = GsonUtils.json2Bean(jsonResult, ResponseProto.class);
        // A failed result code shows the server's message as a toast, and the page keeps its
        // initial state.
        if ("SUCCESS".equals(proto.getResultCode())) {
            if ("loanIdFindRequestHandler".equals(proto.getMethod())) {
                //设置标的缓存
                SharedPreferencesUtils.saveString(this, "PROJECT_DETAIL_CACHE", jsonResult);
                // The raw reply has already been cached under PROJECT_DETAIL_CACHE before its
                // result is checked, so a reply with a null result still replaces the cache.
                String result = proto.getResult();
                if (result != null) {
                    ProjectDetailBean detailBean = GsonUtils.json2Bean(result, ProjectDetailBean.class);
                    // initPage throws on malformed data. The exception is printed, the page stays
                    // partly filled, and the dialog is still dismissed below.
                    try {
                        initPage(detailBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    PromptManager.showToast(this, proto.getResultMsg());
                }
            }

        } else {
            PromptManager.showToast(this, proto.getResultMsg());
        }

        // Dismissal runs for every parsed reply, successful or not, so the dialog from initView
        // closes once the reply arrives.
        if (loadingDiag != null) {
            loadingDiag.dismiss();
        }
    }

    /**
     * Fills every detail field from item. When a bean is given its loan replaces item first and
     * the investment list is built; with null, the page shows only the intent's project. Any
     * exception from an unguarded step propagates to the caller and leaves the later fields
     * untouched.
     */
    private void initPage(ProjectDetailBean detailBean) throws Exception {
        if (detailBean != null) {
            // From here on every handler reads the server's loan, so later clicks pass the
            // refreshed project on.
            item = detailBean.loan;
        }
        buss_name.setText(item.name);
        repay_type.setText(item.repayType);
        txt_timeLimit.setText(item.timeLimit);
        // Next-day interest projects show start and end dates, each cut to the first ten
        // characters of the time string. The start date is startTime while 筹款中 and commitTime
        // otherwise; an empty time leaves its field unchanged.
        if ("次日计息".equals(item.interestType)) {
            txt_new_project_4.setText("起息(次日计息)");
            end_lixi_day.setText("结息");
            if ("筹款中".equals(item.status)) {
                if (!TextUtils.isEmpty(item.startTime)) {
                    buss_status.setText(item.startTime.substring(0, 10));
                }
            } else {
                if (!TextUtils.isEmpty(item.commitTime)) {
                    buss_status.setText(item.commitTime.substring(0, 10));
                }
            }
            if (!TextUtils.isEmpty(item.endTime)) {
                buss_lasttime.setText(item.endTime.substring(0, 10));
            }
        } else {
            // Other interest types show the remaining time row instead of the date row.
            lay_shengyu_time.setVisibility(View.VISIBLE);
            lay_new_project_4.setVisibility(View.GONE);
        }

        //设置利率
        double rate = item.rate * 100;
        // The rate is a fraction shown as a percentage with two decimals. For example 0.12 becomes
        // 12.00 before formatQuZheng; if formatQuZheng throws, the two-decimal text is kept.
        DecimalFormat df = new DecimalFormat("0.00");
        String rateFormat = df.format(rate);
        try {
            //递增处理，去掉小数点后的零
            rateFormat = NumberFormatUtil.formatQuZheng(rateFormat);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //设置预期年化收益
        buss_year_yield.setLinketext(this, rateFormat + "%");

        //设定天标显示
        if ("次日计息".equals(item.interestType) && "筹款中".equals(item.status)) {
            // A next-day interest project that is still raising money shows loanTimeLimit in days.
            // Every other project shows deadline, in days when repayTimeUnit is "day" and in
            // months for any other unit.
            buss_plan_period.setText(item.loanTimeLimit + "");
            buss_plan_period_date.setText("天");
        } else {
            buss_plan_period.setText(item.deadline + "");
            if ("day".equals(item.repayTimeUnit)) {
                buss_plan_period_date.setText("天");
            } else {
                buss_plan_period_date.setText("个月");
            }
        }

        // loanMoney is read through its double string form. If anything in this block throws,
        // txt_loan_money keeps whatever it showed before.
        String loanMoneyStr = String.valueOf(item.loanMoney);
        try {
            if (Double.valueOf(loanMoneyStr) >= 100000) {
                // Amounts of 100000 or more are shown in units of ten thousand, exactly and without
                // trailing zeros. For example, 250000.0 gives "25", 125500.0 gives "12.55" and
                // 1.2E7 gives "1200", with the unit label switched to 万元.
                loanMoneyStr = new BigDecimal(loanMoneyStr).movePointLeft(4).stripTrailingZeros().toPlainString();
                xiangmu_yuan.setText("万元");
            } else {
                //格式化数据
                loanMoneyStr = NumberFormatUtil.formatString(Double.valueOf(loanMoneyStr));
            }
            txt_loan_money.setText("" + loanMoneyStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Progress text keeps what subProjectProgress returns, and the bar takes only the
            // integer part. For example "66.67" shows "66.67%" with the bar at 66; a non-numeric
            // value throws after the text is set and leaves the bar as it was.
            String buss_jd = CommonUtil.subProjectProgress(String.valueOf(item.jd));
            txt_buss_jd.setText(buss_jd + "%");
            String sstr;
            if (buss_jd.contains(".")) {
                sstr = buss_jd.substring(0, buss_jd.indexOf("."));
            } else {
                sstr = buss_jd;
            }
            jd_progress.setProgress(Integer.valueOf(sstr));
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // sybj is formatted the same way as amounts below 100000. If the format fails, its plain
        // double text, such as "5000.0", is shown instead.
        String maxMoneyStr = String.valueOf(item.sybj);
        try {
            maxMoneyStr = NumberFormatUtil.formatString(Double.valueOf(maxMoneyStr));
        } catch (Exception e) {
            e.printStackTrace();
        }
        buss_max_invest_money.setText(maxMoneyStr);


        // The project description is HTML loaded into a web view. An empty description hides the
        // web view and shows the placeholder text in its place.
        String contentStr = item.wapContent;
        if (!TextUtils.isEmpty(contentStr)) {
            detail_web.loadDataWithBaseURL("http://app.example", contentStr, "text/html", "utf-8", null);
            detail_web.setVisibility(View.VISIBLE);
            txt_detail_web.setVisibility(View.GONE);
        } else {
            detail_web.setVisibility(View.GONE);
            txt_detail_web.setVisibility(View.VISIBLE);
        }

        // The company description fills the risk control panel the same way, with its own
        // placeholder text.
        String riskControlStr = item.companyDescription;
        if (!TextUtils.isEmpty(riskControlStr)) {
            buss_progect_detail_web.loadDataWithBaseURL("http://app.example", riskControlStr, "text/html", "utf-8", null);
            buss_progect_detail_web.setVisibility(View.VISIBLE);
            txt_buss_progect_detail_web.setVisibility(View.GONE);
        } else {
            buss_progect_detail_web.setVisibility(View.GONE);
            txt_buss_progect_detail_web.setVisibility(View.VISIBLE);
        }

        // Investment records exist only in a server reply, so the offline path never fills this
        // list or its count.
        if (detailBean != null) {
            List<ProjectDetailBean.InvestRecordItem> investList = detailBean.invests;

            // The tab shows the record count in brackets, for example "(3)" for three records; a
            // null invests list throws here.
            txt_vtu_capital_num.setText("(" + investList.size() + ")");
            InvestAdapter ivs_adapter = new InvestAdapter(this, investList);
            buss_progect_detail_Investment_list.setAdapter(ivs_adapter);

            // The list height is recomputed from its rows, so this call must come after the
            // adapter is set.
            CommonUtil.setListViewHeightBasedOnChildren(this, buss_progect_detail_Investment_list);
        }
    }


    /**
     * Undoes what init registered: clears the static handle, empties the shared activity list,
     * closes the dialog and leaves the network handler list.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        instance = null;
        // The whole shared list is emptied here, not only this page's entry, which drops every
        // page other code has added to it.
        InvestManagers.activityList.clear();

        if (loadingDiag != null) {
            loadingDiag.dismiss();
        }

        NetReceiver.ehList.remove(this);
    }

    /**
     * Re-checks the network on each resume, because changes while the page was hidden may not have
     * reached netState. Offline shows the banner with today's date.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(page_name);

        if (!NetUtil.checkNet(this)) {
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

        if (!NetUtil.checkNet(this)) {
            lay_y_net_error.setVisibility(View.VISIBLE);
            txt_net_error.setText("当前网络不可用，数据更新至  " + CommonUtil.getStringNowDateYMD());
        } else {
            lay_y_net_error.setVisibility(View.GONE);
        }

    }

    /**
     * Called by NetReceiver for each network change while the page is registered. Only NET_NO
     * shows the banner; every other state hides it.
     */
    @Override
    public void netState(NetReceiver.NetState netCode) {
        switch (netCode) {
            case NET_NO:
                lay_y_net_error.setVisibility(View.VISIBLE);
                txt_net_error.setText("当前网络不可用，数据更新至  " + CommonUtil.getStringNowDateYMD());
                break;
            default:
                lay_y_net_error.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the page; every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


}
