/*
 * Lists the user's recharge or withdrawal records, chosen by the "reg" intent extra: "chong"
 * selects recharge, and any other value selects withdrawal. Records come page by page from
 * cashFlowRequestHandler under action id 14. The first load uses initData. Pull-to-refresh waits
 * 1.5 seconds and then requests page 1, replacing the list. Load-more requests the page after
 * curPage and appends it. onSuccess ends both refresh indicators and applies the reply to the
 * shared items list, which the adapter also holds. The isRefresh flag chooses between replacing
 * and appending. isHashMore records whether more pages are expected.
 */
package com.calderen.acl.center;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.calderen.acl.R;
import com.calderen.acl.adapter.CashAdvanceAdapter;
import com.calderen.acl.base.App;
import com.calderen.acl.base.BaseActivity;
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

public class CashAdvanceRecordActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @Override
    public int createViewId() {
        return R.layout.lay_cash_advance_record;
    }

    /**
     * Set in init and cleared in onDestroy.
     */
    public static CashAdvanceRecordActivity instance = null;

    private LoadingDialogUtil lding = null;
    private ListView lsit_car;
    private List<TradeBean.TradeItem> items;
    private CashAdvanceAdapter adapter;
    private String reg;
    private TextView title;
    private View lay_net_error;
    private Button btn_net_error;
    private LinearLayout lay_net_ok;
    private TextView txt_cz_date;
    private TextView txt_czfs;
    private TextView txt_czsb;
    private BGARefreshLayout refreshLayout;
    private ImageView img_refresh;
    /**
     * Either "recharge" or "withdraw", sent as typeInfo in every request.
     */
    private String netParameter;

    /**
     * Last page number sent to the server. It starts at 1 and changes only in requestNetwork once
     * a request is actually sent.
     */
    private int curPage = 1;
    /**
     * True for pull-to-refresh replies, false for load-more. It starts false, so the first load
     * appends to the empty list.
     */
    private boolean isRefresh;
    /**
     * Returned from onBGARefreshLayoutBeginLoadingMore. Replies with no data set it to false, and
     * a pull-to-refresh sets it back to true.
     */
    private boolean isHashMore = true;

    @Override
    public void init() {
        instance = this;
        initView();
        // With no network at start, the error layout is shown and no request is sent.
        if (NetUtil.checkNet(this)) {
            initData();
            lay_net_ok.setVisibility(View.VISIBLE);
            lay_net_error.setVisibility(View.GONE);
        } else {
            lay_net_ok.setVisibility(View.GONE);
            lay_net_error.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        lding = new LoadingDialogUtil();
        reg = getIntent().getStringExtra("reg");
        title = (TextView) findViewById(R.id.txt_title);
        txt_cz_date = (TextView) findViewById(R.id.txt_cz_date);
        txt_czfs = (TextView) findViewById(R.id.txt_czfs);
        txt_czsb = (TextView) findViewById(R.id.txt_czsb);
        // Recharge keeps all three header columns. Withdrawal hides the method and device columns
        // below.
        if (reg.equals("chong")) {
            title.setText("充值记录");
            txt_cz_date.setText("充值时间");
            txt_czfs.setText("充值方式");
            txt_czsb.setText("充值设备");
            netParameter = "recharge";
        } else {
            title.setText("提现记录");
            txt_cz_date.setText("提现时间");
            txt_czfs.setText("提现方式");
            txt_czsb.setText("提现设备");
            txt_czfs.setVisibility(View.GONE);
            txt_czsb.setVisibility(View.GONE);
            netParameter = "withdraw";
        }
        // Must exist before the adapter is built, because the adapter receives this same list.
        items = new ArrayList<TradeBean.TradeItem>();
        lay_net_error = findViewById(R.id.lay_net_error);
        btn_net_error = (Button) findViewById(R.id.btn_net_error);
        lay_net_ok = (LinearLayout) findViewById(R.id.lay_net_ok);

        img_refresh = (ImageView) findViewById(R.id.img_refresh);
        // initData reuses curPage rather than page 1, and the isRefresh value left by the last
        // refresh or load-more.
        img_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initData();
            }
        });

        refreshLayout = (BGARefreshLayout) findViewById(R.id.id_customer_refreshview);
        refreshLayout.setRefreshViewHolder(new BGAStickinessRefreshViewHolder(mContext, true));
        refreshLayout.setDelegate(this);

        lsit_car = (ListView) findViewById(R.id.lsit_car);
        adapter = new CashAdvanceAdapter(this, items, reg);
        lsit_car.setAdapter(adapter);
        setListener();
    }

    private void initData() {
        // Only initData shows the loading dialog; requestNetwork only dismisses it when offline.
        lding.show(this, true);
        String method = "cashFlowRequestHandler";
        JsonObject parameter = new JsonObject();
        parameter.addProperty("userId", App.getInstance().getCurUser().getId().toString());
        // curPage is sent as a number, while size, type and typeInfo are sent as strings.
        parameter.addProperty("curPage", curPage);
        parameter.addProperty("size", "0");
        parameter.addProperty("type", "");
        parameter.addProperty("typeInfo", netParameter);

        super.loadDataPost(method, parameter.toString(), 14);
    }

    @Override
    public void onSuccess(String jsonResult, Map<String, String> headers, String url, int actionId) {
        if (lding != null) {
            lding.dismiss();
        }

        // Both indicators are ended on every reply, whichever of them started the request.
        refreshLayout.endLoadingMore();
        refreshLayout.endRefreshing();

        ResponseProto proto = GsonUtils.json2Bean(jsonResult, ResponseProto.class);
        if ("SUCCESS".equals(proto.getResultCode())) {
            String result = proto.getResult();
            if (result != null) {
                TradeBean tradeBean = GsonUtils.json2Bean(result, TradeBean.class);
                List<TradeBean.TradeItem> resultDlist = tradeBean.data;

                // A refresh reply replaces the list with page 1, even when that page is empty.
                if (isRefresh) {
                    items.clear();
                    items.addAll(resultDlist);
                } else {
                    // An empty load-more page sets the no-more flag, shows a toast and returns
                    // before updateData, so items stay as they were.
                    if (resultDlist.size() == 0) {
                        isHashMore = false;
                        PromptManager.showToast(App.getInstance(), "没有更多数据");
                        return;
                    }
                    items.addAll(resultDlist);
                }
                adapter.updateData(items);
            } else {
                // A null result ends paging only for load-more; a refresh leaves isHashMore
                // unchanged.
                if (!isRefresh) {
                    isHashMore = false;
                    PromptManager.showToast(App.getInstance(), "没有更多数据");
                }

                // Only this null-result branch switches between the empty-state image and the
                // list. For example, a first load with a null result and no items shows the image
                // and hides the list.
                if (items.size() == 0) {
                    img_refresh.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    img_refresh.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // A failed reply also stops load-more and shows the server's message.
            isHashMore = false;
            PromptManager.showToast(this, proto.getResultMsg());
        }
    }

    private void setListener() {
        btn_net_error.setOnClickListener(listener);
    }

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_net_error:

                    // The retry button checks the network again. It loads data and shows the list
                    // only when the network is available.
                    if (NetUtil.checkNet(CashAdvanceRecordActivity.this)) {
                        initData();
                        lay_net_ok.setVisibility(View.VISIBLE);
                        lay_net_error.setVisibility(View.GONE);
                    } else {
                        lay_net_ok.setVisibility(View.GONE);
                        lay_net_error.setVisibility(View.VISIBLE);
                        PromptManager.showToastCentre(CashAdvanceRecordActivity.this, "网络异常");
                        return;
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending delayed refresh so that it cannot run after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        instance = null;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // The refresh request is sent 1500 ms later by handler. The handler ignores the what value
        // of 1.
        handler.sendEmptyMessageDelayed(1, 1500);
    }

    // delayed pull-to-refresh: reload from the first page
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Set before the request so that onSuccess replaces the list instead of appending to
            // it.
            isRefresh = true;
            isHashMore = true;
            requestNetwork(1);
        }
    };

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Cleared so that onSuccess appends this page.
        isRefresh = false;
        // Asks for the next page; curPage advances once the request is sent. The returned
        // isHashMore reflects earlier responses, because this request's answer arrives later.
        requestNetwork(curPage + 1);
        return isHashMore;
    }

    private void requestNetwork(int pageNum) {
        String method = "cashFlowRequestHandler";
        JsonObject parameter = new JsonObject();
        parameter.addProperty("userId", App.getInstance().getCurUser().getId().toString());
        parameter.addProperty("curPage", pageNum);
        parameter.addProperty("size", "0");
        parameter.addProperty("type", "");
        parameter.addProperty("typeInfo", netParameter);
        // Only sends when online. Offline, it dismisses the dialog, ends both indicators and
        // shows a toast, and curPage keeps the page last sent.
        if (false == NetUtil.checkNet(this)) {
            if (lding != null) {
                lding.dismiss();
            }
            refreshLayout.endLoadingMore();
            refreshLayout.endRefreshing();
            PromptManager.showToast(this, "无法连接服务器，请检查网络或返回重试");
        } else {
            // Example: with curPage 2, load-more sends page 3 and sets curPage to 3. If page 3
            // comes back empty, curPage stays 3, and the next load-more asks for page 4.
            curPage = pageNum;
            // Uses the same action id 14 as initData; onSuccess does not tell the two apart.
            super.loadDataPost(method, parameter.toString(), 14);
        }
    }

}
