/*
 * Shows a preview of at most four "history" repayment records for the current user. Online,
 * getDataForNet posts a request and the result arrives in onSuccess. Offline, the raw response
 * cached under "ONE_CACHE" is replayed through the same onSuccess. onSuccess parses the response,
 * caches it, replaces the items held by the adapter and toggles the list, empty-text and more-link
 * views. Tapping a record opens one of four detail activities chosen by loan type, and the more
 * link opens HuiKuanRecordActivity.
 */
package com.calderen.acl.center.fragmentCenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.calderen.acl.R;
import com.calderen.acl.adapter.HkjlRecordListAdapter;
import com.calderen.acl.base.App;
import com.calderen.acl.base.BaseFragment;
import com.calderen.acl.center.HuiKuanRecordActivity;
import com.calderen.acl.home.activity.DaMiDetailMyActivity;
import com.calderen.acl.home.activity.PlanDetailActivity;
import com.calderen.acl.home.activity.ProjectDetailMyActivity;
import com.calderen.acl.home.activity.ProjectNewDetailMyActivity;
import com.calderen.acl.modle.HuiKuanJiLuBean;
import com.calderen.acl.modle.ProjectItem;
import com.calderen.acl.net.bean.ResponseProto;
import com.calderen.acl.utils.GsonUtils;
import com.calderen.acl.utils.NetUtil;
import com.calderen.acl.utils.PromptManager;
import com.calderen.acl.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 已完成页面
 */

public class OneFragment extends BaseFragment {
	private ListView list_hkls;
	private List<HuiKuanJiLuBean.HkjlData> items;
	private HkjlRecordListAdapter adapter;
	private TextView txt_no_data;
	private TextView txt_gengduo;
	public static OneFragment instance =null;
	@Override
	public int createLayoutId() {
		return R.layout.jl_lay_center_one;
	}

	@Override
	public void init(View view) {
		instance = this;
		txt_gengduo = (TextView) find(view, R.id.txt_gengduo);
		txt_gengduo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				// Uses the same "history" value that getDataForNet sends as the request type.
				b.putString("reg", "history");
				Intent i = new Intent();
				i.setClass(getActivity(), HuiKuanRecordActivity.class);
				i.putExtra("bundle", b);
				getActivity().startActivity(i);
			}
		});
		txt_no_data = (TextView) find(view, R.id.txt_no_data);
		list_hkls = (ListView) find(view, R.id.list_hkls);
		// The items list and adapter must exist before the cached replay below, because onSuccess
		// writes into them.
		initListView();
		if (!NetUtil.checkNet(getActivity())) {
	    	//读取缓存
	    	String resultCache = SharedPreferencesUtils.getString(mContext, "ONE_CACHE", null);
	    	if(resultCache!=null){
	    		// The cache holds the whole raw response, so it replays like a network result,
	    		// with null head and url.
	    		onSuccess(resultCache, null, null, 0);
	    	}
		} else {
			getDataForNet();
		}
		list_hkls.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Detail screens open only while online; otherwise a toast is shown.
				if (!NetUtil.checkNet(getActivity())) {
					PromptManager.showToast(getActivity(), "网络不给力~");
					return;
				}
				
				HuiKuanJiLuBean.HkjlData item = adapter.getItem(position);
				ProjectItem itemDetal = new ProjectItem();
				// Any status other than "complete" gets the second label.
				if (item.getStatus().equals("complete")) {
					itemDetal.status = "已完成";
				} else {
					itemDetal.status = "还款中";
				}
				itemDetal.id = item.getLoanId();
				Intent i = new Intent();
				// "新手专享" and "双收计划" pass investId with empty bannerId and contentName. "定期宝" and
				// every unmatched type pass the ProjectItem in a bundle under "bundle".
				if (item.getLoanType().equals("新手专享")) {
					i.putExtra("bannerId", "");
					i.putExtra("contentName", "");
					i.putExtra("investId", item.getInvestId());
					i.setClass(mContext, ProjectNewDetailMyActivity.class);
				} else if (item.getLoanType().equals("定期宝")) {
					Bundle b = new Bundle();
					b.putSerializable("detail", itemDetal);
					i.putExtra("bundle", b);
					i.setClass(mContext, PlanDetailActivity.class);
				} else if (item.getLoanType().equals("双收计划")) {
					i.putExtra("bannerId", "");
					i.putExtra("contentName", "");
					i.putExtra("investId", item.getInvestId());
					i.setClass(mContext, DaMiDetailMyActivity.class);
				} else {
					Bundle b = new Bundle();
					b.putSerializable("detail", itemDetal);
					i.putExtra("bundle", b);
					i.setClass(mContext, ProjectDetailMyActivity.class);
				}
				mContext.startActivity(i);
			}
			
		});
	}

	@Override
	protected void onUserVisible() {
		
	}

	private void initListView() {
		items = new ArrayList<HuiKuanJiLuBean.HkjlData>();
		adapter = new HkjlRecordListAdapter(items, getActivity());
		list_hkls.setAdapter(adapter);
		
	}
	
	private void getDataForNet(){
		// With no current user, no request is made.
		if (App.getInstance().getCurUser()!=null) {
			String method = "investRepayByDateRequestHandler";
			JsonObject params = new JsonObject();
			params.addProperty("userId",
					App.getInstance().getCurUser().getId());
			params.addProperty("type",
					"history");
			params.addProperty("curPage",
					"0");
			// Example: four returned records pass the size > 3 test in onSuccess and show
			// txt_gengduo, while three records leave it INVISIBLE.
			params.addProperty("size",
					"4");
			// The action code 45 is ignored by onSuccess.
			loadDataPost(method, params.toString(),
					45);
		}
	}
	
	@Override
	public void onSuccess(String result, Map<String, String> head, String url,
			int action) {
		ResponseProto response = GsonUtils.json2Bean(result, ResponseProto.class);
		if ("SUCCESS".equals(response.getResultCode())) {
			String json = response.getResult();
			if (json!=null) {
				HuiKuanJiLuBean hkjlBean = GsonUtils.json2Bean(json, HuiKuanJiLuBean.class);
			    //缓存本次查询结果（name为ONE_CACHE）
			    SharedPreferencesUtils.saveString(mContext, "ONE_CACHE", result);
				List<HuiKuanJiLuBean.HkjlData> resultDlist = hkjlBean.data;
				// Records are replaced, not appended; hkjlBean.data must be non-null for addAll.
				items.clear();
				items.addAll(resultDlist);
				adapter.updateData(items);
				txt_no_data.setVisibility(items.size()==0 ? View.VISIBLE : View.GONE);
				list_hkls.setVisibility(items.size()==0 ? View.GONE : View.VISIBLE);
				if (items.size()>3) {
					txt_gengduo.setVisibility(View.VISIBLE);
			}else{
				// INVISIBLE keeps the link's space in the layout, unlike GONE in the empty cases.
				txt_gengduo.setVisibility(View.INVISIBLE);
			}
			} else {
				// A SUCCESS response without a result keeps the records already held and only
				// recomputes visibility from them.
				if (items.size()==0) {
				txt_no_data.setVisibility(View.VISIBLE);
				list_hkls.setVisibility(View.GONE);
				txt_gengduo.setVisibility(View.GONE);
			}else{
				txt_no_data.setVisibility(View.GONE);
				list_hkls.setVisibility(View.VISIBLE);
				if (items.size()>3) {
						txt_gengduo.setVisibility(View.VISIBLE);
				}else{
						txt_gengduo.setVisibility(View.INVISIBLE);
				}
			}
			}
			
		} else {
			// Any other result code hides the list, even when items still holds earlier records.
			txt_no_data.setVisibility(View.VISIBLE);
			list_hkls.setVisibility(View.GONE);
			txt_gengduo.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}
}
