/*
 * Shows the signed-in user's transaction history as a paged list that can be filtered by
 * transaction kind. Pulling down, tapping the refresh image or picking a menu item calls
 * beginRefreshing. The refresh layout's delegate callback then posts a delayed message, and its
 * handler reloads page 1. Loading more requests the next page straight away. Every response lands
 * in onSuccess, which replaces or appends to the shared items list according to isRefresh and
 * passes the list to the adapter. The fields type, curPage, isRefresh and isHashMore carry the
 * query and paging state between these callbacks.
 */
package com.calderen.acl.center;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calderen.acl.R;
import com.calderen.acl.adapter.TradeRecordListAdapter;
import com.calderen.acl.base.App;
import com.calderen.acl.base.BaseActivity;
import com.calderen.acl.custom.ui.PopMenu;
import com.calderen.acl.modle.TradeBean;
import com.calderen.acl.net.bean.ResponseProto;
import com.calderen.acl.refreshing.BGARefreshLayout;
import com.calderen.acl.refreshing.BGAStickinessRefreshViewHolder;
import com.calderen.acl.utils.GsonUtils;
import com.calderen.acl.utils.LoadingDialogUtil;
import com.calderen.acl.utils.NetUtil;
import com.calderen.acl.utils.PromptManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 描述：交易记录界面
 */
public class TradeRecordActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    /**
     * Set in init and cleared in onDestroy; the click listener finishes the screen through it.
     */
    public static TradeRecordActivity instance = null;
    private TextView back;
    private View lay_net_error;
    private Button btn_net_error;
    private LinearLayout lay_net_ok;//listview
    private ListView listView;
    private ImageView img_refresh;
    private BGARefreshLayout refreshLayout;
    private RelativeLayout lay_no_data;
    private TextView tradeTypeBt;
    private TradeRecordListAdapter adapter;//本地数据源
    private PopMenu popMenu;
    /**
     * Menu labels; their index order must match the switch in initPopView that maps a position to
     * a typeInfo key, and the chosen label is shown on tradeTypeBt.
     */
    private final String[] tradeTy = {"全部交易记录", "充值记录", "提现记录", "投资记录", "回款记录", "奖励记录"};
    private String method;
    private String jsonValue;
    /**
     * Written by the refresh handler (true) and by the load-more callback (false), and read by
     * onSuccess to decide between replacing and appending.
     */
    private boolean isRefresh;//false加载更多数据,true下拉刷新
    private int curPage = 1;// 当前页码
    /**
     * Returned to the refresh layout from the load-more callback; it turns false on an empty page,
     * a null result or a failed result code, and every refresh sets it back to true.
     */
    private boolean isHashMore = true;  //此对象标识列表是否存在"更多"数据..false表示已经没有更多数据
    private LoadingDialogUtil lding = null;
    /**
     * The same list object is passed to the adapter and mutated in place by onSuccess.
     */
    private List<TradeBean.TradeItem> items;

    @Override
    public int createViewId() {
        return R.layout.jl_trade_record;
    }

    @Override
    public void init() {
        instance = this;
        initView();
        // With a connection, starting a refresh loads page 1; without one, the error layout is
        // shown, and its button retries the same check.
        if (NetUtil.checkNet(this)) {
            refreshLayout.beginRefreshing();
            lay_net_ok.setVisibility(View.VISIBLE);
            lay_net_error.setVisibility(View.GONE);
        } else {
            lay_net_ok.setVisibility(View.GONE);
            lay_net_error.setVisibility(View.VISIBLE);
        }
    }

    /*初始化控件*/
    private void initView() {
        items = new ArrayList<>();
        lding = new LoadingDialogUtil();
        back = (TextView) findViewById(R.id.id_trade_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tradeTypeBt = (TextView) findViewById(R.id.trade_type);
        tradeTypeBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dismiss listener set in initPopView clears this selected state again.
                tradeTypeBt.setSelected(true);
                showPop(v);
            }
        });

        lay_net_error = findViewById(R.id.lay_net_error);
        btn_net_error = (Button) findViewById(R.id.btn_net_error);
        lay_net_ok = (LinearLayout) findViewById(R.id.lay_net_ok);
        lay_no_data = (RelativeLayout) findViewById(R.id.lay_no_data);
        img_refresh = (ImageView) findViewById(R.id.img_refresh);
        img_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshLayout.beginRefreshing();
            }
        });

        refreshLayout = (BGARefreshLayout) findViewById(R.id.id_customer_refreshview);
        refreshLayout.setRefreshViewHolder(new BGAStickinessRefreshViewHolder(mContext, true));
        // Routes the layout's refresh and load-more callbacks to this activity.
        refreshLayout.setDelegate(this);

        adapter = new TradeRecordListAdapter(items, this);
        listView = (ListView) findViewById(R.id.listView_trade);
        listView.setAdapter(adapter);
        setListener();

        initPopView();
    }

    private void initPopView() {
        popMenu = new PopMenu(mContext);
        popMenu.addItems(tradeTy);
        popMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popMenu.getPopAdapter().setCheckItemPosition(position);
                // Turns the menu position into the server's typeInfo value, e.g. position 2,
                // "提现记录", gives "withdraw".
                switch (position) {
                    case 0:
                        type = "all";
                        break;
                    case 1:
                        type = "recharge";
                        break;
                    case 2:
                        type = "withdraw";
                        break;
                    case 3:
                        type = "invest";
                        break;
                    case 4:
                        type = "repay";
                        break;
                    case 5:
                        type = "reward";
                        break;
                    default:
                        type = "all";
                        break;
                }
                curPage = 1;
                String typeText = tradeTy[position];
                tradeTypeBt.setText(typeText);
                // Starts a refresh, so the new type is fetched from page 1 and replaces the
                // current rows.
                refreshLayout.beginRefreshing();
                popMenu.dismiss();
            }
        });

        // Runs on every close of the popup, whether after a pick or not, so the button never stays
        // highlighted.
        popMenu.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tradeTypeBt.setSelected(false);
            }
        });
    }

    //显示popWin menu,可以点击聚焦在showPop的view上
    private void showPop(View v) {
        popMenu.showAsDropDown(v);
    }

    private void setListener() {
        btn_net_error.setOnClickListener(listener);
    }

    //控件监听事件
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgbtn_left://左上箭头
                    instance.finish();
                    break;
                case R.id.btn_net_error://网络异常点击事件
                    // Repeats the connectivity check from init, adding a toast when the network is
                    // still down.
                    if (NetUtil.checkNet(TradeRecordActivity.this)) {//网络正常
                        refreshLayout.beginRefreshing();
                        lay_net_ok.setVisibility(View.VISIBLE);
                        lay_net_error.setVisibility(View.GONE);
                    } else {//网络异常
                        lay_net_ok.setVisibility(View.GONE);
                        lay_net_error.setVisibility(View.VISIBLE);
                        PromptManager.showToastCentre(TradeRecordActivity.this, "网络异常");
                    }
                    break;
            }
        }
    };

    @Override
    public void onSuccess(String jsonResult, Map<String, String> headers, String url, int actionId) {
        // Both the refresh and the load-more indicators are ended, because the callback cannot
        // tell which one started the request.
        if (lding != null) { //取消加载提示
            lding.dismiss();
        }
        refreshLayout.endLoadingMore();
        refreshLayout.endRefreshing();
        // The envelope's result field is itself a JSON string, which is parsed a second time into
        // TradeBean.
        ResponseProto uRespProto = GsonUtils.json2Bean(jsonResult, ResponseProto.class);

        if ("SUCCESS".equals(uRespProto.getResultCode())) {
            String result =  uRespProto.getResult();
            if (result != null) {
                TradeBean tradeBean =  GsonUtils.json2Bean(result ,TradeBean.class);
                List<TradeBean.TradeItem> resultDlist = tradeBean.data;
                // E.g. a refresh returning 10 rows replaces the list with those 10, and a
                // following page 2 of 10 rows appends them to give 20.
                if (isRefresh) {//下拉刷新,清空原有数据,加入新数据
                     items.clear();
                     items.addAll(resultDlist);
                } else {// 说明是加载更多
                    // An empty page stops further loading and returns before updateData, so the
                    // rows already shown stay unchanged.
                    if (resultDlist.size() == 0) {
                        isHashMore = false;// 没有更多数据了
                        PromptManager.showToast(App.getInstance(), "没有更多数据");
                        return;
                    }
                    items.addAll(resultDlist);// 追加数据
                }
                adapter.updateData(items);// 更新数据源
            } else {// 没有返回数据
                // On a refresh with no result the list is emptied and pushed to the adapter, so
                // rows from the previous type do not linger.
                if (isRefresh) {
                    items.clear();
                    PromptManager.showToast(App.getInstance(), "没有对应的数据了");
                    adapter.updateData(items);// 更新数据源
                } else {
                    isHashMore = false;// 没有更多数据了
                    PromptManager.showToast(App.getInstance(), "没有更多数据");
                }
            }
        } else {
            // Any result code other than SUCCESS also stops loading more until the next refresh
            // resets the flag.
            isHashMore = false;// 没有更多数据了
            PromptManager.showToast(this, uRespProto.getResultMsg());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a delayed refresh message that may still be pending, so the handler does not fire
        // a request after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        instance = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private final String page_name = "TradeRecordFragment";


    /**
     * Created with the activity, so its messages are handled on the main thread and may touch the
     * views and the list.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A refresh always restarts at page 1 in refresh mode, with load-more enabled again,
            // whatever page the list had reached and whatever the type menu set.
            isRefresh = true;
            isHashMore = true;
            curPage = 1;
            requestNetwork(curPage, type);
        }
    };

    /*下拉刷新*/
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Waits 1500 ms before requesting; the handler ignores the message code.
        handler.sendEmptyMessageDelayed(1, 1500);
    }

    /*加载更多*/
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        isRefresh = false;
        // The page advances before the request, e.g. right after a refresh curPage goes from 1 to
        // 2. The value returned is the flag as it stood before this response arrives.
        curPage = curPage + 1;
        requestNetwork(curPage, type);
        return isHashMore;
    }

    /*网络请求*/
    private void requestNetwork(int num, String type) {
        curPage = num;
        method = "cashFlowRequestHandler";
        // Builds a single-quoted JSON body with size fixed at 0 and an empty type, putting the
        // category in typeInfo; e.g. page 3 for rewards gives 'curPage':3 and 'typeInfo':'reward'.
        jsonValue = "{'userId':'" + App.getInstance().getCurUser().getId() + "','curPage':" + curPage + ",'size':0,'type':'','typeInfo':'" + type + "'}";
        // onSuccess does not look at the action id, so any response it receives is treated as a
        // page of trade records.
        loadDataPost(method, jsonValue, 14);
    }

    /*结束交易记录界面*/
    public void overFinish(View v) {
        finish();
    }

    /**
     * Stays "all" until a menu pick; both the refresh handler and load-more send it.
     */
    private String type = "all";
}
