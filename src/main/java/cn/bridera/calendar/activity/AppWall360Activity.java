/*
 * Shows a fixed web page in a WebView with JavaScript and zoom enabled and keeps followed links
 * inside that view. It also offers close and reload buttons and one that opens a market details
 * page for a fixed package id.
 */
package cn.bridera.calendar.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.bridera.calendar.R;

public class AppWall360Activity extends SwipeToDismissBaseActivity
{
	private WebView mWebView ;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appwall360);
		sm.setTouchModeAbove(0);
		mWebView=(WebView)findViewById(R.id.webView);
		mWebView.loadUrl("http://u.360.cn/lite/portal.php?flag=nohead&s=qch_np_wnlhl");
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);// 设置页面支持缩放
		mWebView.getSettings().setBuiltInZoomControls(true);//支持缩放
		// Loading the URL here and returning true keeps navigation in this WebView instead of
		// passing it to another app.
		mWebView.setWebViewClient(new WebViewClient(){
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				view.loadUrl(url);
				return true;
			}
		});

	}
	public void click(View view)
	{
		switch(view.getId())
		{
		case R.id.zaker_close:
			finish();
			break ;
		case R.id.zaker_refresh:
			mWebView.reload();
			break;
		case R.id.zaker_more:
		{
			// A market: URI sent with ACTION_VIEW is handled by whichever store app is installed.
			Uri marketUri = Uri.parse("market://details?id="+"com.qihoo.appstore");
			Intent intent = new Intent(Intent.ACTION_VIEW, 
					marketUri);
			startActivity(intent);
		}
		break ;
		}
	}

	/**
	 * A back key release steps back in page history first. Default handling runs otherwise.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack())
		{
			mWebView.goBack();
		}else
			return super.onKeyUp(keyCode, event);

		return true ;
	}
}
