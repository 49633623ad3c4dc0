/*
 * Serves as the configuration screen for an app widget: a dimmed, untitled window with three
 * clickable rows, where the tapped row picks an index of 0, 1 or 2. A tap saves that index under
 * "widget_id" in the "setting" preferences, starts the widget service through ServiceUtils,
 * returns RESULT_OK with the widget id and closes the screen. Leaving any other way keeps the
 * RESULT_CANCELED set at the top of onCreate.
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

public class Widget4x1CalendarConfigurationActivity extends Activity {
	// 参数设置的sharePreferences
	private SharedPreferences setting;
	/**
	 * Editor shared by all three click listeners; each listener writes the same key and commits
	 * it.
	 */
	private SharedPreferences.Editor editor;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		//设置返回值
		setResult(RESULT_CANCELED);
		setting = this.getSharedPreferences("setting", 0);
		editor=setting.edit();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);// 使窗体背后变暗
        lp.alpha = 1.0f; // 设置透明度
        lp.dimAmount = 0.5f; // 设置窗体背后阴影的深浅
        getWindow().setAttributes(lp);
        // Window features must be requested before setContentView adds content, so this call has
        // to stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setwidgetbackground);

		// 通过Intent取得AppWidget的ID
		int mAppWidgetId;
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// If the launching intent has no widget id extra, INVALID_APPWIDGET_ID is used and passed
		// back in the result.
		mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
		        AppWidgetManager.INVALID_APPWIDGET_ID);
		Intent resultValue = new Intent();
	    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
	    
	    LinearLayout ll_0 = (LinearLayout) findViewById(R.id.setwidgetbackground_ll_0);
	    LinearLayout ll_1 = (LinearLayout) findViewById(R.id.setwidgetbackground_ll_1);
	    LinearLayout ll_2 = (LinearLayout) findViewById(R.id.setwidgetbackground_ll_2);
	    
	    ll_0.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				editor.putInt("widget_id", 0);
				// commit writes synchronously, so the new index is already saved when the service
				// starts on the next line.
				editor.commit();
				ServiceUtils.startWidget4x1CalendarService(Widget4x1CalendarConfigurationActivity.this);
				// Replaces the earlier RESULT_CANCELED so the host keeps the widget; the result
				// carries the id read from the intent.
				setResult(RESULT_OK, resultValue);
				finish();
			}
		});
	    ll_1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				editor.putInt("widget_id", 1);
				editor.commit();
				ServiceUtils.startWidget4x1CalendarService(Widget4x1CalendarConfigurationActivity.this);
				setResult(RESULT_OK, resultValue);
				finish();
			}
		});
	    ll_2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				editor.putInt("widget_id", 2);
				editor.commit();
				ServiceUtils.startWidget4x1CalendarService(Widget4x1CalendarConfigurationActivity.this);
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
