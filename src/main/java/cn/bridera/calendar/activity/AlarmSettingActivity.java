/*
 * Shows the reminder options from R.array.alarm as a single-choice list, starting at the position
 * passed in the memoAlarm extra. Tapping a row selects only that row and records its position;
 * ensure hands the position back to the caller, while cancel closes without setting a result.
 */
package cn.bridera.calendar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.view.adapter.RemindBaseAdapter;

public class AlarmSettingActivity extends SwipeToDismissBaseActivity {

	private ListView alarmView;
	private int temp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarmsetting);
		alarmView = (ListView) findViewById(R.id.alarm);
		String[] arr = getResources().getStringArray(R.array.alarm);
		Intent intent = getIntent();
		Bundle data = intent.getExtras();
		// The caller must pass extras; a missing memoAlarm key reads as 0, which is the first row.
		this.temp = data.getInt("memoAlarm");
		RemindBaseAdapter adapter = new RemindBaseAdapter(AlarmSettingActivity.this, arr, data.getInt("memoAlarm"));
		alarmView.setAdapter(adapter);
		alarmView.setFocusable(false);
		alarmView.setCacheColorHint(0);
		alarmView.setVerticalScrollBarEnabled(false);
		alarmView.setOnItemClickListener(new ItemClickListener());

	}

	// Activity中的两个button的onClick事件
	public void click(View v) {
		switch (v.getId()) {
		case R.id.cancle:
			this.finish();
			break;
		case R.id.ensure:
			Intent intent = getIntent();
			Bundle data = new Bundle();
			data.putInt("memoAlarm", temp);
			intent.putExtras(data);
			// Result code 0 equals RESULT_CANCELED, so the caller can tell ensure from cancel only
			// by the returned intent carrying memoAlarm.
			setResult(0, intent);
			this.finish();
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

	private class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			temp = position;
			RemindBaseAdapter adapter = (RemindBaseAdapter) parent.getAdapter();
			// A fresh array is all false, so setting one entry leaves exactly one row marked.
			boolean[] b = new boolean[adapter.getB().length];
			b[position] = true;
			adapter.setB(b);
			adapter.notifyDataSetChanged();
		}
	}
}
