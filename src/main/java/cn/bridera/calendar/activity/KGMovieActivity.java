/*
 * Shows movies as two fixed pager pages: now showing and coming soon. Two header labels act as
 * tabs. Tapping a label moves the pager, and any page change, by swipe or by tap, goes through
 * select to recolor the labels.
 */
package cn.bridera.calendar.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.fragment.KGHotMovieFragment;
import cn.bridera.calendar.fragment.KGMovieListFragment;

/**
 * 电影: "正在热映" 与 "即将上映" 两页
 */
public class KGMovieActivity extends SwipeToDismissBaseActivity {
	private ViewPager mViewPager;
	private TextView hot, upcoming;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kg_movie);
		sm.setTouchModeAbove(0);
		hot = (TextView) findViewById(R.id.hot);
		upcoming = (TextView) findViewById(R.id.upcoming);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		// FragmentPagerAdapter keeps both fragments once they are created, so switching tabs does
		// not rebuild them.
		mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return position == 0 ? new KGHotMovieFragment() : new KGMovieListFragment();
			}

			@Override
			public int getCount() {
				return 2;
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
		// Colors the tabs for the initial page 0, before any page change event has happened.
		select(0);
	}

	/** 标出当前页的标签 */
	private void select(int position) {
		// The selected tab gets the first color and the other tab the second; with two pages
		// exactly one tab is always highlighted.
		hot.setTextColor(position == 0 ? 0xFFE04040 : 0xFF333333);
		upcoming.setTextColor(position == 1 ? 0xFFE04040 : 0xFF333333);
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.hot:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.upcoming:
			mViewPager.setCurrentItem(1);
			break;
		}
	}
}
