/*
 * Sends POST requests to fixed servlet URLs, starting a new thread for each call, and reports back
 * on the main thread. Each public method builds a parameter map and calls upload. upload sends a
 * URL-encoded form when there are no files and a multipart body otherwise, writes it with a fixed
 * length, reads the reply and tries to take its code field. The listener gets onPrepareUpload with
 * the total file size, onProcessUpload once the body is written, and onFinishUpload in every case;
 * a null listener gets nothing.
 */
package cn.bridera.calendar.cloud;

import android.os.Handler;
import android.os.Looper;

import cn.bridera.calendar.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 穿梭云请求: 表单 POST (有文件时 multipart), 在后台线程执行, 所有回调都在主线程,
 * 先 onPrepareUpload 后 onFinishUpload; 服务器回复的 JSON 里 code 作为 responseCode, 整个回复作为 message
 */
public class CloudUploadUtils {

	private static final String SPACE_URL = "http://cloud.example:8088/CloudSystem/SpaceServlet";
	private static final String BUY_SPACE_URL = "http://cloud.example:8088/CloudSystem/BuyFlowServlet";
	private static final String BUY_SCBZ_URL = "http://www.calendar.example:8088/CalendarSystem/BuyScbzServlet";
	private static final String BUY_BABYNAME_URL = "http://www.calendar-service.example:8088/NameSystem/BuyBabyNameServlet";
	private static final String BUY_MARRY_URL = "http://www.calendar-service.example:8088/MarrySystem/BuyMarryServlet";
	/**
	 * Separates the parts of a multipart body; the Content-Type header uses the same constant, so
	 * the two always match.
	 */
	private static final String BOUNDARY = "----CloudUploadBoundary7d4a6d158c9";
	/**
	 * Connect and read timeouts in milliseconds, 10 seconds each.
	 */
	private static final int TIMEOUT = 10000;

	/**
	 * Created lazily; getInstance is synchronized, so concurrent first calls share one instance.
	 */
	private static CloudUploadUtils instance;
	/**
	 * Bound to the main looper, so callbacks posted from worker threads run on the UI thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private CloudUploadUtils() {
	}

	public static synchronized CloudUploadUtils getInstance() {
		if (instance == null) {
			instance = new CloudUploadUtils();
		}
		return instance;
	}

	/** 查询云空间: 套餐类型, 到期时间, 已用字节数 */
	public void getCloudSpace(String userId, OnUploadProcessListener l) {
		Map<String, String> params = new HashMap<String, String>();
		// The user id is wrapped in a JSON object and sent as the single form field named space.
		JSONObject obj = new JSONObject();
		try {
			obj.put("numbers", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("space", obj.toString());
		upload(0, 0, null, null, SPACE_URL, params, l);
	}

	/** 云空间购买记录 */
	public void payForSpace(Map<String, String> params, OnUploadProcessListener l) {
		upload(0, 0, null, null, BUY_SPACE_URL, params, l);
	}

	/** 八字详批购买记录 */
	public void payForSCBZ(Map<String, String> params, OnUploadProcessListener l) {
		upload(0, 0, null, null, BUY_SCBZ_URL, params, l);
	}

	/** 宝宝取名购买记录 */
	public void payForBabyName(Map<String, String> params, OnUploadProcessListener l) {
		upload(0, 0, null, null, BUY_BABYNAME_URL, params, l);
	}

	/** 合婚购买记录 */
	public void payForMarry(Map<String, String> params, OnUploadProcessListener l) {
		upload(0, 0, null, null, BUY_MARRY_URL, params, l);
	}

	/**
	 * @param fileMap 文件名 -> 文件, 可为 null
	 * @param fileKey 文件的表单字段名
	 * @param l 可为 null
	 */
	public void upload(final int index, final int total, final Map<String, File> fileMap, final String fileKey,
			final String url, final Map<String, String> params, final OnUploadProcessListener l) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = null;
				long fileSize = 0;
				if (fileMap != null) {
					// file keeps the first file the map's iteration yields, and onFinishUpload
					// hands it back. fileSize sums all files, e.g. two files of 100 and 250 bytes
					// give 350.
					for (File f : fileMap.values()) {
						file = file == null ? f : file;
						fileSize += f.length();
					}
				}
				final long prepareSize = fileSize;
				// The prepare callback is queued before any network work, and the main handler
				// runs posts in order, so it comes before the other callbacks.
				post(l, new Runnable() {
					public void run() {
						l.onPrepareUpload(prepareSize);
					}
				});
				int code;
				String message;
				try {
					// The whole body, file contents included, is built in memory first, so its
					// length is known before fixed-length streaming is set up.
					final byte[] body = fileMap == null || fileMap.isEmpty() ? formBody(params)
							: multipartBody(params, fileMap, fileKey);
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					try {
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", fileMap == null || fileMap.isEmpty()
							? "application/x-www-form-urlencoded; charset=utf-8"
							: "multipart/form-data; boundary=" + BOUNDARY);
					// Fixed-length streaming sends a Content-Length header instead of chunking,
					// which requires writing exactly body.length bytes.
					conn.setFixedLengthStreamingMode(body.length);
					conn.getOutputStream().write(body);
					conn.getOutputStream().close();
					post(l, new Runnable() {
						public void run() {
							// Reports the full body size once the body is written; there is no
							// per-chunk progress.
							l.onProcessUpload(body.length);
						}
					});
					code = conn.getResponseCode();
					// A status of 400 or higher carries its body on the error stream, which can be
					// null; a null stream gives an empty message.
					InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
					message = in == null ? "" : new String(readAll(in), "UTF-8");
					} finally {
						// The connection is released whether reading succeeds or throws, and
						// before the JSON is parsed.
						conn.disconnect();
					}
					try {
						// A JSON reply with a code field replaces the HTTP status; otherwise the
						// status, e.g. 200, is kept.
						code = new JSONObject(message).getInt("code");
					} catch (JSONException e) {
						// 不是服务器的 JSON 回复: 保留 HTTP 状态码
					}
				} catch (IOException e) {
					Utils.i("请求失败 " + url + " " + e);
					// -1 marks a network or file failure, and the exception text becomes the
					// message. String.valueOf turns a null exception message into the text null.
					code = -1;
					message = String.valueOf(e.getMessage());
				}
				Utils.i("请求 " + url + " -> " + code);
				final int responseCode = code;
				final String result = message;
				final File uploaded = file;
				post(l, new Runnable() {
					public void run() {
						l.onFinishUpload(index, total, responseCode, result, uploaded);
					}
				});
			}
		}).start();
	}

	/**
	 * With a null listener nothing is posted, so no Runnable that calls the listener ever runs.
	 */
	private void post(OnUploadProcessListener l, Runnable r) {
		if (l != null) {
			mainHandler.post(r);
		}
	}

	/**
	 * Joins the pairs as key=value with &, percent-encoded in UTF-8, in the map's iteration order;
	 * a null value becomes empty, e.g. a=1 and b=null give a=1&b=.
	 */
	private static byte[] formBody(Map<String, String> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
		}
		return sb.toString().getBytes("UTF-8");
	}

	/**
	 * Turns each text field and each file into a part that opens with --boundary. Every file uses
	 * fileKey as its field name and its map key as its filename, and the body ends with
	 * --boundary--.
	 */
	private static byte[] multipartBody(Map<String, String> params, Map<String, File> files, String fileKey)
			throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<String, String> e : params.entrySet()) {
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"\r\nContent-Type: text/plain; charset=utf-8\r\n\r\n").getBytes("UTF-8"));
			out.write((e.getValue() == null ? "" : e.getValue()).getBytes("UTF-8"));
			out.write("\r\n".getBytes("UTF-8"));
		}
		for (Map.Entry<String, File> e : files.entrySet()) {
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + fileKey
					+ "\"; filename=\"" + e.getKey() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
					.getBytes("UTF-8"));
			InputStream in = new FileInputStream(e.getValue());
			try {
				out.write(readAll(in));
			} finally {
				in.close();
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		return out.toByteArray();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		// Copies 8 KB at a time until the stream reports its end, then closes the stream itself.
		while ((len = in.read(buffer)) > 0) {
			out.write(buffer, 0, len);
		}
		in.close();
		return out.toByteArray();
	}

	/**
	 * Callbacks arrive on the main thread as prepare, process, finish. process is skipped when an
	 * IOException occurs before the body has been fully written.
	 */
	public interface OnUploadProcessListener {
		void onFinishUpload(int index, int total, int responseCode, String message, File file);

		void onProcessUpload(int uploadSize);

		void onPrepareUpload(long fileSize);
	}
}
