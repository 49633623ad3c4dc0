/*
 * Lets the user pick a driving-restriction city from a single-choice list and stores the row index
 * under "xianxing_city". The tapped row is held in temp until the ensure button writes it; cancel,
 * or leaving any other way, discards it.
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
 * 选择限行城市: 行号存为 xianxing_city, 0 为不设置, 1.. 依次对应限行数据中的城市
 */
public class CarLimitActivity extends SwipeToDismissBaseActivity {

	private SharedPreferences setting;
	/**
	 * Pending choice. It starts from the stored value (1 when unset), so confirming without a tap
	 * writes that value back.
	 */
	private int temp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_festivalshow);
		((TextView) findViewById(R.id.headname)).setText(R.string.car_limit_select);

		setting = getSharedPreferences("setting", MODE_PRIVATE);
		temp = setting.getInt("xianxing_city", 1);

		ListView listView = (ListView) findViewById(R.id.allset);
		String[] arr = getResources().getStringArray(R.array.xianxing_citys);
		listView.setAdapter(new AllSetBaseAdapter(this, arr, 9));
		// A transparent cache color hint avoids the list's default dark fill while scrolling.
		listView.setCacheColorHint(0);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				temp = position;
				AllSetBaseAdapter adapter = (AllSetBaseAdapter) parent
						.getAdapter();
				// A fresh all-false array with only the tapped row set to true keeps exactly one
				// row checked.
				boolean[] b = new boolean[adapter.getB().length];
				b[position] = true;
				adapter.setB(b);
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
			// commit() writes synchronously before the screen closes.
			setting.edit().putInt("xianxing_city", temp).commit();
			finish();
			break;
		default:
			break;
		}
	}
}
