/*
 * Acts as the configuration screen for a month-calendar widget. It shows three rows in a dimmed,
 * untitled window, and a tap stores that row's index (0, 1 or 2) under "month_widget_id" in the
 * "setting" preferences. The tap then starts the widget service via ServiceUtils and returns
 * RESULT_OK with the widget id. Any exit that skips the rows keeps the cancelled result.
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

public class Widget4x4MonthCalendarConfigurationActivity extends Activity {
	// 参数设置的sharePreferences
	private SharedPreferences setting;
	/**
	 * Reused across the three listeners, which differ only in the index they write.
	 */
	private SharedPreferences.Editor editor;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// 设置返回值
		setResult(RESULT_CANCELED);

		 WindowManager.LayoutParams lp = getWindow().getAttributes();
		 // 使窗体背后变暗
		 getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		 lp.alpha = 1.0f; // 设置透明度
		 lp.dimAmount = 0.5f; // 设置窗体背后阴影的深浅
		 getWindow().setAttributes(lp);
		// Kept ahead of setContentView, since window features can only be requested before content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setmonthwidgetbackground);

		// 通过Intent取得AppWidget的ID
		int mAppWidgetId;
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// When the extra is missing, INVALID_APPWIDGET_ID is used and returned unchanged.
		mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
		        AppWidgetManager.INVALID_APPWIDGET_ID);

		// Writes a fixed marker line to standard output each time the screen is created.
		System.out.println("ConfigurationActivity");
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);

		setting = this.getSharedPreferences("setting", 0);
		editor = setting.edit();

		LinearLayout ll_0 = (LinearLayout) findViewById(R.id.setwidgetbackground_ll_0);
		LinearLayout ll_1 = (LinearLayout) findViewById(R.id.setwidgetbackground_ll_1);
		LinearLayout ll_2 = (LinearLayout) findViewById(R.id.setwidgetbackground_ll_2);

		ll_0.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				editor.putInt("month_widget_id", 0);
				// commit writes at once, so the service started next is launched after the index
				// is stored.
				editor.commit();
				ServiceUtils.startWidget4x4MonthService(Widget4x4MonthCalendarConfigurationActivity.this);
				// Overrides the initial RESULT_CANCELED; the returned intent carries the id read
				// above.
				setResult(RESULT_OK, resultValue);
				finish();
			}
		});
		ll_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				editor.putInt("month_widget_id", 1);
				editor.commit();
				ServiceUtils.startWidget4x4MonthService(Widget4x4MonthCalendarConfigurationActivity.this);
				setResult(RESULT_OK, resultValue);
				finish();
			}
		});
		ll_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				editor.putInt("month_widget_id", 2);
				editor.commit();
				ServiceUtils.startWidget4x4MonthService(Widget4x4MonthCalendarConfigurationActivity.this);
				setResult(RESULT_OK, resultValue);
				finish();
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
