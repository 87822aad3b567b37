/*
 * Base activity that inflates the subclass's layout, registers itself in App's activity list, and
 * then calls the subclass's init(). Requests sent through loadDataPost or loadDataGet call back
 * into this activity. onSuccess parses the body into a ResponseProto and hands it to
 * loadParseSuccess together with the actionId, so a subclass can tell its requests apart. mDialog
 * is only created in onPostCreate, which runs after init(), so it is still null inside init().
 */
package com.calderen.acl.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.android.volley.manager.LoadControler;
import com.android.volley.manager.RequestManager;
import com.android.volley.manager.RequestMap;
import com.calderen.acl.R;
import com.calderen.acl.net.bean.RequestProto;
import com.calderen.acl.net.bean.ResponseProto;
import com.calderen.acl.utils.GsonUtils;
import com.calderen.acl.utils.LoadingDialogUtil;

import java.util.Map;

public abstract class BaseActivity extends AppCompatActivity implements
		BaseMethod,RequestManager.RequestListener {

	/**
	 * Layout resource id, inflated in onCreate before init() runs.
	 */
	public abstract int createViewId();

	public abstract void init();

	public Context mContext;
	private LoadControler loadControler = null;
	public Bundle savedInstanceState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view is set and the activity registered before init(), so subclasses can
		// look up views in init() and exit() can already reach this activity.
		setContentView(createViewId());
		this.savedInstanceState = savedInstanceState;
		mContext = this;
		App.getInstance().addActivity(this);
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Keeps App's list limited to live activities, so the exit methods never call finish on a
		// destroyed one.
		App.getInstance().m_ListActivitys.remove(this);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Applies to every startActivity on a subclass: the new screen enters with in_from_right.
		overridePendingTransition(R.anim.in_from_right, -1);
	}

	@Override
	public void finish() {
		super.finish();
		// Applies to every finish, including the ones called from App.exit, so closing screens
		// leave with out_to_left.
		overridePendingTransition(-1, R.anim.out_to_left);
	}
	
	@Override
	protected void onPostCreate(@Nullable Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after onCreate and therefore after init(); code in init() that touches mDialog will
		// see null.
		initPublicObject();

	}
	
	private void initPublicObject(){
		mDialog = new LoadingDialogUtil();
	}
	
	public LoadingDialogUtil mDialog;
	
	private boolean isTouchDismiss;
	
	public void setIsDialogDismiss(boolean isDialogDismis){
		isTouchDismiss = isDialogDismis;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_base, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings item from menu_base is consumed here with no action, so subclasses that
			// want it must override this method.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * deviceId, requestId and sign are read from the RequestProto getters after method and value
	 * are set. Every call posts to the same endpoint with version "0.5".
	 */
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
		// Only the most recent request's controller is kept; an earlier one is overwritten.
		loadControler = RequestManager.getInstance().post("https://app.example/app/publicRequest", mapParams,this,actionId);
	}



	/**
	 * Sends a GET to the given URL as-is; the response reaches onSuccess just like a POST's.
	 */
	protected void loadDataGet(String getUrl, int actionId){
		loadControler = RequestManager.getInstance().get(getUrl, this,actionId);
	}

	@Override
	public void onRequest() {

	}

	@Override
	public void onError(String errorMsg, String url, int actionId) {
		//网络请求连接失败
	}

	/**
	 * Every successful response, GET or POST, is parsed as a ResponseProto before the subclass
	 * sees it.
	 */
	@Override
	public void onSuccess(String response, Map<String, String> headers, String url, int actionId) {
		//解析数据
		ResponseProto responseProto = GsonUtils.json2Bean(response, ResponseProto.class);

		loadParseSuccess(responseProto, actionId, url, headers);
	}

	/**各個子界面自行實現此接口
	 */
	public void loadParseSuccess(ResponseProto responseProto, int actionId,
			String url, Map<String, String> header) {
		
	}

	/**
	 * Its View parameter matches the signature a layout's android:onClick attribute needs.
	 */
	public void finishActivity(View view){
		finish();
	}
}
