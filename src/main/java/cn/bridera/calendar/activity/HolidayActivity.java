/*
 * Lets the user pick one holiday option from a string array and stores the chosen row index under
 * "holiday" in the "setting" preferences. The tapped row is only held in temp, which starts as the
 * stored value or -1; ensure writes it and closes, cancel closes without writing.
 */
package cn.bridera.calendar.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.view.adapter.AllSetBaseAdapter;

public class HolidayActivity extends SwipeToDismissBaseActivity {
	private ListView HolidayView;
	private TextView headnameView;
	private int temp;

	private SharedPreferences setting;
	private SharedPreferences.Editor editor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_allset);
		headnameView = (TextView) this.findViewById(R.id.headname);
		headnameView.setText(R.string.holiday);
		setting = getSharedPreferences("setting", MODE_PRIVATE);
		editor = setting.edit();
		temp = setting.getInt("holiday", -1);
		HolidayView = (ListView) findViewById(R.id.allset);
		String[] arr = getResources().getStringArray(R.array.holiday);
		AllSetBaseAdapter adapter = new AllSetBaseAdapter(this, arr, 2);
		HolidayView.setAdapter(adapter);
		HolidayView.setFocusable(false);
		HolidayView.setCacheColorHint(0);
		HolidayView.setVerticalScrollBarEnabled(false);
		HolidayView.setOnItemClickListener(new ItemClickListener());
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.cancle:
			this.finish();
			break;

		case R.id.ensure:
			// Persisting only here means a tap followed by cancel or back leaves the stored choice
			// unchanged.
			editor.putInt("holiday", temp);
			editor.commit();
			this.finish();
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// ----------------------------------------------------------------------
	private class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Builds a fresh checked array with only the tapped row set and hands it to the
			// adapter, so exactly one row shows as selected after each tap.
			temp = position;
			AllSetBaseAdapter adapter = (AllSetBaseAdapter) parent.getAdapter();
			boolean[] checked = new boolean[adapter.getB().length];
			checked[position] = true;
			adapter.setB(checked);
			adapter.notifyDataSetChanged();
		}

	}

}
