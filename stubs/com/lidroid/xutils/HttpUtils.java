/*
 * Stand-in for xUtils 2 HttpUtils (not served by any registry): only the members that the app calls.
 * Requests go through HttpURLConnection (so the JVM's http.proxyHost/http.proxyPort apply) on a background
 * thread; the callback runs on the main thread.
 */
package com.lidroid.xutils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class HttpUtils {

	static final int TIMEOUT = 15000;

	// 后台线程 (守护线程, 不拦住 JVM 退出)
	static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "xutils-http");
			t.setDaemon(true);
			return t;
		}
	});

	static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	/** 请求 url, 把响应体作为字符串交给 callBack */
	public <T> void send(HttpMethod method, String url, RequestCallBack<T> callBack) {
		// Unlike xUtils, where send and download return an HttpHandler that can cancel the
		// request, this stub returns nothing, so a request that has started cannot be stopped.
		execute(method.name(), url, null, false, callBack);
	}

	/** 下载到 target; autoResume 时已有的部分用 Range 续传. 文件名不改, autoRename 不支持 */
	public void download(String url, String target, boolean autoResume, boolean autoRename,
			RequestCallBack<File> callBack) {
		execute("GET", url, new File(target), autoResume, callBack);
	}

	private <T> void execute(final String method, final String url, final File file, final boolean resume,
			final RequestCallBack<T> callBack) {
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		POOL.execute(new Runnable() {
			@Override
			@SuppressWarnings("unchecked")
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = open(url);
					conn.setRequestMethod(method);
					boolean append = resume && file.exists() && file.length() > 0;
					if (append) {
						conn.setRequestProperty("Range", "bytes=" + file.length() + "-");
					}
					int code = conn.getResponseCode();
					if (append && code == 416) { // 已下载完整
						deliver(callBack, new ResponseInfo<T>((T) file), file.length());
						return;
					}
					if (code < 200 || code >= 300) {
						throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
					}
					OutputStream out = file != null ? new FileOutputStream(file, append && code == 206)
							: new ByteArrayOutputStream();
					InputStream in = conn.getInputStream();
					long current = 0;
					try {
						byte[] buf = new byte[8192];
						for (int n; (n = in.read(buf)) != -1; current += n) {
							out.write(buf, 0, n);
						}
					} finally {
						in.close();
						out.close();
					}
					Object result = file != null ? file
							: new String(((ByteArrayOutputStream) out).toByteArray(), charset(conn.getContentType()));
					deliver(callBack, new ResponseInfo<T>((T) result), current);
				} catch (final IOException e) {
					final String msg = e.getMessage() != null ? e.getMessage() : e.toString();
					post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(new HttpException(msg, e), msg);
						}
					});
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	private static <T> void deliver(final RequestCallBack<T> callBack, final ResponseInfo<T> info, final long size) {
		post(new Runnable() {
			@Override
			public void run() {
				// Unlike xUtils, which calls onLoading repeatedly as bytes arrive, this stub calls
				// it only once, after the whole body has been read, with total and current both
				// equal to the byte count.
				callBack.onLoading(size, size, false);
				callBack.onSuccess(info);
			}
		});
	}

	private static String charset(String contentType) {
		int i = contentType == null ? -1 : contentType.toLowerCase().indexOf("charset=");
		return i < 0 ? "UTF-8" : contentType.substring(i + 8).split(";")[0].replace("\"", "").trim();
	}
}
