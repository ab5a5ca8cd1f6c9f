/*
 * Posts login credentials to the account server and hands its answer to a listener.
 * verifyTokenRequst can show a loading dialog, runs the HTTP call on a new thread, then posts the
 * dialog's dismissal and the callback to the main thread through mainHandler. The server address
 * is read from the msdk.server system property on every request, with the loopback default as
 * fallback, so setting the property changes where the next call goes.
 */
package com.belvazo.msdk.api;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/**
 * Requests to the msdk account server, whose address is the system property msdk.server.
 */
public class MRequestManager {
	public static final String SERVER_PROPERTY = "msdk.server";
	private static final String DEFAULT_SERVER = "http://127.0.0.1:8737";

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public MRequestManager(Context context) {
		this.context = context;
	}

	/**
	 * Posts pdata and ptoken to the server off the main thread; the answer comes back on the main
	 * thread. showLoading shows a loading dialog while the request runs.
	 */
	public void verifyTokenRequst(final String pdata, final String ptoken, final MRequestCallBack callBack,
			boolean showLoading) {
		// Shown on the calling thread before the worker starts; it stays null when showLoading is
		// false, which is why dismiss is guarded.
		final ProgressDialog dialog = showLoading ? ProgressDialog.show(context, null, "正在验证账号...") : null;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String content = null;
				String error = null;
				try {
					// Both values are form-encoded, e.g. pdata {"puid":"1"} is sent as
					// pdata=%7B%22puid%22%3A%221%22%7D; a status other than 200 also ends in this
					// catch, with text such as "HTTP 500".
					content = post(System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER) + "/verifyToken",
							"pdata=" + URLEncoder.encode(pdata, "UTF-8") + "&ptoken=" + URLEncoder.encode(ptoken, "UTF-8"));
				} catch (IOException e) {
					error = "网络异常，请稍后再试：" + e;
				}
				// Copied into finals so the main-thread Runnable can read them; a null error means
				// success, even when the body is empty.
				final String answer = content;
				final String errorMsg = error;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (dialog != null) {
							dialog.dismiss();
						}
						if (errorMsg == null) {
							callBack.onRequestSuccess(answer);
						} else {
							callBack.onRequestError(errorMsg);
						}
					}
				});
			}
		}).start();
	}

	private static String post(String url, String form) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// setDoOutput(true) makes HttpURLConnection send a POST.
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + connection.getResponseCode());
		}
		try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
			// The \A delimiter makes the whole body a single token, and an empty body returns an
			// empty string.
			return in.useDelimiter("\\A").hasNext() ? in.next() : "";
		}
	}
}
