/*
 * Lists the current user's repayment records of the type the caller passes, in a ListView inside a
 * pull-to-refresh layout. Each request posts investRepayByDateRequestHandler with the user id, the
 * type and a page number, and onSuccess handles the replies. onSuccess uses isRefresh to choose
 * between replacing and appending items, and clears isHashMore when no more pages come.
 * Pull-to-refresh asks for page 1 through a delayed handler message, load-more asks for curPage
 * plus one, and tapping a record opens a project or plan detail screen.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.calderen.acl.R;
import com.calderen.acl.adapter.HkjlRecordDetailListAdapter;
import com.calderen.acl.base.App;
import com.calderen.acl.base.BaseActivity;
import com.calderen.acl.home.activity.PlanDetailActivity;
import com.calderen.acl.home.activity.ProjectDetailMyActivity;
import com.calderen.acl.modle.HuiKuanJiLuBean;
import com.calderen.acl.modle.ProjectItem;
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

public class HuiKuanRecordActivity extends BaseActivity implements
		BGARefreshLayout.BGARefreshLayoutDelegate {
	/**
	 * Set in init and cleared in onDestroy; the back button finishes the activity through it.
	 */
	public static HuiKuanRecordActivity instance = null;

	private ImageButton buttonLeft;
	private TextView title;

	private BGARefreshLayout refreshLayout;
	private HkjlRecordDetailListAdapter adapter;
	private List<HuiKuanJiLuBean.HkjlData> items;
	private ListView listView;

	/**
	 * The last page number sent: requestNetwork changes it only when online, and initData sends it
	 * unchanged.
	 */
	private int curPage = 1;
	/**
	 * Cleared by an empty load-more page, a null result on load-more, or any non-SUCCESS reply,
	 * and set again by pull-to-refresh.
	 */
	private boolean isHashMore = true;
	/**
	 * True only for a pull-to-refresh reply, which replaces items; it starts false, so the first
	 * load is appended like a load-more.
	 */
	private boolean isRefresh;
	
	private View title_bar;

	// 回款类型，默认 "history"（历史回款），否则为未来回款
	private String regStr = "history";
	private LoadingDialogUtil lding = null;

	private View lay_net_error;
	private Button btn_net_error;
	private LinearLayout lay_net_ok;
	private RelativeLayout lay_no_data;
	private ImageView img_refresh;

	@Override
	public int createViewId() {
		return R.layout.jl_huikuan_record;
	}

	@Override
	public void init() {
		instance = this;
		Bundle bundle = getIntent().getBundleExtra("bundle");
		// The caller must put a Bundle under bundle with a reg string: a missing Bundle throws
		// here, and a null reg throws later in initTitle.
		regStr = bundle.getString("reg");
		initView();

		// When offline, only the error layout is shown and nothing is requested until
		// btn_net_error is tapped.
		if (NetUtil.checkNet(this)) {
			initData();
			lay_net_ok.setVisibility(View.VISIBLE);
			lay_net_error.setVisibility(View.GONE);
		} else {
			lay_net_ok.setVisibility(View.GONE);
			lay_net_error.setVisibility(View.VISIBLE);
		}
	}

	public void initData() {
		lding.show(this, true);
		String method = "investRepayByDateRequestHandler";
		JsonObject parameter = new JsonObject();
		parameter.addProperty("userId", App.getInstance().getCurUser().getId());
		// 回款类型：历史或未来
		parameter.addProperty("type", regStr);
		parameter.addProperty("curPage", curPage);
		parameter.addProperty("size", "0");
		loadDataPost(method, parameter.toString(), 45);
	}

	private void initView() {
		items = new ArrayList<HuiKuanJiLuBean.HkjlData>();
		lding = new LoadingDialogUtil();
		lay_net_error = findViewById(R.id.lay_net_error);
		btn_net_error = (Button) findViewById(R.id.btn_net_error);
		lay_net_ok = (LinearLayout) findViewById(R.id.lay_net_ok);
		lay_no_data = (RelativeLayout) findViewById(R.id.lay_no_data);
		img_refresh = (ImageView) findViewById(R.id.img_refresh);
		img_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends curPage as it stands, so after a few load-mores this repeats the last page
				// sent rather than page 1.
				initData();
			}
		});
		refreshLayout = (BGARefreshLayout) findViewById(R.id.id_customer_refreshview);
		refreshLayout.setRefreshViewHolder(new BGAStickinessRefreshViewHolder(
				mContext, true));
		refreshLayout.setDelegate(this);

		buttonLeft = (ImageButton) findViewById(R.id.imgbtn_left);
		title = (TextView) findViewById(R.id.txt_title);

		adapter = new HkjlRecordDetailListAdapter(items, this);
		listView = (ListView) findViewById(R.id.listView_trade);
		listView.setAdapter(adapter);

		title_bar = findViewById(R.id.title_bar);
		
		initTitle();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!NetUtil.checkNet(HuiKuanRecordActivity.this)) {
					PromptManager.showToast(HuiKuanRecordActivity.this,
							"网络不给力~");
				} else {
					HuiKuanJiLuBean.HkjlData item = adapter.getItem(position);

					ProjectItem itemDetal = new ProjectItem();
					// A status of complete maps to 已完成 and any other status to 还款中; only id and
					// status are filled in the ProjectItem.
					if (item.getStatus().equals("complete"))
						itemDetal.status = "已完成";
					else
						itemDetal.status = "还款中";

					itemDetal.id = item.getLoanId();

					Bundle bundle = new Bundle();
					bundle.putSerializable("detail", itemDetal);
					Intent intent = new Intent();
					intent.putExtra("bundle", bundle);
					// Loans of type 直投散标 open ProjectDetailMyActivity, and every other type opens
					// PlanDetailActivity; both receive the item under detail inside the bundle
					// extra.
					if (item.getLoanType().equals("直投散标")) {
						intent.setClass(mContext, ProjectDetailMyActivity.class);
					} else {
						intent.setClass(mContext, PlanDetailActivity.class);
					}
					mContext.startActivity(intent);
				}
			}
		});
	}

	private void initTitle() {
		if (regStr.equals("history")) {
			title.setText("历史回款");
		} else {
			title.setText("未来回款");
		}
		setListener();
	}

	private void setListener() {
		btn_net_error.setOnClickListener(listener);
		buttonLeft.setOnClickListener(listener);
		title_bar.setOnClickListener(listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgbtn_left:
				HuiKuanRecordActivity.instance.finish();
				break;

			case R.id.btn_net_error:
				if (NetUtil.checkNet(HuiKuanRecordActivity.this)) {
					initData();
					lay_net_ok.setVisibility(View.VISIBLE);
					lay_net_error.setVisibility(View.GONE);
				} else {
					lay_net_ok.setVisibility(View.GONE);
					lay_net_error.setVisibility(View.VISIBLE);
					PromptManager.showToastCentre(
							HuiKuanRecordActivity.this, "网络异常");
				}

				break;
			}
		}
	};

	@Override
	public void onSuccess(String result, Map<String, String> headers,
			String url, int what) {
		if (lding != null)
			lding.dismiss();
		// Both indicators are ended on every reply, whichever of them started the request.
		refreshLayout.endLoadingMore();
		refreshLayout.endRefreshing();
		ResponseProto rp = GsonUtils.json2Bean(result, ResponseProto.class);
		if ("SUCCESS".equals(rp.getResultCode())) {
			String reslt = rp.getResult();
			if (reslt != null) {
				HuiKuanJiLuBean hkjlBean = GsonUtils.json2Bean(reslt, HuiKuanJiLuBean.class);
				List<HuiKuanJiLuBean.HkjlData> resultDlist = hkjlBean.data;
				// A refresh replaces the list even when the page is empty. A load-more with an
				// empty page clears isHashMore and returns before updateData, so the list is left
				// as it was.
				if (isRefresh) {
					items.clear();
					items.addAll(resultDlist);
				} else {
					if (resultDlist.size() == 0) {
						isHashMore = false;
						PromptManager.showToast(App.getInstance(), "没有更多数据");
						return;
					} else {
						items.addAll(resultDlist);
					}
				}
				adapter.updateData(items);
			} else {
				if (!isRefresh) {
					isHashMore = false;
					PromptManager.showToast(App.getInstance(), "没有更多数据");
				}
				// With a null result and no items at all, the refresh image takes the place of the
				// layout so the user can retry by tapping it.
				if (items.size() == 0) {
					img_refresh.setVisibility(View.VISIBLE);
					refreshLayout.setVisibility(View.GONE);
				} else {
					img_refresh.setVisibility(View.GONE);
					refreshLayout.setVisibility(View.VISIBLE);
				}
			}
		} else {
			// Any non-SUCCESS code stops further load-more and shows the server's message.
			isHashMore = false;
			PromptManager.showToast(HuiKuanRecordActivity.this,
					rp.getResultMsg());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops a pending delayed refresh so it cannot run after the activity is destroyed.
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

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		// The refresh request is sent 1500 ms later through handler; the message number 1 is not
		// read.
		handler.sendEmptyMessageDelayed(1, 1500);
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(
			BGARefreshLayout refreshLayout) {
		// Asks for the page after curPage, e.g. 3 after 2; curPage advances only once the request
		// is sent. The request is sent even when isHashMore is false; the return value only tells
		// the layout whether more data is expected.
		isRefresh = false;
		requestNetwork(curPage + 1);
		return isHashMore;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Resets the paging state before asking for page 1, so onSuccess replaces the items
			// and load-more is allowed again.
			isRefresh = true;
			isHashMore = true;
			requestNetwork(1);
		}
	};

	// 请求网络
	private void requestNetwork(int curpage) {
		String method = "investRepayByDateRequestHandler";
		JsonObject parameter = new JsonObject();
		parameter.addProperty("userId", App.getInstance().getCurUser().getId());
		// 回款类型：历史或未来
		parameter.addProperty("type", regStr);
		parameter.addProperty("curPage", curpage);
		parameter.addProperty("size", "0");
		// When offline, the dialog and both indicators are ended and a toast is shown. curPage
		// keeps the page last sent.
		if (NetUtil.checkNet(this)) {
			curPage = curpage;
			loadDataPost(method, parameter.toString(), 45);
		} else {
			if (lding != null) {
				lding.dismiss();
			}
			refreshLayout.endLoadingMore();
			refreshLayout.endRefreshing();
			PromptManager.showToast(this,
					"无法连接服务器，请检查网络或返回重试");
		}
	}

}
