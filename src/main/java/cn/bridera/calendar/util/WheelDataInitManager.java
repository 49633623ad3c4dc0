/*
 * Sets up scrolling picker wheels inside a given view and turns lunar dates into Gregorian
 * Calendar values. Each init method looks up wheels by resource id, gives each an adapter, a start
 * position and a font size taken from the screen height, and stores them in the public fields so
 * callers can read the picked items later. Listeners on the year and month wheels swap in new
 * adapters so the wheels keep the right number of entries for the chosen month and year. The
 * getTimeByNlTime methods count days forward from 1 January of a lunar year, using the static
 * offset table and the LunarManager's month lengths. getItem_Month reads the activity field, so an
 * init method must run first.
 */
package cn.bridera.calendar.util;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;

import cn.bridera.calendar.R;
import cn.bridera.calendar.view.wheelview.ArrayWheelAdapter;
import cn.bridera.calendar.view.wheelview.NlDayWheelAdapter;
import cn.bridera.calendar.view.wheelview.NlMonthWheelAdapter;
import cn.bridera.calendar.view.wheelview.NumericWheelAdapter;
import cn.bridera.calendar.view.wheelview.OnWheelChangedListener;
import cn.bridera.calendar.view.wheelview.WheelView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class WheelDataInitManager {

	
	/**
	 * Month wheel. In Gregorian mode item i is month i + 1. In lunar mode, items after the leap
	 * month are shifted by one.
	 */
	public WheelView wv_month;
	
	/**
	 * Day wheel, whose item index is the day of the month minus one.
	 */
	public WheelView wv_day;
	
	/**
	 * Year wheel. In date modes item 0 is START_YEAR. Modes 7 to 11 reuse it for an age range or a
	 * string array.
	 */
	public WheelView wv_year;
	
	public WheelView wv_hours;
	
	public WheelView wv_mins;
	
	/**
	 * Only set by mode 6, from the view with the day id.
	 */
	public WheelView wv_remindday;
	
	/**
	 * Set by each init method. getItem_Month reads it to get the leap-month prefix string.
	 */
	Activity activity;
	
	/**
	 * Inclusive bounds of the year wheel, so there are 150 items and item 0 is 1901. The
	 * conversion methods index their table with a literal 1901 instead of this field.
	 */
	public static int START_YEAR = 1901,END_YEAR = 2050;
	
	/**
	 * Mode codes for init. Mode 0 builds the hour and minute wheels, then runs on into the date
	 * setup.
	 */
	public static int DATEANDTIME = 0;
	
	/**
	 * Mode 1 builds only the year, month and day wheels, with their listeners.
	 */
	public static int DATE = 1;
	
	/**
	 * init has no branch for 2, so passing it reaches default and changes no field.
	 */
	public static int NLTIME = 2;
	
	/**
	 * Mode 3 builds only hour and minute, at the unscaled font size.
	 */
	public static int TIME = 3;
	
	/**
	 * init has no branch for 4 either, so it behaves like an unknown code.
	 */
	public static int NLDATEANDTIME = 4;
	
	/**
	 * Mode 5 builds year and month only, with no day wheel and no listeners.
	 */
	public static int MONTH = 5;
	//生男生女预测
	public static int SHENGNANSHENGNV = 7;
	
	
	
	/**
	 * Reads the Gregorian fields from calendar, computes font sizes, then builds the wheels chosen
	 * by inittype. Codes 6 and 8 to 11 have branches but no named constant. Any other unmatched
	 * code leaves every field as it was.
	 */
	public void init(View view,Calendar calendar,int inittype,Activity activity){
		this.activity = activity;
		int TEXT_SIZE = 0;
		int ADDITIONAL_ITEM_HEIGHT = 0;
		int year,month,day,hour,min;
		// Calendar.MONTH is zero-based, which matches the month wheel's item index directly.
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        min = calendar.get(Calendar.MINUTE);
        
        // Font size is half the screen height divided by 14, and row height is 1.1 times that,
        // truncated. For a 1920 px screen: 960 / 14 = 68, and (int) 74.8 = 74.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        TEXT_SIZE = (dm.heightPixels / 2) / 14;
        ADDITIONAL_ITEM_HEIGHT = (int) (TEXT_SIZE*1.1);
		
		// Kept as strings because each check turns the 1-based month into text with String.valueOf
		// before calling contains. A month found in neither list is treated as February.
		String[] months_big = new String[] { "1", "3", "5", "7", "8", "10", "12" };      
	    
		String[] months_little = new String[] { "4", "6", "9", "11" };
		  
		List<String> list_big = Arrays.asList(months_big);
		  
		List<String> list_little = Arrays.asList(months_little);
		
		switch(inittype){
		
			// Shrinks both sizes to 90 percent using integer math, e.g. 68 * 9 / 10 = 61 and 74 *
			// 9 / 10 = 66. With no break, the scaled values carry into case 1 for the date wheels.
			case 0:
				TEXT_SIZE = TEXT_SIZE*9/10;
				ADDITIONAL_ITEM_HEIGHT = ADDITIONAL_ITEM_HEIGHT*9/10;
				
        		wv_hours = (WheelView) view.findViewById(R.id.hour);
        		wv_hours.setAdapter(new NumericWheelAdapter(0, 23));
        		wv_hours.setCyclic(true);
        		wv_hours.setCurrentItem(hour);
        		
        		wv_mins = (WheelView) view.findViewById(R.id.mins);
        		// The format pads minutes to two digits, so 5 shows as 05.
        		wv_mins.setAdapter(new NumericWheelAdapter(0, 59,"%02d"));
        		wv_mins.setCyclic(true);
        		wv_mins.setCurrentItem(min);
        		
        		wv_hours.TEXT_SIZE = TEXT_SIZE;
        		wv_mins.TEXT_SIZE = TEXT_SIZE;
        		wv_hours.ADDITIONAL_ITEM_HEIGHT = ADDITIONAL_ITEM_HEIGHT;
        		wv_mins.ADDITIONAL_ITEM_HEIGHT = ADDITIONAL_ITEM_HEIGHT;
				// 继续初始化年月日
			case 1:
			{
        		// Item index is year minus START_YEAR, e.g. 2024 gives item 123. The calendar year
        		// is expected to fall between 1901 and 2050.
        		wv_year = (WheelView) view.findViewById(R.id.year);
        		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR,END_YEAR));
        		wv_year.setCyclic(true);
        		wv_year.setLabel(activity.getString(R.string.year));
        		wv_year.setCurrentItem(year - START_YEAR);

        		wv_month = (WheelView) view.findViewById(R.id.month);
        		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
        		wv_month.setCyclic(true);
        		wv_month.setLabel(activity.getString(R.string.month));
        		// March comes in as 2 and lands on item 2, which shows 3.
        		wv_month.setCurrentItem(month);

        		// The day adapter's length is chosen from the month lists, and February uses the
        		// Gregorian leap test. For example, February 2024 and 2000 give 29 days, while
        		// 2023 gives 28.
        		wv_day = (WheelView) view.findViewById(R.id.day);
            	wv_day.setCyclic(true);
        		// 判断大小月及是否闰年,用来确定"日"的数据
        		if (list_big.contains(String.valueOf(month+1))) {
        			wv_day.setAdapter(new NumericWheelAdapter(1, 31));
        		} else if (list_little.contains(String.valueOf(month+1))) {
        			wv_day.setAdapter(new NumericWheelAdapter(1, 30));
        		} else {
        			// 闰年
        			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
        				wv_day.setAdapter(new NumericWheelAdapter(1, 29));
        			else
        				wv_day.setAdapter(new NumericWheelAdapter(1, 28));
        		}
        		wv_day.setLabel(activity.getString(R.string.riz));
        		// Day 15 becomes item 14.
        		wv_day.setCurrentItem(day - 1);
        		
        		// 添加"年"监听
        		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {       
        			// Only February depends on the year, so this reads the month from the month
        			// wheel and retests leap years with the new year. Moving from 2024 to 2023
        			// with February selected swaps 29 days for 28.
        			public void onChanged(WheelView wheel, int oldValue, int newValue) {        
        				int year_num = newValue + START_YEAR;        
        				// 判断大小月及是否闰年,用来确定"日"的数据       
        				if (list_big.contains(String.valueOf(wv_month.getCurrentItem()+1))) {        
        					wv_day.setAdapter(new NumericWheelAdapter(1, 31));       
        				} else if (list_little.contains(String.valueOf(wv_month.getCurrentItem()+1))) {         
        					wv_day.setAdapter(new NumericWheelAdapter(1, 30));       
        				} else {    
        					if ((year_num % 4 == 0 && year_num % 100 != 0) 
    								|| year_num % 400 == 0)        
        						wv_day.setAdapter(new NumericWheelAdapter(1, 29));               
        					else         
        						wv_day.setAdapter(new NumericWheelAdapter(1, 28));       
        					}     
        				// Puts a fresh 1 to 12 adapter on the month wheel after every year change.
        				wv_month.setAdapter(new NumericWheelAdapter(1, 12)); 
        			}   
        		};

		  		// 添加"月"监听
        		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
        			// newValue is the zero-based month item, so adding one gives the month number.
        			// The year is read back from the year wheel for the February test.
        			public void onChanged(WheelView wheel, int oldValue, int newValue) {
        				int month_num = newValue + 1;
        				// 判断大小月及是否闰年,用来确定"日"的数据
        				if (list_big.contains(String.valueOf(month_num))) 
        				{
        					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
        				} else if (list_little.contains(String.valueOf(month_num))) {
        					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
        				} else {
        					if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 
        							&& (wv_year.getCurrentItem() + START_YEAR) % 100 != 0)
        							|| (wv_year.getCurrentItem() + START_YEAR) % 400 == 0)
        						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
        					else
        						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
        				}
        			}
        		};
        
        		// The listeners are attached after the setCurrentItem calls above, so only later
        		// changes can trigger them.
        		wv_year.addChangingListener(wheelListener_year);
        		wv_month.addChangingListener(wheelListener_month);

        		// 根据屏幕高度来指定选择器字体的大小
        		wv_day.TEXT_SIZE = TEXT_SIZE;
        		wv_month.TEXT_SIZE = TEXT_SIZE;
        		wv_year.TEXT_SIZE = TEXT_SIZE;
        		wv_day.ADDITIONAL_ITEM_HEIGHT = ADDITIONAL_ITEM_HEIGHT;
        		wv_month.ADDITIONAL_ITEM_HEIGHT = ADDITIONAL_ITEM_HEIGHT;
        		wv_year.ADDITIONAL_ITEM_HEIGHT = ADDITIONAL_ITEM_HEIGHT;
		
			}
			// Ends cases 0 and 1 together, so neither goes on into the time-only setup.
			break;
			// Same hour and minute setup as case 0, but at full font size, since the 90 percent
			// scaling is only in case 0.
			case 3:
			{
				wv_hours = (WheelView) view.findViewById(R.id.hour);
        		wv_hours.setAdapter(new NumericWheelAdapter(0, 23));
        		wv_hours.setCyclic(true);
        		wv_hours.setCurrentItem(hour);
        		
        		wv_mins = (WheelView) view.findViewById(R.id.mins);
        		wv_mins.setAdapter(new NumericWheelAdapter(0, 59,"%02d"));
        		wv_mins.setCyclic(true);
        		wv_mins.setCurrentItem(min);
        		
        		wv_hours.TEXT_SIZE = TEXT_SIZE;
        		wv_mins.TEXT_SIZE = TEXT_SIZE;
        		wv_hours.ADDITIONAL_ITEM_HEIGHT = ADDITIONAL_ITEM_HEIGHT;
        		wv_mins.ADDITIONAL_ITEM_HEIGHT = ADDITIONAL_ITEM_HEIGHT;
			}
			break;
			  // Year and month only. Nothing depends on their lengths, so no listeners are added.
			  case 5:

			     {
			      wv_year = (WheelView) view.findViewById(R.id.year);
			      wv_year.setAdapter(new NumericWheelAdapter(START_YEAR,END_YEAR));
			      wv_year.setCyclic(true);
			      wv_year.setLabel(activity.getString(R.string.year));
			      wv_year.setCurrentItem(year - START_YEAR);

			      wv_month = (WheelView) view.findViewById(R.id.month);
			      wv_month.setAdapter(new NumericWheelAdapter(1, 12));
			      wv_month.setCyclic(true);
			      wv_month.setLabel(activity.getString(R.string.month));
			      wv_month.setCurrentItem(month);



			      wv_month.TEXT_SIZE = TEXT_SIZE;
			      wv_year.TEXT_SIZE = TEXT_SIZE;
			      
			      wv_month.ADDITIONAL_ITEM_HEIGHT = ADDITIONAL_ITEM_HEIGHT;
			      wv_year.ADDITIONAL_ITEM_HEIGHT = ADDITIONAL_ITEM_HEIGHT;
			     }
			    break;
			    
			  //生男生女预测
			  case 7:
			     {
			      // The year wheel is reused as a 1 to 28 item range starting at 18. Item 7
			      // therefore shows 25.
			      wv_year = (WheelView) view.findViewById(R.id.year);
			      wv_year.setAdapter(new NumericWheelAdapter(18, 45));
			      wv_year.setCyclic(true);
			      wv_year.setForwardLabel(activity.getString(R.string.nlage));
			      wv_year.setCurrentItem(7);

			      wv_month = (WheelView) view.findViewById(R.id.month);
			      wv_month.setAdapter(new NumericWheelAdapter(1, 12));
			      wv_month.setCyclic(true);
			      // The month wheel gets both a forward label and a month label, and starts at the
			      // calendar's month.
			      wv_month.setForwardLabel(activity.getString(R.string.nongli));
			      wv_month.setLabel(activity.getString(R.string.month));
			      wv_month.setCurrentItem(month);
			      
			      wv_year.TEXT_SIZE = TEXT_SIZE;
			      wv_month.TEXT_SIZE = TEXT_SIZE;
			      
			      wv_year.ADDITIONAL_ITEM_HEIGHT = ADDITIONAL_ITEM_HEIGHT;
			      wv_month.ADDITIONAL_ITEM_HEIGHT = ADDITIONAL_ITEM_HEIGHT;
			     }
			    break;
			  	//星座
			  case 8:

			     {
				      // Both wheels show the same string array and start at its first entry.
				      String[] xingzuo = activity.getResources().getStringArray(R.array.constellation_items);
				      wv_year = (WheelView) view.findViewById(R.id.year);
				      wv_year.setAdapter(new ArrayWheelAdapter<String>(xingzuo,12));
				      wv_year.setCyclic(true);
				      wv_year.setCurrentItem(0);
		
				      wv_month = (WheelView) view.findViewById(R.id.month);
				      wv_month.setAdapter(new ArrayWheelAdapter<String>(xingzuo,12));
				      wv_month.setCyclic(true);
				      wv_month.setCurrentItem(0);
				      
				      wv_year.TEXT_SIZE = TEXT_SIZE;
				      wv_month.TEXT_SIZE = TEXT_SIZE;    
				      
				      wv_year.ADDITIONAL_ITEM_HEIGHT = ADDITIONAL_ITEM_HEIGHT;
				      wv_month.ADDITIONAL_ITEM_HEIGHT = ADDITIONAL_ITEM_HEIGHT;
			     }
			    break;
			    
			  case 9:

			     {
				      // Same array as case 8, but on the year wheel alone.
				      String[] xingzuo = activity.getResources().getStringArray(R.array.constellation_items);
				      wv_year = (WheelView) view.findViewById(R.id.year);
				      wv_year.setAdapter(new ArrayWheelAdapter<String>(xingzuo,12));
				      wv_year.setCyclic(true);
				      wv_year.setCurrentItem(0);
		
				      wv_year.TEXT_SIZE = TEXT_SIZE;   
				      
				      wv_year.ADDITIONAL_ITEM_HEIGHT = ADDITIONAL_ITEM_HEIGHT;
			     }
			    break;
			  case 10:

			     {
				      // A single wheel filled from the loan_rate_items array, starting at item 0.
				      String[] loan_rate = activity.getResources().getStringArray(R.array.loan_rate_items);
				      wv_year = (WheelView) view.findViewById(R.id.year);
				      wv_year.setAdapter(new ArrayWheelAdapter<String>(loan_rate,18));
				      wv_year.setCyclic(true);
				      wv_year.setCurrentItem(0);
		
				      wv_year.TEXT_SIZE = TEXT_SIZE;
				      
				      wv_year.ADDITIONAL_ITEM_HEIGHT = ADDITIONAL_ITEM_HEIGHT;
			     }
			    break;
			  case 11:
				     {
					      // Same layout as case 10, filled from fund_rate_items.
					      String[] fund_rate = activity.getResources().getStringArray(R.array.fund_rate_items);
					      wv_year = (WheelView) view.findViewById(R.id.year);
					      wv_year.setAdapter(new ArrayWheelAdapter<String>(fund_rate,18));
					      wv_year.setCyclic(true);
					      wv_year.setCurrentItem(0);
			
					      wv_year.TEXT_SIZE = TEXT_SIZE;
					      
					      wv_year.ADDITIONAL_ITEM_HEIGHT = ADDITIONAL_ITEM_HEIGHT;
				     }
				    break;
			     
			  case 6:

	 			     {
	 				      // wv_remindday takes the view with the day id and, unlike the other
	 				      // wheels, is not made cyclic. The hour and minute wheels are built the
	 				      // same way as in case 3.
	 				      String[] T = activity.getResources().getStringArray(R.array.T_items);
	 				      wv_remindday = (WheelView) view.findViewById(R.id.day);
	 				      wv_remindday.setAdapter(new ArrayWheelAdapter<String>(T,4));
	 				      wv_remindday.setCurrentItem(0);
	 				      
	 				      wv_hours = (WheelView) view.findViewById(R.id.hour);
			        		wv_hours.setAdapter(new NumericWheelAdapter(0, 23));
			        		wv_hours.setCyclic(true);
			        		wv_hours.setCurrentItem(hour);
			        		
			        		wv_mins = (WheelView) view.findViewById(R.id.mins);
			        		wv_mins.setAdapter(new NumericWheelAdapter(0, 59,"%02d"));
			        		wv_mins.setCyclic(true);
			        		wv_mins.setCurrentItem(min);
			        		
			        		wv_remindday.TEXT_SIZE = TEXT_SIZE;
			        		wv_hours.TEXT_SIZE = TEXT_SIZE;
			        		wv_mins.TEXT_SIZE = TEXT_SIZE;
			        		
			        		wv_remindday.ADDITIONAL_ITEM_HEIGHT = ADDITIONAL_ITEM_HEIGHT;
			        		wv_hours.ADDITIONAL_ITEM_HEIGHT = ADDITIONAL_ITEM_HEIGHT;
			        		wv_mins.ADDITIONAL_ITEM_HEIGHT = ADDITIONAL_ITEM_HEIGHT;
	 				      
	 			     }
	 			    break;
	 			  
	    default:
	    	break;
		
		}
		
	}
	
	
	/**
	 * Builds year, lunar month and lunar day wheels set to the LunarManager's current lunar date.
	 * The calendar argument is not read. The month wheel uses NlMonthWheelAdapter and the day
	 * wheel uses NlDayWheelAdapter.
	 */
	public void init_nl(View view,Calendar calendar,LunarManager lunarManger,Activity activity){
		this.activity = activity;
		int TEXT_SIZE = 0;
		int ADDITIONAL_ITEM_HEIGHT = 0;
		int nlyear = lunarManger.getLunarYear();
		int nlmonth = lunarManger.getLunarMonth();
		int nlday = lunarManger.getLunarDay();
		
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        TEXT_SIZE = (dm.heightPixels / 2) / 14;
        ADDITIONAL_ITEM_HEIGHT = (int) (TEXT_SIZE*1.1);
		
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR,END_YEAR));
		wv_year.setCyclic(true);
		wv_year.setLabel(activity.getString(R.string.year));
		wv_year.setCurrentItem(nlyear - START_YEAR);

		wv_month = (WheelView) view.findViewById(R.id.month);
		// A leap month value of 0 is treated as no leap month, giving 12 entries. Otherwise the
		// wheel gets 13 entries, with the leap month placed after its regular month.
		if(lunarManger.getLunarLeapMonth(nlyear) == 0){
			wv_month.setAdapter(new NlMonthWheelAdapter(activity,1,12,lunarManger,nlyear));
		}else{
			wv_month.setAdapter(new NlMonthWheelAdapter(activity, 1, 13,lunarManger,nlyear));
		}
		wv_month.setCyclic(true);
		wv_month.setLabel(activity.getString(R.string.month));
		int leapMonth = lunarManger.getLunarLeapMonth(nlyear);
		// Months after the leap month sit one item later. With leap month 4: month 6 goes to item
		// 6, while months 3 and 4 go to items 2 and 3.
		if(leapMonth != 0 && nlmonth>leapMonth){
			wv_month.setCurrentItem(nlmonth);
		}else {
			wv_month.setCurrentItem(nlmonth-1);
		}
		
        Utils.i("lunarmonth------"+nlmonth);
        
        Utils.i("leapMonth-------"+leapMonth);
    		
		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_day.setCyclic(true);
		// Uses the leap-month length only when the current month equals the leap month and the
		// manager reports a leap date. Otherwise it uses the regular length of nlmonth.
		if(lunarManger.getLunarLeapMonth(nlyear) == nlmonth && lunarManger.isLeap()){
			
			wv_day.setAdapter(new NlDayWheelAdapter(1,lunarManger.getLunarLeapDays(nlyear),lunarManger));
		}else{
			wv_day.setAdapter(new NlDayWheelAdapter(1,lunarManger.getLunarMonthDays(nlyear,nlmonth),lunarManger));
		}
		
        Utils.i("nlday-------"+nlday);
        
		wv_day.setCurrentItem(nlday-1);
		
		// 添加"年"监听
		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {       
			// Rebuilds only the month adapter, choosing 12 or 13 entries for the new year. The day
			// wheel is left to the month listener.
			public void onChanged(WheelView wheel, int oldValue, int newValue) {        
				int year_num = newValue + START_YEAR;        
				
				if(lunarManger.getLunarLeapMonth(year_num) == 0){
					wv_month.setAdapter(new NlMonthWheelAdapter(activity,1,12,lunarManger,year_num));
				}else{
					wv_month.setAdapter(new NlMonthWheelAdapter(activity, 1, 13,lunarManger,year_num));
				}
			}   
		};

  		// 添加"月"监听
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			// Maps the month item back to a real month. With leap month L, items below L are
			// months item + 1, and item L is the leap month, using the leap days. Later items are
			// month item. For L = 4: item 3 gives month 4, item 4 gives the leap month, and item 6
			// gives month 6.
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int month_num = newValue + 1;
				if(lunarManger.getLunarLeapMonth(wv_year.getCurrentItem() + START_YEAR) != 0){
					if(lunarManger.getLunarLeapMonth(wv_year.getCurrentItem() + START_YEAR)+1 > month_num){
						wv_day.setAdapter(new NlDayWheelAdapter(1,lunarManger.getLunarMonthDays(wv_year.getCurrentItem() + START_YEAR,month_num),lunarManger));
					}else if (lunarManger.getLunarLeapMonth(wv_year.getCurrentItem() + START_YEAR)+1 == month_num) {
						wv_day.setAdapter(new NlDayWheelAdapter(1,lunarManger.getLunarLeapDays(wv_year.getCurrentItem() + START_YEAR),lunarManger));
					}else{
						wv_day.setAdapter(new NlDayWheelAdapter(1,lunarManger.getLunarMonthDays(wv_year.getCurrentItem() + START_YEAR,month_num-1),lunarManger));
					}
				}else{
					wv_day.setAdapter(new NlDayWheelAdapter(1,lunarManger.getLunarMonthDays(wv_year.getCurrentItem() + START_YEAR,month_num),lunarManger));
				}
			}
		};

		// Attached after the initial positions are set, so the setup above does not trigger them.
		wv_year.addChangingListener(wheelListener_year);
		wv_month.addChangingListener(wheelListener_month);

        wv_day.TEXT_SIZE = TEXT_SIZE;
        wv_month.TEXT_SIZE = TEXT_SIZE;
        wv_year.TEXT_SIZE = TEXT_SIZE;
        
        wv_day.ADDITIONAL_ITEM_HEIGHT = ADDITIONAL_ITEM_HEIGHT;
        wv_month.ADDITIONAL_ITEM_HEIGHT = ADDITIONAL_ITEM_HEIGHT;
        wv_year.ADDITIONAL_ITEM_HEIGHT = ADDITIONAL_ITEM_HEIGHT;

		
	}
	
	/**
	 * Same layout as init_nl, with two differences. The month start position is chosen
	 * differently, and the year listener also recomputes the day wheel from the current month
	 * item.
	 */
	public void init_nl_2(View view,Calendar calendar,LunarManager lunarManger,Activity activity){
		this.activity = activity;
		int TEXT_SIZE = 0;
		int ADDITIONAL_ITEM_HEIGHT = 0;
		int nlyear = lunarManger.getLunarYear();
		int nlmonth = lunarManger.getLunarMonth();
		int nlday = lunarManger.getLunarDay();
		
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        TEXT_SIZE = (dm.heightPixels / 2) / 14;
        ADDITIONAL_ITEM_HEIGHT = (int) (TEXT_SIZE*1.1);
		
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR,END_YEAR));
		wv_year.setCyclic(true);
		wv_year.setLabel(activity.getString(R.string.year));
		wv_year.setCurrentItem(nlyear - START_YEAR);

		wv_month = (WheelView) view.findViewById(R.id.month);
		if(lunarManger.getLunarLeapMonth(nlyear) == 0){
			wv_month.setAdapter(new NlMonthWheelAdapter(activity,1,12,lunarManger,nlyear));
		}else{
			wv_month.setAdapter(new NlMonthWheelAdapter(activity, 1, 13,lunarManger,nlyear));
		}
		wv_month.setCyclic(true);
		wv_month.setLabel(activity.getString(R.string.month));
		
		// Only the leap month itself is shifted. With leap month 4, nlmonth 4 goes to item 4 and
		// nlmonth 6 goes to item 5.
		if(nlmonth == lunarManger.getLunarLeapMonth(nlyear)){
			wv_month.setCurrentItem(nlmonth);
		}else {
			wv_month.setCurrentItem(nlmonth-1);
		}
		
		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_day.setCyclic(true);
		if(lunarManger.getLunarLeapMonth(nlyear) == nlmonth && lunarManger.isLeap()){
			
			wv_day.setAdapter(new NlDayWheelAdapter(1,lunarManger.getLunarLeapDays(nlyear),lunarManger));
		}else{
			wv_day.setAdapter(new NlDayWheelAdapter(1,lunarManger.getLunarMonthDays(nlyear,nlmonth),lunarManger));
		}
		
		wv_day.setCurrentItem(nlday-1);
		
		// 添加"年"监听
		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {       
			public void onChanged(WheelView wheel, int oldValue, int newValue) {        
				int year_num = newValue + START_YEAR;        
				
				if(lunarManger.getLunarLeapMonth(year_num) == 0){
					wv_month.setAdapter(new NlMonthWheelAdapter(activity,1,12,lunarManger,year_num));
				}else{
					wv_month.setAdapter(new NlMonthWheelAdapter(activity, 1, 13,lunarManger,year_num));
				}
				
				// Reruns the month listener's mapping so the day count follows the new year's
				// month layout without the month being touched.
				int month_num = wv_month.getCurrentItem() + 1;
				if(lunarManger.getLunarLeapMonth(wv_year.getCurrentItem() + START_YEAR) != 0){
					if(lunarManger.getLunarLeapMonth(wv_year.getCurrentItem() + START_YEAR)+1 > month_num){
						wv_day.setAdapter(new NlDayWheelAdapter(1,lunarManger.getLunarMonthDays(wv_year.getCurrentItem() + START_YEAR,month_num),lunarManger));
					}else if (lunarManger.getLunarLeapMonth(wv_year.getCurrentItem() + START_YEAR)+1 == month_num) {
						wv_day.setAdapter(new NlDayWheelAdapter(1,lunarManger.getLunarLeapDays(wv_year.getCurrentItem() + START_YEAR),lunarManger));
					}else{
						wv_day.setAdapter(new NlDayWheelAdapter(1,lunarManger.getLunarMonthDays(wv_year.getCurrentItem() + START_YEAR,month_num-1),lunarManger));
					}
				}else{
					wv_day.setAdapter(new NlDayWheelAdapter(1,lunarManger.getLunarMonthDays(wv_year.getCurrentItem() + START_YEAR,month_num),lunarManger));
				}
				
			}   
		};

  		// 添加"月"监听
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int month_num = newValue + 1;
				if(lunarManger.getLunarLeapMonth(wv_year.getCurrentItem() + START_YEAR) != 0){
					if(lunarManger.getLunarLeapMonth(wv_year.getCurrentItem() + START_YEAR)+1 > month_num){
						wv_day.setAdapter(new NlDayWheelAdapter(1,lunarManger.getLunarMonthDays(wv_year.getCurrentItem() + START_YEAR,month_num),lunarManger));
					}else if (lunarManger.getLunarLeapMonth(wv_year.getCurrentItem() + START_YEAR)+1 == month_num) {
						wv_day.setAdapter(new NlDayWheelAdapter(1,lunarManger.getLunarLeapDays(wv_year.getCurrentItem() + START_YEAR),lunarManger));
					}else{
						wv_day.setAdapter(new NlDayWheelAdapter(1,lunarManger.getLunarMonthDays(wv_year.getCurrentItem() + START_YEAR,month_num-1),lunarManger));
					}
				}else{
					wv_day.setAdapter(new NlDayWheelAdapter(1,lunarManger.getLunarMonthDays(wv_year.getCurrentItem() + START_YEAR,month_num),lunarManger));
				}
			}
		};
		
		wv_year.addChangingListener(wheelListener_year);
		wv_month.addChangingListener(wheelListener_month);

        wv_day.TEXT_SIZE = TEXT_SIZE;
        wv_month.TEXT_SIZE = TEXT_SIZE;
        wv_year.TEXT_SIZE = TEXT_SIZE;
        
        wv_day.ADDITIONAL_ITEM_HEIGHT = ADDITIONAL_ITEM_HEIGHT;
        wv_month.ADDITIONAL_ITEM_HEIGHT = ADDITIONAL_ITEM_HEIGHT;
        wv_year.ADDITIONAL_ITEM_HEIGHT = ADDITIONAL_ITEM_HEIGHT;

		
	}
	
	
	/**
	 * Combines the hour and minute wheels from calendar with the lunar date wheels of init_nl. All
	 * five wheels use the 90 percent sizes.
	 */
	public void init_nl_and_time(View view,Calendar calendar,LunarManager lunarManger,Activity activity){
		int TEXT_SIZE = 0;
		int ADDITIONAL_ITEM_HEIGHT = 0;
		this.activity = activity;
		int nlyear = lunarManger.getLunarYear();
		int nlmonth = lunarManger.getLunarMonth();
		int nlday = lunarManger.getLunarDay();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        TEXT_SIZE = (dm.heightPixels / 2) / 14;
        ADDITIONAL_ITEM_HEIGHT = (int) (TEXT_SIZE*1.1);
        // Scaling is applied after the 1.1 factor, so a row height of 74 becomes 66 and a font of
        // 68 becomes 61.
        TEXT_SIZE = TEXT_SIZE*9/10;
		ADDITIONAL_ITEM_HEIGHT = ADDITIONAL_ITEM_HEIGHT*9/10;
		
		wv_hours = (WheelView) view.findViewById(R.id.hour);
		wv_hours.setAdapter(new NumericWheelAdapter(0, 23));
		wv_hours.setCyclic(true);
		wv_hours.setCurrentItem(hour);
		
		wv_mins = (WheelView) view.findViewById(R.id.mins);
		wv_mins.setAdapter(new NumericWheelAdapter(0, 59,"%02d"));
		wv_mins.setCyclic(true);
		wv_mins.setCurrentItem(min);
		
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR,END_YEAR));
		wv_year.setCyclic(true);
		wv_year.setLabel(activity.getString(R.string.year));
		wv_year.setCurrentItem(nlyear - START_YEAR);

		wv_month = (WheelView) view.findViewById(R.id.month);
		if(lunarManger.getLunarLeapMonth(nlyear) == 0){
			wv_month.setAdapter(new NlMonthWheelAdapter(activity,1,12,lunarManger,nlyear));
		}else{
			wv_month.setAdapter(new NlMonthWheelAdapter(activity, 1, 13,lunarManger,nlyear));
		}
		wv_month.setCyclic(true);
		wv_month.setLabel(activity.getString(R.string.month));
		// Same start-position rule as init_nl. With leap month 4, month 6 goes to item 6.
		int leapMonth = lunarManger.getLunarLeapMonth(nlyear);
		if(leapMonth != 0 && nlmonth>leapMonth){
			wv_month.setCurrentItem(nlmonth);
		}else {
			wv_month.setCurrentItem(nlmonth-1);
		}
		
		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_day.setCyclic(true);
		if(lunarManger.getLunarLeapMonth(nlyear) == nlmonth && lunarManger.isLeap()){
			
			wv_day.setAdapter(new NlDayWheelAdapter(1,lunarManger.getLunarLeapDays(nlyear),lunarManger));
		}else{
			wv_day.setAdapter(new NlDayWheelAdapter(1,lunarManger.getLunarMonthDays(nlyear,nlmonth),lunarManger));
		}
		
		wv_day.setCurrentItem(nlday-1);
		
		// 添加"年"监听
		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {       
			public void onChanged(WheelView wheel, int oldValue, int newValue) {        
				int year_num = newValue + START_YEAR;        
				
				if(lunarManger.getLunarLeapMonth(year_num) == 0){
					wv_month.setAdapter(new NlMonthWheelAdapter(activity,1,12,lunarManger,year_num));
				}else{
					wv_month.setAdapter(new NlMonthWheelAdapter(activity, 1, 13,lunarManger,year_num));
				}
			}   
		};

  		// 添加"月"监听
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int month_num = newValue + 1;
				if(lunarManger.getLunarLeapMonth(wv_year.getCurrentItem() + START_YEAR) != 0){
					if(lunarManger.getLunarLeapMonth(wv_year.getCurrentItem() + START_YEAR)+1 > month_num){
						wv_day.setAdapter(new NlDayWheelAdapter(1,lunarManger.getLunarMonthDays(wv_year.getCurrentItem() + START_YEAR,month_num),lunarManger));
					}else if (lunarManger.getLunarLeapMonth(wv_year.getCurrentItem() + START_YEAR)+1 == month_num) {
						wv_day.setAdapter(new NlDayWheelAdapter(1,lunarManger.getLunarLeapDays(wv_year.getCurrentItem() + START_YEAR),lunarManger));
					}else{
						wv_day.setAdapter(new NlDayWheelAdapter(1,lunarManger.getLunarMonthDays(wv_year.getCurrentItem() + START_YEAR,month_num-1),lunarManger));
					}
				}else{
					wv_day.setAdapter(new NlDayWheelAdapter(1,lunarManger.getLunarMonthDays(wv_year.getCurrentItem() + START_YEAR,month_num),lunarManger));
				}
			}
		};

		wv_year.addChangingListener(wheelListener_year);
		wv_month.addChangingListener(wheelListener_month);

		wv_hours.TEXT_SIZE = TEXT_SIZE;
		wv_mins.TEXT_SIZE = TEXT_SIZE;
        wv_day.TEXT_SIZE = TEXT_SIZE;
        wv_month.TEXT_SIZE = TEXT_SIZE;
        wv_year.TEXT_SIZE = TEXT_SIZE;
        
        wv_hours.ADDITIONAL_ITEM_HEIGHT = ADDITIONAL_ITEM_HEIGHT;
		wv_mins.ADDITIONAL_ITEM_HEIGHT = ADDITIONAL_ITEM_HEIGHT;
        wv_day.ADDITIONAL_ITEM_HEIGHT = ADDITIONAL_ITEM_HEIGHT;
        wv_month.ADDITIONAL_ITEM_HEIGHT = ADDITIONAL_ITEM_HEIGHT;
        wv_year.ADDITIONAL_ITEM_HEIGHT = ADDITIONAL_ITEM_HEIGHT;

		
	}
	
	//获取农历月的标签(闰月前加"闰")
		public String getItem_Month(int index,int nlyear, LunarManager lunarManger) {
			// Turns a month item index into its label, using the same layout as the month wheel.
			// For leap month 4: indexes 0 to 3 give months 1 to 4, index 4 gives the leap prefix
			// plus month 4, and index 5 gives month 5. With no leap month, index i gives month i +
			// 1.
			int tempMonth = lunarManger.getLunarLeapMonth(nlyear);
			String strMonth;
			if(tempMonth != 0)
			{
				if(tempMonth > index)
				{
					strMonth = lunarManger.getLunarMonthString2(index+1);
				}
				else if(tempMonth == index)
				{
					strMonth = activity.getString(R.string.run) + lunarManger.getLunarMonthString2(index);
				}
				else
				{
					strMonth = lunarManger.getLunarMonthString2(index);
				}
			}
			else
			{
				strMonth = lunarManger.getLunarMonthString2(index+1);
			}
		return  strMonth;
	    	
	 }
		public String getItem_Day(int index, LunarManager lunarManger) {
			// Writes index + 1 into the shared manager with setLunarDay before reading the day
			// string, so the call changes the manager's day.
			lunarManger.setLunarDay(index+1);
			
			String strMonth = lunarManger.getSLunarDayString();
			return  strMonth;
	    	
	 }

		//农历相关
		public static int[] iSolarLunarOffsetTable = new int[]{
		49, 38, 28, 46, 34,
		24, 43, 32, 21, 40,
		29, 48, 36, 25, 44,
		33, 22, 41, 31, 50,
		38, 27, 46, 35, 23,
		43, 32, 22, 40, 29,
		47, 36, 25, 44, 34,
		23, 41, 30, 49, 38,
		26, 45, 35, 24, 43,
		32, 21, 40, 28, 47,
		36, 26, 44, 33, 23,
		42, 30, 48, 38, 27,
		45, 35, 24, 43, 32,
		20, 39, 29, 47, 36,
		26, 45, 33, 22, 41,
		30, 48, 37, 27, 46,
		35, 24, 43, 32, 50,
		39, 28, 47, 36, 26,
		45, 34, 22, 40, 30,
		49, 37, 27, 46, 35,
		23, 42, 31, 21, 39,
		28, 48, 37, 25, 44,
		33, 22, 40, 30, 49,
		38, 27, 46, 35, 24,
		42, 31, 21, 40, 28,
		47, 36, 25, 43, 33,
		22, 41, 30, 49, 38,
		27, 45, 34, 23, 42,
		31, 21, 40, 29, 47,
		36, 25, 44, 32, 22};
		
		/**
		 * Converts a lunar date, given as a month wheel position, to a Calendar. It starts at 1
		 * January of lunaryear, adds the table entry for that year, the lengths of the earlier
		 * months and any leap month, plus lunarday. lunaryear must be between 1901 and 2050, or
		 * the table lookup throws ArrayIndexOutOfBoundsException.
		 */
		public Calendar getTimeByNlTime(LunarManager lunarManger,int lunaryear,int lunarmonth,int lunarday,int hour,int minute)
		{
			// getInstance keeps the current seconds and milliseconds, because set below only
			// replaces year, month, day, hour and minute.
			Calendar calendar = Calendar.getInstance();
			//将年月日变成1月1号

			calendar.set(lunaryear,0,1,hour,minute);
			int offDay;
			offDay = iSolarLunarOffsetTable[lunaryear-1901];
			Utils.i("lunaryear=====" + lunaryear);
			Utils.i("lunarmonth====" + lunarmonth);
			Utils.i("lunarday======" + lunarday);
			Utils.i("LeapMonth=====" + lunarManger.getLunarLeapMonth(lunaryear));
			Utils.i("第一个月" + lunarManger.getLunarMonthDays(lunaryear, 1));

			int temp = lunarmonth;
			int leapMonth = lunarManger.getLunarLeapMonth(lunaryear);

			// With leap month L, positions above L + 1 lie past the leap month. They step back one
			// and add the leap length. For L = 4 and lunarmonth 7, temp is 6, so the leap days
			// plus months 1 to 5 are added. At lunarmonth 5, nothing changes and months 1 to 4 are
			// summed.
			if(leapMonth !=0 &&lunarmonth>leapMonth + 1)
			{
				temp = lunarmonth -1;
				offDay += lunarManger.getLunarLeapDays(lunaryear);

			}
			
			// Sums only months before temp. For month 1 with no leap month, the loop adds nothing.
			for(int i = 1;i<temp;i++ )
			{
				offDay += lunarManger.getLunarMonthDays(lunaryear, i);

			}
			// The whole lunarday is added here. getTimeByNlTime_2 adds lunarday - 1 instead.
			offDay += lunarday;
			
			// add rolls over month and year boundaries. An offset of 40 from 1 January lands on 10
			// February.
			calendar.add(Calendar.DATE, offDay);
			
			
			Utils.i(Utils.yyyy_MM_dd.format(calendar.getTime()));
			return calendar;
			
		}
		
		/**
		 * Treats lunarmonth as a real month number rather than a wheel position. The leap length
		 * is added once the month is past the leap month, the lengths of months 1 to lunarmonth -
		 * 1 are summed, and lunarday - 1 is added. For leap month 4, month 6 day 1: table entry +
		 * leap days + months 1 to 5 + 0.
		 */
		public Calendar getTimeByNlTime_2(LunarManager lunarManger,int lunaryear,int lunarmonth,int lunarday,int hour,int minute)
		{
			Calendar calendar = Calendar.getInstance();
			//将年月日变成1月1号

			calendar.set(lunaryear,0,1,hour,minute);
			int offDay;
			offDay = iSolarLunarOffsetTable[lunaryear-1901];
			Utils.i("2农历年:" + lunaryear);
			Utils.i("2农历月: " + lunarmonth);
			Utils.i("2农历日: " + lunarday);
			Utils.i("2闰     月: " + lunarManger.getLunarLeapMonth(lunaryear));
			Utils.i("2天     数: " + lunarManger.getLunarLeapDays(lunaryear));
			
			int leapMonth = lunarManger.getLunarLeapMonth(lunaryear);
			// Uses a strict greater-than against L itself, not L + 1 as in the position-based
			// variants.
			if(leapMonth != 0 && lunarmonth > leapMonth )
			{
				offDay += lunarManger.getLunarLeapDays(lunaryear);

			}
	
			for(int i = 1;i<lunarmonth;i++ )
			{
				offDay += lunarManger.getLunarMonthDays(lunaryear, i);

			}
			
			offDay += (lunarday-1);
			
			calendar.add(Calendar.DATE, offDay);
			
			Utils.i("2相差天数    : " + offDay);
			Utils.i("2结果    : " + Utils.yyyy_MM_dd.format(calendar.getTime()));
			
			return calendar;
			
		}
		
		/**
		 * Same arithmetic as getTimeByNlTime. Only the log text differs.
		 */
		public Calendar getTimeByNlTime_3(LunarManager lunarManger,int lunaryear,int lunarmonth,int lunarday,int hour,int minute)
		{
			Calendar calendar = Calendar.getInstance();
			//将年月日变成1月1号

			calendar.set(lunaryear,0,1,hour,minute);
			int offDay;
			offDay = iSolarLunarOffsetTable[lunaryear-1901];
			Utils.i("3农历年:" + lunaryear);
			Utils.i("3农历月: " + lunarmonth);
			Utils.i("3农历日: " + lunarday);
			Utils.i("3闰     月: " + lunarManger.getLunarLeapMonth(lunaryear));
			Utils.i("3天     数: " + lunarManger.getLunarLeapDays(lunaryear));


			int temp = lunarmonth;
			int leapMonth = lunarManger.getLunarLeapMonth(lunaryear);

			if(leapMonth !=0 &&lunarmonth>leapMonth + 1)
			{
				temp = lunarmonth -1;
				offDay += lunarManger.getLunarLeapDays(lunaryear);

			}
			
			for(int i = 1;i<temp;i++ )
			{
				offDay += lunarManger.getLunarMonthDays(lunaryear, i);

			}
			offDay += lunarday;
			
			calendar.add(Calendar.DATE, offDay);
			
			Utils.i("得到的日期" + Utils.yyyy_MM_dd.format(calendar.getTime()));
			
			return calendar;
			
		}
		
		
	    /**
	     * Like getTimeByNlTime_2, nowlunarmonth is a real month number, but the whole lunarday is
	     * added. Whether the leap length counts also depends on the manager's own isLeap state,
	     * not only on the arguments.
	     */
	    public Calendar getTimeByNlTime_4(LunarManager lunarManger,int lunaryear,int nowlunarmonth,int lunarday,int hour,int minute)
	    {
	        Calendar calendar = Calendar.getInstance();
	        //将年月日变成1月1号

	        calendar.set(lunaryear,0,1,hour,minute);
	        int offDay;
	        offDay = iSolarLunarOffsetTable[lunaryear-1901];
	        
	        int nextleapmonth = lunarManger.getLunarLeapMonth(lunaryear);

	        // Adds the leap length when the manager is on a leap date, or when the month is past
	        // the leap month. For leap month 4 and month 5, the leap days are added even if isLeap
	        // is false.
	        if(lunarManger.isLeap()|| (nextleapmonth != 0 && nowlunarmonth>nextleapmonth))
	        {

	            Utils.i("加上闰月天数");
	            offDay += lunarManger.getLunarLeapDays(lunaryear);

	        }

	        for(int i = 1;i<nowlunarmonth;i++ )
	        {
	            offDay += lunarManger.getLunarMonthDays(lunaryear, i);
	        }
	    
	        offDay += lunarday;
	        
	        calendar.add(Calendar.DATE, offDay);
	        
	        
	        return calendar;
	        
	    }
	    
		/**
		 * Same arithmetic as getTimeByNlTime, but without hour and minute. The result keeps the
		 * time of day from getInstance, because set only replaces year, month and day.
		 */
		public Calendar getTimeByNlTime_scbz(LunarManager lunarManger,int lunaryear,int lunarmonth,int lunarday)
		{
			Calendar calendar = Calendar.getInstance();
			//将年月日变成1月1号

			calendar.set(lunaryear,0,1);
			int offDay;
			offDay = iSolarLunarOffsetTable[lunaryear-1901];
			Utils.i("3农历年:" + lunaryear);
			Utils.i("3农历月: " + lunarmonth);
			Utils.i("3农历日: " + lunarday);
			Utils.i("3闰     月: " + lunarManger.getLunarLeapMonth(lunaryear));
			Utils.i("3天     数: " + lunarManger.getLunarLeapDays(lunaryear));


			int temp = lunarmonth;
			int leapMonth = lunarManger.getLunarLeapMonth(lunaryear);

			if(leapMonth !=0 &&lunarmonth>leapMonth + 1)
			{
				temp = lunarmonth -1;
				offDay += lunarManger.getLunarLeapDays(lunaryear);

			}
			
			for(int i = 1;i<temp;i++ )
			{
				offDay += lunarManger.getLunarMonthDays(lunaryear, i);

			}
			offDay += lunarday;
			
			calendar.add(Calendar.DATE, offDay);
			
			Utils.i("得到的日期" + Utils.yyyy_MM_dd.format(calendar.getTime()));
			
			return calendar;
			
		}
		
	
}
