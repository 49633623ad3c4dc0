/*
 * Picks a matter for the auspicious-day search and lists the coming days whose 宜 text contains it.
 * A tap stores the choice under jiri in the setting preferences and flags the application as
 * changed. showDays recomputes the list from the saved value on start, or from the new choice
 * after a tap. An empty choice shows the none message and an empty list.
 */
package cn.bridera.calendar.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.dbservice.YiJiService;
import cn.bridera.calendar.util.LunarManager;
import cn.bridera.calendar.util.MyApplication;
import cn.bridera.calendar.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 黄历择吉: choose a matter; the days ahead whose 宜 holds it are listed, and the choice is kept in
 * setting "jiri" so that the month calendar circles those days (it redraws on resume). 清除 clears it.
 */
public class ZejiActivity extends SwipeToDismissBaseActivity {

	/**
	 * Number of consecutive days scanned, starting today.
	 */
	private static final int DAYS = 60;
	private String[] items;
	private SharedPreferences setting;
	private TextView zeji_current;
	private ListView zeji_list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zeji);
		setting = getSharedPreferences("setting", MODE_PRIVATE);
		items = getResources().getStringArray(R.array.zeji_items);
		zeji_current = (TextView) findViewById(R.id.zeji_current);
		zeji_list = (ListView) findViewById(R.id.zeji_list);
		GridView grid = (GridView) findViewById(R.id.zeji_grid);
		grid.setAdapter(new ArrayAdapter<String>(this, R.layout.adapter_zeji_item, items));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setJiri(items[position]);
			}
		});
		showDays(setting.getString("jiri", ""));
	}

	private void setJiri(String jiri) {
		Utils.i("jiri = " + jiri);
		// The choice is saved before the list is rebuilt, so any screen reading jiri sees the same
		// value.
		setting.edit().putString("jiri", jiri).commit();
		// 月历回到前台时按新的择吉重画
		((MyApplication) getApplication()).setIsChanged(true);
		showDays(jiri);
	}

	/** Lists the next DAYS days whose 宜 holds jiri. */
	private void showDays(String jiri) {
		List<String> days = new ArrayList<String>();
		if (TextUtils.isEmpty(jiri)) {
			zeji_current.setText(R.string.zeji_none);
		} else {
			zeji_current.setText(getString(R.string.zeji_current, jiri, DAYS));
			YiJiService yiJiService = new YiJiService();
			Calendar cal = Calendar.getInstance();
			for (int i = 0; i < DAYS; i++) {
				// Each day gets its own LunarManager, and its getJx and getGz values form the key
				// passed to YiJiService.find.
				LunarManager lm = new LunarManager(cal.getTimeInMillis(), this);
				String yi = yiJiService.find(lm.getJx(), lm.getGz()).getYi();
				// Matching is a substring test, so a matter that appears inside a longer 宜 entry
				// also counts.
				if (yi != null && yi.contains(jiri)) {
					// Each line holds the solar date, the lunar month and day, and the day's
					// cyclical name.
					days.add(Utils.yyyynMMyddr.format(cal.getTime()) + "  农历" + lm.getLunarMonthString2() + "月"
							+ lm.getSLunarDayString() + "  " + lm.getCyclicaDay() + "日");
				}
				// Calendar.add rolls over month and year ends, so the 60 days run without gaps.
				cal.add(Calendar.DATE, 1);
			}
			yiJiService.close();
			// A placeholder line is listed when none of the scanned days match.
			if (days.isEmpty()) {
				days.add(getString(R.string.zeji_nodays));
			}
		}
		zeji_list.setAdapter(new ArrayAdapter<String>(this, R.layout.adapter_zeji_day, days));
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.zeji_clear:
			// Clearing stores an empty string, which showDays treats as having no choice.
			setJiri("");
			break;
		}
	}
}
