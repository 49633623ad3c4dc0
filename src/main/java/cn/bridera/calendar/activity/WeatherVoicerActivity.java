/*
 * Lets the user pick the weather voice. The saved voicer index marks the starting row, and each
 * tap moves the mark only in VoicerAdapter. The choice is written to preferences only when ensure
 * is pressed; cancel closes the page and keeps the saved value.
 */
package cn.bridera.calendar.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.view.adapter.VoicerAdapter;

/**
 * 选择天气播报的发音人: 行号存为 voicer, 对应 R.array.voicers_value
 */
public class WeatherVoicerActivity extends SwipeToDismissBaseActivity {

	private SharedPreferences setting;
	private VoicerAdapter adapter;
	/**
	 * Pending selection. It starts from the saved voicer index, or 0 if none is saved, and changes
	 * on each tap.
	 */
	private int temp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_festivalshow);
		((TextView) findViewById(R.id.headname)).setText(R.string.voicer_title);

		setting = getSharedPreferences("setting", MODE_PRIVATE);
		temp = setting.getInt("voicer", 0);

		ListView listView = (ListView) findViewById(R.id.allset);
		adapter = new VoicerAdapter(this, getResources().getStringArray(
				R.array.voicers), temp);
		listView.setAdapter(adapter);
		listView.setCacheColorHint(0);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				temp = position;
				adapter.setId(position);
				adapter.notifyDataSetChanged();
			}
		});
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.cancle:
			finish();
			break;
		case R.id.ensure:
			// commit writes synchronously, so the new index is stored before the page closes.
			setting.edit().putInt("voicer", temp).commit();
			finish();
			break;
		default:
			break;
		}
	}
}
