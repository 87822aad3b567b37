package com.calderen.acl.base;

import com.calderen.acl.net.bean.ResponseProto;

import java.util.Map;

/**
 * BaseActivity and BaseFragment call this after parsing a response into a ResponseProto.
 */
public interface BaseMethod{
	/**
	 * @param responseProto 	解析結果，方便雙方解析方式統一
	 * @param actionId			對應的接口
	 * @param url 				接口url
	 * @param header 			接口返回的header*/
	public void loadParseSuccess(ResponseProto responseProto, int actionId,
                                 String url, Map<String, String> header);
	
}
