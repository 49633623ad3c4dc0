/*
 * Lets the user pick one festival priority option from a list. The choice is held in temp while
 * the screen is open and is saved to the "festivalfirst" preference only when the confirm button
 * is pressed.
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

/**
 * 节日优先顺序: 单选, 确定后存入 festivalfirst
 */
public class FestivalFirstActivity extends SwipeToDismissBaseActivity {

	/**
	 * Index of the selected option. It starts from the stored preference, or 0 if none is stored,
	 * and is written back only on confirm.
	 */
	private int temp;
	private SharedPreferences setting;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_allset);
		((TextView) findViewById(R.id.headname)).setText(R.string.festival_first);
		setting = getSharedPreferences("setting", MODE_PRIVATE);
		temp = setting.getInt("festivalfirst", 0);
		ListView listView = (ListView) findViewById(R.id.allset);
		listView.setAdapter(new AllSetBaseAdapter(this, getResources().getStringArray(R.array.festivalfirst), 1));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				temp = position;
				AllSetBaseAdapter adapter = (AllSetBaseAdapter) parent.getAdapter();
				// A fresh all-false array with just the tapped row set makes the choice
				// single-select. For example, tapping row 2 of 4 gives {false, false, true,
				// false}, which clears any earlier tick.
				boolean[] checked = new boolean[adapter.getB().length];
				checked[position] = true;
				adapter.setB(checked);
				adapter.notifyDataSetChanged();
			}
		});
	}

	public void click(View v) {
		switch (v.getId()) {
		// Cancel drops temp, so the stored preference keeps its earlier value.
		case R.id.cancle:
			finish();
			break;
		case R.id.ensure:
			// commit writes synchronously, before the screen finishes.
			setting.edit().putInt("festivalfirst", temp).commit();
			finish();
			break;
		}
	}
}
