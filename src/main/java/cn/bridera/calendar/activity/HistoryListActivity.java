/*
 * Shows a year of dated history entries in a sticky-header list, one header per day of the year,
 * beside a ViewPager with one page per week, and keeps the two in step. onCreate wires the list
 * and pager and then calls getHistory. getHistory parses any cached JSON at once and, if the cache
 * was not stored today, downloads the JSON again, parses it and caches it only when parsing
 * succeeded. parseJson flattens each day's array into data and records in positions the list index
 * where each day begins; updateViews swaps these in and jumps to today. Scrolling the list moves
 * the pager to the header's week, while setSelected scrolls the list and raises fromGridView so
 * the listeners leave the title and pager alone until the target header arrives.
 */
package cn.bridera.calendar.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.domian.History;
import cn.bridera.calendar.fragment.WeeklyHistoryFragment;
import cn.bridera.calendar.util.Utils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class HistoryListActivity extends SwipeToDismissBaseActivity {

	private HistoryAdapter mAdapter;
	private TextView time;

	private List<History> data;
	/**
	 * Holds the list index of the first entry of each day: positions.get(d - 1) is where
	 * day-of-year d starts. It has one more element than the year has days, the last being the
	 * total entry count, and a day with no entries shares its start index with the next day.
	 */
	private List<Integer> positions;
	private StickyListHeadersListView mListView;
	private ViewPager mViewPager;
	/**
	 * Day-of-year header id expected once a programmatic scroll ends; when the sticky header
	 * listener reports this id, fromGridView is cleared.
	 */
	private int mHeaderId;
	/**
	 * Today's day of year once parseJson has seen today's date; it stays 1 until then.
	 */
	private int currentDayOfYear = 1;
	private int currentItem = 0;
	/**
	 * True while a scroll started by setSelected is in progress; both listeners skip their title
	 * and pager updates while it is set.
	 */
	private boolean fromGridView = false;
	/** True when the most recent parseJson call read every day and updated the views. */
	private boolean lastParseOk = false;
	private MyPagerAdapter mPagerAdapter;

	private SharedPreferences setting;
	private SharedPreferences.Editor editor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_list);
		sm.setTouchModeAbove(0);
		setting = getSharedPreferences("setting", MODE_PRIVATE);
		editor = setting.edit();
		time = (TextView) findViewById(R.id.time);
		time.setText(Utils.yyyynMMy.format(new Date()));

		data = new ArrayList<History>();
		positions = new ArrayList<Integer>();
		mListView = (StickyListHeadersListView) findViewById(R.id.list);
		mAdapter = new HistoryAdapter(this, data);
		mListView.setAdapter(mAdapter);
		mListView.setOnStickyHeaderChangedListener(headerListener);
		mListView.setOnScrollListener(null);
		mListView.setDrawingListUnderStickyHeader(true);
		mListView.setAreHeadersSticky(true);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(HistoryListActivity.this, HistoryDetailsActivity.class);
				History history = data.get(position);
				intent.putExtra("history", history);
				String time = history.getDataTime() + "";
				// dataTime is read as a month*100+day number (see getView), so a value of 315 is
				// padded to "0315" to give a four-digit MMdd string.
				if (time.length() < 4) {
					time = "0" + time;
				}
				intent.putExtra("time", time);
				startActivity(intent);
			}
		});

		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(pageChangeListener);

		getHistory();
	}

	// 标题头改变的监听器，列表滚动的时候根据标题头变换当前选中的日期
	private StickyListHeadersListView.OnStickyHeaderChangedListener headerListener = new StickyListHeadersListView.OnStickyHeaderChangedListener() {

		@Override
		public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long dayOfYear) {
			// Ignore header changes caused by a programmatic scroll, otherwise the pager and title
			// would jump through every day passed on the way.
			if (!fromGridView) {
				if (dayOfYear != currentDayOfYear) {
					Calendar tempCal = Calendar.getInstance();
					tempCal.set(Calendar.DAY_OF_YEAR, (int) dayOfYear);
					time.setText(Utils.yyyynMMy.format(tempCal.getTime()));
					int weekOfYear = tempCal.get(Calendar.WEEK_OF_YEAR);
					currentItem = mViewPager.getCurrentItem();
					// Week pages are zero-based, so week N is page N - 1; if the pager is on
					// another week, move it there and clear the selection on the page being left,
					// otherwise only mark the new weekday.
					if (weekOfYear - 1 != currentItem) {
						currentDayOfYear = (int) dayOfYear;
						mViewPager.setCurrentItem(weekOfYear - 1, true);
						// Looks up the page fragment recorded by MyPagerAdapter.getItem for that
						// week.
						WeeklyHistoryFragment fragment = (WeeklyHistoryFragment) mPagerAdapter.getFragments().get(
								weekOfYear - 1);
						fragment.setSelected(tempCal.get(Calendar.DAY_OF_WEEK));
						((WeeklyHistoryFragment) mPagerAdapter.getFragments().get(currentItem)).setSelected(-1);
					} else {
						WeeklyHistoryFragment fragment = (WeeklyHistoryFragment) mPagerAdapter.getFragments().get(
								weekOfYear - 1);
						fragment.setSelected(tempCal.get(Calendar.DAY_OF_WEEK));
					}
				}
			}
			Utils.i("mHeaderId " + mHeaderId + "-dayOfYear " + dayOfYear);
			// 如果固定头部的id和滚动的头部id相同，则可能为第一天的第一条数据，更新一下状态
			if (mHeaderId == dayOfYear) {
				Utils.i("改变 fromGridView");
				mHeaderId = (int) dayOfYear;
				fromGridView = false;
			}
		}
	};

	// viewPager的监听器，左右滑动时需要更改当前选中的日期
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			if (!fromGridView) {
				// Page 0 shows the title for 1 January; any other page sets the week, then
				// DAY_OF_WEEK 1 (Calendar.SUNDAY), and shows that date's title.
				if (position == 0) {
					Calendar tempCal = Calendar.getInstance();
					tempCal.set(Calendar.DAY_OF_YEAR, 1);
					time.setText(Utils.yyyynMMy.format(tempCal.getTime()));
				} else {
					Calendar tempCal = Calendar.getInstance();
					tempCal.set(Calendar.WEEK_OF_YEAR, position + 1);
					String firstDayOfweek = Utils.yyyy_MM_dd.format(tempCal.getTime());
					tempCal.set(Calendar.DAY_OF_WEEK, 1);
					String lastDayOfweek = Utils.yyyy_MM_dd.format(tempCal.getTime());
					time.setText(Utils.yyyynMMy.format(tempCal.getTime()));
				}
			}
		}
	};

	/**
	 * 重写的ViewPagerAdapter
	 * 
	 */
	class MyPagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * Maps a page position to the fragment most recently created for it; each getItem call for
		 * a position replaces the earlier entry.
		 */
		private Map<Integer, Fragment> map = new HashMap<Integer, Fragment>();

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public Map<Integer, Fragment> getFragments() {
			return map;
		}

		@Override
		public Fragment getItem(int position) {
			map.put(position, WeeklyHistoryFragment.create(position));
			return map.get(position);
		}

		@Override
		public int getCount() {
			// One page for each possible week of the year, as given by the calendar's maximum
			// WEEK_OF_YEAR.
			return Calendar.getInstance().getMaximum(Calendar.WEEK_OF_YEAR);
		}

	};

	public void click(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.today:
			// Scrolls the list to today with fromGridView raised, moves the pager to today's week,
			// then marks today's weekday on the page fragment at the pager's current position.
			Calendar today = Calendar.getInstance();
			setSelected(today.get(Calendar.DAY_OF_YEAR), true);
			mViewPager.setCurrentItem(today.get(Calendar.WEEK_OF_YEAR) - 1, true);
			WeeklyHistoryFragment fragment = (WeeklyHistoryFragment) mPagerAdapter.getFragments().get(
					mViewPager.getCurrentItem());
			fragment.setSelected(today.get(Calendar.DAY_OF_WEEK));
			break;
		case R.id.search:
			Intent intent = new Intent(this, SearchHistoryActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Updates the title to the given day and, once data is loaded, smooth-scrolls to that day's
	 * first entry. mHeaderId becomes the id whose arrival clears fromGridView: moving forward from
	 * day 10 to day 40 stores 39, moving back stores the target day itself.
	 */
	public void setSelected(int dayOfYear, boolean fromGridView) {
		this.fromGridView = fromGridView;
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_YEAR, dayOfYear);
		time.setText(Utils.yyyynMMy.format(cal.getTime()));
		// positions stays empty until a parse succeeds, so no scroll is attempted before then.
		if (positions.size() != 0) {
			mListView.smoothScrollToPosition(positions.get(dayOfYear - 1));
			if (dayOfYear > mHeaderId) {
				mHeaderId = dayOfYear - 1;
			} else {
				mHeaderId = dayOfYear;
			}
		}
	}

	private void saveDataCache(String json) {
		// Stores today as a yyyyMMdd integer so getHistory can tell whether the cache was written
		// today.
		editor.putInt("history_list_time", Integer.parseInt(Utils.yyyyMMdd.format(new Date())));
		editor.putString("history_list_cache", json);
		editor.commit();
	}

	private void getDataCache() {
		if (!TextUtils.isEmpty(setting.getString("history_list_cache", ""))) {
			parseJson(setting.getString("history_list_cache", ""));
		}
	}

	private void getHistory() {
		getDataCache();
		int updateTime = setting.getInt("history_list_time", 0);
		// A stored date of 0 (nothing cached yet) or any day other than today triggers a download;
		// failures leave the cached data shown.
		if (Integer.parseInt(Utils.yyyyMMdd.format(new Date())) != updateTime) {
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.GET, "http://www.calendar-app.example/historys/Year/year-android.txt",
					new RequestCallBack<String>() {

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
				}

				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					if (!TextUtils.isEmpty(result)) {
						parseJson(result);
						// Only JSON that parsed completely is cached, so a bad response never
						// replaces a good cache.
						if (lastParseOk) {
							saveDataCache(result);
						}
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
				}
			});
		}
	}

	/**
	 * Walks every day of the current year from 1 January and reads the array keyed by that day's
	 * MMdd. A missing day key or entry field throws JSONException, which leaves data, positions
	 * and the views unchanged and lastParseOk false. Example: days with 2, 0 and 3 entries give
	 * positions 0, 2, 2, 5.
	 */
	private void parseJson(String json) {
		lastParseOk = false;
		List<History> tempData = new ArrayList<History>();
		List<Integer> tempPositions = new ArrayList<Integer>();
		try {
			JSONObject object = new JSONObject(json);
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.MONTH, 0);
			cal.set(Calendar.DAY_OF_MONTH, 1);
			// 365 or 366, depending on the current year.
			int days = cal.getActualMaximum(Calendar.DAY_OF_YEAR);
			Calendar todayCal = Calendar.getInstance();
			JSONArray array;
			History history;
			int total = 0;
			for (int i = 0; i < days; i++) {
				// Record the day's start index before its entries are added.
				tempPositions.add(total);
				if (todayCal.get(Calendar.YEAR) == cal.get(Calendar.YEAR)
						&& todayCal.get(Calendar.MONTH) == cal.get(Calendar.MONTH)
						&& todayCal.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH)) {
					currentDayOfYear = i + 1;
				}
				array = object.getJSONArray(Utils.MMdd.format(cal.getTime()));
				total += array.length();
				for (int j = 0; j < array.length(); j++) {
					history = new History();
					JSONObject historyObj = array.getJSONObject(j);
					history.setId(historyObj.getInt("ID"));
					history.setDataTime(historyObj.getString("dataTime"));
					history.setImportantSign(historyObj.getInt("importantSign"));
					history.setTitle(historyObj.getString("title"));
					history.setContent(historyObj.getString("content"));
					history.setImageTitle(historyObj.getString("ImageTitle"));
					history.setShring_pic(historyObj.getString("Imageshrink"));
					history.setURL(historyObj.getString("URL"));
					tempData.add(history);
				}
				cal.add(Calendar.DAY_OF_MONTH, 1);
			}
			// Closing element holding the total entry count.
			tempPositions.add(total);
			updateViews(tempData, tempPositions);
			lastParseOk = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Refills the existing lists in place because the adapter and setSelected hold these same list
	 * objects. It then jumps to today's first entry and today's week page, and sets mHeaderId to
	 * today so the first header report for today clears fromGridView.
	 */
	private void updateViews(List<History> tempData, List<Integer> tempPositions) {
		data.clear();
		data.addAll(tempData);
		positions.clear();
		positions.addAll(tempPositions);
		mAdapter.notifyDataSetChanged();
		mListView.setSelection(positions.get(currentDayOfYear - 1));

		Calendar tempCal = Calendar.getInstance();
		tempCal.set(Calendar.DAY_OF_YEAR, currentDayOfYear);
		currentItem = tempCal.get(Calendar.WEEK_OF_YEAR) - 1;
		mHeaderId = currentDayOfYear;
		mViewPager.setCurrentItem(currentItem);
	}

	// -----------------------Adapter------------------------

	class HistoryAdapter extends BaseAdapter implements StickyListHeadersAdapter {

		private List<History> list;
		private LayoutInflater inflater;
		private Context context;
		private String rootUrl = "http://www.calendar-app.example/historys/";

		public HistoryAdapter(Context context, List<History> list) {
			this.context = context;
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
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_history_list, parent, false);
				viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
				viewHolder.title = (TextView) convertView.findViewById(R.id.title);
				viewHolder.content = (TextView) convertView.findViewById(R.id.content);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			History history = list.get(position);
			// Splits the month*100+day value: 1203 gives month index 11 (December) and day 3 of
			// the current year.
			int date = Integer.parseInt(history.getDataTime());
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.MONTH, date / 100 - 1);
			cal.set(Calendar.DAY_OF_MONTH, date % 100);

			// The thumbnail path is the base path, the entry's MMdd date, a separator and the
			// shrink image name, centre-cropped to 120x80 dp.
			Picasso.with(context).load(rootUrl + Utils.MMdd.format(cal.getTime()) + "\\" + history.getShring_pic())
					.centerCrop().resize(Utils.dipToPX(context, 120), Utils.dipToPX(context, 80)).into(viewHolder.image);
			viewHolder.title.setText(history.getTitle());
			viewHolder.content.setText(history.getContent());
			return convertView;
		}

		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			HeaderViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new HeaderViewHolder();
				convertView = inflater.inflate(R.layout.item_history_header, parent, false);
				viewHolder.time = (TextView) convertView.findViewById(R.id.time);
				viewHolder.more = (ImageView) convertView.findViewById(R.id.more);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (HeaderViewHolder) convertView.getTag();
			}

			int date = Integer.parseInt(list.get(position).getDataTime());
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.MONTH, date / 100 - 1);
			cal.set(Calendar.DAY_OF_MONTH, date % 100);
			viewHolder.time.setText(Utils.Mydr.format(cal.getTime()));

			// The listener is set again on every bind, so a recycled header opens the day it
			// currently shows.
			viewHolder.more.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, BaiduHistoryActivity.class);
					intent.putExtra("calendar", Utils.MMdd.format(cal.getTime()));
					context.startActivity(intent);
				}
			});
			return convertView;
		}

		@Override
		public long getHeaderId(int position) {
			// Returns the day of year, so all entries of one day share a header and the id can be
			// compared directly with day-of-year values in the listener and setSelected.
			int date = Integer.parseInt(list.get(position).getDataTime());
			Calendar scrollCal = Calendar.getInstance();
			scrollCal.set(Calendar.MONTH, date / 100 - 1);
			scrollCal.set(Calendar.DAY_OF_MONTH, date % 100);
			return scrollCal.get(Calendar.DAY_OF_YEAR);
		}

		class HeaderViewHolder {
			TextView time;
			ImageView more;
		}

		class ViewHolder {
			ImageView image;
			TextView title;
			TextView content;
		}
	}

}
