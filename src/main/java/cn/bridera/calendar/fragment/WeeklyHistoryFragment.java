/*
 * Shows one week of the current year as a seven-cell grid of weekday names and day-of-month
 * numbers, choosing the week from the page number passed to create. onCreate moves a Calendar to
 * that week, and onCreateView builds a WeeklyAdapter on a clone of it. A tap writes the chosen day
 * back into the fragment's Calendar before telling the hosting HistoryListActivity. Grid positions
 * 0 to 6 map to Calendar DAY_OF_WEEK values 1 to 7, and the highlight state stores that 1-based
 * value.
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
import cn.bridera.calendar.activity.HistoryListActivity;
import cn.bridera.calendar.util.Utils;

import java.util.Calendar;

/**
 * 周历史任务
 */
public class WeeklyHistoryFragment extends Fragment {

	public static final String ARG_PAGE = "page";

	/**
	 * onCreate reads the page from the argument bundle without checking it, so the fragment must
	 * be built through this factory.
	 */
	public static Fragment create(int page) {
		WeeklyHistoryFragment fragment = new WeeklyHistoryFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(ARG_PAGE, page);
		fragment.setArguments(bundle);
		return fragment;
	}

	private WeeklyAdapter mAdapter;
	private Calendar mCalendar;
	private GridView mGridView;

	/**
	 * Page numbers start at 0 while WEEK_OF_YEAR starts at 1, so page 0 selects week 1 and page 9
	 * selects week 10. The weekday fields are left as they were.
	 */
	private void getCalendar(int page) {
		mCalendar.set(Calendar.WEEK_OF_YEAR, page + 1);
		Utils.yyyy_MM_dd.format(mCalendar.getTime());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The year comes from the current date, and only the week is changed afterwards.
		mCalendar = Calendar.getInstance();

		getCalendar(getArguments().getInt(ARG_PAGE));

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_weekly_history, null);

		mGridView = (GridView) view.findViewById(R.id.gridview);
		// The adapter clones this Calendar, so its per-cell changes in getView and the click
		// handler's changes to mCalendar do not affect each other.
		mAdapter = new WeeklyAdapter(getActivity(), mCalendar);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Moves to the tapped weekday within the same week; for example, position 0 gives
				// 1 (Calendar.SUNDAY) and position 6 gives 7 (Calendar.SATURDAY).
				mCalendar.set(Calendar.DAY_OF_WEEK, position + 1);

				// 是否当前年
				if (Calendar.getInstance().get(Calendar.YEAR) == mCalendar
						.get(Calendar.YEAR)) {
					// Only days in the current year are passed on, and the cast requires the host
					// to be a HistoryListActivity. The highlight uses position + 1 to match the
					// DAY_OF_WEEK values set by the adapter constructor.
					HistoryListActivity activity = (HistoryListActivity) getActivity();
					activity.setSelected(
							mCalendar.get(Calendar.DAY_OF_YEAR), true);
					mAdapter.setSelected(position + 1);
				}
			}
		});
		return view;
	}

	/**
	 * mAdapter is created in onCreateView, so this may only be called once the view exists. The
	 * argument is a DAY_OF_WEEK value from 1 to 7, not a grid position.
	 */
	public void setSelected(int selected) {
		mAdapter.setSelected(selected);
	}

	class WeeklyAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Calendar cal;
		private String[] weekNames;
		/**
		 * -1 highlights nothing, because no position + 1 can equal it; otherwise the field holds a
		 * DAY_OF_WEEK value.
		 */
		private int selected = -1;

		public WeeklyAdapter(Context context, Calendar cal) {
			inflater = LayoutInflater.from(context);
			this.cal = (Calendar) cal.clone();
			this.weekNames = context.getResources().getStringArray(
					R.array.week_name);

			// 当前日期
			if (cal.get(Calendar.YEAR) == Calendar.getInstance().get(
					Calendar.YEAR)
					&& cal.get(Calendar.WEEK_OF_YEAR) == Calendar.getInstance()
							.get(Calendar.WEEK_OF_YEAR)) {
				// If the shown week is the current week of the current year, today's weekday is
				// highlighted from the start.
				selected = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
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

			// The cloned Calendar is moved to each cell's weekday before its day of month is read,
			// so each number is computed fresh regardless of the order in which the grid requests
			// views.
			cal.set(Calendar.DAY_OF_WEEK, position + 1);

			TextView week = (TextView) convertView.findViewById(R.id.week);
			TextView day = (TextView) convertView.findViewById(R.id.day);

			week.setText(weekNames[position]);
			day.setText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
			if (selected == position + 1) {
				day.setBackgroundResource(R.drawable.bg_history_today);
			} else {
				day.setBackgroundResource(R.drawable.bg_history_today_transparent);
			}

			// Positions 0 and 6 (DAY_OF_WEEK 1 and 7, Sunday and Saturday) are drawn in red.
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
