/*
 * Shows a refreshable list of savings-plan products, with a header banner and a footer that holds
 * two featured plans and one recommended direct-investment project; taps on these open detail,
 * invest or info screens. At start-up the two cached server replies are replayed through
 * onSuccess, and then a refresh begins whose callback posts message 1 to the handler. That message
 * sends both network requests, and onSuccess sorts each reply by the method name it carries into
 * datas, twoDatas or directItems and redraws the matching views. Pulling past the end of the list
 * is watched by OverScrollBounce against the shared distance field; it shows a loading dialog and
 * posts message 2, which opens the company project screen and re-arms the pull. The lists must
 * exist before the cache replay, and the footer views before either reply is drawn, so init builds
 * the footer before it calls setRefreshViewProperty.
 */
package com.calderen.acl.home.project;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calderen.acl.R;
import com.calderen.acl.adapter.WolfRecyleAdapter;
import com.calderen.acl.base.App;
import com.calderen.acl.base.BaseFragment;
import com.calderen.acl.custom.ui.BounceListView;
import com.calderen.acl.custom.ui.ProgressWheel;
import com.calderen.acl.home.activity.DqbDesWebActivity;
import com.calderen.acl.home.activity.InvestActivity;
import com.calderen.acl.home.activity.PlanDetailActivity;
import com.calderen.acl.home.activity.ProjectDetailMyActivity;
import com.calderen.acl.login.Login;
import com.calderen.acl.modle.IndexProject;
import com.calderen.acl.modle.ProjectItem;
import com.calderen.acl.net.bean.ResponseProto;
import com.calderen.acl.refreshing.BGARefreshLayout;
import com.calderen.acl.refreshing.BGAStickinessRefreshViewHolder;
import com.calderen.acl.utils.CommonUtil;
import com.calderen.acl.utils.GsonUtils;
import com.calderen.acl.utils.LoadingDialogUtil;
import com.calderen.acl.utils.NumberFormatUtil;
import com.calderen.acl.utils.PromptManager;
import com.calderen.acl.utils.SharedPreferencesUtils;
import com.calderen.acl.utils.ViewFindUtils;
import com.calderen.acl.utils.ui.DDMoneyTextView;
import com.calderen.acl.utils.ui.DDNumTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.everything.android.ui.overscroll.VerticalOverScrollBounceEffectDecorator;
import me.everything.android.ui.overscroll.adapters.AbsListViewOverScrollDecorAdapter;
import me.everything.android.ui.overscroll.adapters.IOverScrollDecoratorAdapter;

/**
 * Implements the refresh callbacks (registered through setDelegate), BounceListView's scrollY
 * callback, and the click handler for the two featured footer cards.
 */
public class WolfPlanFragment extends BaseFragment implements BounceListView.ScrollDelegate, View.OnClickListener {
    private ListView mRecycleView;
    private WolfRecyleAdapter mAdapter;
    public static WolfPlanFragment instance = null;
    private BGARefreshLayout refreshLayout;
    /**
     * datas feeds the main list adapter; twoDatas holds the two featured plans, left card first;
     * directItems holds the recommended direct project, and only its index 0 is ever drawn or
     * opened.
     */
    private List<ProjectItem> datas, twoDatas, directItems;
    private LinearLayout twoItems;
    private TextView dqbMoreBt;
    private ImageView check_wolf_title_desc;
    private ImageView dqbBt;
    private View view, nullNetView, lay_slide_up;
    private LinearLayout leftItem;
    private LinearLayout rightItem;
    private LinearLayout lay_foot;
    private View lay_zhitou_item;
    private View footerViewLayout;
    private LoadingDialogUtil loadingDialog = null;
    /**
     * Offset threshold for the over-scroll trigger in translateView. It is raised to
     * Integer.MAX_VALUE while the page open is pending and put back to 120 by message 2 and by
     * onUserVisible.
     */
    private int distance = 120;
    /**
     * Shared by three views of the fragment layout: two open the company project list and the
     * third opens the direct project detail.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.check_wolf_title_desc:
                    mContext.startActivity(new Intent(mContext, CompanyProject.class));
                    break;
                case R.id.lay_slide_up:
                    mContext.startActivity(new Intent(mContext, CompanyProject.class));
                    break;
                case R.id.lay_zhitou_item:
                    // Does nothing until a direct item has loaded.
                    if (directItems.isEmpty()) break;
                    // Same bundle shape as the list items ("detail" inside "bundle"), but sent to
                    // ProjectDetailMyActivity.
                    ProjectItem p = directItems.get(0);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("detail", p);
                    Intent intent = new Intent();
                    intent.putExtra("bundle", bundle);
                    intent.setClass(mContext, ProjectDetailMyActivity.class);
                    mContext.startActivity(intent);
                    break;
            }
        }
    };
    /**
     * Message 2 comes from the over-scroll trigger. Every other message, which is 1 here, reloads
     * both lists. It is posted 1500 ms after a refresh begins or the fragment becomes visible.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                // This dialog was shown by OverScrollBounce when it posted this message 1000 ms
                // earlier.
                loadingDialog.dismiss();
                mContext.startActivity(new Intent(mContext, CompanyProject.class));
                // the over-scroll trigger works again
                distance = 120;
            } else {
                // onSuccess tells the two replies apart by the method name inside each, so they
                // may arrive in either order.
                loadWolfDate();
                loadZhiTouList();
            }
        }
    };

    public int createLayoutId() {
        return R.layout.wolf_view;
    }

    @Override
    protected void onUserVisible() {
        // Re-arms the over-scroll trigger in case it was still raised, then reloads after the same
        // 1500 ms delay a pull-to-refresh uses.
        distance = 120;
        handler.sendEmptyMessageDelayed(1, 1500);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops message 1 or 2 still queued, which would run on this dead fragment.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void init(View layoutView) {
        instance = this;
        view = layoutView;
        loadingDialog = new LoadingDialogUtil();
        refreshLayout = (BGARefreshLayout) find(layoutView, R.id.id_wolf_refresh);
        mRecycleView = (ListView) find(layoutView, R.id.id_wolf_recycleview);
        mRecycleView.setDivider(null);
        // Because isInAbsoluteStart always returns false, the decorator never starts a bounce at
        // the top, which leaves the top pull to the refresh layout. Only dragging past the end
        // bounces and can reach translateView's threshold. The three numbers are passed as the
        // forward and backward drag ratios and the decelerate factor.
        overScrollBounce = new OverScrollBounce(new AbsListViewOverScrollDecorAdapter(mRecycleView) {
            @Override
            public boolean isInAbsoluteStart() {
                return false;
            }
        }, 1.0f, 4.0f, -2.0f);
        LinearLayout hearderViewLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.lay_head_list_dqb, null);
        dqbBt = (ImageView) find(hearderViewLayout, R.id.wolf_title_desc);
        // Opens the same info web page as the TextClick span in the footer.
        dqbBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DqbDesWebActivity.class);
                intent.putExtra("url", "http://app.example/app/aboutDqb");
                intent.putExtra("title", "什么是定期宝");
                mContext.startActivity(intent);
            }
        });
        // The header is added as not selectable, so list position 0 is the header row and every
        // product sits one position later.
        mRecycleView.addHeaderView(hearderViewLayout, null, false);
        // The footer is inflated and its featured views are found here, before
        // setRefreshViewProperty replays the cache, because those replays draw into twoItems,
        // dqbMoreBt and footerViewLayout.
        footerViewLayout = LayoutInflater.from(mContext).inflate(R.layout.lay_foot_list_dqb, null);
        mRecycleView.addFooterView(footerViewLayout, null, false);
        initTwoItems(footerViewLayout);
        nullNetView = find(layoutView, R.id.nullnetview);
        check_wolf_title_desc = (ImageView) find(layoutView, R.id.check_wolf_title_desc);
        check_wolf_title_desc.setOnClickListener(listener);
        lay_zhitou_item = find(layoutView, R.id.lay_zhitou_item);
        lay_zhitou_item.setOnClickListener(listener);
        lay_slide_up = find(layoutView, R.id.lay_slide_up);
        lay_slide_up.setOnClickListener(listener);
        lay_foot = (LinearLayout) find(layoutView, R.id.lay_foot_sss);
        setRefreshViewProperty();
    }


    private void initTwoItems(View layoutView) {
        // Finds the featured-plan row and the "more" text inside the footer.
        twoItems = (LinearLayout) find(layoutView, R.id.id_dqb_bottom_item);
        dqbMoreBt = (TextView) find(layoutView, R.id.id_dqb_text_more_bt);
        // Without LinkMovementMethod, the ClickableSpan set below would not receive taps.
        dqbMoreBt.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableString tipClickStr = new SpannableString("定期宝有30天、3个月、6个月、12个月、24个月等7种类型的产品,了解更多");
        // the clickable part is the trailing "了解更多"
        int start = 34;
        int end = tipClickStr.length();
        tipClickStr.setSpan(new TextClick(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        dqbMoreBt.setText(tipClickStr);
        leftItem = (LinearLayout) find(layoutView, R.id.itemleft);
        rightItem = (LinearLayout) find(layoutView, R.id.itemright);
        // Both cards route to the fragment's own onClick, which tells them apart by reference.
        leftItem.setOnClickListener(this);
        rightItem.setOnClickListener(this);
    }

    /**
     * Span for the tail of the footer text; it opens the same info page as the header button.
     */
    class TextClick extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(mContext, DqbDesWebActivity.class);
            intent.putExtra("url", "http://app.example/app/aboutDqb");
            intent.putExtra("title", "什么是定期宝");
            mContext.startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Sets only the color and skips super, so the link text is drawn without
            // ClickableSpan's default underline.
            ds.setColor(getResources().getColor(R.color.more_text_color));
        }
    }

    //直投
    private void initDirectItem(List<ProjectItem> itemList) {
        // The views are looked up in the footer on every call, so each live or cached
        // loanRequestHandler reply redraws the same card. Only itemList.get(0) is shown; onSuccess
        // calls this only with a non-empty list.
        TextView directName = (TextView) ViewFindUtils.find(footerViewLayout, R.id.id_direct_item_left_desc);
        DDMoneyTextView incomeTv = (DDMoneyTextView) ViewFindUtils.find(footerViewLayout, R.id.id_direct_item_income_number_tv);
        TextView daysTv = (TextView) ViewFindUtils.find(footerViewLayout, R.id.id_direct_item_days_tv);
        TextView datMonDes = (TextView) ViewFindUtils.find(footerViewLayout, R.id.id_direct_item_day_month);
        Button investBt = (Button) ViewFindUtils.find(footerViewLayout, R.id.y_direct_item_invest_bt);
        ProgressWheel progressWheel = (ProgressWheel) ViewFindUtils.find(footerViewLayout, R.id.y_direct_item_pb);
        ImageView moreDirectBt = (ImageView) ViewFindUtils.find(footerViewLayout, R.id.check_wolf_title_desc);
        moreDirectBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, CompanyProject.class));
            }
        });

        ImageView src = (ImageView) ViewFindUtils.find(footerViewLayout, R.id.img_center_portrait);
        TextView project_number = (TextView) ViewFindUtils.find(footerViewLayout, R.id.id_direct_item_midle_desc);
        View lineView = ViewFindUtils.find(footerViewLayout, R.id.id_direct_item_show_line);
        lineView.setVisibility(View.GONE);
        final ProjectItem item = itemList.get(0);
        directName.setText(item.name);
        project_number.setText(CommonUtil.cutProjectNum(item.name));
        // customPicture is a path appended to a fixed host prefix; the default drawable shows
        // until the image loads.
        Glide.with(this).load("http://app.example" + item.customPicture).centerCrop().placeholder(mContext.getResources().getDrawable(R.drawable.direct_default_img)).crossFade().into(src);
        // rate is a fraction, so 0.085 becomes 8.5 and is formatted as "8.50". That string then
        // passes through NumberFormatUtil.formatQuZheng before "%" is appended.
        double rate = item.rate * 100;
        String rateFormate = new DecimalFormat("0.00").format(rate);
        rateFormate = NumberFormatUtil.formatQuZheng(rateFormate);
        incomeTv.setLinketext(mContext, rateFormate + "%");
        daysTv.setText("" + item.deadline);
        String repayTimeUnit = item.repayTimeUnit;
        // Any unit other than "day", null included, is shown as months.
        if ("day".equals(repayTimeUnit)) {
            datMonDes.setText("天");
        } else {
            datMonDes.setText("个月");
        }
        // jd is cut to an int and scaled to degrees with integer math: 45 gives 360*45/100 = 162,
        // and 100 gives 360.
        int progress = (int) item.jd;
        progressWheel.setProgress((360 * progress / 100));
        // The enabled invest look is reset on every call because the button is reused, and a
        // status badge from a previous item would otherwise stay.
        investBt.setText("投资");
        investBt.setEnabled(true);
        investBt.setBackgroundResource(R.drawable.invest);
        // Each of the four closed statuses swaps the label for its own badge, disables the button
        // and empties the wheel; any other status keeps the invest button.
        if ("已完成".equals(item.status)) {
            investBt.setText("");
            investBt.setBackgroundResource(R.drawable.y_icon_manbiao);
            investBt.setEnabled(false);
            progressWheel.setProgress(0);
        } else if ("还款中".equals(item.status)) {
            investBt.setText("");
            investBt.setBackgroundResource(R.drawable.y_icon_huankuan);
            investBt.setEnabled(false);
            progressWheel.setProgress(0);
        } else if ("流标".equals(item.status)) {
            investBt.setText("");
            investBt.setBackgroundResource(R.drawable.y_icon_liubiao);
            investBt.setEnabled(false);
            progressWheel.setProgress(0);
        } else if ("待复核".equals(item.status)) {
            investBt.setText("");
            investBt.setBackgroundResource(R.drawable.y_icon_fuhe);
            investBt.setEnabled(false);
            progressWheel.setProgress(0);
        }
        investBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Login is checked when the button is tapped, not when the card is drawn.
                if (App.getInstance().getCurUser() != null) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("item", item);
                    intent.putExtra("bundle", bundle);
                    intent.setClass(mContext, InvestActivity.class);
                    mContext.startActivity(intent);
                } else {
                    PromptManager.showToast(mContext, "您尚未登录，请先登录");
                    // The login screen opens 1000 ms after the toast and carries the "invest"
                    // extra set to true.
                    v.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            Intent intent = new Intent(mContext, Login.class);
                            intent.putExtra("invest", true);
                            mContext.startActivity(intent);

                        }
                    }, 1000);
                }
            }
        });
    }

    private void initItem(List<ProjectItem> itemList) {
        // Fills the two featured cards from itemList indices 0 and 1, so the list needs at least
        // two items; onSuccess calls this only when exactly two matched. Views are found in the
        // whole fragment layout, with left card ids ending in _1 and right ones in 2, and the row
        // is made visible only after both are filled.
        double rate = itemList.get(0).rate * 100;
        String rateFormate = new DecimalFormat("0.00").format(rate);
        rateFormate = NumberFormatUtil.formatQuZheng(rateFormate);
        DDMoneyTextView incomeTv1 = (DDMoneyTextView) find(view, R.id.id_direct_item_income_number_tv_1);
        incomeTv1.setLinketext(mContext, rateFormate + "%");
        DDNumTextView daysTv1 = (DDNumTextView) find(view, R.id.id_direct_item_days_tv_1);
        daysTv1.setText("" + itemList.get(0).deadline);
        TextView datMonDes1 = (TextView) find(view, R.id.id_direct_item_day_month_1);
        datMonDes1.setText("day".equals(itemList.get(0).repayTimeUnit) ? "天" : "个月");
        double rate2 = itemList.get(1).rate * 100;
        String rateFormate2 = new DecimalFormat("0.00").format(rate2);
        rateFormate2 = NumberFormatUtil.formatQuZheng(rateFormate2);
        DDMoneyTextView incomeTv2 = (DDMoneyTextView) find(view, R.id.id_direct_item_income_number_tv2);
        incomeTv2.setLinketext(mContext, rateFormate2 + "%");
        DDNumTextView daysTv2 = (DDNumTextView) find(view, R.id.id_direct_item_days_tv2);
        daysTv2.setText("" + itemList.get(1).deadline);
        TextView datMonDes2 = (TextView) find(view, R.id.id_direct_item_day_month2);
        datMonDes2.setText("day".equals(itemList.get(1).repayTimeUnit) ? "天" : "个月");
        twoItems.setVisibility(View.VISIBLE);
    }

    private void setRefreshViewProperty() {
        // The lists are created before the cache replay below, because onSuccess clears and fills
        // them.
        datas = new ArrayList<>();
        twoDatas = new ArrayList<>();
        directItems = new ArrayList<>();
        refreshLayout.setDelegate(WolfPlanFragment.this);
        mAdapter = new WolfRecyleAdapter(mContext, R.layout.wolf_view_item);
        refreshLayout.setRefreshViewHolder(new BGAStickinessRefreshViewHolder(mContext, false));
        mRecycleView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads from parent's adapter, not mAdapter: with a header added, the ListView
                // wraps mAdapter, so position already counts the header row and maps to the right
                // product.
                ProjectItem p = (ProjectItem) parent.getAdapter().getItem(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("detail", p);
                Intent intent = new Intent();
                intent.putExtra("bundle", bundle);
                intent.setClass(mContext, PlanDetailActivity.class);
                mContext.startActivity(intent);
            }
        });
        //缓存数据
        String cache = SharedPreferencesUtils.getString(mContext, "PROJECT_WOLF_CACHE", null);
        if (cache != null) {
            // Shows the last saved plan list at once, before the network answers; the same
            // onSuccess path then saves it back.
            onSuccess(cache, null, "", -1);
        }
        //缓存
        String cacheTz = SharedPreferencesUtils.getString(mContext, "INVEST_TAB", null);
        if (cacheTz != null) {
            // Redraws the direct project card from the reply saved under "INVEST_TAB".
            onSuccess(cacheTz, null, "", -1);
        }
        // Starts the refresh animation; the layout then calls onBGARefreshLayoutBeginRefreshing,
        // which schedules the real loads.
        refreshLayout.beginRefreshing();
    }

    public void loadWolfDate() {
        // Asks for up to 7 raising plans from page 0; onSuccess compares the reply size against
        // the same 7 to decide whether to show the "more" text.
        String method = "LJHLoanRequestHandler";
        String jsonValue = "{'status':'raising','curPage':'0','size':'7'}";
        loadDataPost(method, jsonValue, 41);
    }

    //加载直投列表
    private void loadZhiTouList() {
        // Asks for a single recommended direct project, and only one is drawn.
        String method = "loanRequestHandler";
        String jsonValue = "{'isRecommend':'1','status':'全部','businessType':'直投散标','minDeadline':'0','maxDeadline':'0','minRate':'0','maxRate':'0','curPage':'1','size':'1'}";
        loadDataPost(method, jsonValue, 39);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // The load goes through the handler after 1500 ms, so pull-to-refresh and onUserVisible
        // both end in message 1.
        handler.sendEmptyMessageDelayed(1, 1500);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false declines load-more, so only the pull-down refresh is used.
        return false;
    }

    @Override
    public void onSuccess(String response, Map<String, String> headers, String url, int actionId) {
        // A reply that comes after the screen has closed is dropped: Glide can't load into a detached fragment.
        if (!isAdded()) return;
        super.onSuccess(response, headers, url, actionId);
        ResponseProto rsp = new ResponseProto();
        // Dispatch is by the method name inside the response, not by url. This lets cached
        // replays, which pass an empty url and -1, take the same path as live responses.
        rsp = GsonUtils.json2Bean(response, ResponseProto.class);
        // A reply that is not SUCCESS is never saved, so the cache keeps the last good reply.
        if ("SUCCESS".equals(rsp.getResultCode())) {
            if ("LJHLoanRequestHandler".equals(rsp.getMethod())) {
                refreshLayout.endRefreshing();
                // Both lists are cleared before sorting so that a refresh replaces the items
                // instead of appending to them.
                datas.clear();
                twoDatas.clear();
                // Only the raw reply text is stored, and it is parsed again on the next replay.
                SharedPreferencesUtils.saveString(mContext, "PROJECT_WOLF_CACHE", response);
                String result = rsp.getResult();
                if (result != null) {
                    IndexProject project = GsonUtils.json2Bean(result, IndexProject.class);
                    // Items with either featured name go to twoDatas in server order, so the first
                    // one becomes the left card; all other items go to the main list.
                    for (ProjectItem p : project.data) {
                        if ("年年盈".equals(p.name) || "连年盈".equals(p.name)) {
                            twoDatas.add(p);
                        } else {
                            datas.add(p);
                        }
                    }
                    // With 0, 1 or 3 or more matches, the featured row is hidden instead of
                    // half-filled.
                    if (twoDatas.size() == 2) {//两个特殊项目
                        initItem(twoDatas);
                    } else {
                        twoItems.setVisibility(View.GONE);
                    }
                    // With the request size of 7, a page of 5 items shows the "more" text and a
                    // full page of 7 hides it.
                    if (project.data.size() < 7) {//超过隐藏
                        dqbMoreBt.setVisibility(View.VISIBLE);
                    } else {
                        dqbMoreBt.setVisibility(View.GONE);
                    }
                    mAdapter.setDatas(datas);
                    // The adapter is attached here, once it has data, not when it is created in
                    // setRefreshViewProperty.
                    mRecycleView.setAdapter(mAdapter);
                }
            } else if ("loanRequestHandler".equals(rsp.getMethod())) {
                // Saved under the key that setRefreshViewProperty reads back as cacheTz.
                SharedPreferencesUtils.saveString(mContext, "INVEST_TAB", response);
                String result = rsp.getResult();
                if (result != null) {
                    IndexProject project = GsonUtils.json2Bean(result, IndexProject.class);
                    // directItems is replaced by the server list, unless that is empty: then the
                    // footer keeps its item. The lay_zhitou_item click reads index 0 from it.
                    if (!project.data.isEmpty()) {
                        directItems = project.data;
                        initDirectItem(directItems);
                    }
                }
            }
        } else if ("LJHLoanRequestHandler".equals(rsp.getMethod())) {
            refreshLayout.endRefreshing();
        }
    }

    @Override
    public void onError(String errorMsg, String url, int actionId) {
        super.onError(errorMsg, url, actionId);
        // Only the LJH replies and this error path end the refresh animation.
        refreshLayout.endRefreshing();
    }

    /**
     * Kept so translateView can reset the list's offset to 0 after the trigger fires.
     */
    OverScrollBounce overScrollBounce;

    @Override
    public void scrollY(int y) {
        // Opens the company project page when the reported scroll value is 300 or more; 299 does
        // nothing.
        if (y >= 300) {
            mContext.startActivity(new Intent(mContext, CompanyProject.class));
        }

    }

    @Override
    public void onClick(View v) {
        // leftItem opens twoDatas index 0 and rightItem opens index 1, matching the cards that
        // initItem filled.
        if (v == leftItem) {
            ProjectItem p = twoDatas.get(0);
            Bundle bundle = new Bundle();
            bundle.putSerializable("detail", p);
            Intent intent = new Intent();
            intent.putExtra("bundle", bundle);
            intent.setClass(mContext, PlanDetailActivity.class);
            mContext.startActivity(intent);
        }
        if (v == rightItem) {
            ProjectItem p = twoDatas.get(1);
            Bundle bundle = new Bundle();
            bundle.putSerializable("detail", p);
            Intent intent = new Intent();
            intent.putExtra("bundle", bundle);
            intent.setClass(mContext, PlanDetailActivity.class);
            mContext.startActivity(intent);
        }
    }


    /**
     * Bounce decorator that checks the list's translation offset on each move against the shared
     * distance threshold.
     */
    class OverScrollBounce extends VerticalOverScrollBounceEffectDecorator {
        public OverScrollBounce(IOverScrollDecoratorAdapter viewAdapter) {
            super(viewAdapter);
        }

        public OverScrollBounce(IOverScrollDecoratorAdapter viewAdapter, float touchDragRatioFwd,
                                float touchDragRatioBck, float decelerateFactor) {
            super(viewAdapter, touchDragRatioFwd, touchDragRatioBck, decelerateFactor);
        }

        @Override
        protected void translateView(View view, float offset) {
            // The view is moved first, so the bounce still shows on the frame where the threshold
            // fires.
            super.translateView(view, offset);
            Log.i("tag", "-------------^" + offset);
            // pulled past the threshold: open the company project page
            if (distance < (int) Math.abs(offset)) {
                // raised until message 2 has opened the page, so one pull opens it once
                distance = Integer.MAX_VALUE;
                // The dialog stays up for the 1000 ms until message 2 dismisses it and opens the
                // page.
                loadingDialog.show(mContext, false);
                handler.sendEmptyMessageDelayed(2, 1000);
                // Snaps the list back to offset 0. This call re-enters translateView, but 0 can
                // never pass the raised distance, so it does not fire again.
                overScrollBounce.translateView(mRecycleView, 0);
            }
        }
    }
}
