/*
 * Shows the almanac reading for one two-hour period of a day: its stem and branch name, time span,
 * lucky or unlucky verdict, clash, sha direction, three deity directions, and the favourable and
 * unfavourable activities. create() stores a period index and a cloned calendar in fields;
 * onCreate() restores them from saved state or else shifts the calendar into that period with
 * initCalendar(), then builds LunarManager from the shifted time. onCreateView() reads the
 * period's values from LunarManager, the resource arrays and YiJiService. onSaveInstanceState()
 * keeps both fields, so a restored fragment skips the shift.
 */
package cn.bridera.calendar.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.dbservice.YiJiService;
import cn.bridera.calendar.domian.JiShi;
import cn.bridera.calendar.util.LunarManager;
import cn.bridera.calendar.util.Utils;

import java.util.Calendar;

public class JishiFragment extends Fragment {
	public static final String KEY_POSITION = "position";
	public static final String KEY_CALENDAR = "calendar";
	private LunarManager lunar;
	/**
	 * Names of the twelve periods, indexed by the time branch from LunarManager.
	 */
	private String[] scs;// 时辰
	private String[] times;
	private int position;
	private Calendar calendar;
	private String[] chong;
	private String[] sha;

	private YiJiService yiJiService;

	public static Fragment create(int position, Calendar calendar) {
		JishiFragment mFragment = new JishiFragment();
		// Held in fields, not arguments; after recreation they come only from onSaveInstanceState.
		mFragment.position = position;
		mFragment.calendar = (Calendar) calendar.clone();
		return mFragment;
	}

	private void initCalendar() {
		// Maps the hour to a period index where 23:00-00:59 is 0; e.g. hour 14 gives (15 % 24) / 2
		// = 7, and hour 23 gives 0.
		int currentTime = ((calendar.get(Calendar.HOUR_OF_DAY) + 1) % 24) / 2;
		// Moves two hours per step from the current period to the requested one; e.g. position 3
		// from period 7 shifts by -8 hours.
		calendar.add(Calendar.HOUR, (position - currentTime) * 2);
		// An hour of 23 starts period 0, which counts as the following day, so the date advances
		// by one.
		if (calendar.get(Calendar.HOUR_OF_DAY) == 23)
			calendar.add(Calendar.DAY_OF_MONTH, 1);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null)// 恢复保存的位置和日期
			if (savedInstanceState.containsKey(KEY_POSITION)) {
				position = savedInstanceState.getInt(KEY_POSITION);
				calendar = (Calendar) savedInstanceState
						.getSerializable(KEY_CALENDAR);
			}
		// Spans follow the same 0..11 order, starting from the 23:00 period.
		times = new String[] { "23:00-00:59", "01:00-02:59", "03:00-04:59",
				"05:00-06:59", "07:00-08:59", "09:00-10:59", "11:00-12:59",
				"13:00-14:59", "15:00-16:59", "17:00-18:59", "19:00-20:59",
				"21:00-22:59" };
		scs = getResources().getStringArray(R.array.jishiItems);
		// The shift runs only for a fresh fragment; the saved calendar is already shifted, and
		// reapplying it to a 23:xx time would add a second day.
		if (savedInstanceState == null
				|| !savedInstanceState.containsKey(KEY_POSITION))
			initCalendar();
		lunar = new LunarManager(calendar.getTimeInMillis(), getActivity());
		lunar.initData();
		chong = getResources().getStringArray(R.array.huangli_chong);
		sha = getResources().getStringArray(R.array.huangli_sha);
		yiJiService = new YiJiService();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_jishi, null);
		TextView sc = (TextView) view.findViewById(R.id.jishi_sc);
		TextView time = (TextView) view.findViewById(R.id.jishi_sc_time);
		TextView hd = (TextView) view.findViewById(R.id.jishi_hd);
		TextView jx = (TextView) view.findViewById(R.id.jishi_jx);
		TextView c = (TextView) view.findViewById(R.id.jishi_c);
		TextView s = (TextView) view.findViewById(R.id.jishi_s);
		TextView rps = (TextView) view.findViewById(R.id.jishi_rps);
		TextView caishen = (TextView) view.findViewById(R.id.jishi_caishen);
		TextView xishen = (TextView) view.findViewById(R.id.jishi_xishen);
		TextView fushen = (TextView) view.findViewById(R.id.jishi_fushen);
		TextView yi = (TextView) view.findViewById(R.id.jishi_yi);
		TextView ji = (TextView) view.findViewById(R.id.jishi_ji);
		Utils.i(Utils.yyyy_MM_dd_HH_mm_ss.format(calendar.getTime()));
		sc.setText(lunar.getTimeTianganString()
				+ scs[lunar.getTimeDizhi() % 12]);
		time.setText(times[lunar.getTimeDizhi() % 12]);
		hd.setText(lunar.getTimeHuangHeiString().substring(0, 2));
		// A time branch six apart from the day branch marks the period unlucky and shows the
		// break-day note, regardless of the yellow/black value.
		if (Math.abs(lunar.getTimeDizhi() - lunar.getDayDizhi()) == 6) {
			jx.setText(getString(R.string.xiong));
			rps.setVisibility(View.VISIBLE);
			rps.setText(getString(R.string.break_day));
		} else {
			jx.setText((lunar.getTimeHuangHei() == 0 ? getString(R.string.xiong)
					: getString(R.string.jis)));
			rps.setVisibility(View.INVISIBLE);
		}

		c.setText(getString(R.string.chong)
				+ chong[(lunar.getTimeDizhi() + 6) % 12]);
		s.setText(getString(R.string.sha)
				+ sha[((lunar.getTimeDizhi() + 6) % 12) % 4]);
		caishen.setText(lunar.getTimeCaiShen());
		xishen.setText(lunar.getTimeXiShen());
		fushen.setText(lunar.getTimeFuShen());
		// Activities are looked up by the day's stem-branch value and the period's branch.
		JiShi jishi = yiJiService.findJiShi(lunar.getGz(), lunar.getTimeDizhi());
		yi.setText(jishi.getYi());
		ji.setText(jishi.getJi());
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_POSITION, position);
		outState.putSerializable(KEY_CALENDAR, calendar);
	}

}
