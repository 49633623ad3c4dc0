/*
 * Shows a web page whose address is itself downloaded as text from one of two fixed URLs, chosen
 * by the "index" extra. getTaobao fetches that text on a thread-pool AsyncTask, and onPostExecute
 * loads it into the WebView on the UI thread. The WebView client keeps link navigation inside the
 * view, and the back key steps back through the WebView's history before the activity handles it.
 */
package cn.bridera.calendar.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.bridera.calendar.R;
import cn.bridera.calendar.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class TaobaoActivity extends SwipeToDismissBaseActivity {
	private WebView mWebView;
	private static final String URL_TAOBAO_JUHUASUAN = "http://www.ads.example/android/taobao/ads1.txt";
	private static final String URL_TAOBAO_WOMEN = "http://www.ads.example/android/taobao/ads2.txt";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taobao);
		sm.setTouchModeAbove(0);
		mWebView = (WebView) findViewById(R.id.webView);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

		});
		// Index 1, or a missing extra, selects the first address; any other value selects the
		// second.
		int index = getIntent().getIntExtra("index", 1);
		if (index == 1) {
			getTaobao(URL_TAOBAO_JUHUASUAN);
		} else {
			getTaobao(URL_TAOBAO_WOMEN);
		}

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back walks the page history first; only when there is no history does the default key
		// handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			flag = true;
		} else {
			flag = super.onKeyUp(keyCode, event);
		}
		return flag;
	}

	private void getTaobao(final String path) {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				// Stays empty when there is no network or the download fails.
				String adsUrl = "";
				if (Utils.isNetConnected(TaobaoActivity.this)) {
					ByteArrayOutputStream out = null;
					HttpURLConnection conn = null;
					InputStream inStream = null;
					try {
						URL url = new URL(path);
						conn = (HttpURLConnection) url
								.openConnection();
						// Reads time out after 5000 ms and then raise an IOException, which is
						// handled below.
						conn.setReadTimeout(5 * 1000);
						conn.setRequestMethod("GET");
						inStream = conn.getInputStream();
						out = new ByteArrayOutputStream();
						byte[] buffer = new byte[1024];
						int len;
						while ((len = inStream.read(buffer)) != -1) {
							out.write(buffer, 0, len);
						}
						inStream.close();
						conn.disconnect();
					} catch (IOException e) {
						Utils.i(e.toString());
						e.printStackTrace();
						// Dropping the buffer discards any partial data, so a failed download
						// yields the empty string.
						out = null;
					} finally {
						// Closes the stream and connection on the failure path too, since the try
						// block closes them only when it succeeds.
						if (inStream != null) {
							try {
								inStream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						if (conn != null) {
							conn.disconnect();
						}
					}
					if (out != null) {
						byte[] data = out.toByteArray();
						// Decodes with the platform default charset; the whole body, including any
						// trailing whitespace, becomes the address.
						adsUrl = new String(data);
					}
				}
				return adsUrl;
			}

			@Override
			protected void onPostExecute(String result) {
				mWebView.loadUrl(result);
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
