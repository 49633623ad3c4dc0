/*
 * Lets the user pick one option from a list and hands the chosen row index back to the caller. The
 * caller passes the current index as "ring_s" and a mode as "orders". onCreate uses the mode to
 * choose the string array and the title. List taps update the selected index and the checked flags
 * in RemindBaseAdapter, and the ensure button returns the index with the mode as the result code.
 */
package cn.bridera.calendar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.view.adapter.RemindBaseAdapter;

public class ClockRingSpaceActivity extends SwipeToDismissBaseActivity {
	TextView set_title;
	private ListView alarmView;
	String[] arr_s;
	int order;
	private int temp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ring_space);
		set_title = (TextView) findViewById(R.id.set_title);
		alarmView = (ListView) findViewById(R.id.ring_times_list);
		Intent intent = getIntent();
		// Preselected row index, 0 when the caller sends none; this is also the value the ensure
		// button returns if no row is tapped.
		temp = intent.getIntExtra("ring_s", 0);
		// Only modes 2, 3, 4, 6 and 7 select a list and a title; the same mode is later used as
		// the result code.
		order = intent.getIntExtra("orders", 2);
		switch (order) {
		case 2:
			arr_s = getResources().getStringArray(R.array.ring_times);
			set_title.setText("响铃时长");
			break;
		case 3:
			arr_s = getResources().getStringArray(R.array.ring_number);
			set_title.setText("响铃次数");
			break;
		case 4:
			arr_s = getResources().getStringArray(R.array.ring_space);
			set_title.setText("响铃间隔");
			break;
		case 6:
			arr_s = getResources().getStringArray(R.array.ring_xiaoshui);
			set_title.setText("小睡时长");
			break;
		case 7:
			arr_s = getResources().getStringArray(R.array.ring_jiaqi);
			set_title.setText("假期设置");
			break;
		default:
			break;
		}
		RemindBaseAdapter adapter = new RemindBaseAdapter(this,
				arr_s, temp);
		alarmView.setAdapter(adapter);
		alarmView.setFocusable(false);
		alarmView.setCacheColorHint(0);
		alarmView.setVerticalScrollBarEnabled(false);
		alarmView.setOnItemClickListener(new ItemClickListener());
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.ensure:
			// Each mode sends the index back under "ring_s" on the launching intent, using the
			// mode as the result code. For example, in mode 3 with row 4 tapped, setResult(3)
			// carries ring_s = 4.
			switch (order) {
			case 2:
				Intent intent2 = getIntent();
				Bundle data2 = new Bundle();
				data2.putInt("ring_s", temp);
				intent2.putExtras(data2);
				setResult(2, intent2);
				break;
			case 3:
				Intent intent3 = getIntent();
				Bundle data3 = new Bundle();
				data3.putInt("ring_s", temp);
				intent3.putExtras(data3);
				setResult(3, intent3);
				break;
			case 4:
				Intent intent4 = getIntent();
				Bundle data4 = new Bundle();
				data4.putInt("ring_s", temp);
				intent4.putExtras(data4);
				setResult(4, intent4);
				break;
			case 6:
				Intent intent6 = getIntent();
				Bundle data6 = new Bundle();
				data6.putInt("ring_s", temp);
				intent6.putExtras(data6);
				setResult(6, intent6);
				break;
			case 7:
				Intent intent7 = getIntent();
				Bundle data7 = new Bundle();
				data7.putInt("ring_s", temp);
				intent7.putExtras(data7);
				setResult(7, intent7);
				break;
			default:
				break;
			}
			finish();
			break;
		// Back closes without calling setResult, so the caller receives no index.
		case R.id.alarm_button_back:
			finish();

			break;
		default:
			break;
		}
	}

	private class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The tapped position becomes the value ensure will return.
			temp = position;
			RemindBaseAdapter activity_adapter = (RemindBaseAdapter) parent
					.getAdapter();
			// A fresh all-false array with only the tapped row set to true keeps exactly one row
			// checked, whatever was checked before.
			boolean[] new_checked = new boolean[activity_adapter.getB().length];
			new_checked[position] = true;
			activity_adapter.setB(new_checked);
			activity_adapter.notifyDataSetChanged();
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
