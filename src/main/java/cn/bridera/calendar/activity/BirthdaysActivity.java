/*
 * Lists the memos returned by findAllBirthday, ordered by their next occurrence, and opens the
 * detail screen for a tapped row. Each onResume starts an AsyncTask that turns every memo into a
 * BMemoSort whose key packs years advanced times 1000 plus days until the next date, sorts by that
 * key, and hands the result to onPostExecute, which refills the list shared with BirthdayAdapter.
 * The adapter splits the key back apart with /1000 and %1000 for display. todayCalendar and
 * tempCalendar are fields the background work reads and writes; onDestroy cancels the latest task.
 */
package cn.bridera.calendar.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.dbservice.BMemoService;
import cn.bridera.calendar.domian.BMemo;
import cn.bridera.calendar.domian.BMemoSort;
import cn.bridera.calendar.util.LunarManager;
import cn.bridera.calendar.util.WheelDataInitManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 生日
 */
public class BirthdaysActivity extends SwipeToDismissBaseActivity {

	private ListView mListView;
	private BMemoService bMemoService;
	private BirthdayAdapter mAdapter;
	/**
	 * Same list instance the adapter holds; onPostExecute only clears and refills it, so the
	 * adapter and the item click see the current rows.
	 */
	private List<BMemoSort> list;
	/**
	 * todayCalendar is today's midnight, set once in initDatas; tempCalendar is scratch space
	 * rewritten for each memo in the background task.
	 */
	private Calendar tempCalendar, todayCalendar;
	/**
	 * Holds only the most recently started reload, which is the one onDestroy cancels.
	 */
	private AsyncTask<Void, Void, List<BMemoSort>> asyncTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_birthdays);
		initViews();
		initDatas();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so returning from the create, edit or delete screens shows the
		// current data.
		getDatas();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (asyncTask != null) {
			// cancel(true) may interrupt the background work, and AsyncTask then skips
			// onPostExecute, so the list is not touched after destroy.
			asyncTask.cancel(true);
		}
	}

	private void initViews() {
		mListView = (ListView) findViewById(R.id.listView);
	}

	private void initDatas() {

		todayCalendar = Calendar.getInstance();
		// Truncates to whole seconds, then zeroes hour, minute and second: 14:37:12.845 becomes
		// 00:00:00.000 of the same day. The day counts below rely on both calendars being at
		// midnight.
		todayCalendar.setTimeInMillis(todayCalendar.getTimeInMillis() / 1000 * 1000);
		todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
		todayCalendar.set(Calendar.MINUTE, 0);
		todayCalendar.set(Calendar.SECOND, 0);
		tempCalendar = Calendar.getInstance();
		bMemoService = new BMemoService(this);
		list = new ArrayList<BMemoSort>();
		mAdapter = new BirthdayAdapter(this, list);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent birthIntent = new Intent(BirthdaysActivity.this, BirthdayShowActivity.class);
				Bundle birhBundle = new Bundle();
				// Reads from the list the adapter shows, so the position maps to the tapped row.
				birhBundle.putSerializable("creatememo", list.get(position).getMemo());
				birthIntent.putExtras(birhBundle);
				startActivity(birthIntent);
			}
		});
	}

	private void getDatas() {

		// Runs on the default serial executor, so reloads never overlap on the shared calendar.
		asyncTask = new AsyncTask<Void, Void, List<BMemoSort>>() {

			protected void onPreExecute() {
				super.onPreExecute();
			};

			@Override
			protected List<BMemoSort> doInBackground(Void... params) {
				List<BMemo> memoList = new ArrayList<BMemo>();
				List<BMemoSort> memoSortlist = new ArrayList<BMemoSort>();
				// A fresh list per run; the displayed rows change only in onPostExecute on the
				// main thread.
				memoList.addAll(bMemoService.findAllBirthday());
				LunarManager lunar = new LunarManager(new Date(), BirthdaysActivity.this);
				LunarManager todayLunar = new LunarManager(todayCalendar.getTimeInMillis(), BirthdaysActivity.this);
				WheelDataInitManager wheelDataInitManger = new WheelDataInitManager();
				for (BMemo memo : memoList) {
					// Memos with a cycle other than 4 or 6 match no case and are left out of the
					// list.
					switch (memo.getCycle()) {
					// 此为国历
					case 4:
						// 设置时间为本身所设置的天数
						tempCalendar.setTimeInMillis(memo.getTime());
						calendarResetToZero();
						// 如果日期尚未过去
						if (todayCalendar.getTimeInMillis() <= memo.getTime()) {
							// Rounding absorbs a day that is an hour short or long, as at a
							// daylight saving change: 23 or 25 hours still count as one day.
							int days = (int) Math.round((tempCalendar.getTimeInMillis() - todayCalendar.getTimeInMillis()) / 86400000.0);
							memoSortlist.add(new BMemoSort(days, memo));
						} else {
							int oldYear = tempCalendar.get(Calendar.YEAR);
							// Moves the date to this year, or to next year if its month and day have
							// already passed. For example, 1990-03-10 seen on 2024-05-01 moves by
							// 35 years, to 2025-03-10.
							tempCalendar.add(Calendar.YEAR, todayCalendar.get(Calendar.YEAR) - tempCalendar.get(Calendar.YEAR)
									+ (todayCalendar.get(Calendar.MONTH) * 100 + todayCalendar.get(Calendar.DATE) > tempCalendar.get(Calendar.MONTH) * 100 + tempCalendar.get(Calendar.DATE) ? 1 : 0));
							int days = (int) Math.round((tempCalendar.getTimeInMillis() - todayCalendar.getTimeInMillis()) / 86400000.0);
							int newYear = tempCalendar.get(Calendar.YEAR);
							// Continuing that example, 2024-05-01 to 2025-03-10 is 312 days, so
							// the key is 35 * 1000 + 312 = 35312, shown as 35 years and 312 days.
							// Sorting on this key orders first by years advanced, then by days.
							days += (newYear - oldYear) * 1000;
							memoSortlist.add(new BMemoSort(days, memo));
						}
						break;
					// 此为农历
					case 6:
						// 先设置农历的时间
						tempCalendar.setTimeInMillis(memo.getTime());
						calendarResetToZero();
						// 如果日期尚未过去
						if (todayCalendar.getTimeInMillis() <= memo.getTime()) {
							int days = (int) Math.round((tempCalendar.getTimeInMillis() - todayCalendar.getTimeInMillis()) / 86400000.0);
							memoSortlist.add(new BMemoSort(days, memo));
						} else {
							// Takes the lunar month and day from the stored date and searches for
							// their next Gregorian date, starting in today's lunar year.
							lunar.init(tempCalendar.getTimeInMillis());// 取得用户的农历
							int oldYear = lunar.getLunarYear();
							int year = lunar.getLunarYear();
							int lunarmonth = lunar.getLunarMonth();
							int lunarday = lunar.getLunarDay();
							year = todayLunar.getLunarYear();
							tempCalendar.setTimeInMillis(wheelDataInitManger.getTimeByNlTime_4(todayLunar, year, lunarmonth,
									lunarday - 1, 0, 0).getTimeInMillis());
							// 判断农历日期的格里历是否小于当前日期的格里历，若小添加此农历年份+1
							while (tempCalendar.getTimeInMillis() < todayCalendar.getTimeInMillis()) {
								year++;
								tempCalendar.setTimeInMillis(wheelDataInitManger.getTimeByNlTime_4(todayLunar, year, lunarmonth,
										lunarday - 1, 0, 0).getTimeInMillis());
							}
							// 取得该日期的农历年份
							lunar.init(tempCalendar.getTimeInMillis());
							int newYear = lunar.getLunarYear();
							int days = (int) Math.round((tempCalendar.getTimeInMillis() - todayCalendar.getTimeInMillis()) / 86400000.0);
							days += (newYear - oldYear) * 1000;
							memoSortlist.add(new BMemoSort(days, memo));
						}
						break;
					}
				}

				// Ascending by key; equal keys keep their read order because Collections.sort is
				// stable.
				Collections.sort(memoSortlist, new Comparator<BMemoSort>() {
					@Override
					public int compare(BMemoSort memo1, BMemoSort memo2) {
						return memo1.getDays() - memo2.getDays();
					}
				});

				return memoSortlist;
			}

			@Override
			protected void onPostExecute(List<BMemoSort> result) {
				super.onPostExecute(result);
				// Refills in place on the main thread, since the adapter holds this list object;
				// notifyDataSetChanged then redraws the rows.
				list.clear();
				list.addAll(result);
				mAdapter.notifyDataSetChanged();
			}

		}.execute();
	}

	public void click(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		// The create screen opens without extras; this list refreshes when the activity resumes.
		case R.id.create:
			Intent intent = new Intent(this, CreateBirthdayActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Same midnight truncation as todayCalendar gets in initDatas, applied to tempCalendar in
	 * place; the year shift and the lunar conversion then read the date from it.
	 */
	private void calendarResetToZero() {
		tempCalendar.setTimeInMillis(tempCalendar.getTimeInMillis() / 1000 * 1000);
		tempCalendar.set(Calendar.HOUR_OF_DAY, 0);
		tempCalendar.set(Calendar.MINUTE, 0);
		tempCalendar.set(Calendar.SECOND, 0);
	}

	class BirthdayAdapter extends BaseAdapter {

		private List<BMemoSort> list;
		private LayoutInflater inflater;

		public BirthdayAdapter(Context context, List<BMemoSort> list) {
			inflater = LayoutInflater.from(context);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Inflates and caches the child views only for a new row; recycled rows reuse the
			// ViewHolder stored as the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_birthdays, null);
				viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
				viewHolder.title = (TextView) convertView.findViewById(R.id.title);
				viewHolder.years = (TextView) convertView.findViewById(R.id.years);
				viewHolder.days = (TextView) convertView.findViewById(R.id.days);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			BMemo memo = list.get(position).getMemo();
			int days = list.get(position).getDays();
			// Picks the icon by memo type; other types leave whatever image the row already has.
			switch (memo.getMemo_type()) {
			case 2:
				viewHolder.img.setImageResource(R.drawable.image_birthday);
				break;
			case 3:
				viewHolder.img.setImageResource(R.drawable.image_anniversary);
				break;
			case 4:
				viewHolder.img.setImageResource(R.drawable.image_custom_festival);
				break;
			}
			viewHolder.title.setText(memo.getTitle());
			Log.e("msgs", "days:" + days);
			Log.e("msgs", "days:" + days / 1000);
			// Splits the key: 35312 puts 35 in the years text, using the birth format for type 2
			// and the year format otherwise, and 312 in the days text.
			viewHolder.years.setText(String.format(
					getString(memo.getMemo_type() == 2 ? R.string.birthday_birth : R.string.birthday_year),
					(days / 1000)));
			viewHolder.days.setText(String.format(getString(R.string.birthday_days), (days % 1000)));
			return convertView;
		}

		class ViewHolder {
			ImageView img;
			TextView title;
			TextView years;
			TextView days;
		}
	}

}
