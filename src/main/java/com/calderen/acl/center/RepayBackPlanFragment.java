/*
 * Fetches the current user's repayment plan from the "repayingPlanRequestHandlerImpl" method and
 * shows it in a pull-to-refresh list, with an error layout when there is no connection. init
 * builds the views and then calls initData, which either sends the request or shows the
 * network-error layout. The retry button and the handler's delayed pull-to-refresh message both go
 * back through netRepayBack. Every response reaches onSuccess, which rebuilds the shared list,
 * hands it to the adapter, toggles the empty-text view and stops both refresh animations. Tapping
 * a row opens ReceiveDetailActivity with the tapped entity and the whole list.
 */
package com.calderen.acl.center;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.calderen.acl.R;
import com.calderen.acl.adapter.HuiKuanPlanAdapter;
import com.calderen.acl.base.App;
import com.calderen.acl.base.BaseFragment;
import com.calderen.acl.modle.HuanKuanPlanEntity;
import com.calderen.acl.net.bean.ResponseProto;
import com.calderen.acl.refreshing.BGARefreshLayout;
import com.calderen.acl.refreshing.BGAStickinessRefreshViewHolder;
import com.calderen.acl.utils.GsonUtils;
import com.calderen.acl.utils.LoadingDialogUtil;
import com.calderen.acl.utils.NetUtil;
import com.calderen.acl.utils.PromptManager;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RepayBackPlanFragment extends BaseFragment {

    private ImageButton back;
    private ListView listView;
    private HuiKuanPlanAdapter adapter;
    /**
     * Rebuilt by onSuccess on each response and read by the item click listener at the clicked
     * position.
     */
    private ArrayList<HuanKuanPlanEntity> list = new ArrayList<HuanKuanPlanEntity>();
    private TextView historyTv;
    private boolean reg = true;

    private TextView noDataTv;

    private LinearLayout lay_net_ok;
    private Button btn_net_error;
    private View lay_net_error;

    private LoadingDialogUtil loadingDiag;
    private BGARefreshLayout id_customer_refreshview;
    // Reloads the plan after the pull-to-refresh delay
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The message's what value is ignored, so the 1 sent 1500 ms after a pull-to-refresh
            // simply starts a fresh request.
            netRepayBack();
        }
    };
    private String loadid;

    @Override
    public int createLayoutId() {
        return R.layout.y_huikuan_plan;
    }

    @Override
    public void init(View view) {
        initViews(view);
        initData();
    }

    @Override
    protected void onUserVisible() {
    }

    private void initViews(View v) {

        lay_net_error = v.findViewById(R.id.lay_net_error);
        btn_net_error = (Button) v.findViewById(R.id.btn_net_error);
        lay_net_ok = (LinearLayout) v.findViewById(R.id.lay_net_ok);
        id_customer_refreshview = (BGARefreshLayout) v.findViewById(R.id.id_customer_refreshview);
        id_customer_refreshview.setRefreshViewHolder(new BGAStickinessRefreshViewHolder(mContext, true));
        // Pull and load-more gestures are reported to onBGARefreshLayoutBeginRefreshing and
        // onBGARefreshLayoutBeginLoadingMore below.
        id_customer_refreshview.setDelegate(this);
        back = (ImageButton) v.findViewById(R.id.huikuan_back_ib);
        listView = (ListView) v.findViewById(R.id.hui_kuan_lv);
        noDataTv = (TextView) v.findViewById(R.id.hui_kuan_noData_tv);
        // Stays hidden until onSuccess finds the list empty.
        noDataTv.setVisibility(View.GONE);
        btn_net_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Retry checks connectivity again; when online it sends the request and shows the
                // content layout before the response arrives.
                if (NetUtil.checkNet(mContext)) {
                    netRepayBack();
                    lay_net_ok.setVisibility(View.VISIBLE);
                    lay_net_error.setVisibility(View.GONE);
                } else {
                    lay_net_ok.setVisibility(View.GONE);
                    lay_net_error.setVisibility(View.VISIBLE);
                    PromptManager.showToastCentre(mContext, "网络异常");
                }


            }
        });
        adapter = new HuiKuanPlanAdapter(mContext);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                HuanKuanPlanEntity entity = list.get(position);
                Bundle bundle = new Bundle();
                // The whole list travels with the tapped entity, so the detail screen gets every
                // row, not just the selected one.
                bundle.putSerializable("entity", entity);
                bundle.putSerializable("list", list);
                intent.putExtra("bundle", bundle);
                intent.setClass(mContext, ReceiveDetailActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initData() {

        // netRepayBack calls show on this dialog, so it must exist before the first request;
        // creating it here, ahead of the connectivity check, covers the retry button as well.
        if (loadingDiag == null) {
            loadingDiag = new LoadingDialogUtil();
        }

        if (NetUtil.checkNet(mContext)) {
            netRepayBack();
            lay_net_ok.setVisibility(View.VISIBLE);
            lay_net_error.setVisibility(View.GONE);
        } else {
            lay_net_ok.setVisibility(View.GONE);
            lay_net_error.setVisibility(View.VISIBLE);
        }

    }

    private void netRepayBack() {
        // The dialog is shown before the connectivity check; it is dismissed either in the offline
        // branch below or at the end of onSuccess.
        loadingDiag.show(mContext, true);

        String method = "repayingPlanRequestHandlerImpl";
        JsonObject object = new JsonObject();
        object.addProperty("userId", App.getInstance().getCurUser().getId());
        // Page size 10000 with page 1 asks for the whole plan in one page; load-more returns
        // false, so no second page is ever requested.
        object.addProperty("pageSizeNum", "10000");
        object.addProperty("currentPageNum", "1");
        object.addProperty("repayState", "all");
        if (!NetUtil.checkNet(mContext)) {
            if (loadingDiag != null) {
                loadingDiag.dismiss();
            }
            PromptManager.showToast(mContext, "无法连接服务器，请检查网络或返回重试");
            return;
        }
        // Action id 20 goes to loadDataPost, but onSuccess ignores actionId and matches the
        // response by its method name.
        loadDataPost(method, object.toString(), 20);
    }

    @Override
    public void onSuccess(String jsonResult, Map<String, String> headers, String url, int actionId) {
        ResponseProto proto = GsonUtils.json2Bean(jsonResult, ResponseProto.class);
        // A missing result code is treated as "FAIL", so the response takes the else branch and
        // clears the list.
        if (proto.getResultCode() == null) {
            proto.setResultCode("FAIL");
        }

        if ("SUCCESS".equals(proto.getResultCode()) && "repayingPlanRequestHandlerImpl".equals(proto.getMethod())) {
            String result = proto.getResult();
            try {
                JSONArray ary = new JSONArray(result);
                // The list is cleared only after the JSONArray constructor succeeds; if the result
                // is not an array, the exception skips the rebuild and the old rows stay.
                list.clear();
                for (int i = 0; i < ary.length(); i++) {
                    JSONObject jObj = (JSONObject) ary.get(i);
                    HuanKuanPlanEntity entity = GsonUtils.json2Bean(jObj.toString(), HuanKuanPlanEntity.class);
                    list.add(entity);
                }
                adapter.updateAdapter(list);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (list.size() == 0) {
                noDataTv.setVisibility(View.VISIBLE);
            } else {
                noDataTv.setVisibility(View.GONE);
            }
        } else {
            // Any non-success response empties the list, so the no-data text always shows in this
            // branch.
            list.clear();
            adapter.updateAdapter(list);
            if (list.size() == 0) {
                noDataTv.setVisibility(View.VISIBLE);
            } else {
                noDataTv.setVisibility(View.GONE);
            }
        }
        // Both animations are ended on every response, whichever gesture started the request.
        id_customer_refreshview.endLoadingMore();
        id_customer_refreshview.endRefreshing();
        if (loadingDiag != null) {
            loadingDiag.dismiss();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending delayed reload so netRepayBack cannot run after the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        handler.sendEmptyMessageDelayed(1, 1500);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false turns load-more off; the whole plan already arrives in one page.
        return false;
    }
}
