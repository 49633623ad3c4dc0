/*
 * Shows every cate from CateService.getCates in a sticky-header list grouped by time, kept in step
 * with a ViewPager of weekly pages made by WeeklyCateFragment. onCreate works out where each date
 * group starts (positions) and its numeric id (headerIds), sizes the pager to cover every week
 * from the first cate to the last, and opens both views on the last date. When the sticky header
 * changes, headerListener moves the pager and highlights the day, and when the page changes, the
 * month label is updated. setSelected scrolls the list to a given date, and with fromGridView true
 * it stops that syncing until the header it recorded in mHeaderId is reached.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.dbservice.CateService;
import cn.bridera.calendar.domian.Cate;
import cn.bridera.calendar.fragment.WeeklyCateFragment;
import cn.bridera.calendar.util.Utils;

import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class CateListActivity extends SwipeToDismissBaseActivity  {

	private ViewPager mViewPager;
	private MyPagerAdapter mPagerAdapter;
	private StickyListHeadersListView mListView;
	private CateAdapter mAdapter;
	private TextView timeTextView;
	
	private CateService mCateService;
	
	private List<Cate> data;
	/**
	 * positions.get(i) is the list index where the i-th date group starts, and headerIds.get(i) is
	 * that group's time as an integer. Both are filled in list order in onCreate.
	 */
	private List<Integer> positions;
	private List<Integer> headerIds;
	
	/**
	 * Header id of the date the pager was last synced to. headerListener ignores a header equal to
	 * it.
	 */
	private int currentDate = 1;
	private int currentItem = 0;
	
	/**
	 * While this is true, header and page changes leave the pager and the month label alone.
	 */
	private boolean fromGridView = false;
	
	private SharedPreferences setting;
	
	/**
	 * The header id whose arrival as sticky header clears fromGridView.
	 */
	private int mHeaderId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cate_list);
		sm.setTouchModeAbove(0);
		
		setting = getSharedPreferences("setting", Context.MODE_PRIVATE);
		timeTextView = (TextView) findViewById(R.id.time);
		timeTextView.setText(Utils.yyyynMMy.format(new Date()));
		
		mCateService = new CateService(this);
		
		data = new ArrayList<Cate>();
		positions = new ArrayList<Integer>();
		headerIds = new ArrayList<Integer>();
		data.addAll(mCateService.getCates());
		// With no cates downloaded yet there is no week to show.
		if (data.isEmpty()) {
			Utils.toast(this, "请检查您的网络。");
			finish();
			return;
		}
		// Records one entry per run of consecutive equal times. For times A,A,B,B,B,C the loop
		// records positions 0, 2 and 5 along with the three ids.
		String time = "";
		for (int i=0;i<data.size();i++) {
			if (!time.equals(data.get(i).getTime())) {
				time = data.get(i).getTime();
				positions.add(i);
				headerIds.add(Integer.parseInt(time));
			}
		}
		
		Calendar sc = Calendar.getInstance();
		Calendar ec = (Calendar) sc.clone();
		// If either date fails to parse, both calendars stay at the current moment, which gives
		// one day and a single page.
		try {
			Date sd = Utils.yyyyMMdd.parse(data.get(0).getTime());
			Date ed = Utils.yyyyMMdd.parse(data.get(data.size()-1).getTime());
			sc.setTime(sd);
			ec.setTime(ed);
		} catch (Exception e) {
		}
		
		// Counts the days from the first cate to the last, inclusive. DAY_OF_WEEK runs from
		// Sunday=1 to Saturday=7. So 8 minus the start's weekday is the number of days left in the
		// first week, and the end's weekday is the number of days used in the last week. What
		// remains is whole weeks, and +2 adds the two partial weeks. Start on a Wednesday (4) and
		// end the next Tuesday (3): days 7, 7-4-3=0, 0/7+2=2 pages. Monday to Friday of one week:
		// 5-6-6=-7, -7/7+2=1 page.
		int days = (int) ((ec.getTimeInMillis() - sc.getTimeInMillis())/(1000*3600*24)+1);
		int count = days - (8-sc.get(Calendar.DAY_OF_WEEK)) - ec.get(Calendar.DAY_OF_WEEK);
		count = count/7+2;
		currentDate = Integer.parseInt(data.get(data.size()-1).getTime());
		
		mListView = (StickyListHeadersListView) findViewById(R.id.list);
		mAdapter = new CateAdapter(this, data);
		mListView.setAdapter(mAdapter);
		mListView.setOnStickyHeaderChangedListener(headerListener);
		mListView.setOnScrollListener(null);
		mListView.setDrawingListUnderStickyHeader(true);
		mListView.setAreHeadersSticky(true);
		// Opens the list on the first row of the last date group.
		mListView.setSelection(positions.get(headerIds.size()-1));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(CateListActivity.this, CateActivity.class);
				intent.putExtra("cate", (Serializable)data.get(position));
				startActivity(intent);
			}
		});
		
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(),count);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(pageChangeListener);
		// Page 0 is the first cate's week and page count-1 is the last cate's week, so the pager
		// opens on the last one.
		mViewPager.setCurrentItem(count-1);
		mHeaderId = headerIds.get(headerIds.size()-1);
	}
	
	private StickyListHeadersListView.OnStickyHeaderChangedListener headerListener = new StickyListHeadersListView.OnStickyHeaderChangedListener() {
		@Override
		public void onStickyHeaderChanged(
				StickyListHeadersListView stickyListView,View header, 
				int itemPosition, long headerId) {
			
			// The header id is the group's time as an integer, as returned by getHeaderId.
			int date = (int) headerId;
			
			if (!fromGridView && date!=currentDate) {
				Calendar sc = Calendar.getInstance();
				Calendar ec = (Calendar) sc.clone();
				try {
					Date sd = Utils.yyyyMMdd.parse(data.get(0).getTime());
					Date ed = Utils.yyyyMMdd.parse(date+"");
					sc.setTime(sd);
					ec.setTime(ed);
				} catch (Exception e) {
				}
				timeTextView.setText(Utils.yyyynMMy.format(ec.getTime()));
				// The same week count as in onCreate, ending at the new header's date, so count-1
				// is the page index of that date.
				int days = (int) ((ec.getTimeInMillis() - sc.getTimeInMillis())/(1000*3600*24)+1);
				int count = days - (8-sc.get(Calendar.DAY_OF_WEEK)) - ec.get(Calendar.DAY_OF_WEEK);
				count = count/7+2;
				
				currentItem = mViewPager.getCurrentItem();
				currentDate = date;
				
				if (count-1!=currentItem) {
					mViewPager.setCurrentItem(count-1, true);
					// The new page highlights the header's weekday and the page left behind clears
					// its highlight with -1. Both fragments are looked up in the map that
					// MyPagerAdapter fills in getItem.
					WeeklyCateFragment fragment = (WeeklyCateFragment) mPagerAdapter.getFragments().get(count-1);
					fragment.setSelected(ec.get(Calendar.DAY_OF_WEEK));
					
					WeeklyCateFragment previousFragment = (WeeklyCateFragment) mPagerAdapter.getFragments().get(currentItem);
					previousFragment.setSelected(-1);
				}else{
					WeeklyCateFragment fragment = (WeeklyCateFragment) mPagerAdapter.getFragments().get(count-1);
					fragment.setSelected(ec.get(Calendar.DAY_OF_WEEK));
				}
			}
			
			// Once the sticky header reaches the target recorded by setSelected, list scrolling
			// drives the pager again.
			if (mHeaderId==date) {
				fromGridView = false;
			}
		}
	};
	
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// The last page holds the last cate's week, and each earlier page is one week back.
			// If parsing fails, the label shows the current month.
			if (!fromGridView) {
				Calendar tempCal = Calendar.getInstance();
				try {
					Date d = Utils.yyyyMMdd.parse(data.get(data.size()-1).getTime());
					tempCal.setTime(d);
					// position-(count-1) is zero or negative. With 5 pages, page 2 shows the last
					// cate's date moved back two weeks.
					tempCal.add(Calendar.WEEK_OF_YEAR, position - (mPagerAdapter.getCount()-1));
				} catch (Exception e) {
				}
				timeTextView.setText(Utils.yyyynMMy.format(tempCal.getTime()));
			}
		}
		@Override
		public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
		}
		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// While the flag is set, each resume reloads the list from the database, so favorite
		// changes made on other screens show up here.
		if (setting.getBoolean("cate_changed", false)) {
			List<Cate> temp = mCateService.getCates();
			data.clear();
			data.addAll(temp);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	public void click(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.favorite:
			Intent intent = new Intent(this, CateFavoriteActivity.class);
			startActivity(intent);
			break;
		}
	}
	
	/**
	 * Scrolls the list to the group whose header id matches the date string and returns whether
	 * such a group exists. fromGridView is stored even when no group matches. The loop keeps the
	 * last match. mHeaderId becomes the id that headerListener waits for: the preceding group's
	 * id, or 0 for the first group, when the date is later than the current mHeaderId, and
	 * otherwise the date's own id.
	 */
	public boolean setSelected(String date,boolean fromGridView) {
		this.fromGridView = fromGridView;
		boolean hasCate = false;
		int position = -1;
		for (int i=0;i<headerIds.size();i++) {
			if (date.equals((headerIds.get(i)+""))) {
				position = i;
			}
		}
		if (position>-1) {
			hasCate = true;
			mListView.smoothScrollToPosition(positions.get(position));
			if(Integer.parseInt(date)>mHeaderId){
				if (position>0) {
					mHeaderId = headerIds.get(position-1);
				}else{
					mHeaderId = 0;
				}
			}else{
				mHeaderId = headerIds.get(position);
			}
		}
		return hasCate;
	}

	class MyPagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * Holds each fragment made by getItem, keyed by page position, so the listeners can reach
		 * a page's fragment. Creating a position again replaces its entry.
		 */
		private Map<Integer, Fragment> map = new HashMap<Integer, Fragment>();

		private int count;
		public MyPagerAdapter(FragmentManager fm,int count) {
			super(fm);
			this.count = count;
		}
		public  Map<Integer, Fragment> getFragments(){
			return map;
		}

		@Override
		public Fragment getItem(int position) {
			// Each page gets its index, the page count and the last cate's time.
			map.put(position, WeeklyCateFragment.create(position,this.count,
					data.get(data.size()-1).getTime()));
			return map.get(position);
		}

		@Override
		public int getCount() {
			return this.count;
		}
	}

	class CateAdapter extends BaseAdapter implements StickyListHeadersAdapter{

		private LayoutInflater inflater;
		private List<Cate> data;
		private Context context;
		private SharedPreferences.Editor editor;
		private SharedPreferences setting;

		public CateAdapter(Context context,List<Cate> data){
			this.context=context;
			this.inflater = LayoutInflater.from(context);
			this.data = data;
			setting = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
			editor = setting.edit();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A new row inflates the layout and caches its child views in the tag, and a recycled
			// row reuses them, so every field below is set again on each bind.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_cate_list, parent, false);
				viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
				viewHolder.favorite = (ImageView) convertView.findViewById(R.id.favorite);
				viewHolder.title = (TextView) convertView.findViewById(R.id.title);
				viewHolder.content = (TextView) convertView.findViewById(R.id.content);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final Cate mCate = data.get(position);

			Picasso.with(context).load(mCate.getCover())
			.resize(Utils.dipToPX(context, 88),Utils.dipToPX(context, 88))
			.centerCrop().into(viewHolder.image);
			viewHolder.favorite.setImageResource(mCate.getFavorite()==0?R.drawable.cate_unfavorite:R.drawable.cate_favorite);
			// The listener is set again on every bind, so the captured position matches the row
			// shown.
			viewHolder.favorite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Cate mCate = data.get(position);
					// 0 becomes 1 and any other value becomes 0. Removing the cate and adding it
					// back at the same index keeps its place in the list.
					mCate.setFavorite(mCate.getFavorite()==0?1:0);
					data.remove(position);
					data.add(position, mCate);
					mCateService.updateCate(mCate);
					// onResume of this activity reloads the list while this flag is true.
					editor.putBoolean("cate_changed", true);
					editor.commit();
					notifyDataSetChanged();
				}
			});
			viewHolder.title.setText(mCate.getTitle());
			viewHolder.content.setText(mCate.getContent());

			return convertView;
		}

		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			HeaderViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new HeaderViewHolder();
				convertView = inflater.inflate(R.layout.item_cate_header, parent, false);
				viewHolder.time = (TextView) convertView.findViewById(R.id.time);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (HeaderViewHolder) convertView.getTag();
			}

			String time = data.get(position).getTime();
			Date date = new Date();

			// If the time fails to parse, the header shows today's date from new Date().
			try {
				date = Utils.yyyyMMdd.parse(time);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			viewHolder.time.setText(Utils.yyyynMydr.format(date));
			return convertView;
		}

		@Override
		public long getHeaderId(int position) {
			// The time is read as an integer, and adjacent rows with equal times share a header. A
			// non-numeric time throws NumberFormatException.
			return Integer.parseInt(data.get(position).getTime());
		}

		class HeaderViewHolder {
			TextView time;
		}


		class ViewHolder {
			ImageView image;
			ImageView favorite;
			TextView title;
			TextView content;
		}
	}
}
