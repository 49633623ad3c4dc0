/*
 * Serves as the base for pages that show one web page. onCreate prepares the WebView, and
 * subclasses then call show with a title and a URL. Links load in the same WebView, the back key
 * steps back through its history before leaving, and refresh reloads the current page.
 */
package cn.bridera.calendar.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.util.Utils;

/**
 * 网页窗口基类 (新闻、百科、菜谱、历史上的今天): 标题 + WebView，页内链接留在本窗口
 */
public abstract class WebPageActivity extends SwipeToDismissBaseActivity {
	protected WebView mWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		sm.setTouchModeAbove(0);
		mWebView = (WebView) findViewById(R.id.webView);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			// Loading the URL here and returning true keeps every link inside this WebView.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	/** 显示标题并打开网页 */
	protected void show(String title, String url) {
		((TextView) findViewById(R.id.title)).setText(title);
		Utils.i("web " + url);
		mWebView.loadUrl(url);
	}

	public void click(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.refresh:
			mWebView.reload();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back falls through to the default handling only when the WebView has no earlier page.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
