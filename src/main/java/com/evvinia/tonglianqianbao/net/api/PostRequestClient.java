/*
 * Sends every API call as one encrypted, signed form POST to the configured server URL. JSON is
 * wrapped in an array, encrypted, signed and URL-encoded into a single params field, with the
 * signature added as a header. The shared instance from getInstance holds the session id that
 * ApiResponseHandler updates, and request headers are always built from that instance's id.
 */
package com.evvinia.tonglianqianbao.net.api;

import android.content.Context;
import android.net.Uri;

import com.evvinia.cihealthy.R;
import com.evvinia.tonglianqianbao.util.NetworkUtils;
import com.bocsoft.ofa.httpclient.BaseHttpClient;
import com.bocsoft.ofa.httpclient.RequestHandle;
import com.bocsoft.ofa.httpclient.config.HttpConfig;
import com.bocsoft.ofa.httpclient.config.core.CryptoManager;
import com.bocsoft.ofa.httpclient.config.core.ServerConfig;
import com.bocsoft.ofa.utils.LogUtil;
import com.bocsoft.ofa.utils.json.JsonArray;
import com.bocsoft.ofa.utils.json.JsonParams;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class PostRequestClient extends BaseHttpClient {
	public static final String TAG = PostRequestClient.class.getSimpleName();
	private static final String CONTENT_TYPE_FORM = "application/x-www-form-urlencoded";
	/**
	 * Process-wide instance whose sessionId is read when building requests and written by
	 * ApiResponseHandler.
	 */
	private static final PostRequestClient INSTANCE = new PostRequestClient();
	private String sessionId = "";

	public PostRequestClient() {
		// Only this constructor sets the 30000 ms timeout. The port-taking constructors keep the
		// base class setting.
		super(true, 80, 443);
		setTimeout(30000);
	}

	/**
	 * Creates a client on the given http port.
	 * 
	 * @param httpPort
	 *            http port
	 */
	public PostRequestClient(int httpPort) {
		super(true, httpPort, 443);
	}

	/**
	 * Creates a client on the given http and https ports.
	 * 
	 * @param httpPort
	 *            http port
	 * @param httpsPort
	 *            https port
	 */
	public PostRequestClient(int httpPort, int httpsPort) {
		super(true, httpPort, httpsPort);
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public static PostRequestClient getInstance() {
		return INSTANCE;
	}

	/**
	 * Wraps the single object in a one-element array, matching the handler, which reads element 0
	 * of the reply.
	 */
	public RequestHandle postJsonObject(Context context,
			Map<String, String> headers, JsonParams params,
			ApiResponseHandler dataResponseHandler) {
		JsonArray array = new JsonArray();
		array.put(params);

		return postRequest(context, headers, array.toString(),
				dataResponseHandler);
	}

	public RequestHandle postJsonArray(Context context,
			Map<String, String> headers, JsonArray array,
			ApiResponseHandler dataResponseHandler) {

		return postRequest(context, headers, array.toString(),
				dataResponseHandler);
	}

	public RequestHandle postRequest(Context context,
			Map<String, String> fieldHeaders, String content,
			ApiResponseHandler dataResponseHandler) {

		// With no network the library is never called: the handler receives onFailure(404, ...)
		// and onFinish directly, and the caller gets a null handle. The handler turns that 404
		// into error c1100 carrying this string.
		if (!NetworkUtils.isNetworkAvailable(context)) {
			dataResponseHandler.onFailure(404, null,
					context.getString(R.string.isNetworkAvailable), null);
			dataResponseHandler.onFinish();
			return null;
		} else {
			// The session id is taken from the singleton even when this method runs on another
			// instance.
			Map<String, String> headers = HttpConfig
					.createHeaders(context, getInstance().getSessionId(),
							fieldHeaders);

			String encryptData = CryptoManager.get().encrypt(content);// 加密
			// The signature covers the encrypted text before URL encoding, so it matches the
			// decoded params value rather than the encoded form.
			String signature = CryptoManager.get().sign(encryptData);// 签名
			String params = "params=" + Uri.encode(encryptData);

			headers.put("X-APSignature", signature); // 加签

			LogUtil.d(TAG,
					String.format("Action name = [%s], url = [%s]",
							dataResponseHandler.actionName,
							ServerConfig.getUrl()));
			LogUtil.d(TAG, String.format("Action name = [%s], https method = post",
					dataResponseHandler.actionName));
			// Only header names and the body length are logged; values may carry session data or credentials
			LogUtil.d(TAG,
					String.format("Action name = [%s], https request header names = %s",
							dataResponseHandler.actionName,
							headers.keySet()));
			LogUtil.d(
					TAG,
					String.format("Action name = [%s], https request body length = %d",
							dataResponseHandler.actionName,
							content == null ? 0 : content.length()));

			try {
				return post(
						context,
						ServerConfig.getUrl(),
						buildHeaders(headers),
						params,
						CONTENT_TYPE_FORM,
						dataResponseHandler);
			} catch (UnsupportedEncodingException e) {
				LogUtil.e(TAG, e.getMessage());
				// Status 9999 reaches the handler's generic branch and is delivered as c1005 with
				// this message.
				dataResponseHandler.onFailure(9999, null, "后台系统异常[9999]", null);
				dataResponseHandler.onFinish();
				return null;
			}
		}
	}

	/**
	 * Copies entries in the map's iteration order into a same-sized array. A null map gives null.
	 */
	public Header[] buildHeaders(Map<String, String> properties) {
		if (properties == null) {
			return null;
		}
		Header[] headers = new Header[properties.size()];
		int i = 0;
		for (Map.Entry<String, String> entry : properties.entrySet()) {
			headers[i] = new BasicHeader(entry.getKey(), entry.getValue());
			i++;
		}
		return headers;
	}
}
