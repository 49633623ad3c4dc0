/*
 * Lets the user pick one entry from R.array.restart, starting from the index in the "memoRestart"
 * extra. The date from the "calendar" extra is shown as time, weekday and lunar date. A tap stores
 * the index in temp and makes that row the only marked one in the adapter. Cancel, confirm and
 * back all put temp into the launching intent as "memoRestart" and finish with result code 1.
 */
package cn.bridera.calendar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.util.DateFormatManager;
import cn.bridera.calendar.util.LunarManager;
import cn.bridera.calendar.view.adapter.RemindBaseAdapter;

import java.util.Calendar;

/**
 * This class is used to 备忘录重复
 */
public class RestartActivity extends SwipeToDismissBaseActivity {

	private ListView restartView;
	private TextView time, week, nltime;
	private int temp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_restart);

		time = (TextView) findViewById(R.id.time);
		week = (TextView) findViewById(R.id.week);
		nltime = (TextView) findViewById(R.id.nltime);

		restartView = (ListView) findViewById(R.id.restart);
		String[] arr = getResources().getStringArray(R.array.restart);

		Intent data = getIntent();
		// The caller must supply a Calendar here; it is used without a null check for the time,
		// weekday and lunar labels.
		Calendar c = (Calendar) data.getSerializableExtra("calendar");
		Bundle bag = data.getExtras();
		temp = bag.getInt("memoRestart");
		RemindBaseAdapter mAdapter = new RemindBaseAdapter(this, arr,
				bag.getInt("memoRestart"));
		restartView.setAdapter(mAdapter);
		restartView.setFocusable(false);
		restartView.setVerticalScrollBarEnabled(false);
		restartView.setOnItemClickListener(new ItemClickListener());

		LunarManager lm = new LunarManager(c.getTime(), this);
		time.setText(DateFormatManager.getTime(true, c));
		week.setText(DateFormatManager.getWeek(this, c));
		// Builds the lunar label as R.string.nl, the lunar month, R.string.month, then the lunar
		// day.
		nltime.setText(getString(R.string.nl) + lm.getLunarMonthString()
				+ getString(R.string.month) + lm.getSLunarDayString());
	}

	/**
	 * 点击事件的监听
	 * 
	 * @param v
	 */
	public void click(View v) {
		switch (v.getId()) {
		// Cancel returns the same value as confirm, so a selection made before cancelling is still
		// reported.
		case R.id.cancle:
			Intent data = getIntent();
			Bundle bag = new Bundle();
			bag.putInt("memoRestart", temp);
			data.putExtras(bag);
			setResult(1, data);
			finish();
			break;
		case R.id.ensure:
			data = getIntent();
			bag = new Bundle();
			bag.putInt("memoRestart", temp);
			data.putExtras(bag);
			setResult(1, data);
			finish();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		Intent data = getIntent();
		Bundle bag = new Bundle();
		bag.putInt("memoRestart", temp);
		data.putExtras(bag);
		setResult(1, data);
		finish();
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
	 * When click a item in ListView
	 */
	private class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			temp = position;
			RemindBaseAdapter mAdapter = (RemindBaseAdapter) parent
					.getAdapter();
			// A new array of the adapter's current length, with only the tapped position set,
			// replaces the old one and clears any earlier mark before the redraw.
			boolean[] b = new boolean[mAdapter.getB().length];
			b[position] = true;
			mAdapter.setB(b);
			mAdapter.notifyDataSetChanged();
		}
	}
}
