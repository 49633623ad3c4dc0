/*
 * Shows two lists of upcoming items: the user's memos, each with the number of days until it next
 * occurs, and the festivals that fall within about a month from now. getDatas runs an AsyncTask.
 * Its doInBackground reads memos through BMemoService, moves each repeating memo forward to its
 * next date counted from todayCalendar's midnight, queries festivals one day at a time and sorts
 * both lists by days. Its onPostExecute copies the results into the lists that both MemosAdapter
 * instances hold. A load starts when the page becomes visible after its views exist, or on resume
 * when the application reports changed data.
 */
package cn.bridera.calendar.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.activity.BirthdayShowActivity;
import cn.bridera.calendar.activity.ClockMainActivity;
import cn.bridera.calendar.activity.CreateMemoActivity;
import cn.bridera.calendar.activity.FestivalDetailsActivity;
import cn.bridera.calendar.activity.MemosActivity;
import cn.bridera.calendar.dbservice.BMemoService;
import cn.bridera.calendar.dbservice.ExplainService;
import cn.bridera.calendar.domian.BMemo;
import cn.bridera.calendar.domian.BMemoSort;
import cn.bridera.calendar.domian.Explain;
import cn.bridera.calendar.util.FileTool;
import cn.bridera.calendar.util.LunarManager;
import cn.bridera.calendar.util.MyApplication;
import cn.bridera.calendar.util.Utils;
import cn.bridera.calendar.util.WheelDataInitManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MemosFutureFragment extends Fragment {
	
	private BMemoService bMemoService;
	
	/**
	 * Holds only the most recently started load. getDatas overwrites it on each call, so
	 * cancelling it reaches the latest task and no earlier one.
	 */
	private AsyncTask<Void,Void,HashMap<Integer, List<BMemoSort>>> asyncTask;
	
	private ListView mMemoListView;
	private MemosAdapter mMemoAdapter;
	/**
	 * The adapter keeps this same list object. onPostExecute therefore clears and refills it
	 * rather than assigning a new list, so the adapter sees the change.
	 */
	private List<BMemoSort> memoList; 
	
	private TextView nearestHoliday;
	private ListView mHolidayListView;
	private MemosAdapter mHolidayAdapter;
	private List<BMemoSort> holidayList;
	
	/**
	 * 临时calendar
	 */
	private Calendar tempCalendar;
	/**
	 * 今天
	 */
	private Calendar todayCalendar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Midnight of the day the fragment was created. Every days count is measured from it, and
		// it is not refreshed later. The set calls leave MILLISECOND untouched, so the division
		// first truncates the time to whole seconds.
		todayCalendar=Calendar.getInstance();
		todayCalendar.setTimeInMillis(todayCalendar.getTimeInMillis()/1000*1000);//秒归零
		todayCalendar.set(Calendar.HOUR_OF_DAY, 0);//时分秒归零
		todayCalendar.set(Calendar.MINUTE, 0);
		todayCalendar.set(Calendar.SECOND, 0);
		
		// Shared scratch calendar that doInBackground reuses for each memo. Every cycle branch
		// loads it with setTimeInMillis and resets it before use.
		tempCalendar=Calendar.getInstance();
		
		bMemoService=new BMemoService(getActivity());
		
		memoList=new ArrayList<BMemoSort>();
		holidayList=new ArrayList<BMemoSort>();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Before onCreateView the adapter is still null, so a visibility change that early does
		// nothing. onCreateView checks getUserVisibleHint itself and starts the load then.
		if(isVisibleToUser && mMemoAdapter!=null){
			getDatas();
		}else {
			if(asyncTask!=null)
				asyncTask.cancel(true);
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_memos_future, null);
		initViews(view);
		initDatas();
		if(getUserVisibleHint())
			getDatas();
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MyApplication app=(MyApplication) getActivity().getApplication();
		// Reloads whenever the application-wide flag reports that data changed, for example after
		// returning from an editor. This method does not clear the flag.
		if(app.getIsChanged())//需要重新加载数据
			getDatas();
	}
	
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(asyncTask!=null)
			asyncTask.cancel(true);
	}
	
	/**
	 * 初始化控件
	 */
	private void initViews(View view) {
		mMemoListView=(ListView)view.findViewById(R.id.memoListView);
		nearestHoliday = (TextView) view.findViewById(R.id.nearest_holiday);
		mHolidayListView=(ListView)view.findViewById(R.id.holidayListView);
		
		view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		view.findViewById(R.id.creatememo).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent creatememo=new Intent(getActivity(),CreateMemoActivity.class);
				startActivity(creatememo);
			}
		});
		
		view.findViewById(R.id.radio_clock).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent creatememo=new Intent(getActivity(),ClockMainActivity.class);
				startActivity(creatememo);
			}
		});
		
		view.findViewById(R.id.radio_all).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The cast requires the fragment to be hosted by MemosActivity. Under any other
				// host this click throws a ClassCastException.
				MemosActivity activity=((MemosActivity)getActivity());
				activity.showMemosAll();
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initDatas() {
		mMemoAdapter=new MemosAdapter(getActivity(), memoList);
		mMemoListView.setAdapter(mMemoAdapter);
		mMemoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				BMemo memo=memoList.get(position).getMemo();
				// Types 0 and 1 open CreateMemoActivity with the memo under the key "creatememo".
				// Types 2 to 4 open BirthdayShowActivity with the same key. Type 5 looks up an
				// Explain row by title. Any other type does nothing on tap.
				switch (memo.getMemo_type()) {
				case 0://普通
				case 1://重要
					Intent memoIntent=new Intent(getActivity(),CreateMemoActivity.class);
					Bundle memoBundle=new Bundle();
					memoBundle.putSerializable("creatememo", memo);
					memoIntent.putExtras(memoBundle);
					startActivity(memoIntent);
					break;
				case 2://生日
				case 3://纪念日
				case 4:
					Intent birthIntent=new Intent(getActivity(),BirthdayShowActivity.class);
					Bundle birthBundle=new Bundle();
					birthBundle.putSerializable("creatememo", memo);
					birthIntent.putExtras(birthBundle);
					startActivity(birthIntent);
					break;
				case 5://节日
					ExplainService explainService=new ExplainService();
					Cursor cursor=explainService.find(memo.getTitle());
					// The festival page opens only when the lookup by title finds a row.
					if(cursor!=null && cursor.getCount()>0){
						cursor.moveToFirst();
						Explain explain=Explain.getExplain(cursor);
						cursor.close();
						Bundle festivalBundle=new Bundle();
						festivalBundle.putSerializable("explaindata", explain);
						Intent festivalIntent=new Intent(getActivity(),FestivalDetailsActivity.class);
						festivalIntent.putExtras(festivalBundle);
						startActivity(festivalIntent);
					}
					break;
				}
			}
		});
		mHolidayAdapter=new MemosAdapter(getActivity(), holidayList);
		mHolidayListView.setAdapter(mHolidayAdapter);
		mHolidayListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Same routing as the memo list, applied to festival rows. findFestival results
				// usually carry type 5, so the usual path is the Explain lookup.
				BMemo memo=holidayList.get(position).getMemo();
				switch (memo.getMemo_type()) {
				case 0://普通
				case 1://重要
					Intent memoIntent=new Intent(getActivity(),CreateMemoActivity.class);
					Bundle memoBundle=new Bundle();
					memoBundle.putSerializable("creatememo", memo);
					memoIntent.putExtras(memoBundle);
					startActivity(memoIntent);
					break;
				case 2://生日
				case 3://纪念日
				case 4:
					Intent birthIntent=new Intent(getActivity(),BirthdayShowActivity.class);
					Bundle birthBundle=new Bundle();
					birthBundle.putSerializable("creatememo", memo);
					birthIntent.putExtras(birthBundle);
					startActivity(birthIntent);
					break;
				case 5://节日
					ExplainService explainService=new ExplainService();
					Cursor cursor=explainService.find(memo.getTitle());
					// When the title matches no Explain row, the tap is ignored and no page opens.
					if(cursor!=null && cursor.getCount()>0){
						cursor.moveToFirst();
						Explain explain=Explain.getExplain(cursor);
						cursor.close();
						Bundle festivalBundle=new Bundle();
						festivalBundle.putSerializable("explaindata", explain);
						Intent festivalIntent=new Intent(getActivity(),FestivalDetailsActivity.class);
						festivalIntent.putExtras(festivalBundle);
						startActivity(festivalIntent);
					}
					break;
				}
			}
		});
		
	}
	
	/**
	 * 取数据
	 */
	private void getDatas() {
		// SERIAL_EXECUTOR runs the tasks one after another. A load started while another is
		// running waits for it to finish, unless the earlier one is cancelled.
		asyncTask=new AsyncTask<Void, Void, HashMap<Integer,List<BMemoSort>>>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected HashMap<Integer, List<BMemoSort>> doInBackground(
					Void... arg0) {
				//查询数据库
				HashMap<Integer, List<BMemoSort>> map=new HashMap<Integer, List<BMemoSort>>();
				// This local list shadows the memoList field. The field is touched only in
				// onPostExecute, on the UI thread.
				List<BMemo> memoList=new ArrayList<BMemo>();//事件列表
				List<BMemoSort> memoSortlist=new ArrayList<BMemoSort>();//事件列表
				
				memoList.addAll(bMemoService.findAllMemo());
				LunarManager lunar=new LunarManager(new Date(),getActivity());
				LunarManager todayLunar=new LunarManager(todayCalendar.getTimeInMillis(),getActivity());
				WheelDataInitManager wheelDataInitManger=new WheelDataInitManager();

				for(BMemo memo:memoList){
					switch (memo.getCycle()) {
					case 0://不重复//得到当天00:00:00
						tempCalendar.setTimeInMillis(memo.getTime());
						calendarResetToZero();
						// The check compares against the raw memo time, not its midnight, so a
						// memo later today counts as not expired with days 0. Math.round, rather
						// than truncation, keeps a 23- or 25-hour day from a clock change from
						// yielding a fractional day count.
						if(todayCalendar.getTimeInMillis()<=memo.getTime()){//未过期
							int days=(int) Math.round((tempCalendar.getTimeInMillis()-todayCalendar.getTimeInMillis())/(24*60*60*1000.0));
							memoSortlist.add(new BMemoSort(days, memo));
						}
						break;
					case 1://每天
						// A daily memo always occurs today, so its days is always 0, whatever its
						// stored time.
						memoSortlist.add(new BMemoSort(0, memo));
						break;
					case 2://每周
						tempCalendar.setTimeInMillis(memo.getTime());
						calendarResetToZero();
						if(todayCalendar.getTimeInMillis()<=memo.getTime()){//未过期
							int days=(int) Math.round((tempCalendar.getTimeInMillis()-todayCalendar.getTimeInMillis())/(24*60*60*1000.0));
							memoSortlist.add(new BMemoSort(days, memo));
						}else{//过期,调整到7的整数间隔
							// Rounds the gap up to whole weeks and moves forward by that much. A
							// memo 10 days back gives week 2, so 14 days are added and it lands 4
							// days ahead. A memo exactly 7 days back lands on today.
							int days=Math.abs((int) Math.round((todayCalendar.getTimeInMillis()-tempCalendar.getTimeInMillis())/(24*60*60*1000.0)));
							int week=days/7+(days%7>0?1:0);
							tempCalendar.add(Calendar.DAY_OF_MONTH, week*7);
							
							days=(int) Math.round((tempCalendar.getTimeInMillis()-todayCalendar.getTimeInMillis())/(24*60*60*1000.0));
							memoSortlist.add(new BMemoSort(days, memo));
						}
						break;
					case 3://每月
						tempCalendar.setTimeInMillis(memo.getTime());
						calendarResetToZero();
						if(todayCalendar.getTimeInMillis()<=memo.getTime()){//未过期
							int days=(int) Math.round((tempCalendar.getTimeInMillis()-todayCalendar.getTimeInMillis())/(24*60*60*1000.0));
							memoSortlist.add(new BMemoSort(days, memo));
						}else{//过期,调整到当年,当月,加1个月
							// Example: a memo on Jan 10 2022 with today Mar 15 2024. The year is
							// first set to 2024, and monthOffset is 2. Because 15 > 10, one more
							// month is added, giving Apr 10 2024, which is days 26.
							tempCalendar.set(Calendar.YEAR, todayCalendar.get(Calendar.YEAR));
							int monthOffset=todayCalendar.get(Calendar.MONTH)-tempCalendar.get(Calendar.MONTH);
							int dayOfMonthOffset=todayCalendar.get(Calendar.DAY_OF_MONTH)>tempCalendar.get(Calendar.DAY_OF_MONTH)?1:0;
							tempCalendar.add(Calendar.MONTH, monthOffset+dayOfMonthOffset);
							
							int days=(int) Math.round((tempCalendar.getTimeInMillis()-todayCalendar.getTimeInMillis())/(24*60*60*1000.0));
							memoSortlist.add(new BMemoSort(days, memo));
						}
						break;
					case 4://每年
						tempCalendar.setTimeInMillis(memo.getTime());
						calendarResetToZero();
						if(todayCalendar.getTimeInMillis()<=memo.getTime()){//未过期
							int days=(int) Math.round((tempCalendar.getTimeInMillis()-todayCalendar.getTimeInMillis())/(24*60*60*1000.0));
							memoSortlist.add(new BMemoSort(days, memo));
						}else{//过期,调整到当年,加1年
							// Adds the year gap, plus one more year when the memo's month and day are
							// already behind today's. A memo 3 years back on an earlier day of
							// year moves 4 years forward.
							int yearOffset=todayCalendar.get(Calendar.YEAR)-tempCalendar.get(Calendar.YEAR) ;
							// Encodes the month and day as month*100 + date so that one integer
							// comparison orders them. Jun 1 becomes 501 and Mar 10 becomes 210.
							int dayOfYearOffset=todayCalendar.get(Calendar.MONTH)*100+todayCalendar.get(Calendar.DATE)>tempCalendar.get(Calendar.MONTH)*100+tempCalendar.get(Calendar.DATE)?1:0;
							tempCalendar.add(Calendar.YEAR, yearOffset+dayOfYearOffset);
							
							int days=(int) Math.round((tempCalendar.getTimeInMillis()-todayCalendar.getTimeInMillis())/(24*60*60*1000.0));
							memoSortlist.add(new BMemoSort(days, memo));
						}
						break;
					case 5://每月农历,转成阳历
						tempCalendar.setTimeInMillis(memo.getTime());//提醒时间
						calendarResetToZero();
						if(todayCalendar.getTimeInMillis()<=memo.getTime()){//未过期
							int days=(int) Math.round((tempCalendar.getTimeInMillis()-todayCalendar.getTimeInMillis())/(24*60*60*1000.0));
							memoSortlist.add(new BMemoSort(days, memo));
						}else{//过期
							// lunar is re-initialised on the memo's date only to read its lunar
							// day of the month. The target lunar year and month come from
							// todayLunar.
							lunar.init(tempCalendar.getTimeInMillis());
							int mDay=lunar.getLunarDay();
							int tempLunarYear=todayLunar.getLunarYear();
							int tempLunarMonth=todayLunar.getLunarMonth();
							int tempLunarDay=todayLunar.getLunarDay();
							// A lunar day earlier than today's lunar day has already passed this
							// lunar month, so the next lunar month is used. An equal day stays in
							// the current month, which gives days 0.
							if(mDay<tempLunarDay){//mDay在tempLunarDay之前,进1个月
								tempLunarMonth++;
							}
							// Converts the target lunar year and month, with the memo's lunar day
							// passed as mDay-1, back to a solar time through WheelDataInitManager.
							tempCalendar.setTimeInMillis(wheelDataInitManger.getTimeByNlTime_3(todayLunar, tempLunarYear, tempLunarMonth, mDay-1, 0, 0).getTimeInMillis());
							int days=(int) Math.round((tempCalendar.getTimeInMillis()-todayCalendar.getTimeInMillis())/(24*60*60*1000.0));
							memoSortlist.add(new BMemoSort(days, memo));
						}
						break;
					case 6://每年农历
						tempCalendar.setTimeInMillis(memo.getTime());//提醒时间
						calendarResetToZero();
						if(todayCalendar.getTimeInMillis()<=memo.getTime()){//未过期
							int days=(int) Math.round((tempCalendar.getTimeInMillis()-todayCalendar.getTimeInMillis())/(24*60*60*1000.0));
							memoSortlist.add(new BMemoSort(days, memo));
						}else{//过期
							//过期,农历年加1,再转换成阳历,循环判断过期
							lunar.init(tempCalendar.getTimeInMillis());
							int mMonth=lunar.getLunarMonth();
							int mDay=lunar.getLunarDay();
							int tempLunarYear=todayLunar.getLunarYear();
							
							// Tries the memo's lunar month and day in today's lunar year, then in
							// each following lunar year, until the solar result is not before
							// today's midnight. The loop ends only when the conversion yields such
							// a date.
							while(true){
								tempCalendar.setTimeInMillis(wheelDataInitManger.getTimeByNlTime_4(todayLunar, tempLunarYear, mMonth, mDay-1, 0, 0).getTimeInMillis());
								if(tempCalendar.getTimeInMillis()>=todayCalendar.getTimeInMillis())
									break;
								tempLunarYear++;
							}
							
							int days=(int) Math.round((tempCalendar.getTimeInMillis()-todayCalendar.getTimeInMillis())/(24*60*60*1000.0));
							memoSortlist.add(new BMemoSort(days, memo));
						}
						break;
					}
				}
				// Subtraction is used as the comparison, and days values are small, so it cannot
				// overflow. Collections.sort is stable, so memos with the same days keep the order
				// in which findAllMemo returned them.
				Collections.sort(memoSortlist, new Comparator<BMemoSort>() {//升序排序,days较小的在前

					@Override
					public int compare(BMemoSort memo1, BMemoSort memo2) {
						return memo1.getDays()-memo2.getDays();
					}
				});
				
				List<BMemoSort> holidaySortlist=new ArrayList<BMemoSort>();//节日列表
				/**
				 * 循环获得节日,由今天起算一个月,循环结果已经是由近到远排序
				 */
				//get 1 month holidays
				Calendar calendar = Calendar.getInstance();
				// calendar starts at the current moment, not at midnight. Each loop step moves it
				// one day forward, and the loop index i becomes that festival's days.
				Calendar tempCal=(Calendar) calendar.clone();
				tempCal.add(Calendar.MONTH, 1);
				// The loop covers as many days as Utils.getDays reports between now and the same
				// moment one month later.
				int days=Utils.getDays(calendar, tempCal);
				for(int i=0;i<days;i++){
					
					lunar.init(calendar.getTimeInMillis());
					int syear = calendar.get(Calendar.YEAR);
					int smonth = calendar.get(Calendar.MONTH);
					int sdate = calendar.get(Calendar.DATE);
					int weekdayofmonth = calendar.get(Calendar.DAY_OF_WEEK);
					Calendar cal=(Calendar) calendar.clone();
					cal.set(Calendar.DATE, 1);
					int firstdayofweek=cal.get(Calendar.DAY_OF_WEEK);
					// Gives which occurrence of this weekday the date is within its month.
					// Example, assuming weeks start on Sunday: if the 1st is a Wednesday, Tuesday
					// the 7th has WEEK_OF_MONTH 2. Its weekday is before Wednesday, so 1 is
					// subtracted and the result is 1, the first Tuesday.
					int week = calendar.get(Calendar.WEEK_OF_MONTH)-(weekdayofmonth<firstdayofweek?1:0);// 获取这个月中的第几周
					int nmonth=lunar.getLunarMonth();
					int ndate=lunar.getLunarDay();
					// Looks up festivals by solar date, lunar month and day, or nth weekday of the
					// month. The setting from Utils.getHolidayIncludeInternation is passed to the
					// query.
					List<BMemo> holidayList=bMemoService.findFestival(syear, smonth, sdate, nmonth, ndate, week, weekdayofmonth,Utils.getHolidayIncludeInternation(getActivity()));
					
					for(int j=0;j<holidayList.size();j++)
						holidaySortlist.add(new BMemoSort(i, holidayList.get(j)));
					
					calendar.add(Calendar.DATE, 1);
				}
				// Festivals are added in day order already. This stable sort keeps that order, and
				// keeps the order of festivals that share a day.
				Collections.sort(holidaySortlist, new Comparator<BMemoSort>() {//升序排序,days较小的在前

					@Override
					public int compare(BMemoSort memo1, BMemoSort memo2) {
						return memo1.getDays()-memo2.getDays();
					}
				});
				
				// Key 1 carries the sorted memos and key 2 the sorted festivals. onPostExecute
				// reads them back by these same keys.
				map.put(1, memoSortlist);
				map.put(2, holidaySortlist);
				return map;
			}

			@Override
			protected void onPostExecute(HashMap<Integer, List<BMemoSort>> result) {
				super.onPostExecute(result);
				memoList.clear();
				memoList.addAll(result.get(1));
				mMemoAdapter.notifyDataSetChanged();
				
				holidayList.clear();
				holidayList.addAll(result.get(2));
				// The nearest-festival label is shown only when at least one festival was found in
				// the window.
				if(holidayList.size()>0){
					nearestHoliday.setVisibility(View.VISIBLE);
				}else{
					nearestHoliday.setVisibility(View.GONE);
				}
				mHolidayAdapter.notifyDataSetChanged();
			}
			
		}.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
	}
	
	/**
	 * Midnight of tempCalendar's day. As with todayCalendar, the division clears milliseconds,
	 * which the set calls do not touch.
	 */
	private void calendarResetToZero(){//时分秒归零
		tempCalendar.setTimeInMillis(tempCalendar.getTimeInMillis()/1000*1000);//秒归零
		tempCalendar.set(Calendar.HOUR_OF_DAY, 0);//时分秒归零
		tempCalendar.set(Calendar.MINUTE, 0);
		tempCalendar.set(Calendar.SECOND, 0);
	}
	
	/**
	 * Adapter used by both lists. Each row shows a memo's time projected days ahead, its title, a
	 * type-based badge and status icons. The list is held by reference and read on every call.
	 */
	static class MemosAdapter extends BaseAdapter{
		private Context context;
		private LayoutInflater inflater;
		private List<BMemoSort> list;
		
		public MemosAdapter(Context context,List<BMemoSort> list) {
			this.context=context;
			inflater=LayoutInflater.from(context);
			this.list=list;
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
			// Reuses the row's cached ViewHolder from its tag when a recycled view is given. A
			// fresh inflation only happens when convertView is null.
			if(convertView==null){
				viewHolder=new ViewHolder();
				convertView=inflater.inflate(R.layout.item_memos_future, parent,false);
				viewHolder.days=(TextView) convertView.findViewById(R.id.days);
				viewHolder.time=(TextView) convertView.findViewById(R.id.time);
				viewHolder.title=(TextView) convertView.findViewById(R.id.title);
				viewHolder.birth=(ImageView) convertView.findViewById(R.id.birth);
				viewHolder.repeat=(ImageView) convertView.findViewById(R.id.repeat);
				viewHolder.alarm=(ImageView) convertView.findViewById(R.id.alarm);
				viewHolder.memo_img=(ImageView) convertView.findViewById(R.id.memo_img);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) convertView.getTag();
			}
			
			BMemo memo=list.get(position).getMemo();
			int days=list.get(position).getDays();

			// The shown time is today plus days, at the memo's own hour and minute. Seconds are
			// not shown, so those inherited from the current moment do not matter.
			Calendar cal=Calendar.getInstance();
			cal.add(Calendar.DAY_OF_MONTH, days);
			cal.set(Calendar.HOUR_OF_DAY, memo.getHour());
			cal.set(Calendar.MINUTE, memo.getMinute());
			viewHolder.time.setText(Utils.MydrEHHmm.format(cal.getTime()));
			
			String title=memo.getTitleOrContent(0);
			
			// Types 2 and 3 append a birthday or anniversary suffix to the title. Types 0 and 5
			// get their own backgrounds, and every other type falls back to the important
			// background.
			switch (memo.getMemo_type()) {
			case 0:
				viewHolder.days.setBackgroundResource(R.drawable.bg_memo_days_normal);
				break;
			case 2:
				viewHolder.days.setBackgroundResource(R.drawable.bg_memo_days_important);
				title+=context.getString(R.string.birthday);
				break;
			case 3:
				viewHolder.days.setBackgroundResource(R.drawable.bg_memo_days_important);
				title+=context.getString(R.string.anniversary);
				break;
			case 5:
				viewHolder.days.setBackgroundResource(R.drawable.bg_memo_days_festival);
				break;
			default:
				viewHolder.days.setBackgroundResource(R.drawable.bg_memo_days_important);
				break;
			}
			// Shows the "today" string when days is 0, and otherwise the number of days, both
			// formatted through the memo_days resource.
			viewHolder.days.setText(String.format(context.getString(R.string.memo_days),list.get(position).getDays()==0?context.getString(R.string.memos_today):list.get(position).getDays()));
			viewHolder.title.setText(title);
			
			viewHolder.birth.setVisibility(memo.getMemo_type()==2?View.VISIBLE:View.GONE);//生日
			viewHolder.repeat.setVisibility(memo.getCycle()>0&&memo.getMemo_type()!=5?View.VISIBLE:View.GONE);//周期不为0 ,且不为节日时,重复提醒有效
			
			Calendar alarmCal=Calendar.getInstance();
			long tim=alarmCal.getTimeInMillis();//系统当前时间毫秒数
			alarmCal.set(Calendar.YEAR, memo.getRsyear());
			alarmCal.set(Calendar.MONTH, memo.getRsmonth());
			alarmCal.set(Calendar.DAY_OF_MONTH, memo.getRsdate());
			alarmCal.set(Calendar.HOUR_OF_DAY, memo.getRhour());
			alarmCal.set(Calendar.MINUTE, memo.getRminute());
			long alarmTim=alarmCal.getTimeInMillis();//绑定了提醒的时间毫秒数
			// For a repeating, non-festival memo the alarm icon is always shown. For any other
			// memo it is shown only when the reminder date and time built from the rs and r fields
			// is still later than now.
			viewHolder.alarm.setVisibility(memo.getCycle()>0&&memo.getMemo_type()!=5?View.VISIBLE:(tim<alarmTim?View.VISIBLE:View.GONE));//重复且非节日,或提醒时间未过时显示
			
			boolean hasPic=false;
			String picPath=memo.getPictures();
			if(picPath!=null){
				// The pictures field holds names separated by '|'. The image icon appears as soon
				// as one non-empty name refers to an existing file under FileTool.DIR_PHOTO.
				String[] picPathArray=picPath.split("\\|");//在picpath中提取图片集
				for(int i=0;i<picPathArray.length;i++){
					if(!TextUtils.isEmpty(picPathArray[i])){//图片名非空
						File file=new File(FileTool.DIR_PHOTO+File.separator+picPathArray[i]);
						if(file.exists()){//图片存在
							hasPic=true;
							break;
						}
					}
				}
			}
			if(hasPic){
				viewHolder.memo_img.setVisibility(View.VISIBLE);
			}else{
				viewHolder.memo_img.setVisibility(View.GONE);
			}
			return convertView;
		}
		
		/**
		 * Caches one row's child views in the row's tag, so the lookups by id run only when the
		 * row is first inflated.
		 */
		static class ViewHolder{
			TextView days;
			TextView time;
			TextView title;
			ImageView birth;
			ImageView repeat;
			ImageView alarm;
			ImageView memo_img;
		}
		
	}

}
