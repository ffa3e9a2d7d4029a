package com.framework.sdk.app.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * Static access to one shared AsyncHttpClient. When the standard Java proxy settings
 * http.proxyHost and http.proxyPort are set, requests go through that proxy; the settings are
 * read when the client is created and checked again on every call.
 */
public class AxHttpClient {

	private static AsyncHttpClient client;
	/** "host:port" of the proxy set on the client, or null when none is set. */
	private static String appliedProxy;

	public static void get(String url, ResponseHandlerInterface responseHandler) {
		getClient().get(url, responseHandler);
	}

	public static void get(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
		getClient().get(url, params, responseHandler);
	}

	public static void post(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
		getClient().post(url, params, responseHandler);
	}

	private static synchronized AsyncHttpClient getClient() {
		if (client == null) {
			// Each request gets its own HttpContext over the shared one: the execution stores its
			// connection there, and concurrent requests sharing one context would read (and fail
			// on) a connection another request has already released.
			client = new AsyncHttpClient() {
				@Override
				protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
						HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler,
						Context context) {
					return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest,
							contentType, responseHandler, context);
				}
			};
		}
		applyProxy();
		return client;
	}

	private static void applyProxy() {
		String host = System.getProperty("http.proxyHost");
		String port = System.getProperty("http.proxyPort");
		String proxy = (host == null || host.length() == 0 || port == null || port.length() == 0)
				? null : host + ":" + port;
		if (proxy == null ? appliedProxy == null : proxy.equals(appliedProxy)) {
			return;
		}
		if (proxy != null) {
			client.setProxy(host, Integer.parseInt(port));
		} else {
			client.getHttpClient().getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
		}
		appliedProxy = proxy;
	}
}
