/*
 * Sends cloud search, detail and Rgc requests over HTTP and hands the parsed results to one
 * registered CloudListener. Each public entry point records the request type in callType, then e
 * builds the signed URL and d issues an asynchronous GET with a callback object bound to this
 * instance. Responses come back through f, which picks the result class from callType, and a(int)
 * reports early failures the same way. The lock a guards every access to the listener, and because
 * callType is a single field, a response is dispatched by the type of the most recent request.
 */
package com.baidu.platform.comjni.map.cloud;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.cloud.CloudListener;
import com.baidu.mapapi.cloud.CloudRgcResult;
import com.baidu.mapapi.cloud.CloudSearchResult;
import com.baidu.mapapi.cloud.DetailSearchResult;
import com.baidu.mapapi.http.AsyncHttpClient;
import com.baidu.mapapi.http.HttpClient;
import com.baidu.platform.comjni.util.AppMD5;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 对外提供云检索功能
 */
public class a implements ICloudCenter
{
	
	private CloudListener listener;    // 回调接口监听
	/**
	 * Overwritten by each request, so it describes only the latest call: 10001 search, 10002
	 * detail, 10003 Rgc.
	 */
	private int callType; // 调用类型
	
	/**
	 * Held both while the listener is replaced and while it is called back, so a callback never
	 * runs during a listener swap.
	 */
	protected final Lock a = new ReentrantLock();
	
    private AsyncHttpClient httpClient;
	
	Handler g = new Handler(Looper.getMainLooper());

    String h;
    
    private boolean withToken = true; // 是否附加 token
    private boolean withSign = true; // 是否附加签名
	
	public a()
	{
		httpClient = new AsyncHttpClient();
	}
	
	/**
	 * True when the calling thread is the main thread.
	 */
	final boolean a()
	{
	    return Looper.myLooper() == Looper.getMainLooper();
	}
	
	/**
	 * Builds the result matching the current request type. A field-level parse failure still
	 * delivers a partly filled result, and a body that is not JSON is answered with a failed status.
	 */
	final void f(String response)
	{
		try
		{
			JSONObject json = new JSONObject(response);
			switch (callType)
			{
				case 10001:
					CloudSearchResult result = new CloudSearchResult();
					try
					{
						result.parseFromJSON(json);
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					a.lock();
					try
					{
						listener.onGetSearchResult(result, result.status);
					}
					finally
					{
						a.unlock();
					}
					break;
				case 10002:
					DetailSearchResult detailSearchResult = new DetailSearchResult();
					try
					{
						detailSearchResult.parseFromJSON(json);
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					a.lock();
					try
					{
						listener.onGetDetailSearchResult(detailSearchResult, detailSearchResult.status);
					}
					finally
					{
						a.unlock();
					}
					break;
				case 10003:
					CloudRgcResult rgcResult = new CloudRgcResult();
					try
					{
						rgcResult.parseFromJSON(json);
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					a.lock();
					try
					{
						listener.onGetCloudRgcResult(rgcResult, rgcResult.status);
					}
					finally
					{
						a.unlock();
					}
					break;
				default:
					break;
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			f("{\"status\":1}");
		}
	}

	@Override
	public void a(CloudListener listener)
	{
		a.lock();
	    this.listener = listener;
	    a.unlock();
	}
	
	/**
	 * A null URL means e already gave up, so no request is sent and false is returned.
	 */
	private boolean d(String url)
	{
		if (url == null)
			return false;
		httpClient.get(url, new b(this));
		return true;
	}

	/**
	 * Reports a failure as an empty result of the current type with the given status code, such as
	 * -4 when no auth token is available.
	 */
	private void a(int status){
		switch (callType)
		{
			case 10001:
				CloudSearchResult result = new CloudSearchResult();
				a.lock();
				try
				{
					listener.onGetSearchResult(result, status);
				}
				finally
				{
					a.unlock();
				}
				break;
			case 10002:
				DetailSearchResult detailSearchResult = new DetailSearchResult();
				a.lock();
				try
				{
					listener.onGetDetailSearchResult(detailSearchResult, status);
				}
				finally
				{
					a.unlock();
				}
				break;
			case 10003:
				CloudRgcResult rgcResult = new CloudRgcResult();
				a.lock();
				try
				{
					listener.onGetCloudRgcResult(rgcResult, status);
				}
				finally
				{
					a.unlock();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * The order matters: the token and the phone info are appended first, so the MD5 sign,
	 * computed over the URL's encoded query, covers them, and the sign goes last. Returns null for
	 * empty input or a missing token.
	 */
	private String e(String request){
		if (request == null || request.equals(""))
			return null;
		String auth_token = HttpClient.getAuthToken();
		if (auth_token == null){
			a(-4);
			return null;
		}
		if(withToken){
			request += "&token=" + AppMD5.encodeUrlParamsValue(auth_token);
		}
		request += HttpClient.getPhoneInfo();

		if(withSign){
			String sign = AppMD5.getSignMD5String(Uri.parse(request).buildUpon().build().getEncodedQuery());
			request += "&sign=" + sign;
		}
		return request;
	}
	
	@Override
	public boolean a(String request)
	{
		callType = 10001;
		// Search and detail requests go out without a token, and only c adds one, but all three
		// are signed.
		withToken = false;
		return d(e(request));
	}

	@Override
	public boolean b(String request)
	{
		callType = 10002;
		withToken = false;
		return d(e(request));
	}
	
	@Override
	public boolean c(String request)
	{
		callType = 10003;
		withToken = true;
		return d(e(request));
	}
}
