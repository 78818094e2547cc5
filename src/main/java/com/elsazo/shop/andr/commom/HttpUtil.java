package com.elsazo.shop.andr.commom;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.concurrent.Executors;

/**
 * 共用一个 AsyncHttpClient 发送 GET 请求
 */
public class HttpUtil {

	/**
	 * One client for the whole process. Every GET queues on its single thread, so a slow request
	 * delays the next one.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	static {
		// The client keeps one HttpContext for all requests, and httpclient 4.5 reads the
		// connection back from it: requests run one at a time so none reads another's connection.
		client.setThreadPool(Executors.newSingleThreadExecutor());
	}

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.get(url, params, responseHandler);
	}
}
