/*
 * Shows the repayment plan of one loan and investment, identified by the "loadId" and "itemId"
 * intent extras and fetched from the "repayingRequestHandlerImpl" method. init reads the extras,
 * builds the views (including the loading dialog) and, when online, posts the request with action
 * id 22; pull-to-refresh sends the same request again. onSuccess turns the result array into the
 * shared list, hands it to the adapter and reports an empty plan, or the server's result message,
 * in a toast. Load-more is turned off.
 */
package com.calderen.acl.center;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.calderen.acl.R;
import com.calderen.acl.adapter.HuanKuanPlanAdapter;
import com.calderen.acl.base.App;
import com.calderen.acl.base.BaseActivity;
import com.calderen.acl.modle.HuanKuanPlanEntity;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class RepayPlanActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private TextView txt_title;
    private ImageButton back;
    private ListView listView;
    private HuanKuanPlanAdapter adapter;
    private BGARefreshLayout refreshLayout;
    private List<HuanKuanPlanEntity> list = new ArrayList<HuanKuanPlanEntity>();
    private LoadingDialogUtil loadingDia;
    private String loanId;
    private String itemId;

    @Override
    public int createViewId() {
        return R.layout.y_huankuan_plan;
    }

    @Override
    public void init() {
        // Read under the key "loadId" and sent to the server as "loanId"; itemId is sent as
        // "investId".
        loanId = getIntent().getStringExtra("loadId");
        itemId = getIntent().getStringExtra("itemId");
        initViews();
        // initViews has to run first because it creates loadingDia.
        loadingDia.show(this, true);
        // When offline, no request is sent and the list stays empty until a pull-to-refresh
        // succeeds.
        if (!NetUtil.checkNet(this)) {
            if (loadingDia != null) {
                loadingDia.dismiss();
            }
            PromptManager.showToast(this, "无法连接服务器，请检查网络或返回重试");
            return;
        }
        String method = "repayingRequestHandlerImpl";
        JsonObject object = new JsonObject();
        object.addProperty("userId", App.getInstance().getCurUser().getId());
        object.addProperty("loanId", loanId);
        object.addProperty("investId", itemId);
        loadDataPost(method, object.toString(), 22);
    }


    private void initViews() {
        loadingDia = new LoadingDialogUtil();
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("还款计划");
        back = (ImageButton) findViewById(R.id.imgbtn_left);
        listView = (ListView) findViewById(R.id.huan_kuan_lv);
        adapter = new HuanKuanPlanAdapter(this);
        listView.setAdapter(adapter);
        refreshLayout = (BGARefreshLayout) findViewById(R.id.id_customer_refreshview);
        refreshLayout.setRefreshViewHolder(new BGAStickinessRefreshViewHolder(mContext, true));
        refreshLayout.setDelegate(this);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onSuccess(String jsonResult, Map<String, String> headers, String url, int actionId) {
        ResponseProto proto = GsonUtils.json2Bean(jsonResult, ResponseProto.class);
        // The dialog is dismissed before parsing, so it closes even if the result cannot be
        // parsed.
        if (loadingDia != null) {
            loadingDia.dismiss();
        }
        if (proto.getResultCode() == null) {
            proto.setResultCode("FAIL");
        }
        // Both the result code and the method name must match; a null code has already been turned
        // into "FAIL".
        if ("SUCCESS".equals(proto.getResultCode()) && "repayingRequestHandlerImpl".equals(proto.getMethod())) {
            String result = proto.getResult();
            try {
                JSONArray ary = new JSONArray(result);
                // The list is cleared only after the result parses as a JSON array, so a malformed
                // result leaves the previous rows in place.
                list.clear();
                for (int i = 0; i < ary.length(); i++) {
                    JSONObject jObj = (JSONObject) ary.get(i);
                    HuanKuanPlanEntity entity = GsonUtils.json2Bean(jObj.toString(),HuanKuanPlanEntity.class);
                    list.add(entity);
                }
                adapter.updateAdapter(list);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (list.size() == 0) {
                // Uses the application context, so the toast does not depend on this activity.
                PromptManager.showToast(App.getInstance(), "您的还款计划为空");
            }
        } else {
            PromptManager.showToast(App.getInstance(), proto.getResultMsg());
        }
        // Both animations are ended on every response, whether init or a pull-to-refresh sent the
        // request.
        refreshLayout.endLoadingMore();
        refreshLayout.endRefreshing();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the dialog if the activity is destroyed before the response arrives.
        if (loadingDia != null) {
            loadingDia.dismiss();
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        if (!NetUtil.checkNet(this)) {
            if (loadingDia != null) {
                loadingDia.dismiss();
            }
            PromptManager.showToast(this, "无法连接服务器，请检查网络或返回重试");
            // No response will arrive to end the refresh, so the animation is stopped here.
            refreshLayout.endRefreshing();
            return;
        }
        // Build the payload as real JSON so ids are escaped
        JsonObject object = new JsonObject();
        object.addProperty("userId", App.getInstance().getCurUser().getId());
        object.addProperty("loanId", loanId);
        object.addProperty("investId", itemId);
        // Same method and action id as in init, so onSuccess handles a refresh exactly like the
        // first load.
        loadDataPost("repayingRequestHandlerImpl", object.toString(), 22);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false turns load-more off; the plan arrives whole.
        return false;
    }
}
