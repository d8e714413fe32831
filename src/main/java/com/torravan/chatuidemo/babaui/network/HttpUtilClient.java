/*
 * Static helpers that send a request through xUtils HttpUtils: the parameter map is turned into
 * body parameters, and the caller's callback is passed straight through. Each call builds a new
 * HttpUtils, and the returned handler goes back to the caller.
 */
package com.torravan.chatuidemo.babaui.network;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Map;

/**
 * 网络请求:参数以表单提交,返回内容原样(字符串)交给回调
 */
public class HttpUtilClient {

	public static HttpHandler<Object> post(Context context, String url, Map<String, Object> params, RequestCallBack<Object> callBack) {
		return new HttpUtils().send(HttpRequest.HttpMethod.POST, url, toParams(params), callBack);
	}

	public static HttpHandler<Object> get(Context context, String url, Map<String, Object> params, RequestCallBack<Object> callBack) {
		// GET goes through the same body-parameter conversion as POST.
		return new HttpUtils().send(HttpRequest.HttpMethod.GET, url, toParams(params), callBack);
	}

	private static RequestParams toParams(Map<String, Object> params) {
		RequestParams requestParams = new RequestParams();
		if (params != null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				Object value = entry.getValue();
				// Null values are sent as empty strings and others through toString, so Integer 3
				// becomes "3". A null map sends no parameters.
				requestParams.addBodyParameter(entry.getKey(), value == null ? "" : value.toString());
			}
		}
		return requestParams;
	}
}
