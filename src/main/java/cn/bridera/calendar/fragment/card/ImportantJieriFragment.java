/*
 * Shows a card of upcoming dates for the next month: birthdays, anniversaries, solar terms and
 * festivals. A background AsyncTask walks forward one day at a time from today. For each day it
 * asks BMemoService for memos, turns solar-term names into memos of type -1, and tags every entry
 * with its day offset. onPostExecute copies the result into holidayList, and updateViews fills up
 * to four slots. The four slot click handlers read the same holidayList by index and open a detail
 * screen chosen by memo type.
 */
package cn.bridera.calendar.fragment.card;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.activity.BirthdayShowActivity;
import cn.bridera.calendar.activity.FestivalDetailsActivity;
import cn.bridera.calendar.activity.JieQiDetailsActivity;
import cn.bridera.calendar.activity.MemosActivity;
import cn.bridera.calendar.dbservice.BMemoService;
import cn.bridera.calendar.dbservice.ExplainService;
import cn.bridera.calendar.dbservice.JieQiService;
import cn.bridera.calendar.domian.BMemo;
import cn.bridera.calendar.domian.BMemoSort;
import cn.bridera.calendar.domian.Explain;
import cn.bridera.calendar.domian.JieQi;
import cn.bridera.calendar.util.LunarManager;
import cn.bridera.calendar.util.Utils;
import cn.bridera.calendar.util.WheelDataInitManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment that owns the card views, the loading task and the list the slots and their click
 * handlers share.
 */
public class ImportantJieriFragment extends Fragment {

	/**
	 * The most recent load; replaced on every getDatas call and cancelled in onDestroy.
	 */
	private AsyncTask<Void, Void, HashMap<Integer, List<BMemoSort>>> asyncTask;
	private BMemoService bMemoService;
	/**
	 * Entries sorted by nothing but insertion order: day offset ascending, and within a day
	 * birthdays, then solar terms, then festivals. Slot N on screen and its click handler both
	 * read index N of this list, so the removal in updateViews shifts both together.
	 */
	private List<BMemoSort> holidayList;

	/**
	 * Factory with no arguments; the fragment reads no Bundle state.
	 */
	public static Fragment create() {
		ImportantJieriFragment fragment = new ImportantJieriFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created once here and recreated inside the background loop as well, so this instance
		// only matters until the first load runs.
		bMemoService = new BMemoService(getActivity());
		holidayList = new ArrayList<BMemoSort>();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Reloads each time the fragment becomes visible again, so offsets and the countdown are
		// recomputed against the current day.
		if (!hidden) {
			getDatas();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling with interrupt stops a pending load from delivering into a destroyed
		// fragment; onPostExecute is not called for a cancelled task.
		if (asyncTask != null && !asyncTask.isCancelled()) {
			asyncTask.cancel(true);
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null root, so the layout's root LayoutParams are not applied from a
		// parent.
		View view = inflater.inflate(R.layout.fragment_card_important_jieri,
				null);
		// Views must be bound before getDatas, because its onPostExecute calls updateViews, which
		// writes to these fields.
		initViews(view);
		getDatas();
		return view;
	}

	/**
	 * Binds the card widgets to fields and installs the click listeners. Each listener decides at
	 * click time from the current holidayList, not from the data present when it was attached.
	 */
	private void initViews(View view) {
		zaker_layout = (LinearLayout) view.findViewById(R.id.zaker_layout);
		zaker_layout_0 = (LinearLayout) view.findViewById(R.id.zaker_layout_0);
		zaker_title_0 = (TextView) view.findViewById(R.id.zaker_title_0);
		zaker_content_day = (TextView) view
				.findViewById(R.id.zaker_content_day);
		zaker_content_time = (TextView) view
				.findViewById(R.id.zaker_content_time);

		zaker_layout_1 = (RelativeLayout) view
				.findViewById(R.id.zaker_layout_1);
		zaker_day_1 = (TextView) view.findViewById(R.id.zaker_day_1);
		zaker_title_1 = (TextView) view.findViewById(R.id.zaker_title_1);
		zaker_time_1 = (TextView) view.findViewById(R.id.zaker_time_1);

		zaker_layout_2 = (RelativeLayout) view
				.findViewById(R.id.zaker_layout_2);
		zaker_day_2 = (TextView) view.findViewById(R.id.zaker_day_2);
		zaker_title_2 = (TextView) view.findViewById(R.id.zaker_title_2);
		zaker_time_2 = (TextView) view.findViewById(R.id.zaker_time_2);

		zaker_layout_3 = (RelativeLayout) view
				.findViewById(R.id.zaker_layout_3);
		zaker_day_3 = (TextView) view.findViewById(R.id.zaker_day_3);
		zaker_title_3 = (TextView) view.findViewById(R.id.zaker_title_3);
		zaker_time_3 = (TextView) view.findViewById(R.id.zaker_time_3);

		// 更多
		view.findViewById(R.id.today_news_more).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent memos = new Intent(getActivity(),
								MemosActivity.class);
						startActivity(memos);
					}
				});

		// 第0个
		view.findViewById(R.id.zaker_layout_0).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// An empty list means no load has produced entries yet; the handler shows
						// a toast and does nothing else.
						if (holidayList.size() == 0) {
							Utils.toast(getActivity(), "请检查您的网络。");
							return;
						}
						BMemo memo = holidayList.get(0).getMemo();
						// Types 2, 3 and 4 open the memo itself, -1 marks a solar term built in
						// getDatas, and 5 is a festival with an explanation record. Any other type
						// is ignored.
						switch (memo.getMemo_type()) {
						case 2:
						case 3:
						case 4:
							Bundle createbirthdata = new Bundle();
							createbirthdata.putSerializable("creatememo", memo);
							Intent createbirth = new Intent(getActivity(),
									BirthdayShowActivity.class);
							createbirth.putExtras(createbirthdata);
							startActivity(createbirth);
							break;
						case -1:
							// The solar term is looked up by its title. The detail screen opens
							// only if at least one row matches. The cursor is closed on both
							// paths.
							JieQiService jieQiService = new JieQiService();
							Cursor cursor_jieqi = jieQiService.find(memo
									.getTitle());
							if (cursor_jieqi != null
									&& cursor_jieqi.getCount() > 0) {
								cursor_jieqi.moveToFirst();
								JieQi jieqi = JieQi.getJieQi(cursor_jieqi);
								Bundle jieqidata = new Bundle();
								jieqidata.putSerializable("jieqidata", jieqi);
								Intent introduction_jieqi = new Intent(
										getActivity(),
										JieQiDetailsActivity.class);
								introduction_jieqi.putExtras(jieqidata);
								startActivity(introduction_jieqi);
							}
							if (cursor_jieqi != null) {
								cursor_jieqi.close();
							}
							break;
						case 5:
							// Festivals are resolved the same way through ExplainService, keyed by
							// title, and passed to FestivalDetailsActivity under "explaindata".
							ExplainService explainService = new ExplainService();
							Cursor cursor_explain = explainService.find(memo
									.getTitle());
							if (cursor_explain != null
									&& cursor_explain.getCount() > 0) {
								cursor_explain.moveToFirst();
								Explain explain = Explain
										.getExplain(cursor_explain);
								Bundle explaindata = new Bundle();
								explaindata.putSerializable("explaindata",
										explain);
								Intent introduction = new Intent(getActivity(),
										FestivalDetailsActivity.class);
								introduction.putExtras(explaindata);
								startActivity(introduction);
							}
							if (cursor_explain != null) {
								cursor_explain.close();
							}
							break;
						default:
							break;
						}
					}
				});

		// 第一个
		view.findViewById(R.id.zaker_layout_1).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (holidayList.size() == 0) {
							Utils.toast(getActivity(), "请检查您的网络。");
							return;
						}
						// Same dispatch as slot 0 but on index 1; the size check above only guards
						// against an empty list.
						BMemo memo = holidayList.get(1).getMemo();
						switch (memo.getMemo_type()) {
						case 2:
						case 3:
						case 4:
							Bundle createbirthdata = new Bundle();
							createbirthdata.putSerializable("creatememo", memo);
							Intent createbirth = new Intent(getActivity(),
									BirthdayShowActivity.class);
							createbirth.putExtras(createbirthdata);
							startActivity(createbirth);
							break;
						case -1:
							JieQiService jieQiService = new JieQiService();
							Cursor cursor_jieqi = jieQiService.find(memo
									.getTitle());
							if (cursor_jieqi != null
									&& cursor_jieqi.getCount() > 0) {
								cursor_jieqi.moveToFirst();
								JieQi jieqi = JieQi.getJieQi(cursor_jieqi);
								Bundle jieqidata = new Bundle();
								jieqidata.putSerializable("jieqidata", jieqi);
								Intent introduction_jieqi = new Intent(
										getActivity(),
										JieQiDetailsActivity.class);
								introduction_jieqi.putExtras(jieqidata);
								startActivity(introduction_jieqi);
							}
							if (cursor_jieqi != null) {
								cursor_jieqi.close();
							}
							break;
						case 5:
							ExplainService explainService = new ExplainService();
							Cursor cursor_explain = explainService.find(memo
									.getTitle());
							if (cursor_explain != null
									&& cursor_explain.getCount() > 0) {
								cursor_explain.moveToFirst();
								Explain explain = Explain
										.getExplain(cursor_explain);
								Bundle explaindata = new Bundle();
								explaindata.putSerializable("explaindata",
										explain);
								Intent introduction = new Intent(getActivity(),
										FestivalDetailsActivity.class);
								introduction.putExtras(explaindata);
								startActivity(introduction);
							}
							if (cursor_explain != null) {
								cursor_explain.close();
							}
							break;
						default:
							break;
						}

					}
				});

		// 第二个
		view.findViewById(R.id.zaker_layout_2).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (holidayList.size() == 0) {
							Utils.toast(getActivity(), "请检查您的网络。");
							return;
						}
						// Index 2 of the shared list, matching the third row filled by
						// updateViews.
						BMemo memo = holidayList.get(2).getMemo();
						switch (memo.getMemo_type()) {
						case 2:
						case 3:
						case 4:
							Bundle createbirthdata = new Bundle();
							createbirthdata.putSerializable("creatememo", memo);
							Intent createbirth = new Intent(getActivity(),
									BirthdayShowActivity.class);
							createbirth.putExtras(createbirthdata);
							startActivity(createbirth);
							break;
						case -1:
							JieQiService jieQiService = new JieQiService();
							Cursor cursor_jieqi = jieQiService.find(memo
									.getTitle());
							if (cursor_jieqi != null
									&& cursor_jieqi.getCount() > 0) {
								cursor_jieqi.moveToFirst();
								JieQi jieqi = JieQi.getJieQi(cursor_jieqi);
								Bundle jieqidata = new Bundle();
								jieqidata.putSerializable("jieqidata", jieqi);
								Intent introduction_jieqi = new Intent(
										getActivity(),
										JieQiDetailsActivity.class);
								introduction_jieqi.putExtras(jieqidata);
								startActivity(introduction_jieqi);
							}
							if (cursor_jieqi != null) {
								cursor_jieqi.close();
							}
							break;
						case 5:
							ExplainService explainService = new ExplainService();
							Cursor cursor_explain = explainService.find(memo
									.getTitle());
							if (cursor_explain != null
									&& cursor_explain.getCount() > 0) {
								cursor_explain.moveToFirst();
								Explain explain = Explain
										.getExplain(cursor_explain);
								Bundle explaindata = new Bundle();
								explaindata.putSerializable("explaindata",
										explain);
								Intent introduction = new Intent(getActivity(),
										FestivalDetailsActivity.class);
								introduction.putExtras(explaindata);
								startActivity(introduction);
							}
							if (cursor_explain != null) {
								cursor_explain.close();
							}
							break;
						default:
							break;
						}
					}
				});

		// 第三个
		view.findViewById(R.id.zaker_layout_3).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (holidayList.size() == 0) {
							Utils.toast(getActivity(), "请检查您的网络。");
							return;
						}
						// Index 3 of the shared list, matching the fourth row filled by
						// updateViews.
						BMemo memo = holidayList.get(3).getMemo();
						switch (memo.getMemo_type()) {
						case 2:
						case 3:
						case 4:
							Bundle createbirthdata = new Bundle();
							createbirthdata.putSerializable("creatememo", memo);
							Intent createbirth = new Intent(getActivity(),
									BirthdayShowActivity.class);
							createbirth.putExtras(createbirthdata);
							startActivity(createbirth);
							break;
						case -1:
							JieQiService jieQiService = new JieQiService();
							Cursor cursor_jieqi = jieQiService.find(memo
									.getTitle());
							if (cursor_jieqi != null
									&& cursor_jieqi.getCount() > 0) {
								cursor_jieqi.moveToFirst();
								JieQi jieqi = JieQi.getJieQi(cursor_jieqi);
								Bundle jieqidata = new Bundle();
								jieqidata.putSerializable("jieqidata", jieqi);
								Intent introduction_jieqi = new Intent(
										getActivity(),
										JieQiDetailsActivity.class);
								introduction_jieqi.putExtras(jieqidata);
								startActivity(introduction_jieqi);
							}
							if (cursor_jieqi != null) {
								cursor_jieqi.close();
							}
							break;
						case 5:
							ExplainService explainService = new ExplainService();
							Cursor cursor_explain = explainService.find(memo
									.getTitle());
							if (cursor_explain != null
									&& cursor_explain.getCount() > 0) {
								cursor_explain.moveToFirst();
								Explain explain = Explain
										.getExplain(cursor_explain);
								Bundle explaindata = new Bundle();
								explaindata.putSerializable("explaindata",
										explain);
								Intent introduction = new Intent(getActivity(),
										FestivalDetailsActivity.class);
								introduction.putExtras(explaindata);
								startActivity(introduction);
							}
							if (cursor_explain != null) {
								cursor_explain.close();
							}
							break;
						default:
							break;
						}
					}
				});

	}

	/**
	 * Starts a new background load on the thread pool. The result map carries the list under key
	 * 1, which onPostExecute reads back.
	 */
	private void getDatas() {
		asyncTask = new AsyncTask<Void, Void, HashMap<Integer, List<BMemoSort>>>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected HashMap<Integer, List<BMemoSort>> doInBackground(
					Void... params) {
				HashMap<Integer, List<BMemoSort>> map = new HashMap<Integer, List<BMemoSort>>();
				// One LunarManager is reused for every day; init is called with each day's time
				// before its lunar month and day are read.
				LunarManager lunar = new LunarManager(new Date(), getActivity());
				List<BMemoSort> holidaySortlist = new ArrayList<BMemoSort>();
				Calendar calendar = Calendar.getInstance();
				Calendar tempCal = (Calendar) calendar.clone();
				// The scan covers from today up to the same date next month; Utils.getDays turns
				// that span into a day count, so a month of 31 days gives about 31 iterations.
				tempCal.add(Calendar.MONTH, 1);
				int days = Utils.getDays(calendar, tempCal);
				// Loop counter i is the day offset stored in each BMemoSort: 0 for today, 1 for
				// tomorrow, and so on.
				for (int i = 0; i < days; i++) {
					lunar.init(calendar.getTimeInMillis());
					int syear = calendar.get(Calendar.YEAR);
					int smonth = calendar.get(Calendar.MONTH);
					int sdate = calendar.get(Calendar.DATE);
					int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
					Calendar cal = (Calendar) calendar.clone();
					cal.set(Calendar.DAY_OF_MONTH, 1);
					int firstDayofWeek = cal.get(Calendar.DAY_OF_WEEK);
					// Converts the calendar week into the weekday's ordinal within the month. If
					// the month starts on a Wednesday (4), a Monday (2) in week 2 is reduced to 1,
					// since it is the first Monday of the month. This is how findFestival can
					// match rules such as the nth weekday of a month.
					int weekOfMonth = calendar.get(Calendar.WEEK_OF_MONTH)
							- (dayOfWeek < firstDayofWeek ? 1 : 0);
					int nmonth = lunar.getLunarMonth();
					int ndate = lunar.getLunarDay();
					bMemoService = new BMemoService(getActivity());
					// This local list shadows the holidayList field; it holds only this day's
					// festivals and is appended after the birthdays and solar terms.
					List<BMemo> holidayList = bMemoService.findFestival(syear,
							smonth, sdate, nmonth, ndate, weekOfMonth,
							dayOfWeek, Utils
									.getHolidayIncludeInternation(getActivity()));

					bMemoService = new BMemoService(getActivity());
					List<BMemo> birthdayList = bMemoService
							.findTodayBirthday(smonth, sdate);
					for (int b = 0; b < birthdayList.size(); b++) {
						holidaySortlist.add(new BMemoSort(i, birthdayList
								.get(b)));
					}

					// A day can carry two solar-term names separated by a double space. Each name
					// becomes its own memo of type -1 so every one gets a slot and a detail
					// lookup.
					String jieqi = lunar.getTermString2();
					if (!TextUtils.isEmpty(jieqi) && jieqi.length() > 0) {
						if (jieqi.contains("  ")) {
							String[] jieqis = jieqi.split("  ");
							String s = jieqis[0];
							BMemo memo;
							for (int w = 0; w < jieqis.length; w++) {
								memo = new BMemo();
								memo.setTitle(jieqis[w]);
								memo.setMemo_type(-1);
								holidaySortlist.add(new BMemoSort(i, memo));
							}
						} else {
							BMemo memo = new BMemo();
							memo.setTitle(jieqi);
							memo.setMemo_type(-1);
							holidaySortlist.add(new BMemoSort(i, memo));
						}
					}
					for (int j = 0; j < holidayList.size(); j++) {
						holidaySortlist.add(new BMemoSort(i, holidayList.get(j)));
					}
					// Advances the running calendar one day; the solar fields at the top of the
					// loop are read from this value on the next pass.
					calendar.add(Calendar.DATE, 1);
				}
				map.put(1, holidaySortlist);
				return map;
			}

			@Override
			protected void onPostExecute(HashMap<Integer, List<BMemoSort>> result) {
				super.onPostExecute(result);

				// The shared list is cleared and refilled on the main thread, so click handlers
				// never see a half-built list.
				holidayList.clear();
				holidayList.addAll(result.get(1));
				// Nothing is drawn when there are no entries or the fragment is no longer attached
				// to an activity.
				if (holidayList.size() == 0 || getActivity() == null) {
					return;
				} else {
					updateViews();
				}
			}
		};
		// Uses the thread pool executor so this load is not queued behind other AsyncTasks on the
		// serial executor.
		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Fills the four slots from holidayList. Slot 0 is a countdown to the next event; slots 1 to 3
	 * show a title, a date and a day label. Rows with no entry are hidden.
	 */
	private void updateViews() {
		if (holidayList.size() == 0) {
			zaker_layout.setVisibility(View.GONE);
		} else {
			if (holidayList.size() > 0) {
				zaker_layout_0.setVisibility(View.VISIBLE);
				// An entry for today (offset 0) is dropped so slot 0 always counts down to a
				// future day, and every later slot and click handler shifts up by one.
				if(holidayList.get(0).getDays() <= 0){
					holidayList.remove(0);
				}
				BMemo memo = holidayList.get(0).getMemo();
				// The countdown shows days minus one plus the hours left today. With an offset of
				// 3 at 15:00, it shows 2 days and 9 hours.
				zaker_content_day.setText(holidayList.get(0).getDays() - 1 + "");
				int hour = Integer.parseInt(Utils.HH.format(new Date()));
				zaker_content_time.setText(24-hour+"");
				// For type 2 and 3 memos, getYears packs a year count into the thousands. Dividing
				// by 1000 recovers it; for example, 24005 / 1000 is 24, shown before the birthday
				// or anniversary suffix.
				if(memo.getMemo_type() == 2){
					int zhou_years = getYears(memo.getCycle(), memo.getTime());
					zaker_title_0.setText(memo.getTitle() + zhou_years/1000 + "岁 "
							+ " 生日");
				}else if(memo.getMemo_type() == 3){
					int zhou_years = getYears(memo.getCycle(), memo.getTime());
					zaker_title_0.setText(memo.getTitle() + zhou_years/1000 + "年 "
							+ " 纪念日");
				}else{
					zaker_title_0.setText(memo.getTitle());
				}
				
			} else {
				zaker_layout_0.setVisibility(View.GONE);
			}
			if (holidayList.size() > 1) {
				zaker_layout_1.setVisibility(View.VISIBLE);
				BMemo memo = holidayList.get(1).getMemo();
				zaker_title_1.setText(memo.getTitle());
				int days = holidayList.get(1).getDays();
				// The displayed time is today plus the entry's offset, at the memo's own hour and
				// minute, formatted with Utils.yyyynMydrE.
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.DATE, days);
				cal.set(Calendar.HOUR_OF_DAY, memo.getHour());
				cal.set(Calendar.MINUTE, memo.getMinute());
				zaker_time_1.setText(Utils.yyyynMydrE.format(cal.getTime()));
				// An offset of 0 is replaced by the memos_today string; otherwise the number of
				// days is formatted into memo_days.
				zaker_day_1.setText(String.format(getActivity().getString(
						R.string.memo_days), holidayList.get(1).getDays() == 0 ? getActivity().getString(R.string.memos_today) : holidayList.get(1).getDays()));
			} else {
				zaker_layout_1.setVisibility(View.GONE);
			}
			if (holidayList.size() > 2) {
				zaker_layout_2.setVisibility(View.VISIBLE);
				BMemo memo = holidayList.get(2).getMemo();
				zaker_title_2.setText(memo.getTitle());
				int days = holidayList.get(2).getDays();
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.DATE, days);
				cal.set(Calendar.HOUR_OF_DAY, memo.getHour());
				cal.set(Calendar.MINUTE, memo.getMinute());
				zaker_time_2.setText(Utils.yyyynMydrE.format(cal.getTime()));
				zaker_day_2.setText(String.format(getActivity().getString(
						R.string.memo_days), holidayList.get(2).getDays() == 0 ? getActivity().getString(R.string.memos_today) :holidayList.get(2).getDays()));
			} else {
				zaker_layout_2.setVisibility(View.GONE);
			}
			if (holidayList.size() > 3) {
				zaker_layout_3.setVisibility(View.VISIBLE);
				BMemo memo = holidayList.get(3).getMemo();
				zaker_title_3.setText(memo.getTitle());
				int days = holidayList.get(3).getDays();
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.DATE, days);
				cal.set(Calendar.HOUR_OF_DAY, memo.getHour());
				cal.set(Calendar.MINUTE, memo.getMinute());
				zaker_time_3.setText(Utils.yyyynMydrE.format(cal.getTime()));
				zaker_day_3.setText(String.format(getActivity().getString(
						R.string.memo_days), holidayList.get(3).getDays() == 0 ? getActivity().getString(R.string.memos_today) :holidayList.get(3).getDays()));
			} else {
				zaker_layout_3.setVisibility(View.GONE);
			}
			zaker_layout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 生日，纪念日增加年份数
	 */
	private int getYears(int cycle, long time){
		Calendar todayCalendar = Calendar.getInstance();
		// Both calendars are cut to whole seconds and then to midnight, so the day difference
		// below divides evenly by 86,400,000 ms.
		todayCalendar.setTimeInMillis(todayCalendar.getTimeInMillis() / 1000 * 1000);
		todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
		todayCalendar.set(Calendar.MINUTE, 0);
		todayCalendar.set(Calendar.SECOND, 0);
		
		Calendar tempCalendar = Calendar.getInstance();
		tempCalendar.setTimeInMillis(time);
		tempCalendar.setTimeInMillis(tempCalendar.getTimeInMillis() / 1000 * 1000);
		tempCalendar.set(Calendar.HOUR_OF_DAY, 0);
		tempCalendar.set(Calendar.MINUTE, 0);
		tempCalendar.set(Calendar.SECOND, 0);
		
		LunarManager lunar = new LunarManager(new Date(), getActivity());
		LunarManager todayLunar = new LunarManager(todayCalendar.getTimeInMillis(), getActivity());
		WheelDataInitManager wheelDataInitManger = new WheelDataInitManager();
		int days = 0;
		switch(cycle){
		case 4: // 公历：天数加上年份数*1000
			if (todayCalendar.getTimeInMillis() <= time) {//公历记忆未过期
				days = (int) ((tempCalendar.getTimeInMillis() - todayCalendar
						.getTimeInMillis()) / (24 * 3600 * 1000));
			} else {//过期时！
				int oldYear = tempCalendar.get(Calendar.YEAR);
				// The step is the year gap, plus one more year if today's day-of-year is already
				// past the stored one. Take a memo stored 24 years ago whose day-of-year is 5 days
				// ahead of today's: the step is 24, the difference is 5 days, and the result is
				// 24005.
				int i = todayCalendar.get(Calendar.YEAR)
						- tempCalendar.get(Calendar.YEAR)
						+ (todayCalendar.get(Calendar.DAY_OF_YEAR) > tempCalendar
								.get(Calendar.DAY_OF_YEAR) ? 1 : 0);
				tempCalendar.add(Calendar.YEAR, i);
				days = (int) ((tempCalendar.getTimeInMillis() - todayCalendar
						.getTimeInMillis()) / (24 * 3600 * 1000));
				int newYear = tempCalendar.get(Calendar.YEAR);
				// The year count comes from the shifted calendar, so it equals the step i applied
				// above.
				days += (newYear - oldYear) * 1000;
			}
			break;
		case 6: // 农历：天数加上农历年份数*1000
			if (todayCalendar.getTimeInMillis() <= time) {
				days = (int) ((tempCalendar.getTimeInMillis() - todayCalendar
						.getTimeInMillis()) / (24 * 3600 * 1000));
			} else {
				// The year gap is measured in lunar years, using the lunar date of the stored time
				// as the anniversary.
				lunar.init(tempCalendar.getTimeInMillis());
				int oldYear = lunar.getLunarYear();
				int year = lunar.getLunarYear();
				int lunarmonth = lunar.getLunarMonth();
				int lunarday = lunar.getLunarDay();
				int todayLunarYear = todayLunar.getLunarYear();
				// 找到今天之后的第一个农历纪念日
				while (true) {
					tempCalendar.setTimeInMillis(wheelDataInitManger.getTimeByNlTime_4(todayLunar, todayLunarYear, lunarmonth, lunarday-1, 0, 0).getTimeInMillis());
					if(tempCalendar.getTimeInMillis() < todayCalendar.getTimeInMillis()){
						todayLunarYear ++;
					}else{
						break;
					}
				}
				lunar.init(tempCalendar.getTimeInMillis());
				// The lunar year of the found occurrence minus the stored lunar year gives the
				// count packed into the thousands.
				int newYear = lunar.getLunarYear();
				days = (int) ((tempCalendar.getTimeInMillis() - todayCalendar
						.getTimeInMillis()) / (24 * 3600 * 1000));
				days += (newYear - oldYear) * 1000;
			}
			break;
		default:
			break;
		}
		return days;
	}

	/**
	 * Card widgets bound in initViews and written only by updateViews on the main thread; they
	 * stay null until onCreateView has run.
	 */
	private LinearLayout zaker_layout;
	LinearLayout zaker_layout_0;
	private RelativeLayout zaker_layout_1, zaker_layout_2, zaker_layout_3;
	private TextView zaker_content_day;
	private TextView zaker_content_time;

	private TextView zaker_day_1, zaker_day_2, zaker_day_3;
	private TextView zaker_title_0, zaker_title_1, zaker_title_2,
			zaker_title_3;
	private TextView zaker_time_1, zaker_time_2, zaker_time_3;

}
