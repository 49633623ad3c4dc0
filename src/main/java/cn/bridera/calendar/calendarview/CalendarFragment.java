/*
 * Builds one month page of a paged calendar. The page index counts months from January 1901 and
 * picks the month in onCreate. initCalendarData then fills one CalendarItem per day with solar and
 * lunar dates, memos, festivals, work-or-rest swaps and the auspicious-day flag, and CalendarView
 * draws them. Taps on a day go to the host activity through ActivityIndexListener, which onAttach
 * requires. reFreshData rebuilds the same month and assumes onCreateView has already set
 * calendarView.
 */
package cn.bridera.calendar.calendarview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bridera.calendar.R;
import cn.bridera.calendar.dbservice.BMemoService;
import cn.bridera.calendar.dbservice.WidgetHolidayService;
import cn.bridera.calendar.dbservice.YiJiService;
import cn.bridera.calendar.domian.BMemo;
import cn.bridera.calendar.domian.Holiday;
import cn.bridera.calendar.util.LunarManager;
import cn.bridera.calendar.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarFragment extends Fragment {

	public static final String ARG_PAGE = "page";

	private Calendar mCalendar;

	private int mPageNumber;

	private CalendarView calendarView;
	private SharedPreferences setting;
	private SharedPreferences.Editor editor;

	private List<CalendarItem> list;

	private ActivityIndexListener upListener;

	/**
	 * The position goes into the arguments bundle so it survives fragment recreation, and onCreate
	 * reads it back.
	 */
	public static Fragment create(int position) {
		CalendarFragment fragment = new CalendarFragment();

		Bundle args = new Bundle();
		args.putInt(ARG_PAGE, position);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setting = getActivity().getSharedPreferences("setting", 0);
		editor = setting.edit();

		list = new ArrayList<CalendarItem>();

		mCalendar = Calendar.getInstance();

		mPageNumber = getArguments().getInt(ARG_PAGE);

		// getCalendar shifts relative to the current month, so mCalendar must hold the current
		// date before this call.
		getCalendar(mPageNumber);

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// When the page leaves the screen, the view's selection is refreshed. The null check
		// covers calls that arrive before onCreateView has run.
		if (isVisibleToUser == false) { // 不可见
			if (calendarView != null) {
				calendarView.refreshSelected();
			}
		}
	}

	public void reFreshData() {
		initCalendarData(getActivity(), mCalendar);
		calendarView.setCalendarData(list);
		calendarView.refresh();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_calendar, null);

		calendarView = (CalendarView) rootView.findViewById(R.id.calendar);

		calendarView.init(getActivity(), mCalendar);

		calendarView.setOnItemClickListener(new CalendarView.OnItemClickListener() {

			@Override
			public void onItemClick(Calendar cal, int position, CalendarItem calendarItem) {
				upListener.onIndexListener(cal);
			}
		});

		// The view is initialised with the month first, then given the item list it will draw.
		initCalendarData(getActivity(), mCalendar);
		calendarView.setCalendarData(list);

		return rootView;
	}

	/**
	 * 初始化日历数据
	 * 
	 * @param calendar
	 */
	private void initCalendarData(Context context, Calendar calendar) {

		// Clearing first keeps repeated calls from reFreshData from appending a second month of
		// items.
		list.clear();

		// The work is done on a clone so the fragment's own month stays untouched while this
		// method moves through the days.
		Calendar mCalendar = (Calendar) calendar.clone();
		// 阳历
		int sy, sm, sed;
		sy = mCalendar.get(Calendar.YEAR);
		sm = mCalendar.get(Calendar.MONTH);

		// 农历
		int sny, snm, snd, seny, senm, send;

		// The lunar dates of day 1 and of the last day (read below) bound the lunar range for the
		// memo query, since one solar month can span two lunar months.
		mCalendar.set(Calendar.DAY_OF_MONTH, 1);
		LunarManager lm = new LunarManager(mCalendar.getTime(), context);

		sny = lm.getLunarYear();
		snm = lm.getLunarMonth();
		snd = lm.getLunarDay();

		sed = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		mCalendar.set(Calendar.DAY_OF_MONTH, sed);

		lm.init(mCalendar.getTimeInMillis());
		seny = lm.getLunarYear();
		senm = lm.getLunarMonth();
		send = lm.getLunarDay();

		String[] countrys = Utils.getHoliday(context);

		BMemoService bMemoService = null;

		// If the memo service cannot be built, the method returns with the list already cleared,
		// so the view gets no days.
		try {
			bMemoService = new BMemoService(context);
		} catch (Exception e1) {
			return;
		}

		YiJiService yiJiService = new YiJiService();
		WidgetHolidayService widgetHolidayService = new WidgetHolidayService();

		// Dates are passed as yyyyMMdd numbers, with one added to the zero-based month; March 2024
		// gives 20240301 to 20240331.
		List<Holiday> holidays = widgetHolidayService.findWorkDayInMonth(
				String.valueOf(sy * 10000 + (sm + 1) * 100 + 1), String.valueOf(sy * 10000 + (sm + 1) * 100 + sed),
				(setting.getInt("holiday", 1)));

		List<BMemo> memoMonthlist = bMemoService.findMemoAndFestivalInMonth(sy, sm, 1, sed, sny, snm, snd, seny, senm,
				send, countrys);

		int maximum = mCalendar.getActualMaximum(Calendar.DATE);

		int n = mCalendar.get(Calendar.DAY_OF_WEEK);
		int week_start = setting.getInt("week_start", 0);

		int start = (n + 7 - 1 - week_start) % 7;

		mCalendar.set(Calendar.DAY_OF_MONTH, 1);

		// Each day's timestamp is set to 23:59:59.999, so the check below keeps every memo whose
		// time falls on or before that day.
		mCalendar.setTimeInMillis((mCalendar.getTimeInMillis() / 1000) * 1000 + 999);
		mCalendar.set(Calendar.HOUR_OF_DAY, 23);
		mCalendar.set(Calendar.MINUTE, 59);
		mCalendar.set(Calendar.SECOND, 59);

		// The loop runs exactly once per day of the month. The value of i is not used inside it,
		// so items are added in date order starting from day 1.
		for (int i = start; i <= maximum + start - 1; i++) {

			CalendarItem mCalendarItem = new CalendarItem();
			lm.init(mCalendar.getTimeInMillis());
			mCalendarItem.setSolar(String.valueOf(mCalendar.get(Calendar.DATE)));
			mCalendarItem.setLunar(lm.getMonthLunarDayString());
			mCalendarItem.setHasJQ(lm.getIsJQ());

			// A lunarType of 0 marks a solar term and -1 a plain lunar day; the memo pass below
			// may override either.
			mCalendarItem.setLunarType(lm.getIsJQ() ? 0 : -1);

			int sdate = mCalendar.get(Calendar.DATE);
			int dayOfWeek = mCalendar.get(Calendar.DAY_OF_WEEK);

			Calendar mCalendar2 = (Calendar) mCalendar.clone();
			mCalendar2.set(Calendar.DAY_OF_MONTH, 1);
			int ffd = mCalendar2.get(Calendar.DAY_OF_WEEK);// 获取1号是周几

			// WEEK_OF_MONTH counts calendar rows, so one is subtracted when the weekday comes
			// before the weekday of the 1st, giving the nth occurrence of that weekday. With a
			// Sunday-first calendar and the 1st on a Wednesday, a Monday in row 2 becomes week 1,
			// the first Monday.
			int weekOfMonth = mCalendar.get(Calendar.WEEK_OF_MONTH) - (dayOfWeek < ffd ? 1 : 0);
			int nmonth = lm.getLunarMonth();
			int ndate = lm.getLunarDay();

			List<BMemo> memoDayList = new ArrayList<BMemo>();
			for (int j = 0; j < memoMonthlist.size(); j++) {
				BMemo memo = memoMonthlist.get(j);
				Calendar memoCalendar = Calendar.getInstance();
				memoCalendar.setTimeInMillis(memo.getTime());

				// Memos whose time is after this day have not started yet and are skipped.
				if (memo.getTime() > mCalendar.getTimeInMillis()) {
					continue;
				}

				// Cases that can match only one day remove the memo, so later days skip it. The
				// j-- keeps the index on the element that shifted into slot j. Cases 1 and 2 stay
				// in the list because they match many days, and case 5 because a lunar day can
				// occur twice in one solar month.
				switch (memo.getCycle()) {
				case 0:
				case 3:
				case 4:
					if (memo.getSdate() == sdate) {
						memoDayList.add(memo);
						memoMonthlist.remove(j);
						j--;
					}
					break;
				case 1:
					memoDayList.add(memo);
					break;
				case 2:
					if (memo.getDay_of_week() == dayOfWeek) {
						memoDayList.add(memo);
					}
					break;
				case 5:
					if (memo.getNdate() == ndate) {
						memoDayList.add(memo);
					}
					break;
				case 6:
					// When lunar month 7, 9 or 12 has only 29 days, a yearly lunar memo set on day
					// 30 is shown on day 29 instead. For example, with a 29-day twelfth month, a
					// memo on 12/30 appears on 12/29.
					if (nmonth == 7 && ndate == 29 && lm.getLunarMonthDays(lm.getLunarYear(), nmonth) == 29) {
						if (memo.getNmonth() == nmonth && (memo.getNdate() == ndate || memo.getNdate() == ndate + 1)) {
							memoDayList.add(memo);
							memoMonthlist.remove(j);
							j--;
						}
					} else if (nmonth == 9 && ndate == 29 && lm.getLunarMonthDays(lm.getLunarYear(), nmonth) == 29) {
						if (memo.getNmonth() == nmonth && (memo.getNdate() == ndate || memo.getNdate() == ndate + 1)) {
							memoDayList.add(memo);
							memoMonthlist.remove(j);
							j--;
						}
					} else if (nmonth == 12 && ndate == 29 && lm.getLunarMonthDays(lm.getLunarYear(), nmonth) == 29) {
						if (memo.getNmonth() == nmonth && (memo.getNdate() == ndate || memo.getNdate() == ndate + 1)) {
							memoDayList.add(memo);
							memoMonthlist.remove(j);
							j--;
						}
					} else {
						if (memo.getNmonth() == nmonth && memo.getNdate() == ndate) {
							memoDayList.add(memo);
							memoMonthlist.remove(j);
							j--;
						}
					}
					break;
				case 7:
					if (memo.getWeek_of_month() == weekOfMonth && memo.getDay_of_week() == dayOfWeek) {
						memoDayList.add(memo);
						memoMonthlist.remove(j);
						j--;
					}
					break;
				default:
					break;
				}
			}

			// state ranks the label shown in the cell. Memo type 2 ranks highest, then 3, 4, 1, 5
			// and 0. Because the test is <=, a later memo of equal rank overwrites an earlier one.
			int num = 0;
			int state = -1;

			for (int j = 0; j < memoDayList.size(); j++) {

				int memoType = memoDayList.get(j).getMemo_type();

				String title = memoDayList.get(j).getTitleOrContent(0);

				// Type 0 only sets mark type 0 and changes no label. Type 5 replaces the label but
				// does not add to num.
				switch (memoType) {
				case 0:
					if (state <= 0) {
						state = 0;
						mCalendarItem.setMemoMarkType(0);
					}
					num++;
					break;
				case 1:
					num++;
					if (state <= 2) {
						state = 2;
						mCalendarItem.setLunar(title);
						mCalendarItem.setLunarType(2);
						mCalendarItem.setMemoMarkType(1);
					}
					break;
				case 2:
					num++;
					if (state <= 5) {
						state = 5;
						mCalendarItem.setLunar(title);
						mCalendarItem.setLunarType(3);
						mCalendarItem.setMemoMarkType(2);
					}
					break;
				case 3:
					num++;
					if (state <= 4) {
						state = 4;
						mCalendarItem.setLunar(title);
						mCalendarItem.setLunarType(5);
						mCalendarItem.setMemoMarkType(3);
					}
					break;
				case 4:
					num++;
					if (state <= 3) {
						state = 3;
						mCalendarItem.setLunar(title);
						mCalendarItem.setLunarType(4);
						mCalendarItem.setMemoMarkType(4);
					}
					break;
				case 5:
					if (state <= 1) {
						state = 1;
						mCalendarItem.setLunar(title);
						mCalendarItem.setLunarType(1);
					}
					break;
				default:
					break;
				}
			}

			mCalendarItem.setMemoCount(num);

			// A holiday row matches on the yyyyMMdd date and only the first match is used. The row
			// is removed so later days scan fewer rows, and banjia stays -1 when nothing matches.
			for (int j = 0; j < holidays.size(); j++) {
				Holiday holiday = holidays.get(j);
				if (holiday.getDate() == sy * 10000 + (sm + 1) * 100 + sdate) {
					mCalendarItem.setBanjia(holiday.getWork());
					holidays.remove(j);
					break;
				}
			}

			// The chosen auspicious term is read each day. zeji is true only when the day's "yi"
			// text contains that term, and false when no term is set.
			String jiRi = setting.getString("jiri", "");
			if (!TextUtils.isEmpty(jiRi)) {
				String yi = yiJiService.find(lm.getJx(), lm.getGz()).getYi();
				mCalendarItem.setZeji(!TextUtils.isEmpty(yi) && yi.contains(jiRi));
			} else {
				mCalendarItem.setZeji(false);
			}

			list.add(mCalendarItem);

			// Adding one DATE keeps the 23:59:59.999 time for the next day's checks.
			mCalendar.add(Calendar.DATE, 1);
		}
	}

	/**
	 * The page number is (year - 1901) * 12 + zero-based month, and the calendar moves by the
	 * difference. Page 1478 gives 123 * 12 + 2, which is March 2024.
	 */
	private void getCalendar(int page) {
		int oldValue = (mCalendar.get(Calendar.YEAR) - 1901) * 12 + mCalendar.get(Calendar.MONTH);
		mCalendar.add(Calendar.MONTH, page - oldValue);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement ActivityIndexListener; otherwise attaching fails
			// with a ClassCastException carrying a clearer message.
			upListener = (ActivityIndexListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement IndexListener");
		}
	}

	public interface ActivityIndexListener {
		public void onIndexListener(Calendar mCalendar);
	}
}
