/*
 * Shows fixed-term plans, a pair of featured plans and a paged list of direct-investment loans
 * inside one scroll view, with a pull-to-refresh layout driving the network calls. A refresh goes
 * through handler, which calls requestData after 1.5 s; that sends two requests, and onSuccess
 * tells their replies apart by the method name carried in the response, not by handler code.
 * Successful replies fill datas, twoDatas and directItems, are cached in SharedPreferences, and
 * are replayed from the cache when the fragment starts, before a live refresh. While the page
 * scrolls, lay_sanbiao_content moves between its inline parent and a pinned header once the scroll
 * passes headHeight.
 */
package com.calderen.acl.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.calderen.acl.R;
import com.calderen.acl.adapter.MyListAdapter;
import com.calderen.acl.adapter.WolfRecyleAdapter;
import com.calderen.acl.base.App;
import com.calderen.acl.base.BaseFragment;
import com.calderen.acl.custom.ui.MyScrollView;
import com.calderen.acl.home.activity.DqbDesWebActivity;
import com.calderen.acl.home.activity.PlanDetailActivity;
import com.calderen.acl.home.activity.ProjectDetailMyActivity;
import com.calderen.acl.home.project.CompanyProject;
import com.calderen.acl.modle.IndexProject;
import com.calderen.acl.modle.ProjectItem;
import com.calderen.acl.net.bean.ResponseProto;
import com.calderen.acl.refreshing.BGARefreshLayout;
import com.calderen.acl.refreshing.BGAStickinessRefreshViewHolder;
import com.calderen.acl.utils.GsonUtils;
import com.calderen.acl.utils.LoadingDialogUtil;
import com.calderen.acl.utils.NumberFormatUtil;
import com.calderen.acl.utils.PromptManager;
import com.calderen.acl.utils.SharedPreferencesUtils;
import com.calderen.acl.utils.ui.DDMoneyTextView;
import com.calderen.acl.utils.ui.DDNumTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 定期描标
 */
public class PjListFragment extends BaseFragment implements MyScrollView.OnScrollListener {
    /**
     * Static handle set in init, so it points at the most recently initialised instance.
     */
    public static PjListFragment instance = null;
    private WolfRecyleAdapter mAdapter;
    private BGARefreshLayout refreshLayout;
    private ListView sAnBiaoView, mRecycleView;
    private MyListAdapter projectAdapter;
    private View myView;
    private LinearLayout leftItem, rightItem;
    private LoadingDialogUtil lding = null;
    private ImageView dqbBt;
    private LinearLayout twoItems;
    /**
     * datas feeds the plan list, twoDatas holds only the two featured plans matched by name in
     * onSuccess, and directItems is the same list object passed to projectAdapter, so onSuccess
     * changes it in place and then calls updateAdapter.
     */
    private List<ProjectItem> datas, twoDatas, directItems;
    private ImageView check_wolf_title_desc;
    private final Handler mHandler = new Handler();
    public MyScrollView myScrollView;
    private RelativeLayout lay_sanbiao;
    private RelativeLayout lay_sanbiao_content;
    private RelativeLayout lay_sanbiao_head;
    private LinearLayout lay_scll_in_content;
    private LinearLayout lay_head;
    /**
     * Threshold in pixels shared by onScroll and ScrollRunnable; it stays 0 until the first layout
     * pass reports the header height.
     */
    private int headHeight = 0;
    /**
     * One-based page of the loan list; page 1 asks for 5 items and later pages ask for 10.
     */
    private int curPage = 1;
    private View lay_slide_up;
    /**
     * Returned to the refresh layout on load-more. It is cleared once a LOAN_NOT_FIND reply
     * arrives, and set back to true by a refresh.
     */
    private boolean isHashMore = true;
    /**
     * Chooses between replacing and appending in onSuccess for loan replies; true after
     * requestData, false after a load-more.
     */
    private boolean isRefresh;

    @Override
    public int createLayoutId() {
        return R.layout.lay_pj_list_view;
    }

    @Override
    protected void onUserVisible() {
        // Message 1 falls into the else branch of handler, so each time the page becomes visible a
        // full reload is scheduled 1.5 s later.
        handler.sendEmptyMessageDelayed(1, 1500);

    }

    @Override
    public void init(View view) {
        instance = this;
        myView = view;
        this.lding = new LoadingDialogUtil();
        refreshLayout = (BGARefreshLayout) find(view, R.id.id_wolf_refresh);
        refreshLayout.setRefreshViewHolder(new BGAStickinessRefreshViewHolder(this.mContext, true));
        refreshLayout.setDelegate(this);
        mRecycleView = (ListView) find(view, R.id.id_wolf_recycleview);
        mRecycleView.setDivider(null);
        mRecycleView.setFocusable(false);
        dqbBt = (ImageView) find(view, R.id.wolf_title_desc);
        dqbBt.setOnClickListener(listener);
        sAnBiaoView = (ListView) find(view, R.id.listview_person);
        sAnBiaoView.setFocusable(false);
        sAnBiaoView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProjectItem item = projectAdapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("detail", item);
                Intent intent = new Intent();
                intent.putExtra("bundle", bundle);
                intent.setClass(mContext, ProjectDetailMyActivity.class);
                mContext.startActivity(intent);
            }
        });
        lay_slide_up = find(view, R.id.lay_slide_up);
        lay_slide_up.setOnClickListener(listener);
        twoItems = (LinearLayout) find(view, R.id.id_dqb_bottom_item);
        leftItem = (LinearLayout) find(view, R.id.itemleft);
        rightItem = (LinearLayout) find(view, R.id.itemright);
        leftItem.setOnClickListener(listener);
        rightItem.setOnClickListener(listener);
        // Has to run after refreshLayout, both list views, twoItems and lay_slide_up are found,
        // because it replays cached replies through onSuccess, which touches all of them.
        setRefreshViewProperty();
        initTwoItems(myView);
        myScrollView = (MyScrollView) find(view, R.id.myScrollView);
        myScrollView.setOnScrollListener(PjListFragment.this);
        lay_head = (LinearLayout) find(view, R.id.lay_head);
        lay_sanbiao = (RelativeLayout) find(view, R.id.lay_sanbiao);
        lay_sanbiao_head = (RelativeLayout) find(view, R.id.lay_sanbiao_head);
        lay_sanbiao_content = (RelativeLayout) find(view, R.id.lay_sanbiao_content);
        lay_scll_in_content = (LinearLayout) find(view, R.id.lay_scll_in_content);
        // 观察布局是否变动为指定的量
        ViewTreeObserver vto = lay_head.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs on every layout pass, so headHeight follows the header height whenever it
                // changes.
                headHeight = lay_head.getHeight();

            }
        });
    }

    /**
     * Builds a span over "了解更多": the text has 38 characters and the span runs from index 34 to the
     * end, so it covers the last four characters with a TextClick.
     */
    private void initTwoItems(View myView) {
        //详情
        String tipStr = "定期宝有30天、3个月、6个月、12个月、24个月等7种类型的产品,了解更多";
        SpannableString tipClickStr = new SpannableString(tipStr);
        int spanstart = 34;
        int spanEnd = tipClickStr.length();
        TextClick textClick = new TextClick();
        tipClickStr.setSpan(textClick, spanstart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    }

    /**
     * Needs at least two items; onSuccess calls it only when twoDatas holds exactly two. Each rate
     * is a fraction scaled to a percentage, so 0.085 becomes 8.5, is formatted as "8.50", then
     * passed through NumberFormatUtil.formatQuZheng before "%" is appended. A repayTimeUnit of
     * "day" shows 天; any other value, null included, shows 个月.
     */
    private void initItem(List<ProjectItem> items) {
        //左边
        double rate1 = items.get(0).rate * (100d);
        DecimalFormat decimalFormat1 = new DecimalFormat("0.00");
        String number1 = decimalFormat1.format(rate1);
        number1 = NumberFormatUtil.formatQuZheng(number1);
        DDMoneyTextView t1 = (DDMoneyTextView) find(myView, R.id.id_direct_item_income_number_tv_1);
        t1.setLinketext(mContext, number1 + "%");
        DDNumTextView t2 = (DDNumTextView) find(myView, R.id.id_direct_item_days_tv_1);
        t2.setText(items.get(0).deadline + "");
        TextView t3 = (TextView) find(myView, R.id.id_direct_item_day_month_1);
        t3.setText("day".equals(items.get(0).repayTimeUnit) ? "天" : "个月");

        //右边
        double rate2 = items.get(1).rate * (100d);
        DecimalFormat decimalFormat2 = new DecimalFormat("0.00");
        String number2 = decimalFormat2.format(rate2);
        number2 = NumberFormatUtil.formatQuZheng(number2);
        DDMoneyTextView t4 = (DDMoneyTextView) find(myView, R.id.id_direct_item_income_number_tv2);
        t4.setLinketext(mContext, number2 + "%");
        DDNumTextView t5 = (DDNumTextView) find(myView, R.id.id_direct_item_days_tv2);
        t5.setText(items.get(1).deadline + "");
        TextView t6 = (TextView) find(myView, R.id.id_direct_item_day_month2);
        t6.setText("day".equals(items.get(1).repayTimeUnit) ? "天" : "个月");
        // Made visible only here; onSuccess hides the block whenever the featured pair is not
        // complete.
        twoItems.setVisibility(View.VISIBLE);

    }

    /**
     * Span that opens the same description page as the wolf_title_desc button. Because
     * updateDrawState does not call super, ClickableSpan's default link colour and underline are
     * not applied; only the colour set here is used.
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
            ds.setColor(getResources().getColor(R.color.more_text_color));
        }

    }

    /**
     * Scrolls 15 px every 10 ms until headHeight is reached, then snaps to exactly headHeight. It
     * does nothing when the content already fits the scroll view (mShowHeight <= 0).
     */
    public Runnable ScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Scrollable overflow of the content. For example, content measured at 2000 px in a
            // 1200 px scroll view leaves 800, so the runnable scrolls; a value of 0 or less ends
            // the run without reposting.
            int mShowHeight = lay_scll_in_content.getMeasuredHeight() - myScrollView.getHeight();
            if (mShowHeight > 0) {
                myScrollView.scrollBy(0, 15);//小滚动部分
                // With headHeight 290, the twentieth 15 px step reaches 300 and is snapped back to
                // 290, so the scroll stops exactly at the header's bottom edge.
                if (myScrollView.getScrollY() >= headHeight) {
                    myScrollView.scrollTo(0, headHeight);
                    mHandler.removeCallbacks(this);
                } else {
                    mHandler.postDelayed(this, 10);
                }
            }

        }
    };

    @Override
    public void onScroll(int mScrollY) {
        // A View can have only one parent, so it is removed before being added elsewhere. The
        // parent checks make each move happen once per threshold crossing rather than on every
        // scroll event.
        if (mScrollY >= headHeight) {//滚动条顶部高度
            if (lay_sanbiao_content.getParent() != lay_sanbiao_head) {//不等于lay_sanbiao_head的时候，移动三表到悬浮布局下
                lay_sanbiao.removeView(lay_sanbiao_content);
                lay_sanbiao_head.addView(lay_sanbiao_content);
            }
        } else {
            if (lay_sanbiao_content.getParent() != lay_sanbiao) {//不等于lay_sanbiao的时候，移动三表到原来布局下
                lay_sanbiao_head.removeView(lay_sanbiao_content);
                lay_sanbiao.addView(lay_sanbiao_content);

            }

        }
    }

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The two featured items open PlanDetailActivity with the matching entry of twoDatas:
            // index 0 for the left item and index 1 for the right.
            switch (view.getId()) {
                case R.id.itemleft:
                    ProjectItem item = twoDatas.get(0);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("detail", item);
                    Intent intent = new Intent();
                    intent.putExtra("bundle", bundle);
                    intent.setClass(mContext, PlanDetailActivity.class);
                    mContext.startActivity(intent);
                    break;
                case R.id.itemright:
                    ProjectItem rItem = twoDatas.get(1);
                    Bundle rBundle = new Bundle();
                    rBundle.putSerializable("detail", rItem);
                    Intent detailIntent = new Intent();
                    detailIntent.putExtra("bundle", rBundle);
                    detailIntent.setClass(mContext, PlanDetailActivity.class);
                    mContext.startActivity(detailIntent);
                    break;
                case R.id.check_wolf_title_desc:
                    Intent desIntnet = new Intent(mContext, CompanyProject.class);
                    mContext.startActivity(desIntnet);
                    break;
                case R.id.lay_slide_up:
                    Intent intnet = new Intent(mContext, CompanyProject.class);
                    mContext.startActivity(intnet);
                    break;
                //定期宝介绍
                case R.id.wolf_title_desc:
                    Intent intent1 = new Intent(mContext, DqbDesWebActivity.class);
                    intent1.putExtra("url", "http://app.example/app/aboutDqb");
                    intent1.putExtra("title", "什么是定期宝");
                    mContext.startActivity(intent1);
                    break;

            }

        }
    };


    private void setRefreshViewProperty() {
        // The lists are created before the adapters, because MyListAdapter receives directItems
        // itself and the cached replay below fills these lists.
        datas = new ArrayList<>();
        twoDatas = new ArrayList<>();
        directItems = new ArrayList<>();
        projectAdapter = new MyListAdapter(mContext, directItems);
        sAnBiaoView.setAdapter(projectAdapter);
        // Must exist before the cached replay, since the plan reply calls mAdapter.setDatas and
        // then binds it to mRecycleView.
        mAdapter = new WolfRecyleAdapter(mContext, R.layout.wolf_view_item);
        mRecycleView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the item from whichever adapter the list currently holds, which onSuccess
                // sets to mAdapter.
                ProjectItem item = (ProjectItem) parent.getAdapter().getItem(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("detail", item);
                Intent intent = new Intent();
                intent.putExtra("bundle", bundle);
                intent.setClass(mContext, PlanDetailActivity.class);
                mContext.startActivity(intent);
            }
        });
        // Cached raw responses are replayed with an empty url and code -1; onSuccess routes them
        // by method name, so their order does not matter. isRefresh is still false here, so the
        // cached loan reply is appended to the empty directItems.
        String wolfCache = SharedPreferencesUtils.getString(mContext, "PROJECT_WOLF_CACHE", null);
        if (wolfCache != null) {
            onSuccess(wolfCache, null, "", -1);
        }
        String directCache = SharedPreferencesUtils.getString(mContext, "INVEST_TAB", null);
        if (directCache != null)
            onSuccess(directCache, null, "", -1);

        // Asks the refresh layout to start refreshing, so live data replaces what the cache
        // showed.
        refreshLayout.beginRefreshing();
    }

    /**
     * what 2 dismisses lding and opens CompanyProject; any other value reloads both lists, and the
     * messages sent in this class all use 1.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 2) {
                PjListFragment.this.lding.dismiss();
                Intent in = new Intent(mContext, CompanyProject.class);
                mContext.startActivity(in);
            } else {
                requestData();
            }
        }
    };

    /**
     * Resets to page 1 in replace mode, with load-more on again, before sending both requests.
     */
    private void requestData() {
        // Puts onSuccess into replace mode, so the first loan page clears directItems and rewrites
        // the INVEST_TAB cache.
        isRefresh = true;
        isHashMore = true;
        curPage = 1;
        loadWolfDate();
        loadZhiTouList(curPage);
    }

    public void loadWolfDate() {
        String method = "LJHLoanRequestHandler";
        JsonObject object = new JsonObject();
        object.addProperty("status", "raising");
        object.addProperty("curPage", "0");
        object.addProperty("size", "7");
        // Asks for up to 7 plans with status "raising"; 41 is this request's handler code, and the
        // reply is recognised by its method name.
        loadDataPost(method, object.toString(), 41);
    }

    private void loadZhiTouList(int curPage) {
        this.curPage = curPage;
        String method = "loanRequestHandler";
        JsonObject object = new JsonObject();
        object.addProperty("isRecommend", "");
        object.addProperty("status", "全部");
        object.addProperty("businessType", "直投散标");
        object.addProperty("minDeadline", "0");
        object.addProperty("maxDeadline", "0");
        object.addProperty("minRate", "0");
        object.addProperty("maxRate", "0");
        object.addProperty("curPage", this.curPage);
        // Page 1 uses size 5 and later pages use size 10, so the second request asks for page 2
        // with size 10.
        if (this.curPage == 1) {
            object.addProperty("size", "5");
        } else {
            object.addProperty("size", "10");
        }
        loadDataPost(method, object.toString(), 37);
    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        handler.sendEmptyMessageDelayed(1, 1500);
    }

    /**
     * 上拉加载更多
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Append mode, and the next page: curPage goes from 1 to 2 on the first pull. The request
        // is sent whatever isHashMore is; the value returned is the flag as it stands before this
        // reply arrives.
        isRefresh = false;
        curPage++;
        loadZhiTouList(curPage);
        return isHashMore;
    }


    @Override
    public void onSuccess(String response, Map<String, String> headers, String url, int nHandlerCode) {
        super.onSuccess(response, headers, url, nHandlerCode);
        ResponseProto baseProto = new ResponseProto();
        baseProto = GsonUtils.json2Bean(response, ResponseProto.class);
        IndexProject p;
        // Only SUCCESS replies change the lists or the caches; other result codes leave the data
        // on screen as it was.
        if ("SUCCESS".equals(baseProto.getResultCode())) {
            if ("LJHLoanRequestHandler".equals(baseProto.getMethod())) {
                datas.clear();
                twoDatas.clear();
                // The raw reply is stored so the next start can replay it through this method.
                SharedPreferencesUtils.saveString(mContext, "PROJECT_WOLF_CACHE", response);
                String result = baseProto.getResult();
                if (result != null) {
                    p = GsonUtils.json2Bean(result, IndexProject.class);
                    for (ProjectItem i : p.data) {
                        // Items named 年年盈 or 连年盈 go to the featured pair and the rest go to the
                        // list. A reply of 7 items with both names gives 2 featured and 5 listed.
                        if ("年年盈".equals(i.name) || "连年盈".equals(i.name)) {
                            twoDatas.add(i);
                        } else {
                            datas.add(i);
                        }
                    }
                    if (twoDatas.size() == 2) {
                        initItem(twoDatas);
                    } else {
                        twoItems.setVisibility(View.GONE);
                    }
                    mAdapter.setDatas(datas);
                    // The adapter is bound again on every plan reply, after its data has been
                    // replaced.
                    mRecycleView.setAdapter(mAdapter);
                }
            } else if ("loanRequestHandler".equals(baseProto.getMethod())) {
                String result = baseProto.getResult();
                if (result != null) {
                    p = GsonUtils.json2Bean(result, IndexProject.class);
                    // A refresh replaces the list and caches the reply; a load-more appends the
                    // new page to what is already there.
                    if (isRefresh) {
                        SharedPreferencesUtils.saveString(mContext, "INVEST_TAB", response);
                        directItems.clear();
                        directItems.addAll(p.data);
                    } else {
                        directItems.addAll(p.data);

                    }
                    projectAdapter.updateAdapter(directItems);
                }
            }
        }

        // Checked for loan replies whatever their result code. LOAN_NOT_FIND hides the slide-up
        // entry and turns load-more off until requestData turns it on again; any other code shows
        // the entry.
        if ("loanRequestHandler".equals(baseProto.getMethod())) {
            if (baseProto.getResultCode().equals("LOAN_NOT_FIND")) {
                lay_slide_up.setVisibility(View.GONE);
                isHashMore = false;
                PromptManager.showToast(App.getInstance(), "没有更多数据");
            } else {
                lay_slide_up.setVisibility(View.VISIBLE);
            }
        }
        // Every reply, whatever its result, ends both the refresh and the load-more animation.
        loadindFinish();
    }

    /**
     * Both are ended because the caller does not know which of the two gestures started the
     * request.
     */
    private void loadindFinish() {
        refreshLayout.endRefreshing();
        refreshLayout.endLoadingMore();
    }

    @Override
    public void onError(String errorMsg, String url, int nHandlerCode) {
        super.onError(errorMsg, url, nHandlerCode);
        // Failed requests also end both animations, so the refresh layout does not stay in its
        // loading state.
        loadindFinish();
    }

}
