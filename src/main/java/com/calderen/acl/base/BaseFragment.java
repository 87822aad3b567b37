/*
 * Base fragment that inflates the subclass layout in onCreateView and passes the root view to
 * init(view). It calls onUserVisible each time the fragment becomes visible to the user. It shares
 * the request pattern of BaseActivity: loadDataPost and loadDataGet send requests with this
 * fragment as listener, and onSuccess parses each body into a ResponseProto before calling
 * loadParseSuccess with the actionId. The host activity is reached through the optional
 * OnFragmentInteractionListener, which is held only between onAttach and onDetach.
 */
package com.calderen.acl.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.manager.LoadControler;
import com.android.volley.manager.RequestManager;
import com.android.volley.manager.RequestMap;
import com.android.volley.toolbox.ImageLoader;
import com.calderen.acl.net.bean.RequestProto;
import com.calderen.acl.net.bean.ResponseProto;
import com.calderen.acl.refreshing.BGARefreshLayout;
import com.calderen.acl.utils.GsonUtils;
import com.calderen.acl.utils.LoadingDialogUtil;

import java.util.Map;

/**
 * Fragment的基类
 */
public abstract class BaseFragment extends Fragment implements BGARefreshLayout.BGARefreshLayoutDelegate, RequestManager.RequestListener, BaseMethod {
    public abstract int createLayoutId();

    /**
     * 界面初始化
     *
     * @param view view
     */
    public abstract void init(View view);

    /**
     * Only a change to visible triggers onUserVisible, not becoming hidden. The framework calls
     * this independently of the view lifecycle, so onUserVisible may run before onCreateView has
     * built the views.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            onUserVisible();
        }
    }

    protected abstract void onUserVisible();

    public Context mContext;
    public void setIsDialogDismiss(boolean isDialogDismiss) {
		isTouchDismiss = isDialogDismiss;
	}

    private OnFragmentInteractionListener mListener;

    /**
     * This is Volley's ImageLoader, not the one App configures, and it is not assigned in this
     * class.
     */
    public ImageLoader imageLoader;
	protected LoadingDialogUtil mDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getActivity() is non-null here because onCreate follows onAttach.
		mContext = getActivity();
        mDialog = new LoadingDialogUtil();
	}
    
    private boolean isTouchDismiss;

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself; attaching it here too would give the view two parents.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //  1.设置view
        View view = inflater.inflate(createLayoutId(), container, false);
        //  2.初始化界面（传view）
        init(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Does nothing unless the host activity implemented OnFragmentInteractionListener when
     * attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    /**
     * The cast is unchecked: if the id belongs to a different view type, for example an ImageView
     * assigned to a TextView variable, a ClassCastException is thrown at the caller's assignment.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T find(View view, int id) {
        return (T) view.findViewById(id);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hosts that don't implement the interface are accepted, and mListener simply stays null.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

    private LoadControler loadControler = null;

    /**
     * Builds the same parameter set as BaseActivity.loadDataPost (method, deviceId, requestId,
     * sign, value and version "0.5") and posts it to the same endpoint.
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
        loadControler = RequestManager.getInstance().post("https://app.example/app/publicRequest", mapParams,this,actionId);
    }


    protected void loadDataGet(String getUrl, int actionId){
        loadControler = RequestManager.getInstance().get(getUrl, this,actionId);
    }

    /**
     * Default refresh callbacks do nothing; the load-more callback returns false unless a subclass
     * overrides it.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {

    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Every successful response is parsed as a ResponseProto before loadParseSuccess runs.
     */
    @Override
    public void onSuccess(String response, Map<String, String> headers, String url, int actionId) {
        //解析数据
        ResponseProto responseProto = GsonUtils.json2Bean(response, ResponseProto.class);
        loadParseSuccess(responseProto, actionId, url, headers);
    }

    @Override
    public void onError(String errorMsg, String url, int actionId) {
        //网络请求连接失败

    }

    @Override
    public void onRequest() {

    }

    /**各個子界面自行實現此接口
	 */

    public void loadParseSuccess(ResponseProto responseProto, int actionId,
                                 String url, Map<String, String> header) {

    }

    public void cancelRequest(int actionId) {
    }
    /**
     * Only valid while attached: getActivity() returns null once the fragment is detached.
     */
    public void finishActivity(View view){
        getActivity().finish();
    }

}
