/*
 * Checks for a newer app version and offers to install it. The check fetches a JSON document from
 * VERSION_URL on a background thread, then compares its versionCode on the main thread with the
 * installed one. The download also runs on a background thread, writes the package under
 * FileTool.DIR_APK, and opens the installer only when the archive's package name and signatures
 * equal the installed app's. Both threads hand results back through a main-looper Handler, and
 * get() makes the HTTP request for both.
 */
package cn.bridera.calendar.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import cn.bridera.calendar.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * 版本升级: 从应用自己的服务器读取最新版本
 * {"versionCode":2,"versionName":"1.1","content":"更新说明","url":"http://.../xxx.apk"},
 * 比安装的 versionCode 新就提示下载安装包到 FileTool.DIR_APK, 包名和签名与本应用相同才打开安装
 */
public class AppUpdateUtil {

	public static final String VERSION_URL = "http://www.calendar-app.example/PM2D5/version.txt";

	/** manual 为 true 时 (用户点击) 显示检查进度, 没有新版本或失败也提示 */
	public static void update(final Activity activity, final boolean manual) {
		// Results are posted to the main thread, where the dialogs and toasts must run.
		final Handler handler = new Handler(Looper.getMainLooper());
		// Only manual checks show progress; automatic checks stay silent unless a newer version is
		// found.
		final ProgressDialog dialog = manual ? ProgressDialog.show(activity, "",
				activity.getString(R.string.update_checking)) : null;
		new Thread() {
			public void run() {
				JSONObject json = null;
				try {
					// Any failure, such as a network error, a non-200 response or bad JSON, leaves
					// json null, which showResult treats as a failed check.
					json = new JSONObject(new String(get(VERSION_URL), "UTF-8"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				final JSONObject version = json;
				handler.post(new Runnable() {
					public void run() {
						if (dialog != null)
							dialog.dismiss();
						// Skips the result if the activity is finishing, since no dialog can be
						// shown on it.
						if (!activity.isFinishing())
							showResult(activity, version, manual);
					}
				});
			}
		}.start();
	}

	private static void showResult(final Activity activity, JSONObject version, boolean manual) {
		if (version == null) {
			if (manual)
				Utils.toast(activity, R.string.update_fail);
			return;
		}
		// If the package info cannot be read, current stays 0, so any positive versionCode on the
		// server counts as newer.
		int current = 0;
		try {
			PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			current = info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		int newest = version.optInt("versionCode", 0);
		final String url = version.optString("url", "");
		Utils.i("update current " + current + " newest " + newest);
		// e.g. installed 3 and server 3 means up to date; server 4 with an empty url is also
		// treated as having no update.
		if (newest <= current || url.length() == 0) {
			if (manual)
				Utils.toast(activity, R.string.update_newest);
			return;
		}
		new AlertDialog.Builder(activity)
				.setTitle(activity.getString(R.string.update_new_version) + version.optString("versionName", ""))
				.setMessage(version.optString("content", ""))
				.setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						download(activity, url);
					}
				}).setNegativeButton(R.string.update_later, null).show();
	}

	/** 下载安装包, 完成后打开安装界面 */
	private static void download(final Activity activity, final String url) {
		Utils.toast(activity, R.string.update_downloading);
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				File apk = null;
				try {
					byte[] data = get(url);
					File dir = new File(FileTool.DIR_APK);
					dir.mkdirs();
					// The file is named after the url's last path segment, e.g. ".../xxx.apk"
					// gives xxx.apk, and overwrites an earlier download with that name.
					apk = new File(dir, Uri.parse(url).getLastPathSegment());
					FileOutputStream out = new FileOutputStream(apk);
					try {
						out.write(data);
					} finally {
						// Closed in finally so the stream is released even when the write fails.
						out.close();
					}
					PackageManager pm = activity.getPackageManager();
					PackageInfo got = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
					// Arrays.equals compares the signature arrays element by element in order; an
					// unreadable archive, another package name or differing signatures throws into
					// the catch below.
					if (got == null || !activity.getPackageName().equals(got.packageName) || !Arrays.equals(got.signatures,
							pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES).signatures))
						throw new Exception("not this app's package");
				} catch (Exception e) {
					e.printStackTrace();
					// null tells the main-thread runnable that the download failed, so the
					// installer is not opened.
					apk = null;
				}
				final File file = apk;
				handler.post(new Runnable() {
					public void run() {
						if (file == null) {
							Utils.toast(activity, R.string.update_download_fail);
							return;
						}
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// The installer needs a new task flag because it is started with the
						// package's MIME type from this activity's context.
						intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
					}
				});
			}
		}.start();
	}

	private static byte[] get(String path) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(path).openConnection();
		// Connect times out after 5 seconds and reads after 10 seconds; a timeout throws to the
		// caller.
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(10000);
		// Any status other than 200, such as 404, throws, so both callers treat it as a failure.
		if (connection.getResponseCode() != 200)
			throw new Exception("response " + connection.getResponseCode());
		InputStream in = connection.getInputStream();
		return LoanTools.read(in);
	}
}
