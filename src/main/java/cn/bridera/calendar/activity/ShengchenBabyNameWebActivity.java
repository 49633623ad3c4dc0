/*
 * Loads the report URL from the intent into a WebView with JavaScript enabled. It also keeps name,
 * gender and second from the same intent, so the cesuan button can forward them unchanged to
 * ShengchenBabyNamecesuanActivity.
 */
package cn.bridera.calendar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.bridera.calendar.R;

/**
 * 宝宝取名结果页: shows the bought naming report; 测名 opens the name test for the same baby.
 */
public class ShengchenBabyNameWebActivity extends SwipeToDismissBaseActivity {

	private String name;
	private int gender;
	private long second;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shengchen_name_web);
		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		// gender falls back to 1 and second to 0 when those extras are missing.
		gender = intent.getIntExtra("gender", 1);
		second = intent.getLongExtra("second", 0);
		// Made visible explicitly here; ShengchenMarryWebActivity uses the same layout and leaves
		// this button untouched.
		findViewById(R.id.cesuan).setVisibility(View.VISIBLE);
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// With a plain WebViewClient set, links load inside this WebView instead of being handed
		// to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(intent.getStringExtra("url"));
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.cesuan:
			Intent intent = new Intent(this, ShengchenBabyNamecesuanActivity.class);
			intent.putExtra("name", name);
			intent.putExtra("gender", gender);
			intent.putExtra("second", second);
			startActivity(intent);
			break;
		}
	}
}
