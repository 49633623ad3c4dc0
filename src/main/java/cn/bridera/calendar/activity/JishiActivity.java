/*
 * Shows the day's twelve double-hours in a horizontal pager, one JishiFragment per slot, all
 * sharing the same calendar. The header shows the solar date and the lunar month and day. The
 * pager opens on the slot for the calendar's hour. The touch mode of the sliding menu (sm) changes
 * with the page so that a right swipe on the first page closes the screen.
 */
package cn.bridera.calendar.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.fragment.JishiFragment;
import cn.bridera.calendar.util.LunarManager;
import cn.bridera.calendar.util.Utils;

import com.slidingmenu.lib.SlidingMenu;

import java.util.Calendar;

/**
 * 十二时辰宜忌：每页一个时辰 (JishiFragment)，页 0 = 子时 (23:00) … 11 = 亥时 (21:00)。
 * extra "calendar" (Calendar)：要看的日子及时刻，打开时停在该时刻的时辰；是今天则停在当前时辰。
 */
public class JishiActivity extends SwipeToDismissBaseActivity {

	private Calendar calendar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jishi);
		calendar = (Calendar) getIntent().getSerializableExtra("calendar");
		// now is the current moment, used to check whether the requested day is today.
		Calendar now = Calendar.getInstance();
		// 今天：用当前时刻，停在当前时辰
		if (Utils.getDays(now, calendar) == 0) {
			// Replacing the passed calendar with now keeps the date but takes the current hour, so
			// the pager opens on the present slot instead of the passed time.
			calendar = now;
		}
		Utils.i("JishiActivity " + Utils.yyyy_MM_dd_HH_mm_ss.format(calendar.getTime()));
		LunarManager lunar = new LunarManager(calendar.getTimeInMillis(), this);
		((TextView) findViewById(R.id.jishi_date)).setText(Utils.yyyynMydrE.format(calendar.getTime()) + "  "
				+ getString(R.string.nl) + lunar.getLunarMonthString2() + getString(R.string.month) + lunar.getSLunarDayString());

		ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return JishiFragment.create(position, calendar);
			}

			@Override
			public int getCount() {
				return 12;
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// 第一页右滑关闭页面，其余页右滑翻到上一时辰（从左边缘右滑仍可关闭）
				sm.setTouchModeAbove(position == 0 ? SlidingMenu.TOUCHMODE_FULLSCREEN : SlidingMenu.TOUCHMODE_MARGIN);
			}
		});
		// 时辰序号：23 点与 0 点为 0 (子时)，1、2 点为 1 …
		int slot = (calendar.get(Calendar.HOUR_OF_DAY) + 1) % 24 / 2;
		pager.setCurrentItem(slot);
		// Sets the touch mode for the starting page directly. When slot is 0 the pager is already
		// on that item, so there is no page change for the listener to handle.
		sm.setTouchModeAbove(slot == 0 ? SlidingMenu.TOUCHMODE_FULLSCREEN : SlidingMenu.TOUCHMODE_MARGIN);
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
}
