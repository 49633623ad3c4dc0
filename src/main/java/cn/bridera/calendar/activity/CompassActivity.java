/*
 * Turns a compass dial against the device heading from the orientation sensor and draws a pointer
 * at the chosen deity's direction. The three direction names arrive as intent extras and are
 * matched against DIRECTIONS, with each step worth 45 degrees clockwise from north. The listener
 * is registered in onResume and removed in onPause. Each reading updates both the dial rotation
 * kept in direction and the heading text. Tapping a deity label redraws the pointer using the
 * current rotation.
 */
package cn.bridera.calendar.activity;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.util.Utils;
import cn.bridera.calendar.view.CompassView;

/**
 * 罗盘：表盘随方向传感器转动（北朝真北），指针指向所选吉神（财神、喜神、福神）的方位。
 * extras "caishen"、"xishen"、"fushen"：方位文字，如“东北”（LunarManager.getDay*Shen）。
 */
public class CompassActivity extends SwipeToDismissBaseActivity implements SensorEventListener {

	/** 方位文字，下标 × 45 为表盘上的角度（北起顺时针） */
	private static final String[] DIRECTIONS = { "正北", "东北", "正东", "东南", "正南", "西南", "正西", "西北" };

	private SensorManager sensorManager;
	private Sensor sensor;
	private CompassView compassView;
	private TextView heading;
	private String caishen, xishen, fushen;
	/** 表盘转角 = −朝向 */
	private float direction;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_compass);
		caishen = Utils.convertNullStr(getIntent().getStringExtra("caishen"));
		xishen = Utils.convertNullStr(getIntent().getStringExtra("xishen"));
		fushen = Utils.convertNullStr(getIntent().getStringExtra("fushen"));
		compassView = (CompassView) findViewById(R.id.compass_view);
		heading = (TextView) findViewById(R.id.compass_heading);
		((TextView) findViewById(R.id.compass_caishen)).setText(getString(R.string.huangli_caishen) + " " + caishen);
		((TextView) findViewById(R.id.compass_xishen)).setText(getString(R.string.huangli_xishen) + " " + xishen);
		((TextView) findViewById(R.id.compass_fushen)).setText(getString(R.string.huangli_fushen) + " " + fushen);
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// Without an orientation sensor the heading text says so, onResume registers nothing, and
		// the dial keeps its initial angle.
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		if (sensor == null) {
			heading.setText(R.string.compass_no_sensor);
		}
		// 默认指向财神
		point(R.drawable.compass_pointer_caishen, caishen);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// values[0]：手机朝向，北起顺时针 0-360
		float azimuth = event.values[0];
		// The dial turns opposite to the phone, so its north mark stays on real north.
		direction = -azimuth;
		compassView.updateDirection(direction);
		// Shows the nearest of the eight names plus the rounded degree. For example, 350° gives
		// round(7.78) = 8 and 8 % 8 = 0, so index 0; 359.6° rounds to 360 and is shown as 0.
		heading.setText(getString(R.string.compass_heading, DIRECTIONS[Math.round(azimuth / 45) % 8], Math.round(azimuth) % 360));
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/** 指针画在 dir 方位（不认识的方位不画） */
	private void point(int drawableId, String dir) {
		// The index times 45 is the pointer angle; for example, the entry at index 3 is 135°. An
		// unmatched name, including an empty one, is only logged.
		for (int i = 0; i < DIRECTIONS.length; i++) {
			if (DIRECTIONS[i].equals(dir)) {
				compassView.setImageBitmap(direction, drawableId, i * 45);
				return;
			}
		}
		Utils.i("CompassActivity: unknown direction " + dir);
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.compass_caishen:
			point(R.drawable.compass_pointer_caishen, caishen);
			break;
		case R.id.compass_xishen:
			point(R.drawable.compass_pointer_xishen, xishen);
			break;
		case R.id.compass_fushen:
			point(R.drawable.compass_pointer_fushen, fushen);
			break;
		}
	}
}
