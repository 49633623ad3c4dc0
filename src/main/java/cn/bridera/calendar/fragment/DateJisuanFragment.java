/*
 * Shows how many days and work days lie between a start and an end date, and lets each date be
 * picked in a Gregorian or a lunar wheel dialog. onCreate must run before onCreateView: it sets
 * startCalendar to now and endCalendar to now plus seven days, and builds a LunarManager for each.
 * onCreateView reads those to fill the labels and the first result. Tapping a date row opens the
 * picker that matches the checked calendar radio button; confirming writes the pick into that
 * calendar, rebuilds its LunarManager and relabels the row. The result text changes only when the
 * select button is pressed.
 */
package cn.bridera.calendar.fragment;

import static cn.bridera.calendar.util.Utils.yyyy_MM_dd;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.util.DaysDistanceManager;
import cn.bridera.calendar.util.LunarManager;
import cn.bridera.calendar.util.WheelDataInitManager;

import java.util.Calendar;

public class DateJisuanFragment extends Fragment{
	
	/**
	 * Tags passed to the pickers so their confirm handlers know which calendar, LunarManager and
	 * label to update.
	 */
	private final static int START = 0;
	private final static int END = 1;
	private Button select;
	private TextView startDate;
	private TextView endDate;
	private TextView result;
	private Activity activity;
	private RelativeLayout date_start_layout;
	private RelativeLayout date_end_layout;
	/**
	 * The two ends of the range; the pickers change these objects in place instead of replacing
	 * them.
	 */
	private Calendar startCalendar;
	private Calendar endCalendar;
	private RadioGroup lifa;
	/**
	 * Holds the most recently opened picker; its confirm and cancel handlers dismiss through this
	 * field.
	 */
	private Dialog dialog;
	/**
	 * Lunar views of the two calendars. The lunar labels read from these, not from the calendars,
	 * so each is rebuilt after its calendar is confirmed.
	 */
	private LunarManager startLunar;
	private LunarManager endLunar;
	private WheelDataInitManager wheelDataInitManger;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		startCalendar = Calendar.getInstance();
		endCalendar = Calendar.getInstance();
		// Calendar.add rolls across months and years, so a start of December 28 gives an end of
		// January 4.
		endCalendar.add(Calendar.DAY_OF_YEAR, 7);
		startLunar = new LunarManager(startCalendar.getTime(),activity);
		endLunar = new LunarManager(endCalendar.getTime(),activity);
		wheelDataInitManger = new WheelDataInitManager();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_jisuan, null);
		lifa = (RadioGroup) view.findViewById(R.id.lifa);
		date_start_layout = (RelativeLayout) view.findViewById(R.id.date_start_layout);
		startDate = (TextView) view.findViewById(R.id.date_start);
		date_end_layout = (RelativeLayout) view.findViewById(R.id.date_end_layout);
		endDate = (TextView) view.findViewById(R.id.date_end);
		select = (Button) view.findViewById(R.id.select);
		result = (TextView) view.findViewById(R.id.result);
		
		startDate.setText(yyyy_MM_dd.format(startCalendar.getTime()));
		endDate.setText(yyyy_MM_dd.format(endCalendar.getTime()));
		int dayCount = 0;
		int workDayCount = 0;
		// DaysDistanceManager receives the earlier date first; when start is not before end,
		// including when both are equal, the arguments are swapped. The select handler repeats
		// this logic, so both places must change together.
		if (startCalendar.before(endCalendar)) {
			dayCount = DaysDistanceManager.getDaysBetween2Dates(startCalendar, endCalendar);
			workDayCount = DaysDistanceManager.getWorkDaysBetween2Dates(startCalendar, endCalendar);
		}else {
			dayCount = DaysDistanceManager.getDaysBetween2Dates(endCalendar, startCalendar);
			workDayCount = DaysDistanceManager.getWorkDaysBetween2Dates(endCalendar, startCalendar);
		}
		result.setText(activity.getString(R.string.date_jisuan_str_1)+dayCount+activity.getString(R.string.date_jisuan_str_2)+workDayCount+activity.getString(R.string.date_jisuan_str_3));
		
		// Switching calendar systems only relabels the two date rows; the calendars and the count
		// stay as they are.
		lifa.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.lifa_gongli:
					startDate.setText(yyyy_MM_dd.format(startCalendar.getTime()));
					endDate.setText(yyyy_MM_dd.format(endCalendar.getTime()));
					break;
				case R.id.lifa_nongli:
					// The lunar label joins the lunar year, str_3, the month string, str_2 and the
					// day string from the cached LunarManager.
					startDate.setText(startLunar.getLunarYear()+activity.getString(R.string.date_tuisuan_str_3)
							+ startLunar.getLunarMonthString2() + activity.getString(R.string.date_tuisuan_str_2)
							+ startLunar.getSLunarDayString());
					endDate.setText(endLunar.getLunarYear()+activity.getString(R.string.date_tuisuan_str_3)
							+ endLunar.getLunarMonthString2() + activity.getString(R.string.date_tuisuan_str_2)
							+ endLunar.getSLunarDayString());
					break;

				default:
					break;
				}
			}
		});
		date_start_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker type follows the radio group at tap time. The calendar object itself
				// is handed over, so the dialog edits startCalendar directly.
				if (lifa.getCheckedRadioButtonId() == R.id.lifa_gongli) {
					showDateTimePicker(startCalendar,START);
				}else{
					showNLDateTimePicker(startCalendar,START);
				}
			}
		});
		date_end_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lifa.getCheckedRadioButtonId() == R.id.lifa_gongli) {
					showDateTimePicker(endCalendar,END);
				}else{
					showNLDateTimePicker(endCalendar,END);
				}
			}
		});
		// Recomputes from the current calendars, since confirming a pick does not refresh the
		// result.
		select.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int dayCount = 0;
				int workDayCount = 0;
				if (startCalendar.before(endCalendar)) {
					dayCount = DaysDistanceManager.getDaysBetween2Dates(startCalendar, endCalendar);
					workDayCount = DaysDistanceManager.getWorkDaysBetween2Dates(startCalendar, endCalendar);
				}else {
					dayCount = DaysDistanceManager.getDaysBetween2Dates(endCalendar, startCalendar);
					workDayCount = DaysDistanceManager.getWorkDaysBetween2Dates(endCalendar, startCalendar);
				}
				result.setText(activity.getString(R.string.date_jisuan_str_1)+dayCount+activity.getString(R.string.date_jisuan_str_2)+workDayCount+activity.getString(R.string.date_jisuan_str_3));
			}
		});
		return view;
	}

	private void showDateTimePicker(final Calendar calendar,final int type) {
		dialog = new Dialog(activity, R.style.date_picker_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = LayoutInflater.from(activity).inflate(R.layout.view_time, null);
        wheelDataInitManger.init(view, calendar,WheelDataInitManager.DATE,activity);
        
        Button btn_sure = (Button) view.findViewById(R.id.btn_datetime_sure);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_datetime_cancel);
        
        btn_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Year is the index plus START_YEAR. The month index is used unchanged because
				// Calendar months are zero-based, and the day index gets plus 1 because days start
				// at 1. For example, indexes 0, 0, 0 give January 1 of START_YEAR; hour and minute
				// are kept.
				calendar.set(wheelDataInitManger.wv_year.getCurrentItem() + WheelDataInitManager.START_YEAR, 
						wheelDataInitManger.wv_month.getCurrentItem(), 
						wheelDataInitManger.wv_day.getCurrentItem()+1);
				
				switch (type) {
				case START:
					// calendar is the same object as startCalendar or endCalendar, so set has
					// already updated it; the switch picks which LunarManager and label to
					// refresh.
					startCalendar.setTime(calendar.getTime());
					startLunar = new LunarManager(startCalendar.getTime(),activity);
					startDate.setText(yyyy_MM_dd.format(startCalendar.getTime()));
					break;
				case END:
					endCalendar.setTime(calendar.getTime());
					endLunar = new LunarManager(endCalendar.getTime(),activity);
					endDate.setText(yyyy_MM_dd.format(endCalendar.getTime()));
					break;
				default:
					break;
				}
				dialog.dismiss();
			}
		});
        
        btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
        
        dialog.setContentView(view);
        dialog.show();
	}
	
	/**
	 * Lunar counterpart of showDateTimePicker: init_nl fills the wheels from the edited date's
	 * lunar form, and confirming converts the lunar pick back into a Gregorian calendar.
	 */
	private void showNLDateTimePicker(final Calendar calendar,final int type) {
		dialog = new Dialog(activity, R.style.date_picker_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = LayoutInflater.from(activity).inflate(R.layout.view_time, null);
        // Lunar date of the calendar being edited; kept local so picking the end date leaves startLunar intact
        final LunarManager pickerLunar = new LunarManager(calendar.getTime(),activity);
        wheelDataInitManger.init_nl(view, calendar,pickerLunar,activity);
        
        Button btn_sure = (Button) view.findViewById(R.id.btn_datetime_sure);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_datetime_cancel);
        
        btn_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The lunar year is the index plus 1901 and the month the index plus 1, while the
				// day index is passed as is, unlike the plus 1 in the Gregorian picker. The edited
				// calendar's HOUR and MINUTE fields are forwarded, and the returned time is copied
				// into the existing field object.
				Calendar tempCalendar = wheelDataInitManger.getTimeByNlTime_3(pickerLunar, 
						wheelDataInitManger.wv_year.getCurrentItem() + 1901,
						wheelDataInitManger.wv_month.getCurrentItem() + 1, 
						wheelDataInitManger.wv_day.getCurrentItem(),
						calendar.get(Calendar.HOUR),calendar.get(Calendar.MINUTE));
				
				switch (type) {
				case START:
					startCalendar.setTime(tempCalendar.getTime());
					startLunar = new LunarManager(startCalendar.getTime(),activity);
					
					startDate.setText(startLunar.getLunarYear()+activity.getString(R.string.date_tuisuan_str_3)
							+ startLunar.getLunarMonthString2() + activity.getString(R.string.date_tuisuan_str_2)
							+ startLunar.getSLunarDayString());
					break;
				case END:
					endCalendar.setTime(tempCalendar.getTime());
					endLunar = new LunarManager(endCalendar.getTime(),activity);
					
					endDate.setText(endLunar.getLunarYear()+activity.getString(R.string.date_tuisuan_str_3)
							+ endLunar.getLunarMonthString2() + activity.getString(R.string.date_tuisuan_str_2)
							+ endLunar.getSLunarDayString());
					break;

				default:
					break;
				}
				dialog.dismiss();
			}
		});
        
        btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
        
        dialog.setContentView(view);
        dialog.show();
	}
}
