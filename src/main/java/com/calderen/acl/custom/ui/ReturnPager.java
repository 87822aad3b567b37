/*
 * Pages through the user's investments for one op value, param, with pull-to-refresh and
 * load-more, and turns a tap into a loan lookup that opens a detail screen. initView builds the
 * views and calls initData, which sets the method name that later page requests reuse. processData
 * receives every reply and branches on the reply's method: investment pages replace or extend the
 * list depending on isRefresh, while a loan lookup picks a detail activity by business type. The
 * field item carries the tapped investment into that lookup's reply.
 */
package com.calderen.acl.custom.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.calderen.acl.R;
import com.calderen.acl.adapter.MyInvestAdapter;
import com.calderen.acl.base.App;
import com.calderen.acl.base.BaseInvestPager;
import com.calderen.acl.home.activity.DaMiDetailMyActivity;
import com.calderen.acl.home.activity.PlanDetailActivity;
import com.calderen.acl.home.activity.ProjectDetailMyActivity;
import com.calderen.acl.home.activity.ProjectNewDetailMyActivity;
import com.calderen.acl.modle.MyInvestBean;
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

@SuppressLint("ResourceAsColor")
public class ReturnPager extends BaseInvestPager implements  BGARefreshLayout.BGARefreshLayoutDelegate{

	private TextView empty;
	private LoadingDialogUtil loadingPb;
	private MyInvestAdapter adapter;
	private List<MyInvestBean.InvestItem> items;
	private  BGARefreshLayout id_customer_refreshview;
	//记录当前页数
	private int curPage=1;
	private String jsonValue;
	//判断是否刷新标志
	private boolean isRefresh;
	private RelativeLayout lay_no_data;
	private ImageView img_refresh;
	//下拉刷新
	private Handler handler=new Handler(){
		// Runs 1.5 s after a pull starts and reloads from page 1. isRefresh is set so processData
		// replaces the list instead of appending.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isRefresh = true;
			curPage = 1;
			requestNetwork(curPage);
		};
	};
	public ReturnPager(Context context,String param) {
		super(context,param);
	}

	@Override
	public void initView() {
		view = View.inflate(context,R.layout.jl_return, null);
		empty=(TextView) view.findViewById(R.id.tv_empty);
		lay_no_data = (RelativeLayout) view.findViewById(R.id.lay_no_data);
		img_refresh = (ImageView) view.findViewById(R.id.img_refresh);
		img_refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Retrying from the no-data view reruns initData, which restarts from the first
				// page as a refresh.
				loadingPb.show(context, true);
				initData();
			}
		});
		
		// 初始化刷新控件
		id_customer_refreshview = (BGARefreshLayout) view
				.findViewById(R.id.id_customer_refreshview);
		BGAStickinessRefreshViewHolder bgaStickinessRefreshViewHolder = new BGAStickinessRefreshViewHolder(
				context, true);
		id_customer_refreshview.setRefreshViewHolder(bgaStickinessRefreshViewHolder);
		id_customer_refreshview.setDelegate(this);
		
		loadingPb = new LoadingDialogUtil();
		listView=(ListView) view.findViewById(R.id.listview_return);
		items=new ArrayList<MyInvestBean.InvestItem>();
		initData();
		return;
	}

	

	@Override
	public void initData() {
		// In this class method is set only here, and requestNetwork reuses it, so initData must
		// run before any refresh or load-more. This first request sends curPage as the string '0',
		// whereas requestNetwork sends a numeric page starting at 1.
		method = "myInvest4RequestHandler";
		jsonValue = "{'userId':'" + App.getInstance().getCurUser().getId()
				+ "','op':'" + param + "','curPage':'0','size':" + 20 + ",}";
		isRefresh = true;
		if (!NetUtil.checkNet(context)) {
			if (loadingPb != null) {
				loadingPb.dismiss();
			}
			PromptManager.showToast(context, "无法连接服务器，请检查网络或返回重试");
		} else {
			loadDataPost(method, jsonValue, 19);
		}

	}

	@Override
	public void processData(String jsonResult) {
		ResponseProto proto = GsonUtils.json2Bean(jsonResult,
				ResponseProto.class);
		// List pages and loan lookups both arrive here, so each reply is identified by the method
		// name it echoes back.
		if ("SUCCESS".equals(proto.getResultCode())
				&& "myInvest4RequestHandler".equals(proto.getMethod())) {
			String result = proto.getResult();
			if (result != null) {
				MyInvestBean b = GsonUtils
						.json2Bean(result, MyInvestBean.class);
				// Returning here skips the cleanup at the end of this method, so it is done here.
				if (null == b) {
					if (progress != null) {
						progress.setVisibility(View.GONE);
					}
					loadingPb.dismiss();
					id_customer_refreshview.endLoadingMore();
					id_customer_refreshview.endRefreshing();
					return;
				}
				// isRefresh decides between replacing and appending: initData and pull refresh
				// clear the list, while load-more adds the new page after the existing items.
				if (isRefresh) {
					items.clear();
					items.addAll(b.data);
				} else {
					items.addAll(b.data);
				}
				// The adapter is created on the first non-null page and bound to the list view.
				// Later pages only pass the same list to updateAdapter.
				if (adapter == null) {
					adapter = new MyInvestAdapter(context, items,param);
					listView.setAdapter(adapter);
				} else {
					adapter.updateAdapter(items);
				}

			} else {
				// During load-more, a null result means there are no further pages. During a
				// refresh it stays silent and the list keeps its previous content.
				if (!isRefresh) {
					PromptManager.showToast(context, "没有更多数据");
					isRefresh=false;
				}
			}
			// With zero items the refresh layout is hidden and the no-data view with its retry
			// image is shown, so pull-to-refresh stays unavailable until a retry fills the list.
			if (items.size() == 0) {
				lay_no_data.setVisibility(View.VISIBLE);
				id_customer_refreshview.setVisibility(View.GONE);
			}else{
				lay_no_data.setVisibility(View.GONE);
				id_customer_refreshview.setVisibility(View.VISIBLE);
			}
		} else if ("SUCCESS".equals(proto.getResultCode())
				&& "loanIdFindRequestHandler".equals(proto.getMethod())) {
			if (proto.getResult() != null) {
				ProjectItem proItem = GsonUtils.json2Bean(proto.getResult(),
						ProjectItem.class);
				Intent mintent = new Intent();
				// item is the investment tapped in setListener. The "新手专享" and "双收计划" types
				// receive its id; the other types receive the looked-up ProjectItem as a
				// Serializable inside a nested bundle.
				if("新手专享".equals(proItem.businessType)){
					
					mintent.putExtra("bannerId", "");
					mintent.putExtra("contentName", "");
					mintent.putExtra("investId", item.id);
					mintent.setClass(context, ProjectNewDetailMyActivity.class);
				}else if("定期宝".equals(proItem.businessType)){
					//定期宝
					Bundle bundle = new Bundle();
					bundle.putSerializable("detail", proItem);
					mintent.putExtra("bundle", bundle);
					mintent.setClass(context, PlanDetailActivity.class);
					
				}else if("双收计划".equals(proItem.businessType)){
					mintent.putExtra("bannerId", "");
					mintent.putExtra("contentName", "");
					mintent.putExtra("investId", item.id);
					mintent.setClass(context, DaMiDetailMyActivity.class);
				}
				else{
					//转让标与普通标
					Bundle bundle = new Bundle();
					bundle.putSerializable("detail", proItem);
					mintent.putExtra("bundle", bundle);
					mintent.setClass(context, ProjectDetailMyActivity.class);
				}
				this.context
						.startActivity(mintent);
			}
		} else {
			PromptManager.showToast(context, proto.getResultMsg());
		}
		if (progress != null) {
			progress.setVisibility(View.GONE);
		}
		if (null != loadingPb) {
			loadingPb.dismiss();
		}
		id_customer_refreshview.endLoadingMore();
		id_customer_refreshview.endRefreshing();
		


	}

	@Override
	public void setListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped entry is kept in the field so the loanIdFindRequestHandler reply can
				// read its id in processData. The request itself sends only loanId and objName.
				item = adapter.getItem(position);
				loadingPb.show(context, true);
				if (!NetUtil.checkNet(context)) {
					if (loadingPb != null) {
						loadingPb.dismiss();
					}
					PromptManager.showToast(context, "无法连接服务器，请检查网络或返回重试");
				} else {
					JsonObject centerParameter = new JsonObject();
					centerParameter.addProperty("loanId", item.loanId);
					centerParameter.addProperty("objName", "loan");
					loadDataPost("loanIdFindRequestHandler", centerParameter
							.toString(), 35);

				}

			}

		});

	}

	// 提示框
	private void showDialog(MyInvestBean.InvestItem item) {
		View mView = View.inflate(context, R.layout.jl_dialog_invest, null);
		View dialView = mView.findViewById(R.id.ll_dialog_view);
		initDialog(dialView, item);
		final Dialog dialog = new AlertDialog.Builder(context).create();
		// show comes before setContentView, so the inflated layout replaces the content
		// AlertDialog sets up when shown. A tap on the inner view cancels the dialog.
		dialog.show();
		dialog.setContentView(mView);
		dialView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				dialog.cancel();
			}
		});
	}

	// 投资信息详情
	private TextView tv_name, tv_moneynum, tv_ratenum, tv_deadlinenum, tv_pop;
	private MyInvestBean.InvestItem item;

	/**
	 * The parameter shadows the field of the same name, so these texts come from the argument;
	 * e.g. investMoney 500 shows "500元".
	 */
	private void initDialog(View dialView, MyInvestBean.InvestItem item) {
		tv_name = (TextView) dialView.findViewById(R.id.tv_detail_name);
		tv_name.setText(item.loanName);

		tv_moneynum = (TextView) dialView.findViewById(R.id.tv_detail_moneynum);
		tv_moneynum.setText(item.investMoney + "元");

		tv_ratenum = (TextView) dialView.findViewById(R.id.tv_detail_ratenum);
		tv_ratenum.setText(item.ratePercent + "%");
		
		tv_deadlinenum = (TextView) dialView.findViewById(R.id.tv_detail_deadlinenum);
		tv_pop = (TextView) dialView.findViewById(R.id.tv_detail_pop);
		tv_pop.setText(item.jd + "%");

	}
	@Override
	public void onClick(View v) {
	}


	/**
	 * 进行下拉刷新
	 */
	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		// The reload is deferred 1.5 s through the handler instead of starting here.
		handler.sendEmptyMessageDelayed(1, 1500);
		
	}



	/**
	 * 进行上拉加载
	 */
	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		// curPage counts up from the last requested page: after a refresh sets it to 1, the next
		// load-more requests page 2, then 3. The method always returns false, the value isRefresh
		// was just given.
		isRefresh =false;
		curPage++;
		requestNetwork(curPage);
		return isRefresh;
	}
	private void requestNetwork(int pageNum){
		// jsonValue is rebuilt for each page from the current user's id, param and a size of 20.
		// Without a network no reply will reach processData, so the refresh layout is stopped
		// here.
		curPage = pageNum;
		jsonValue ="{'userId':'"+App.getInstance().getCurUser().getId()+"','op':'"+param+"','curPage':"+curPage+",'size':20"+"}";
		if (!NetUtil.checkNet(context)) {	
			//判断网络连接
			if (loadingPb != null) {
				loadingPb.dismiss();
			}
			id_customer_refreshview.endLoadingMore();
			id_customer_refreshview.endRefreshing();
			PromptManager.showToast(context, "无法连接服务器，请检查网络或返回重试");
		}else{
			loadDataPost(method, jsonValue, 0);
		}
	}
}
