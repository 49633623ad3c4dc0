/*
 * Lets the user pick one of three rows when a weather widget is configured, and records the row's
 * index (0, 1 or 2) under "weather_widget_id" in the "setting" preferences. After saving, it
 * starts the widget service through ServiceUtils and finishes with RESULT_OK and the widget id.
 * The window is dimmed behind and has no title bar.
 */
package cn.bridera.calendar.activity;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.bridera.calendar.R;
import cn.bridera.calendar.util.ServiceUtils;

public class Widget4x2WeatherConfigurationActivity extends Activity {
	private SharedPreferences setting;
	private SharedPreferences.Editor editor;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Set before anything else, so backing out without tapping a row reports cancellation to
		// the widget host.
		setResult(RESULT_CANCELED);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);// 使窗体背后变暗
		lp.alpha = 1.0f; // 设置透明度
		lp.dimAmount = 0.5f; // 设置窗体背后阴影的深浅
		getWindow().setAttributes(lp);
		// Must run before setContentView below, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.setweatherwidgetbackground);

		// Find the widget id from the intent.
		// 通过Intent取得AppWidget的ID
		int mAppWidgetId;
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// Falls back to INVALID_APPWIDGET_ID when the extra is absent; that value is still echoed
		// in the result intent.
		mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
		        AppWidgetManager.INVALID_APPWIDGET_ID);

		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
		
		setting = this.getSharedPreferences("setting", 0);
		// One editor is created here and reused by every listener, so only the key written in a
		// given click changes.
		editor=setting.edit();
		
		LinearLayout ll_0 = (LinearLayout) findViewById(R.id.setwidgetbackground_ll_0);
	    LinearLayout ll_1 = (LinearLayout) findViewById(R.id.setwidgetbackground_ll_1);
	    LinearLayout ll_2 = (LinearLayout) findViewById(R.id.setwidgetbackground_ll_2);
	    
	    ll_0.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				editor.putInt("weather_widget_id", 0);
				// commit is synchronous, so the index is saved before the service is started.
				editor.commit();
				ServiceUtils.startWidget4x2WeatherService(Widget4x2WeatherConfigurationActivity.this);
				// RESULT_OK overrides the cancel result set at the start; finish then returns it
				// to the host.
				setResult(RESULT_OK, resultValue);
				finish();
			}
		});
	    ll_1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				editor.putInt("weather_widget_id", 1);
				editor.commit();
				ServiceUtils.startWidget4x2WeatherService(Widget4x2WeatherConfigurationActivity.this);
				setResult(RESULT_OK, resultValue);
				finish();
			}
		});
	    ll_2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				editor.putInt("weather_widget_id", 2);
				editor.commit();
				ServiceUtils.startWidget4x2WeatherService(Widget4x2WeatherConfigurationActivity.this);
				setResult(RESULT_OK, resultValue);
				finish();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
