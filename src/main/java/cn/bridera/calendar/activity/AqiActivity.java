/*
 * Shows air quality details for an area, using the serialized Aqi and the area name passed in the
 * intent. getAqiIndex turns the AQI value into a band from 0 to 4. That band picks both the
 * highlighted image among five and the explanation text, while the readings themselves are copied
 * to the text views as given.
 */
package cn.bridera.calendar.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.domian.Aqi;

/**
 * 
 * 描述:AQI详情页
 * 
 */
public class AqiActivity extends SwipeToDismissBaseActivity {
	private SharedPreferences setting;

	private ImageView aqi_select;
	private TextView headtitle, aqi_pubtime, aqi_aqi, aqi_pm2_5, aqi_pm10, aqi_so2, aqi_no2, aqi_o3, aqi_co,
			aqi_explain;
	private Aqi aqi;
	/**
	 * One image id per band, in the order of the getAqiIndex results.
	 */
	private int[] tvs = { R.id.aqi_iv_1, R.id.aqi_iv_2, R.id.aqi_iv_3, R.id.aqi_iv_4, R.id.aqi_iv_5 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aqi);
		setting = getSharedPreferences("setting", MODE_PRIVATE);

		Intent intent = getIntent();
		intent.getIntExtra("weather_type", 3);
		aqi = (Aqi) intent.getSerializableExtra("aqi");

		aqi_select = (ImageView) findViewById(tvs[getAqiIndex(aqi.getAqi())]);
		aqi_select.setImageResource(R.drawable.aqi_select);

		headtitle = (TextView) findViewById(R.id.headtitle);
		aqi_pubtime = (TextView) findViewById(R.id.aqi_pubtime);
		aqi_aqi = (TextView) findViewById(R.id.aqi_aqi);
		aqi_pm2_5 = (TextView) findViewById(R.id.aqi_pm2_5);
		aqi_pm10 = (TextView) findViewById(R.id.aqi_pm10);
		aqi_so2 = (TextView) findViewById(R.id.aqi_so2);
		aqi_no2 = (TextView) findViewById(R.id.aqi_no2);
		aqi_o3 = (TextView) findViewById(R.id.aqi_o3);
		aqi_co = (TextView) findViewById(R.id.aqi_co);
		aqi_explain = (TextView) findViewById(R.id.aqi_explain);


		headtitle.setText(intent.getStringExtra("area") + getString(R.string.aqi_title));
		// Keeps the first 19 characters of an ISO-style timestamp and replaces the T separator
		// with a space, giving yyyy-MM-dd HH:mm:ss; a shorter string makes substring throw.
		String pubtime = aqi.getLast_update().substring(0, 19).replace("T", " ");
		aqi_pubtime.setText(pubtime);
		aqi_aqi.setText(aqi.getAqi());
		aqi_pm2_5.setText(aqi.getPm25());
		aqi_pm10.setText(aqi.getPm10());
		aqi_so2.setText(aqi.getSo2());
		aqi_no2.setText(aqi.getNo2());
		aqi_o3.setText(aqi.getO3());
		aqi_co.setText(aqi.getCo());
		// The explanation array is indexed by the same band, so it needs at least five entries.
		aqi_explain.setText(getResources().getStringArray(R.array.aqi_explain)[getAqiIndex(aqi.getAqi())]);

	}

	public void click(View view) {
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

	/**
	 * Bands are 1-50 gives 0, 51-100 gives 1, 101-200 gives 2, 201-300 gives 3, and above 300
	 * gives 4; zero or a negative value also falls to 4. For example "75" gives 1, and a
	 * non-numeric value makes parseInt throw NumberFormatException.
	 */
	private int getAqiIndex(String aqi) {
		int aqin = Integer.parseInt(aqi);
		int aqiIndex = 0;
		if (aqin > 0 && aqin <= 50) {
			aqiIndex = 0;
		} else if (aqin > 50 && aqin <= 100) {
			aqiIndex = 1;
		} else if (aqin > 100 && aqin <= 200) {
			aqiIndex = 2;
		} else if (aqin > 200 && aqin <= 300) {
			aqiIndex = 3;
		} else if (aqin > 300) {
			aqiIndex = 4;
		} else {
			aqiIndex = 4;
		}
		return aqiIndex;
	}

}
