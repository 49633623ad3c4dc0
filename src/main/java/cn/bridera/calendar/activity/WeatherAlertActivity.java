/*
 * Shows one weather alert: the intent supplies a WeatherAlert and two integer indexes, a type and
 * a level, which select the background, icon, heading text and explanation from resource arrays.
 * Tapping the back view finishes the activity.
 */
package cn.bridera.calendar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.domian.WeatherAlert;

/**
 * 天气预警
 */
public class WeatherAlertActivity extends SwipeToDismissBaseActivity {

	
	/**
	 * The headtitle.
	 */
	private TextView headtitle;
	
	/**
	 * 预警
	 */
	private LinearLayout alert_layout;
	private ImageView alert_iv;
	private TextView alert_tv;
	private TextView alert_info;
	private TextView alert_explain;
	
	private WeatherAlert alert;

	private String[] alevels;
	/**
	 * Loaded in onCreate; atypeImageIds and alevelExplainIds are indexed by the same type value,
	 * so their order must match this array's order.
	 */
	public String[] atypes;   //预警类型
	
	private int[] atypeImageIds = new int[]{
			R.drawable.alert_snow,
			R.drawable.alert_rain,
			R.drawable.alert_hail,
			R.drawable.alert_wind,
			R.drawable.alert_fog,
			R.drawable.alert_ice,
			R.drawable.alert_dry,
			R.drawable.alert_high_temp,
			R.drawable.alert_low_temp,
			R.drawable.alert_thunder,
			R.drawable.alert_haze,
			R.drawable.alert_frost,
			R.drawable.alert_typhoon,
			R.drawable.alert_sandstorm
	};
	
	/**
	 * Indexed by level in the same order as alevels.
	 */
	private int[] alevelImageIds = new int[]{
			R.drawable.alert_red,
			R.drawable.alert_orange,
			R.drawable.alert_yellow,
			R.drawable.alert_blue
	};
	
	/**
	 * Each entry names a per-type string array, which is indexed by level to get the explanation.
	 */
	private int[] alevelExplainIds = new int[]{
			R.array.alert_snow,
			R.array.alert_rain,
			R.array.alert_hail,
			R.array.alert_wind,
			R.array.alert_fog,
			R.array.alert_ice,
			R.array.alert_dry,
			R.array.alert_high_temp,
			R.array.alert_low_temp,
			R.array.alert_thunder,
			R.array.alert_haze,
			R.array.alert_frost,
			R.array.alert_typhoon,
			R.array.alert_sandstorm
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weatheralert);

		atypes = this.getResources().getStringArray(R.array.atypesitems);
		alevels = this.getResources().getStringArray(R.array.alevelsitems);
		
		Intent intent = this.getIntent();
		intent.getIntExtra("weather_type", 3);
		// Precondition: the "alert" extra must be present, otherwise getDescription throws a
		// NullPointerException.
		alert = (WeatherAlert)intent.getSerializableExtra("alert");
		// Both indexes default to 0 when absent; a value outside an array's range throws
		// ArrayIndexOutOfBoundsException.
		int atype = intent.getIntExtra("atype", 0);
		int alevel = intent.getIntExtra("alevel", 0);
		
		headtitle = (TextView)this.findViewById(R.id.headtitle);
		alert_layout = (LinearLayout)this.findViewById(R.id.alert_layout);
		alert_iv = (ImageView)this.findViewById(R.id.alert_iv);
		alert_tv = (TextView)this.findViewById(R.id.alert_tv);
		alert_info = (TextView)this.findViewById(R.id.alert_info);
		alert_explain = (TextView)this.findViewById(R.id.alert_explain);
		
		headtitle.setText(R.string.alert_title);
		// Example: atype 1 and alevel 2 select alert_yellow as the background, alert_rain as the
		// icon, atypes[1]+alevels[2] as the heading, and entry 2 of R.array.alert_rain as the
		// explanation.
		alert_layout.setBackgroundResource(alevelImageIds[alevel]);
		alert_iv.setBackgroundResource(atypeImageIds[atype]);
		alert_tv.setText(atypes[atype]+alevels[alevel]);
		String description=alert.getDescription();
		// The two full-width spaces indent the first line of the description.
		alert_info.setText("　　"+description);
		String[] explains = this.getResources().getStringArray(alevelExplainIds[atype]); 
		alert_explain.setText(explains[alevel]);
		

	}
	
	public void click(View view){
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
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
