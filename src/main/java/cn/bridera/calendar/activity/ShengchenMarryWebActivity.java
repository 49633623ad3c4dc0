/*
 * Shows the marriage report URL from the intent in a WebView with JavaScript enabled; back
 * finishes.
 */
package cn.bridera.calendar.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.bridera.calendar.R;

/**
 * 八字合婚结果页: shows the bought marriage report.
 */
public class ShengchenMarryWebActivity extends SwipeToDismissBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shengchen_name_web);
		((TextView) findViewById(R.id.web_title)).setText(R.string.marry_report);
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
}
