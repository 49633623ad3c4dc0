/*
 * Shows daily jokes in a vertical pager with one fragment per day. Page 0 is the date passed in
 * the "calendar" extra, and each later page is one day earlier. The header date follows the
 * selected page through the same day(position) helper that builds the fragments.
 */
package cn.bridera.calendar.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.fragment.HumorousFragment;
import cn.bridera.calendar.util.Utils;
import cn.bridera.calendar.view.ScrollViewViewPager;
import cn.bridera.calendar.view.ViewPagerScrollView;

import java.util.Calendar;

/**
 * 幽默笑话: 纵向翻页，每页一天。第 0 页为 extra "calendar" 当天，往下是更早的日子。
 */
public class HumorousActivity extends SwipeToDismissBaseActivity {
	/** 可往前翻的天数 */
	private static final int DAYS = 30;
	private Calendar mCalendar;
	private TextView time;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_humorous);
		mCalendar = (Calendar) getIntent().getSerializableExtra("calendar");
		time = (TextView) findViewById(R.id.time);
		// This static value is shared by every ViewPagerScrollView and is reset each time the
		// screen opens.
		ViewPagerScrollView.top = -1;
		ScrollViewViewPager pager = (ScrollViewViewPager) findViewById(R.id.viewpager);
		pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return HumorousFragment.create(day(position));
			}

			@Override
			public int getCount() {
				return DAYS;
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The header is redrawn from the page position, using the same date the fragment
				// was created with.
				time.setText(Utils.yyyynMydr.format(day(position).getTime()));
			}
		});
		// Sets the header for page 0 at startup, when no page change has happened yet.
		time.setText(Utils.yyyynMydr.format(mCalendar.getTime()));
	}

	/** 第 position 页的日期 */
	private Calendar day(int position) {
		// The clone keeps mCalendar unchanged; adding to it directly would shift every later page.
		// For example, a start of March 2 at position 3 gives February 27 (or 28 in a leap year),
		// because Calendar.add rolls over month ends.
		Calendar c = (Calendar) mCalendar.clone();
		c.add(Calendar.DAY_OF_MONTH, -position);
		return c;
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
}
