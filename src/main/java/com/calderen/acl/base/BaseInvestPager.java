/*
 * Base for investment pages that are plain view holders rather than fragments. Each constructor
 * stores its argument, then calls initView and setListener before choosing a FragmentManager from
 * the host activity. Requests posted through loadDataPost do not come back as a ResponseProto: the
 * raw response string is stored in jsonResult and passed to processData, which subclasses
 * override. Errors are dropped.
 */
package com.calderen.acl.base;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;

import com.android.volley.manager.LoadControler;
import com.android.volley.manager.RequestManager;
import com.android.volley.manager.RequestMap;
import com.calderen.acl.MainActivity;
import com.calderen.acl.center.InvestPaybacActivity;
import com.calderen.acl.modle.ProjectDetailBean;
import com.calderen.acl.net.bean.RequestProto;

import java.util.Map;

public abstract class BaseInvestPager implements View.OnClickListener {

	public View view;
	public Context context;
	public ListView listView;
	public FragmentManager manager;

	private LoadControler loadControler;
	public ProjectDetailBean detailBean;

	public String method,param;
	public String jsonResult;
	public View progress;
	

	/**
	 * param is stored before initView runs, so initView can use it. Subclass field initializers
	 * have not run yet during initView and setListener, because they are called from this
	 * constructor.
	 */
	public BaseInvestPager(Context context, String param) {
		this.context = context;
		this.param=param;

		initView();	
		setListener();
		
		// manager stays null when the context is neither MainActivity nor InvestPaybacActivity.
		if(context instanceof MainActivity){
			manager = ((MainActivity)context).getSupportFragmentManager();
		}else if(context instanceof InvestPaybacActivity){
			manager = ((InvestPaybacActivity)context).getSupportFragmentManager();
		}

	}
	
	/**
	 * Requires a MainActivity context: any other context fails the cast with a ClassCastException,
	 * after initView and setListener have already run.
	 */
	public BaseInvestPager(Context context, ProjectDetailBean bean) {
		this.context = context;
		this.detailBean = bean;

		initView();	
		setListener();
		manager = ((MainActivity)context).getSupportFragmentManager();

	}

	public abstract void setListener();
	
	public abstract void initData();

	public abstract void initView();

	public View getRootView() {
		return view;
	}

	/**
	 * Receives the raw, unparsed response body and does nothing unless a subclass overrides it.
	 */
	public void processData(String result) {
		
	}

	protected void loadDataPost(String method, String  jsonStr, int actionId){
		RequestProto requestProto = new RequestProto();
		requestProto.setMethod(method);
		requestProto.setValue(jsonStr);
		RequestMap mapParams = new RequestMap();
		mapParams.put("method", requestProto.getMethod());
		mapParams.put("deviceId", requestProto.getDeviceId());
		mapParams.put("requestId", requestProto.getRequestId());
		mapParams.put("sign", requestProto.getSign());
		mapParams.put("value", requestProto.getValue());
		mapParams.put("version", "0.5");
		loadControler = RequestManager.getInstance().post("https://app.example/app/publicRequest", mapParams, new RequestManager.RequestListener() {
			@Override
			public void onRequest() {
			}

			@Override
			public void onError(String errorMsg, String url, int actionId) {
				//网络请求连接失败
			}

			@Override
			public void onSuccess(String response, Map<String, String> headers, String url, int actionId) {
				// The last response is kept in jsonResult even after processData returns.
				jsonResult = response;
				if (jsonResult != null) {
					processData(jsonResult);
				}
			}
		},actionId);
	}

}
