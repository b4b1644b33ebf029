/*
 * Sends HTTP requests through Apache HttpClient and downloads files over HTTP into local paths.
 * Each request builder turns a null header or parameter map into an empty one and may pass the
 * parameter map to HReaderUrlUtils.putCommonParams. Most builders add an Accept-Encoding: gzip
 * header, turn the maps into headers and form pairs, and hand the request to execute or executePJ.
 * execute unzips gzip bodies and returns a result only for 200, 301 and 302, and null otherwise.
 * executePJ returns any status with the whole body buffered. The download helpers copy a response
 * body into a file, creating missing parent folders, and return the path, or null on failure; two
 * of them report progress through one shared DownloadStatus.
 */
package com.bj.soft.hreader.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.bj.soft.hreader.utils.HReaderBASE64;
import com.bj.soft.hreader.utils.HReaderFileUtils;
import com.bj.soft.hreader.utils.HReaderLOG;
import com.bj.soft.hreader.utils.HReaderUrlUtils;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.GzipDecompressingEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HttpContext;

/**
 * 处理http请求的工具类
 */
public class HttpUtils {

	/**
	 * Charset for post2's form body, the JSON and byte bodies, text decoded in postPJ, and the
	 * encoding argument the download helpers pass on.
	 */
	public static final String ENCODING = "utf-8";
	/**
	 * Compared case-insensitively with each Content-Encoding element in execute's response
	 * interceptor.
	 */
	public static final String GZIP = "gzip";
	/** HTTP请求超时时间 */
	public final static int COMMON_CONNECT_TIMEOUT = 20 * 1000; // 20秒
	/**
	 * Within this class both timeouts are applied only in downLoadFileByConnection; the Apache
	 * client paths here set none.
	 */
	public final static int COMMON_SO_TIMEOUT = 30 * 1000 ; //30秒

	/**
	 * Matches an opening tag of one to five letters followed by any run of the digits 1 to 6, such
	 * as "<p>", "<h1>" or "<div>"; a tag with attributes such as "<p class=x>" does not match and
	 * is left in the text.
	 */
	private static final String regEx_html1 = "<[a-zA-Z]{1,5}[1-6]*>";
	/**
	 * Closing form of the pattern above, such as "</p>" or "</h2>", which downloadFileGet turns
	 * into a newline.
	 */
	private static final String regEx_html2 = "</[a-zA-Z]{1,5}[1-6]*>";

	/**
	 * api请求的方法学
	 * 
	 * @param context
	 * @param urlStr
	 * @param requestHeadMap
	 * @param paramMap
	 * @param encoding
	 * @return
	 * @throws Exception
	 */
	public static HttpResult post(Context context, String urlStr, Map<String, String> requestHeadMap,
			Map<String, String> paramMap, String encoding) throws Exception {
		// Passes putCommonParams as true, so the caller's own parameter map, when not null, is the
		// map handed to HReaderUrlUtils.putCommonParams.
		return post(context, urlStr, requestHeadMap, paramMap, encoding, true);
	}

	/**
	 * api请求的方法学
	 * 
	 * @param urlStr
	 * @param requestHeadMap
	 * @param paramMap
	 * @return
	 * @throws Exception
	 */
	public static HttpResult post2(Context context, String urlStr, Map<String, String> requestHeadMap,
			Map<String, String> paramMap) throws Exception {
		// A new client per call has its own empty cookie store, so no cookies carry over from
		// earlier requests.
		DefaultHttpClient httpClient = new DefaultHttpClient();
		// With no parameters the form body is still sent, just empty.
		if (paramMap == null) paramMap = new HashMap<String, String>();
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		// Pairs follow the map's key iteration order, so a HashMap gives no fixed order; pass a
		// LinkedHashMap when the server needs one.
		for (String temp : paramMap.keySet()) {
			nvps.add(new BasicNameValuePair(temp, paramMap.get(temp)));
		}

		HttpPost httpPost = new HttpPost(urlStr);
		if (requestHeadMap == null) {
			requestHeadMap = new HashMap<String, String>();
		}
		// When the caller passed a map, this writes Accept-Encoding: gzip into that same map, so
		// the caller sees the added entry afterwards.
		HttpUtils.putCommonHeader(requestHeadMap);
		if (requestHeadMap != null) {
			// setHeaders replaces every header already on the request with one header per map
			// entry.
			Header[] requestHeaders = assemblyHeader(requestHeadMap);
			httpPost.setHeaders(requestHeaders);
		}
		// Unlike the other post overloads, post2 always encodes the form with ENCODING and never
		// adds common parameters.
		httpPost.setEntity(new UrlEncodedFormEntity(nvps, ENCODING));
		// A null return means either no response or a status other than 200, 301 or 302.
		return execute(httpClient, httpPost);
	}

	/**
	 * api请求的方法学
	 * 
	 * @param context
	 * @param urlStr
	 * @param requestHeadMap
	 * @param paramMap
	 * @param encoding
	 * @param putCommonParams
	 * @return
	 * @throws Exception
	 */
	public static HttpResult post(Context context, String urlStr, Map<String, String> requestHeadMap,
			Map<String, String> paramMap, String encoding, boolean putCommonParams) throws Exception {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		if (paramMap == null) {
			paramMap = new HashMap<String, String>();
		}
		if (putCommonParams) {
			// The third argument is false on the POST paths and true on the GET paths of this
			// class.
			HReaderUrlUtils.putCommonParams(context, paramMap, false);
		}

		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		for (String temp : paramMap.keySet()) {
			nvps.add(new BasicNameValuePair(temp, paramMap.get(temp)));
		}

		HttpPost httpPost = new HttpPost(urlStr);
		if (requestHeadMap == null) {
			requestHeadMap = new HashMap<String, String>();
		}
		HttpUtils.putCommonHeader(requestHeadMap);
		if (requestHeadMap != null) {
			Header[] requestHeaders = assemblyHeader(requestHeadMap);
			httpPost.setHeaders(requestHeaders);
		}
		httpPost.setEntity(new UrlEncodedFormEntity(nvps, encoding));
		return execute(httpClient, httpPost);
	}

	/**
	 * api请求的方法学
	 * 
	 * @param urlStr
	 * @param requestHeadMap
	 * @param paramMap
	 * @param encoding
	 * @param httpClient
	 * @return
	 * @throws Exception
	 */
	public static HttpResult post(Context context, String urlStr, Map<String, String> requestHeadMap,
			Map<String, String> paramMap, String encoding, DefaultHttpClient httpClient) throws Exception {
		// Reusing a caller's client keeps its cookie store, so the cookies in the result include
		// those set by earlier calls on that client.
		return post(context, urlStr, requestHeadMap, paramMap, encoding, httpClient, true);
	}

	/**
	 * api请求的方法学
	 * 
	 * @param urlStr
	 * @param requestHeadMap
	 * @param paramMap
	 * @param encoding
	 * @param httpClient
	 * @param putCommonParams
	 * @return
	 * @throws Exception
	 */
	public static HttpResult post(Context context, String urlStr, Map<String, String> requestHeadMap,
			Map<String, String> paramMap, String encoding, DefaultHttpClient httpClient, boolean putCommonParams)
			throws Exception {
		if (paramMap == null) {
			paramMap = new HashMap<String, String>();
		}
		if (putCommonParams) {
			// Same parameter step as the overload without a client; only the client's lifetime
			// differs.
			HReaderUrlUtils.putCommonParams(context, paramMap, false);
		}
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		for (String temp : paramMap.keySet()) {
			nvps.add(new BasicNameValuePair(temp, paramMap.get(temp)));
		}

		HttpPost httpPost = new HttpPost(urlStr);
		if (requestHeadMap == null) {
			requestHeadMap = new HashMap<String, String>();
		}
		HttpUtils.putCommonHeader(requestHeadMap);
		if (requestHeadMap != null) {
			Header[] requestHeaders = assemblyHeader(requestHeadMap);
			httpPost.setHeaders(requestHeaders);
		}
		httpPost.setEntity(new UrlEncodedFormEntity(nvps, encoding));
		return execute(httpClient, httpPost);
	}

	/**
	 * api请求的方法学
	 * 
	 * @param urlStr
	 * @param requestHeadMap
	 * @param json
	 * @return
	 * @throws Exception
	 */
	public static HttpResult postJson(Context context, String urlStr, Map<String, String> requestHeadMap, String json)
			throws Exception {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(urlStr);
		if (requestHeadMap == null) requestHeadMap = new HashMap<String, String>();
		HttpUtils.putCommonHeader(requestHeadMap);
		if (requestHeadMap != null) {
			Header[] requestHeaders = assemblyHeader(requestHeadMap);
			httpPost.setHeaders(requestHeaders);
		}
		// Logs the full JSON body.
		HReaderLOG.E("dalongTest", "json:" + json);
		// StringEntity encodes the text with ENCODING and starts with a text/plain type, which the
		// next lines replace.
		StringEntity requestBody = new StringEntity(json, ENCODING);
		requestBody.setContentEncoding("UTF-8");
		requestBody.setContentType("application/json"); // 发送json数据需要设置contentType
		httpPost.setEntity(requestBody);
		return execute(httpClient, httpPost);
	}

	/**
	 * api请求的方法学
	 * 
	 * @param urlStr
	 * @param requestHeadMap
	 * @param stream
	 * @return
	 * @throws Exception
	 */
	public static HttpResult postStream(Context context, String urlStr, Map<String, String> requestHeadMap,
			byte[] stream) throws Exception {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(urlStr);
		if (requestHeadMap == null) requestHeadMap = new HashMap<String, String>();
		HttpUtils.putCommonHeader(requestHeadMap);
		if (requestHeadMap != null) {
			Header[] requestHeaders = assemblyHeader(requestHeadMap);
			httpPost.setHeaders(requestHeaders);
		}
		// The bytes are sent unchanged; the "utf-8" content encoding below is only a header value.
		ByteArrayEntity requestBody = new ByteArrayEntity(stream);
		requestBody.setContentType("application/octet-stream");
		requestBody.setContentEncoding(ENCODING);
		httpPost.setEntity(requestBody);
		return execute(httpClient, httpPost);
	}

	/**
	 * 以BASE64编码的请求体发送POST请求，不添加通用请求头
	 * 
	 * @param context
	 * @param urlStr
	 * @param requestHeadMap
	 * @param stream
	 * @return
	 * @throws Exception
	 */
	public static HttpResult postPJ(Context context, String urlStr, Map<String, String> requestHeadMap, String stream)
			throws Exception {
		// No Accept-Encoding header is added here and executePJ adds no gzip interceptor, so the
		// body comes back exactly as the server sent it.
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(urlStr);
		if (requestHeadMap == null) {
			requestHeadMap = new HashMap<String, String>();
		}
		if (requestHeadMap != null) {
			Header[] requestHeaders = assemblyHeader(requestHeadMap);
			httpPost.setHeaders(requestHeaders);
		}
		// The lookup uses the exact key "Content-Type"; a key in other letter case is not found
		// and the request takes the text branch.
		String headValue = "";
		if (requestHeadMap != null && requestHeadMap.get("Content-Type") != null) {
			headValue = requestHeadMap.get("Content-Type");
		}
		HReaderLOG.E("dalongTest", "contentType:" + headValue);
		// Three outcomes: an octet-stream type sends the Base64-decoded bytes raw; any other type,
		// or none, decodes the bytes as UTF-8 text and sends that; an empty stream leaves the POST
		// with no body in every branch.
		if (!TextUtils.isEmpty(headValue)) {
			if ("application/octet-stream".equalsIgnoreCase(headValue)) {
				if (!TextUtils.isEmpty(stream)) {
					HReaderLOG.E("dalongTest", "start params:" + stream);
					byte[] bytes = HReaderBASE64.decode(stream);
					HReaderLOG.E("dalongTest", "bytes length:" + bytes.length);
					ByteArrayEntity requestBody = new ByteArrayEntity(bytes);
					requestBody.setContentType("application/octet-stream");
					requestBody.setContentEncoding(ENCODING);
					httpPost.setEntity(requestBody);
				}
			} else {
				if (!TextUtils.isEmpty(stream)) {
					byte[] bytes = HReaderBASE64.decode(stream);
					// Bytes that are not valid UTF-8 are replaced while building the string, so
					// the text branches may not send the decoded bytes exactly.
					String inputStr = new String(bytes, ENCODING);
					StringEntity requestBody = new StringEntity(inputStr, ENCODING);
					httpPost.setEntity(requestBody);
				}
			}
		} else {
			if (!TextUtils.isEmpty(stream)) {
				byte[] bytes = HReaderBASE64.decode(stream);
				String inputStr = new String(bytes, ENCODING);
				StringEntity requestBody = new StringEntity(inputStr, ENCODING);
				httpPost.setEntity(requestBody);
			}
		}
		// Any status code is returned, so callers must check getStatusCode themselves.
		return executePJ(httpClient, httpPost);
	}

	/**
	 * api请求的方法学 GET类型
	 * 
	 * @param context
	 * @param urlStr
	 * @param requestHeadMap
	 * @param paramMap
	 * @param encoding
	 * @return
	 * @throws Exception
	 */
	public static HttpResult get(Context context, String urlStr, Map<String, String> requestHeadMap,
			Map<String, String> paramMap, String encoding, boolean putCommonParams) throws Exception {
		if (paramMap == null) {
			paramMap = new HashMap<String, String>();
		}
		if (putCommonParams) {
			// True here marks the GET form of the common parameters, in contrast to false on the
			// POST paths.
			HReaderUrlUtils.putCommonParams(context, paramMap, true);
		}
		DefaultHttpClient httpClient = new DefaultHttpClient();
		// paramMap is never null at this point, so assemblyParameter always runs. For example,
		// "/list" with {k=v} becomes "/list?k=v", "/list?x=1" becomes "/list?x=1&k=v", and an
		// empty map adds "".
		String fullUrl = urlStr + (paramMap == null ? "" : HttpUtils.assemblyParameter(urlStr, paramMap));
		HttpGet httpGet = new HttpGet(fullUrl);
		if (requestHeadMap == null) {
			requestHeadMap = new HashMap<String, String>();
		}
		HttpUtils.putCommonHeader(requestHeadMap);
		if (requestHeadMap != null) {
			Header[] requestHeaders = assemblyHeader(requestHeadMap);
			httpGet.setHeaders(requestHeaders);
		}
		return execute(httpClient, httpGet);
	}

	/**
	 * api请求的方法学 GET类型
	 * 
	 * @param context
	 * @param urlStr
	 * @param requestHeadMap
	 * @param paramMap
	 * @return
	 * @throws Exception
	 */
	public static HttpResult get(Context context, String urlStr, Map<String, String> requestHeadMap,
			Map<String, String> paramMap) throws Exception {

		// Uses "UTF-8" and adds common parameters.
		return get(context, urlStr, requestHeadMap, paramMap, "UTF-8", true);
	}

	/**
	 * api请求的方法学 GET类型
	 * 
	 * @param context
	 * @param urlStr
	 * @param requestHeadMap
	 * @param paramMap
	 * @param encoding
	 * @param httpClient
	 * @return
	 * @throws Exception
	 */
	public static HttpResult get(Context context, String urlStr, Map<String, String> requestHeadMap,
			Map<String, String> paramMap, String encoding, DefaultHttpClient httpClient) throws Exception {
		// Delegates with common parameters on; the caller's client keeps its cookies and
		// connections across calls.
		return get(context, urlStr, requestHeadMap, paramMap, encoding, httpClient, true);
	}

	/**
	 * api请求的方法学 GET类型
	 * 
	 * @param context
	 * @param urlStr
	 * @param requestHeadMap
	 * @param paramMap
	 * @param encoding
	 * @param httpClient
	 * @param putCommonParams
	 * @return
	 * @throws Exception
	 */
	public static HttpResult get(Context context, String urlStr, Map<String, String> requestHeadMap,
			Map<String, String> paramMap, String encoding, DefaultHttpClient httpClient, boolean putCommonParams)
			throws Exception {
		if (paramMap == null) {
			paramMap = new HashMap<String, String>();
		}
		if (putCommonParams) {
			HReaderUrlUtils.putCommonParams(context, paramMap, true);
		}
		String fullUrl = urlStr + (paramMap == null ? "" : HttpUtils.assemblyParameter(urlStr, paramMap));
		// Logs the full URL with every query parameter.
		HReaderLOG.E("dalongTest", "URL------------:" + fullUrl);
		HttpGet httpGet = new HttpGet(fullUrl);
		if (requestHeadMap == null) {
			requestHeadMap = new HashMap<String, String>();
		}
		HttpUtils.putCommonHeader(requestHeadMap);
		if (requestHeadMap != null) {
			Header[] requestHeaders = assemblyHeader(requestHeadMap);
			httpGet.setHeaders(requestHeaders);
		}
		return execute(httpClient, httpGet);
	}

	/**
	 * GET请求，不添加通用请求头，读取完整的响应内容
	 * 
	 * @param context
	 * @param urlStr
	 * @param requestHeadMap
	 * @param encoding
	 * @param httpClient
	 * @param putCommonParams
	 * @return
	 * @throws Exception
	 */
	public static HttpResult getPJ(Context context, String urlStr, Map<String, String> requestHeadMap, String encoding,
			DefaultHttpClient httpClient, boolean putCommonParams) throws Exception {

		// The URL is used exactly as given: no parameters are appended and no Accept-Encoding
		// header is added.
		HttpGet httpGet = new HttpGet(urlStr);
		if (requestHeadMap == null) {
			requestHeadMap = new HashMap<String, String>();
		}
		if (requestHeadMap != null) {
			Header[] requestHeaders = assemblyHeader(requestHeadMap);
			httpGet.setHeaders(requestHeaders);
		}
		return executePJ(httpClient, httpGet);
	}

	/**
	 * 执行http请求
	 * 
	 * @param httpClient
	 * @param request
	 * @return
	 * @throws Exception
	 */
	public static HttpResult execute(AbstractHttpClient httpClient, HttpUriRequest request) throws Exception {
		// Sets browser-compatible hostname checking on the shared default SSLSocketFactory, which
		// every client using that factory sees; a failure here is only printed and the request
		// still goes ahead.
		try {
			SSLSocketFactory.getSocketFactory().setHostnameVerifier(new BrowserCompatHostnameVerifier());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The interceptor runs on each response before execute reads it, so callers of execute get
		// already-unzipped content. Each execute call adds one more interceptor to the client
		// passed in.
		httpClient.addResponseInterceptor(new HttpResponseInterceptor() {

			@Override
			public void process(final HttpResponse response, final HttpContext context) throws HttpException, IOException {
				// 检查返回服务是否使用了GZIP
				HttpEntity entity = response.getEntity();
				// A reply without a body (204, 304) has no entity and nothing to decompress.
				Header ceheader = entity == null ? null : entity.getContentEncoding();
				// The first Content-Encoding element named gzip wraps the entity and stops the
				// loop; "gzip" is unzipped, while "deflate" or no header leaves the body as sent.
				if (ceheader != null) {
					HeaderElement[] codecs = ceheader.getElements();
					for (HeaderElement codec : codecs) {
						if (codec.getName().equalsIgnoreCase(GZIP)) {
							response.setEntity(new GzipDecompressingEntity(response.getEntity()));
							return;
						}
					}
				}
			}
		});

		// Network failures throw from here to the caller; they are not turned into a null result.
		HttpResponse response = httpClient.execute(request);
		HReaderLOG.E("dalongTest", "http response:" + response);
		HttpResult httpResult = new HttpResult();
		if (response == null) {
			httpResult = null;
		} else {
			int statusCode = response.getStatusLine().getStatusCode();
			HReaderLOG.E("dalongTest", "http code:" + statusCode);
			// Only 200, 301 and 302 produce a result; a 404 or 500 returns null, so the caller
			// cannot see which status failed.
			if (HttpStatus.SC_OK == statusCode || HttpStatus.SC_MOVED_PERMANENTLY == statusCode || HttpStatus.SC_MOVED_TEMPORARILY == statusCode) {
				httpResult.setStatusCode(statusCode);
				httpResult.setHeaders(response.getAllHeaders());
				// Both cookie forms come from the client's whole cookie store, not only from
				// cookies set by this response.
				httpResult.setCookie(assemblyCookie(httpClient.getCookieStore().getCookies()));
				httpResult.setCookieMap(assemblyCookieMap(httpClient.getCookieStore().getCookies()));
				// The entity is stored unread, so the caller must consume and close its content.
				httpResult.setHttpEntity(response.getEntity());
				httpResult.setRequest(request);

				// Only for 301 and 302 is the "Location" key looked up; if it is missing, the
				// location stays unset.
				if (HttpStatus.SC_MOVED_PERMANENTLY == statusCode || HttpStatus.SC_MOVED_TEMPORARILY == statusCode) {
					HashMap<String, Header> headers = httpResult.getHeaders();
					if (headers != null && headers.get("Location") != null) {
						httpResult.setLocation(headers.get("Location").getValue());
					}
				}
			} else {
				httpResult = null;
			}
		}

		return httpResult;
	}

	/**
	 * Unlike execute, this keeps every status code, adds no gzip interceptor or hostname setting,
	 * and reads the whole body into memory.
	 */
	public static HttpResult executePJ(AbstractHttpClient httpClient, HttpUriRequest request) throws Exception {
		HttpResponse response = httpClient.execute(request);
		HttpResult httpResult = new HttpResult();
		if (response == null) {
			httpResult = null;
		} else {
			int statusCode = response.getStatusLine().getStatusCode();
			httpResult.setStatusCode(statusCode);
			httpResult.setHeaders(response.getAllHeaders());
			httpResult.setCookie(assemblyCookie(httpClient.getCookieStore().getCookies()));
			httpResult.setCookieMap(assemblyCookieMap(httpClient.getCookieStore().getCookies()));
			HttpEntity httpEntity = response.getEntity();
			// The entity is kept, but the loop below drains its content stream, so callers should
			// use the stored byte array.
			httpResult.setHttpEntity(httpEntity);
			if (httpEntity != null) {
				InputStream is = httpEntity.getContent();
				if (is != null) {
					byte[] b = new byte[1024 * 10];
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					int s;
					try {
						while ((s = is.read(b)) != -1) {
							baos.write(b, 0, s);
						}
					} finally {
						// The stream is closed even when a read throws; the exception then reaches
						// the caller and no byte array is set.
						closeStream(is);
					}
					httpResult.setByteArray(baos);
				}
			}
			httpResult.setRequest(request);
		}

		return httpResult;
	}

	/**
	 * httpheader
	 * 
	 * @param requestHeadMap
	 * @return
	 */
	public static Header[] assemblyHeader(Map<String, String> requestHeadMap) {
		// The array has exactly one header per entry, in the map's key order; an empty map gives
		// an empty array.
		Header[] requestHeaders = new BasicHeader[requestHeadMap.size()];
		int i = 0;
		for (String requestStr : requestHeadMap.keySet()) {
			requestHeaders[i] = new BasicHeader(requestStr, requestHeadMap.get(requestStr));
			i++;
		}
		return requestHeaders;
	}

	/**
	 * cookies组装
	 * 
	 * @param cookiesList
	 * @return
	 */
	public static String assemblyCookie(List<Cookie> cookiesList) {
		// Builds "name=value" pairs joined by ";", for example "a=1;b=2"; the trailing ";" is
		// removed, and an empty list gives "".
		StringBuffer sbu = new StringBuffer();
		for (Cookie cookie : cookiesList) {
			sbu.append(cookie.getName()).append("=").append(cookie.getValue()).append(";");
		}
		if (sbu.length() > 0) {
			sbu.deleteCharAt(sbu.length() - 1);
		}
		return sbu.toString();
	}

	/**
	 * cookieMap 组装
	 * 
	 * @param cookiesList
	 * @return
	 */
	public static Map<String, String> assemblyCookieMap(List<Cookie> cookiesList) {
		// If two cookies share a name, for example on different paths, the later one in the list
		// overwrites the earlier one.
		Map<String, String> cookieMap = new HashMap<String, String>(cookiesList.size());
		for (Cookie cookie : cookiesList) {
			cookieMap.put(cookie.getName(), cookie.getValue());
		}
		return cookieMap;
	}

	/**
	 * 参数拼接
	 * 
	 * @param parametersMap
	 * @return
	 */
	public static String assemblyParameter(String urlStr, Map<String, String> parametersMap) {
		// Starts with "?" unless the URL already holds "?" after its first character, in which
		// case it starts with "&". Keys and values are joined as given, and the substring drops
		// the trailing separator, so an empty map yields "".
		String param = "?";
		if (!TextUtils.isEmpty(urlStr) && urlStr.indexOf("?") > 0) {
			param = "&";
		}
		for (String str : parametersMap.keySet()) {
			param += str + "=" + parametersMap.get(str) + "&";
		}
		return param.substring(0, param.length() - 1);
	}

	/**
	 * 加入通用的请求头
	 * 
	 * @param requestHeadMap
	 */
	public static void putCommonHeader(Map<String, String> requestHeadMap) {
		// Overwrites any Accept-Encoding value the caller put in the map.
		requestHeadMap.put("Accept-Encoding", "gzip");
	}

	/**
	 * 不和cache目录进行交互，直接load Image
	 * 
	 * @param context
	 * @param requestUrl
	 * @return
	 */
	public static Bitmap loadImage(Context context, String requestUrl) {
		HttpProvider imageHttpProvider = null;
		InputStream is = null;
		Bitmap bm = null;
		try {
			// Any exception while fetching, including a missing result or entity, is printed, and
			// the method returns null.
			imageHttpProvider = HttpProvider.newInstance(context);
			HttpResult imageHttpResult = imageHttpProvider.get(context, requestUrl, null, null, ENCODING);
			HttpEntity httpEntity = imageHttpResult.getHttpEntity();
			is = httpEntity.getContent();
			// decodeStream returns null when the bytes are not an image it can decode.
			bm = BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			// no more memory
			Runtime.getRuntime().runFinalization();
		} finally {
			closeStream(is);
			// The provider is shut down on every path, after the stream has been closed.
			if (null != imageHttpProvider) imageHttpProvider.shutdown();
		}
		return bm;
	}

	/**
	 * 下载封面图片到指定文件
	 * 
	 * @param context
	 * @param tagImageCacheName
	 * @param strUrl
	 * @return
	 */
	public static String loadImage(Context context, String tagImageCacheName, String strUrl) {
		HttpProvider imageHttpProvider = null;
		InputStream is = null;
		OutputStream out = null;
		try {
			imageHttpProvider = HttpProvider.newInstance(context);
			// This overload passes false, so no common parameters are added to the image request.
			HttpResult imageHttpResult = imageHttpProvider.get(context, strUrl, null, null, ENCODING, false);
			HttpEntity httpEntity = imageHttpResult.getHttpEntity();
			is = httpEntity.getContent();
			File imageFile = new File(tagImageCacheName);
			// A path without a parent folder makes getParentFile null; the resulting exception is
			// caught and the method returns null.
			if (!imageFile.getParentFile().exists()) {
				imageFile.getParentFile().mkdirs();
			}
			// FileOutputStream truncates any file already at this path.
			out = new FileOutputStream(imageFile);
			byte[] buffer = new byte[512];
			int count;
			while ((count = is.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
			// Setting the path to null here makes null the failure signal for callers.
			tagImageCacheName = null;
		} finally {
			closeStream(is);
			closeStream(out);
			if (null != imageHttpProvider) imageHttpProvider.shutdown();
		}
		return tagImageCacheName;
	}

	/**
	 * Skips null and prints close failures instead of throwing, so the cleanup steps after it
	 * still run.
	 */
	private static void closeStream(Closeable closeable) {
		if (null != closeable) {
			try {
				closeable.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 下载文件
	 */
	public static String downLoadFileByConnection(String dstFile, String urlString) {
		// Downloads with no progress callback.
		return downLoadFileByConnection(dstFile, urlString, null);
	}

	/**
	 * A single instance is created per download and changed in place before each callback call, so
	 * a callback that keeps values must copy them.
	 */
	public static final class DownloadStatus {

		/**
		 * Server-reported size; -1 when the server sends no length, or a negative value from the
		 * entity in downloadFile.
		 */
		private long contentLength;
		private long downloadLength;
		/**
		 * Set in the finally block, so it becomes true after both success and failure.
		 */
		private boolean isEnd;

		public long getContentLength() {
			return contentLength;
		}

		public void setContentLength(long contentLength) {
			this.contentLength = contentLength;
		}

		public long getDownloadLength() {
			return downloadLength;
		}

		public void setDownloadLength(long downloadLength) {
			this.downloadLength = downloadLength;
		}

		public boolean isEnd() {
			return isEnd;
		}

		public void setEnd(boolean isEnd) {
			this.isEnd = isEnd;
		}

	}

	/**
	 * 下载传输
	 * 
	 * @param dstFile
	 * @param urlString
	 * @param downloadCallback
	 * @return
	 */
	public static String downLoadFileByConnection(String dstFile, String urlString, DownloadCallback downloadCallback) {
		// Uses plain HttpURLConnection rather than the Apache client, with the class timeouts and
		// a fixed User-Agent.
		FileOutputStream out = null;
		InputStream in = null;
		DownloadStatus downloadStatus = null;
		try {
			/* 构造URL */
			URL url = new URL(urlString);
			/* 打开连接 */
			URLConnection conn = url.openConnection();
			((HttpURLConnection) conn).setConnectTimeout(COMMON_CONNECT_TIMEOUT);
			// A server that stalls mid-transfer ends the download with an error.
			conn.setReadTimeout(COMMON_SO_TIMEOUT);
			conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
			downloadStatus = new DownloadStatus();
			// 得到需要下载的文件的长度
			downloadStatus.setContentLength(conn.getContentLength());
			long downloadLength = 0;

			/* 输入流 */
			in = conn.getInputStream();
			/* 写入到文件 */
			File dstFileHandle = new File(dstFile);
			if (!dstFileHandle.getParentFile().exists()) {
				dstFileHandle.getParentFile().mkdirs();
			}
			out = new FileOutputStream(dstFileHandle);
			// Each chunk is flushed and then reported with the running total; for example, reads
			// of 4096, 4096 and 1808 bytes report 4096, 8192 and then 10000.
			byte[] buffer = new byte[1024 * 4];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				out.flush();
				downloadLength += len;
				downloadStatus.setDownloadLength(downloadLength);
				if (null != downloadCallback) {
					downloadCallback.callback(downloadStatus);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A partly written file is not left behind as if it were the download.
			if (null != out) HReaderFileUtils.delete(dstFile);
			dstFile = null;
		} finally {
			// The final callback always runs and sees isEnd true, but it receives null if the
			// failure came before the status object was created, as with a malformed URL.
			try {
				if(null != out) out.close();
				if(null != in)  in.close();
				if (null != downloadStatus) downloadStatus.setEnd(true);
				if (null != downloadCallback) {
					downloadCallback.callback(downloadStatus);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return dstFile;
	}

	/**
	 * Called on the downloading thread, once after each chunk and once more when the download
	 * ends.
	 */
	public interface DownloadCallback {
		void callback(DownloadStatus downloadStatus);
	}

	/**
	 * post 方式下载文件
	 * 
	 * @param context
	 * @param dstFile
	 * @param strUrl
	 * @param params
	 * @return
	 */
	public static String downloadFilePost(Context context, String dstFile, String strUrl, Map<String, String> params) {
		HttpProvider httpProvider = null;
		InputStream is = null;
		OutputStream out = null;
		try {
			// False is passed as the provider's second argument, the argument the other download
			// helpers call followRedirects.
			httpProvider = HttpProvider.newInstance(context, false);
			HttpResult httpResult = httpProvider.post2(context, strUrl, null, params);
			HttpEntity httpEntity = httpResult.getHttpEntity();
			is = httpEntity.getContent();
			File tmpFile = new File(dstFile);
			if (!tmpFile.getParentFile().exists()) {
				tmpFile.getParentFile().mkdirs();
			}
			out = new FileOutputStream(tmpFile);
			byte[] buffer = new byte[512];
			int count;
			while ((count = is.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			out.flush();
			// The finally block still closes both streams and shuts down the provider before this
			// path is returned.
			return dstFile;
		} catch (Exception e) {
			dstFile = null;
			e.printStackTrace();
		} finally {
			closeStream(is);
			closeStream(out);
			if (null != httpProvider) httpProvider.shutdown();
		}
		return dstFile;
	}

	/**
	 * 	下载文本文件，并把HTML标签替换为缩进和换行
	 * 
	 * @param context
	 * @param dstFile
	 * @param strUrl
	 * @return
	 */
	public static String downloadFileGet(Context context, String dstFile, String strUrl) {
		return downloadFileGet(context, dstFile, strUrl, false);
	}

	/**
	 * 	下载文本文件，并把HTML标签替换为缩进和换行
	 * 
	 * @param context
	 * @param dstFile
	 * @param strUrl
	 * @param followRedirects
	 * @return
	 */
	public static String downloadFileGet(Context context, String dstFile, String strUrl, boolean followRedirects) {
		// The whole response is read into one string before anything is written, so large pages
		// are held fully in memory.
		HttpProvider httpProvider = null;
		String content = null;
		BufferedWriter bw = null;
		try {
			httpProvider = HttpProvider.newInstance(context, followRedirects);
			HttpResult httpResult = httpProvider.get(context, strUrl, null, null, ENCODING, false);
			content = httpResult.httpEntityContent(ENCODING);
			File tmpFile = new File(dstFile);
			if (!tmpFile.getParentFile().exists()) {
				tmpFile.getParentFile().mkdirs();
			}
			// Empty or missing content returns null and writes no file.
			if (!TextUtils.isEmpty(content)) {
				// new tag for <TAG>TEXT</TAG>
				try {
					// For "<p>Hi</p>", opening tags become eight spaces and closing tags become
					// newlines, giving "        Hi\n". The opening pattern cannot match closing
					// tags because "/" is not a letter.
					Pattern p1 = Pattern.compile(regEx_html1, Pattern.CASE_INSENSITIVE);
					Matcher m1 = p1.matcher(content);
					content = m1.replaceAll("        ");
					Pattern p2 = Pattern.compile(regEx_html2, Pattern.CASE_INSENSITIVE);
					Matcher m2 = p2.matcher(content);
					content = m2.replaceAll("\n");
					// FileWriter replaces any earlier content of the file.
					bw = new BufferedWriter(new FileWriter(tmpFile));
					bw.write(content);
					bw.flush();
				} catch (IOException ex) {
					ex.printStackTrace();
					// Regex and write failures inside this block only set null; the outer catch
					// handles fetch failures the same way.
					dstFile = null;
				}
			} else {
				dstFile = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			dstFile = null;
		} finally {
			closeStream(bw);
			if (null != httpProvider) httpProvider.shutdown();
		}
		return dstFile;
	}

	/** 下载文件 */
	public static String downloadFile(Context context, String dstFile, String strUrl, DownloadCallback downloadCallback,
			boolean followRedirects) {
		HttpProvider httpProvider = null;
		InputStream is = null;
		OutputStream out = null;
		DownloadStatus downloadStatus = null;
		try {
			// Created first in the try block, so the final callback always receives a status
			// object, unlike downLoadFileByConnection.
			downloadStatus = new DownloadStatus();
			httpProvider = HttpProvider.newInstance(context, followRedirects);
			HttpResult httpResult = httpProvider.get(context, strUrl, null, null, ENCODING);
			HttpEntity httpEntity = httpResult.getHttpEntity();
			is = httpEntity.getContent();
			long downloadLength = 0;
			// The length comes from the entity and is negative when the server gives no length.
			downloadStatus.setContentLength(httpResult.getHttpEntity().getContentLength());
			File tmpFile = new File(dstFile);
			if (!tmpFile.getParentFile().exists()) {
				tmpFile.getParentFile().mkdirs();
			}
			out = new FileOutputStream(tmpFile);
			// The 256-byte buffer means a callback call for every 256 bytes or fewer read.
			byte[] buffer = new byte[256];
			int count;
			while ((count = is.read(buffer)) != -1) {
				out.write(buffer, 0, count);

				downloadLength += count;
				downloadStatus.setDownloadLength(downloadLength);
				if (null != downloadCallback) {
					downloadCallback.callback(downloadStatus);
				}
			}
			out.flush();
			// The finally block runs after this return value is fixed, so the end callback comes
			// after the file is complete.
			return dstFile;
		} catch (Exception e) {
			dstFile = null;
			e.printStackTrace();
		} finally {
			closeStream(is);
			closeStream(out);
			if (null != httpProvider) httpProvider.shutdown();
			// On failure the callback still gets isEnd true, with the partial byte count; the
			// return value of null is what tells callers the download failed.
			if (null != downloadStatus) downloadStatus.setEnd(true);
			if (null != downloadCallback) {
				downloadCallback.callback(downloadStatus);
			}
		}
		return dstFile;
	}

	public static String downloadFile(Context context, String dstFile, String strUrl, DownloadCallback downloadCallback) {
		// Passes followRedirects as false.
		return downloadFile(context, dstFile, strUrl, downloadCallback, false);
	}
}
