package com.bj.soft.hreader.net;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * http请求结果
 */
public class HttpResult {

	private int mStatusCode;
	private HashMap<String, Header> mHeaders;
	private String mCookie;
	private Map<String, String> mCookieMap;
	private HttpEntity mHttpEntity;
	private HttpUriRequest mRequest;
	private String mLocation;
	private ByteArrayOutputStream mByteArray;

	public void setStatusCode(int statusCode) {
		mStatusCode = statusCode;
	}

	/** 按名称保存响应头（同名时保留后者） */
	public void setHeaders(Header[] headers) {
		// Each call replaces the map, so headers from an earlier response never remain. A null
		// array leaves an empty map, not null. With duplicate names the later header wins.
		mHeaders = new HashMap<String, Header>();
		if (headers != null) {
			for (Header header : headers) {
				mHeaders.put(header.getName(), header);
			}
		}
	}

	/**
	 * Null until setHeaders has been called.
	 */
	public HashMap<String, Header> getHeaders() {
		return mHeaders;
	}

	public void setCookie(String cookie) {
		mCookie = cookie;
	}

	public void setCookieMap(Map<String, String> cookieMap) {
		mCookieMap = cookieMap;
	}

	public void setHttpEntity(HttpEntity httpEntity) {
		mHttpEntity = httpEntity;
	}

	public HttpEntity getHttpEntity() {
		return mHttpEntity;
	}

	public void setRequest(HttpUriRequest request) {
		mRequest = request;
	}

	public void setLocation(String location) {
		mLocation = location;
	}

	public void setByteArray(ByteArrayOutputStream byteArray) {
		mByteArray = byteArray;
	}

	/** executePJ 读出的完整响应内容 */
	public ByteArrayOutputStream getByteArray() {
		return mByteArray;
	}

	/** 以 encoding 读出响应内容，无内容时返回 null */
	public String httpEntityContent(String encoding) throws Exception {
		// EntityUtils.toString reads the entity's stream to its end, so a streamed entity cannot
		// be read a second time.
		return mHttpEntity == null ? null : EntityUtils.toString(mHttpEntity, encoding);
	}
}
