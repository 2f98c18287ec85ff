// Stand-in for the host's core library (com.mellatra.core): web API requests. Each request goes over HTTP on a
// background thread and answers on the main thread; a request with progress shows a wait dialog that the back key
// cancels. The signed-in user id goes along in the "userid" header.
package com.mellatra.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.mellatra.core.protocol.Api;
import com.mellatra.core.protocol.Next;
import com.mellatra.core.protocol.RequestParams;
import com.mellatra.core.protocol.Response;
import com.mellatra.core.protocol.ResponseHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class HttpUtils {
	private static final ExecutorService pool = Executors.newCachedThreadPool();
	private final Activity activity;
	private final Handler main = new Handler(Looper.getMainLooper());

	public HttpUtils(Activity activity) {
		this.activity = activity;
	}

	public void get(String title, String url, RequestParams params, boolean showProgress, ResponseHandler handler) {
		request(title, new Api("GET", url), params, showProgress, handler);
	}

	public void doNext(Next next, RequestParams params, ResponseHandler handler) {
		request("", next, params, false, handler == null ? new ResponseHandler() : handler);
	}

	public void request(String title, final Api api, RequestParams params, boolean showProgress,
			final ResponseHandler handler) {
		final RequestParams data = params == null ? new RequestParams() : params;
		final boolean post = "POST".equalsIgnoreCase(api.getMethod());
		final String url = post ? api.getUrl() : data.toUrl(api.getUrl());
		final String userid = String.valueOf(((BaseApplication) activity.getApplication()).getUserid());
		final boolean[] cancelled = new boolean[1];
		final ProgressDialog dialog = showProgress ? ProgressDialog.show(activity, title, "正在加载…", true, true,
				new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface d) {
						cancelled[0] = true;
						handler.onCancel();
					}
				}) : null;
		pool.execute(new Runnable() {
			public void run() {
				int status = 0;
				Header[] headers = new Header[0];
				byte[] body = null;
				Throwable error = null;
				Response response = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(15000);
					conn.setRequestProperty("userid", userid);
					if (post) {
						conn.setRequestMethod("POST");
						conn.setDoOutput(true);
						writeBody(conn, data.getValues());
					}
					status = conn.getResponseCode();
					List<Header> list = new ArrayList<Header>();
					for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
						if (e.getKey() != null) {
							list.add(new BasicHeader(e.getKey(), e.getValue().get(0)));
						}
					}
					headers = list.toArray(headers);
					InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
					body = in == null ? new byte[0] : readAll(in);
					if (status < 300) {
						response = new Response(new String(body, StandardCharsets.UTF_8));
					}
				} catch (IOException | RuntimeException e) {
					error = e;
				}
				final int code = status;
				final Header[] replyHeaders = headers;
				final byte[] reply = body;
				final Throwable failure = error;
				final Response answer = response;
				main.post(new Runnable() {
					public void run() {
						if (cancelled[0]) {
							return;
						}
						if (dialog != null) {
							dialog.dismiss();
						}
						if (answer == null) {
							handler.onFailure(code, replyHeaders, reply, failure);
							return;
						}
						String text = new String(reply, StandardCharsets.UTF_8);
						handler.onSuccess(answer, text);
						handler.onSuccess(answer, text, url);
						Next next = answer.getNext();
						if (next != null) {
							handler.onNext(next);
						}
					}
				});
			}
		});
	}

	/** A form body, or a multipart body when a value is a File. */
	private static void writeBody(HttpURLConnection conn, Map<String, Object> values) throws IOException {
		boolean multipart = false;
		for (Object value : values.values()) {
			multipart |= value instanceof File;
		}
		String boundary = "----mellatra" + System.nanoTime();
		conn.setRequestProperty("Content-Type", multipart ? "multipart/form-data; boundary=" + boundary
				: "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		if (!multipart) {
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, Object> e : values.entrySet()) {
				form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue().toString(), "UTF-8"));
			}
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
		} else {
			for (Map.Entry<String, Object> e : values.entrySet()) {
				String part = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"";
				if (e.getValue() instanceof File) {
					File file = (File) e.getValue();
					out.write((part + "; filename=\"" + file.getName()
							+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
					out.write(Files.readAllBytes(file.toPath()));
				} else {
					out.write((part + "\r\n\r\n" + e.getValue()).getBytes(StandardCharsets.UTF_8));
				}
				out.write("\r\n".getBytes(StandardCharsets.UTF_8));
			}
			out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		}
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
