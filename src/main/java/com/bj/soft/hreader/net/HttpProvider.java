package com.bj.soft.hreader.net;

import android.content.Context;

import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import java.util.Map;

/**
 * 持有一个 DefaultHttpClient（超时与是否跟随重定向已设好），用完后 shutdown
 */
public class HttpProvider {

	private DefaultHttpClient mHttpClient;

	/**
	 * Each instance owns its own client. Call shutdown() when done to release its connections.
	 */
	private HttpProvider(boolean followRedirects) {
		mHttpClient = new DefaultHttpClient();
		HttpParams params = mHttpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(params, HttpUtils.COMMON_CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, HttpUtils.COMMON_SO_TIMEOUT);
		// With followRedirects false, 3xx responses are returned to the caller as they are.
		HttpClientParams.setRedirecting(params, followRedirects);
	}

	public static HttpProvider newInstance(Context context) {
		return newInstance(context, true);
	}

	public static HttpProvider newInstance(Context context, boolean followRedirects) {
		return new HttpProvider(followRedirects);
	}

	/** GET，带通用参数 */
	public HttpResult get(Context context, String urlStr, Map<String, String> requestHeadMap,
			Map<String, String> paramMap, String encoding) throws Exception {
		// This overload always adds the common parameters. Use the other one with false to send
		// only paramMap.
		return get(context, urlStr, requestHeadMap, paramMap, encoding, true);
	}

	public HttpResult get(Context context, String urlStr, Map<String, String> requestHeadMap,
			Map<String, String> paramMap, String encoding, boolean putCommonParams) throws Exception {
		return HttpUtils.get(context, urlStr, requestHeadMap, paramMap, encoding, mHttpClient, putCommonParams);
	}

	/** POST 表单，UTF-8，不加通用参数（同 HttpUtils.post2） */
	public HttpResult post2(Context context, String urlStr, Map<String, String> requestHeadMap,
			Map<String, String> paramMap) throws Exception {
		// This uses the same client as get, so the timeouts and redirect setting from the
		// constructor apply.
		return HttpUtils.post(context, urlStr, requestHeadMap, paramMap, HttpUtils.ENCODING, mHttpClient, false);
	}

	public void shutdown() {
		// After shutdown this instance cannot send requests; create a new one.
		mHttpClient.getConnectionManager().shutdown();
	}
}
