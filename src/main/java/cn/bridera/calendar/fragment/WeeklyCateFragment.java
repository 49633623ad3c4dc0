/*
 * Shows one week of dates as a seven-column grid page, one page per week, for paging back through
 * the weeks that end at the week of a given yyyyMMdd date. create stores the page index, page
 * count and that date as arguments. onCreate turns them into the page's Calendar, and onCreateView
 * gives the grid an adapter holding a copy of it. Tapping a day sets that weekday on the page
 * calendar and asks the hosting CateListActivity to select the date; the cell is highlighted only
 * if the activity accepts.
 */
package cn.bridera.calendar.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.activity.CateListActivity;
import cn.bridera.calendar.util.Utils;

import java.util.Calendar;
import java.util.Date;

/**
 * 日历周视图的Fragment
 * 
 */
public class WeeklyCateFragment extends Fragment {
	public static final String ARG_PAGE = "page";// 页面所在的位置
	public static final String ARG_COUNT = "count";// 页面总数
	public static final String ARG_TIME = "time";// 被选时间

	private Calendar mCalendar;
	private GridView mGridView;
	private WeeklyAdapter mAdapter;
	private String time;

	/**
	 * 静态方法返回一个Fragment
	 */
	public static Fragment create(int position, int count, String time) {
		// Values go into arguments rather than constructor parameters, so they survive the
		// framework recreating the fragment.
		Fragment fragment = new WeeklyCateFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_PAGE, position);
		args.putInt(ARG_COUNT, count);
		args.putString(ARG_TIME, time);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * 根据页面位置，获取日期Calendar
	 */
	private void getCalendar(int position, int count, String time) {
		// Page count-1 shows the week of time (the last cate's date), and each earlier page goes
		// one week back. For example, count 100 and position 97 move 2 weeks back.
		try {
			// A time that fails to parse leaves the calendar at the current moment, so the week
			// shift is applied to now.
			mCalendar.setTime(Utils.yyyyMMdd.parse(time));
		} catch (Exception e) {
		}
		mCalendar.add(Calendar.WEEK_OF_YEAR, position + 1 - count);
		Utils.yyyy_MM_dd.format(mCalendar.getTime());
		// Stored for WeeklyAdapter's constructor, which reads it to find the day to highlight.
		this.time = time;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must exist before getCalendar, which writes into it.
		mCalendar = Calendar.getInstance();

		Bundle args = getArguments();
		// 用标注确定当前所在的页面
		getCalendar(args.getInt(ARG_PAGE), args.getInt(ARG_COUNT),
				args.getString(ARG_TIME));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_weekly_history, null);
		mGridView = (GridView) view.findViewById(R.id.gridview);
		mAdapter = new WeeklyAdapter(getActivity(), mCalendar);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				/** 选择的周日期 **/
				mCalendar.set(Calendar.DAY_OF_WEEK, position + 1);
				// Grid columns 0 to 6 map to DAY_OF_WEEK 1 to 7, Sunday to Saturday, which are set
				// on the page calendar before the date is formatted. The cast requires this
				// fragment to be hosted by CateListActivity.
				CateListActivity activity = (CateListActivity) getActivity();
				// The highlight moves only when the activity reports the selection as accepted.
				if (activity.setSelected(
						Utils.yyyyMMdd.format(mCalendar.getTime()), true)) {
					mAdapter.setSelected(position + 1);
				}
			}
		});

		return view;
	}

	/**
	 * Takes a DAY_OF_WEEK value from 1 to 7; a value that matches no column clears the highlight.
	 */
	public void setSelected(int selected) {
		mAdapter.setSelected(selected);
	}

	/**
	 * Seven cells for one week, read from the adapter's own copy of the page calendar, so
	 * getView's weekday changes do not move the fragment's calendar.
	 */
	class WeeklyAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Calendar cal;
		private String[] weekNames;
		private int selected = -1;// 选择的日期

		public WeeklyAdapter(Context context, Calendar cal) {
			super();
			inflater = LayoutInflater.from(context);
			this.cal = (Calendar) cal.clone();
			weekNames = context.getResources().getStringArray(R.array.week_name);
			Calendar temp = Calendar.getInstance();
			try {
				Date d = Utils.yyyyMMdd.parse(time);
				temp.setTime(d);
			} catch (Exception e) {

			}

			// The given date is pre-highlighted only when it falls in this page's week, checked by
			// year, month and week of year.
			if (cal.get(Calendar.YEAR) == temp.get(Calendar.YEAR)
					&& cal.get(Calendar.MONTH) == temp.get(Calendar.MONTH)
					&& cal.get(Calendar.WEEK_OF_YEAR) == temp
							.get(Calendar.WEEK_OF_YEAR)) {
				selected = temp.get(Calendar.DAY_OF_WEEK);
			}

		}

		public void setSelected(int selected) {
			this.selected = selected;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return 7;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_weekly_history,
						null);
			}
			// Moves the copy to this column's weekday in the same week before reading the day of
			// month.
			cal.set(Calendar.DAY_OF_WEEK, position + 1);

			TextView week = (TextView) convertView.findViewById(R.id.week);
			TextView day = (TextView) convertView.findViewById(R.id.day);

			week.setText(weekNames[position]);
			day.setText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));

			if (selected == (position + 1)) {
				day.setBackgroundResource(R.drawable.bg_history_today);
			} else {
				day.setBackgroundResource(R.drawable.bg_history_today_transparent);
			}

			// Columns 0 and 6, the Sunday and Saturday cells, are drawn in red.
			if (position == 0 || position == 6) {
				week.setTextColor(Color.RED);
				day.setTextColor(Color.RED);
			} else {
				week.setTextColor(Color.BLACK);
				day.setTextColor(Color.BLACK);
			}

			return convertView;
		}

	}

}
