/*
 * Configures a weather-and-memo widget by asking the user to tap one of three rows. The row index
 * (0, 1 or 2) is committed under "new_weather_widget_id" in the "setting" preferences. The service
 * is then started through ServiceUtils, and the screen finishes with RESULT_OK and the widget id.
 * A dimmed, untitled window frames the layout.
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

public class Widget4x2WeatherMemoConfigurationActivity extends Activity {
	private SharedPreferences setting;
	/**
	 * Shared by the three listeners; each one writes its own fixed index to the same key.
	 */
	private SharedPreferences.Editor editor;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Cancelled by default, so closing without a choice leaves the host with RESULT_CANCELED.
		setResult(RESULT_CANCELED);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);// 使窗体背后变暗
		lp.alpha = 1.0f; // 设置透明度
		lp.dimAmount = 0.5f; // 设置窗体背后阴影的深浅
		getWindow().setAttributes(lp);
		// This call must precede setContentView; requesting a feature after content is added is
		// not allowed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.setnewweatherwidgetbackground);

		// 通过Intent取得AppWidget的ID
		int mAppWidgetId;
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// With no widget id extra this becomes INVALID_APPWIDGET_ID, which is still returned in
		// resultValue.
		mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
		        AppWidgetManager.INVALID_APPWIDGET_ID);

		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
		
		setting = this.getSharedPreferences("setting", 0);
		editor=setting.edit();
		
		LinearLayout ll_0 = (LinearLayout) findViewById(R.id.setwidgetbackground_ll_0);
	    LinearLayout ll_1 = (LinearLayout) findViewById(R.id.setwidgetbackground_ll_1);
	    LinearLayout ll_2 = (LinearLayout) findViewById(R.id.setwidgetbackground_ll_2);
	    
	    ll_0.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				editor.putInt("new_weather_widget_id", 0);
				// commit saves synchronously, so the chosen index is stored before the service
				// call that follows.
				editor.commit();
				ServiceUtils.startWidget4x2WeatherMemoService(Widget4x2WeatherMemoConfigurationActivity.this);
				// Switches the result to RESULT_OK with the widget id before closing.
				setResult(RESULT_OK, resultValue);
				finish();
			}
		});
	    ll_1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				editor.putInt("new_weather_widget_id", 1);
				editor.commit();
				ServiceUtils.startWidget4x2WeatherMemoService(Widget4x2WeatherMemoConfigurationActivity.this);
				setResult(RESULT_OK, resultValue);
				finish();
			}
		});
	    ll_2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				editor.putInt("new_weather_widget_id", 2);
				editor.commit();
				ServiceUtils.startWidget4x2WeatherMemoService(Widget4x2WeatherMemoConfigurationActivity.this);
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
