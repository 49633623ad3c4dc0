/*
 * Finds the date a given number of days before or after a start date, optionally counting only
 * work days, and shows it as a Gregorian date, a lunar month and day, and a weekday name. onCreate
 * must run before onCreateView: it sets startCalendar to now, builds its LunarManager and loads
 * the weekday names. onCreateView shows a first result for a count of one. After that, the select
 * button validates the typed count and recomputes through DaysDistanceManager.getDateDistance.
 * Tapping the date row opens a Gregorian or lunar picker, depending on the checked radio button,
 * which overwrites startCalendar and startLunar.
 */
package cn.bridera.calendar.fragment;

import static cn.bridera.calendar.util.Utils.yyyy_MM_dd;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.util.DaysDistanceManager;
import cn.bridera.calendar.util.LunarManager;
import cn.bridera.calendar.util.WheelDataInitManager;

import java.util.Calendar;

public class DateTuisuanFragment extends Fragment {

	private CheckBox weekendCheckBox;
	private Button select;
	private RadioGroup lifa;
	private RadioGroup orientationRadioGroup;
	private TextView date;
	private EditText daysEditText;
	private TextView result;
	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus 1, so the array must hold seven names starting with
	 * Sunday.
	 */
	private String[] weeks;
	
	private Activity activity;
	private RelativeLayout date_layout;
	private Calendar startCalendar;
	private Calendar resultCalendar;
	private Dialog dialog;
	private LunarManager startLunar;
	/**
	 * Lunar view of the last computed result, rebuilt each time resultCalendar is replaced.
	 */
	private LunarManager resultLunar;
	private WheelDataInitManager wheelDataInitManger;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		startCalendar = Calendar.getInstance();
		resultCalendar = Calendar.getInstance();
		startLunar = new LunarManager(startCalendar.getTime(),activity);
		wheelDataInitManger = new WheelDataInitManager();
		weeks = activity.getResources().getStringArray(R.array.week_names);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tuisuan, null);
		lifa = (RadioGroup) view.findViewById(R.id.lifa);
		date_layout = (RelativeLayout) view.findViewById(R.id.date_layout);
		date = (TextView) view.findViewById(R.id.date);
		orientationRadioGroup = (RadioGroup) view.findViewById(R.id.orientation);
		daysEditText = (EditText) view.findViewById(R.id.days);
		weekendCheckBox = (CheckBox) view.findViewById(R.id.weekend);
		select = (Button) view.findViewById(R.id.select);
		result = (TextView) view.findViewById(R.id.result);
		date.setText(yyyy_MM_dd.format(startCalendar.getTime()));
		// A checked box passes 1 and an unchecked box 0. The direction is 1 when orientation_next
		// is checked and -1 otherwise.
		int onlyWorkDays = weekendCheckBox.isChecked() ? 1 : 0;
		int behindOrAhead = orientationRadioGroup.getCheckedRadioButtonId() == R.id.orientation_next ? 1 : -1;
		// The first result uses a fixed count of 1, whatever the days field holds.
		resultCalendar = DaysDistanceManager.getDateDistance(startCalendar, 1, onlyWorkDays, behindOrAhead);
		resultLunar = new LunarManager(resultCalendar.getTime(),activity);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives an index from 0
		// to 6; a Wednesday (4) reads weeks[3]. The parts are joined with full-width spaces.
		result.setText(activity.getString(R.string.date_tuisuan_str_1) + yyyy_MM_dd.format(resultCalendar.getTime())+"　" + resultLunar.getLunarMonthString2() 
				+ activity.getString(R.string.date_tuisuan_str_2)
				+ resultLunar.getSLunarDayString() + "　" +weeks[resultCalendar.get(Calendar.DAY_OF_WEEK)-1]);
		// Switching calendar systems only relabels the date row; startCalendar and the shown
		// result stay as they are.
		lifa.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.lifa_gongli:
					date.setText(yyyy_MM_dd.format(startCalendar.getTime()));
					break;
				case R.id.lifa_nongli:
					date.setText(startLunar.getLunarYear()+activity.getString(R.string.date_tuisuan_str_3)
							+ startLunar.getLunarMonthString2() + activity.getString(R.string.date_tuisuan_str_2)
							+ startLunar.getSLunarDayString());
					break;

				default:
					break;
				}
			}
		});

		date_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lifa.getCheckedRadioButtonId() == R.id.lifa_gongli) {
					showDateTimePicker(startCalendar);
				} else {
					showNLDateTimePicker(startCalendar);
				}
			}
		});
		select.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyboard is hidden through the window token of whichever view has focus; if
				// no view has focus, nothing is hidden.
				daysEditText.clearFocus();
				InputMethodManager inputMethodManager = (InputMethodManager)  activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		        View v1 = activity.getCurrentFocus();
		        if(v1 != null){
		        	inputMethodManager.hideSoftInputFromWindow(v1.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		        }
				// Empty text, and text that Integer.parseInt rejects such as letters or values
				// beyond int range, show the same error and keep the previous result. A leading
				// minus sign parses, so "-3" is passed on as -3.
				if (TextUtils.isEmpty(daysEditText.getText().toString())) {
					daysEditText.setError(activity.getString(R.string.date_tuisuan_error));
				}else{
					int days;
					try {
						days = Integer.parseInt(daysEditText.getText().toString());
					} catch (NumberFormatException e) {
						daysEditText.setError(activity.getString(R.string.date_tuisuan_error));
						return;
					}
					int onlyWorkDays = weekendCheckBox.isChecked() ? 1 : 0;
					int behindOrAhead = orientationRadioGroup.getCheckedRadioButtonId() == R.id.orientation_next ? 1 : -1;
					// startCalendar is the anchor, and the result is formatted only from the
					// returned calendar, which replaces resultCalendar.
					resultCalendar = DaysDistanceManager.getDateDistance(startCalendar, days, onlyWorkDays, behindOrAhead);
					resultLunar = new LunarManager(resultCalendar.getTime(),activity);
					result.setText(activity.getString(R.string.date_tuisuan_str_1) + yyyy_MM_dd.format(resultCalendar.getTime())+"　" + resultLunar.getLunarMonthString2() 
							+ activity.getString(R.string.date_tuisuan_str_2)
							+ resultLunar.getSLunarDayString() + "　" +weeks[resultCalendar.get(Calendar.DAY_OF_WEEK)-1]);
				}
			}
		});
		return view;
	}

	private void showDateTimePicker(final Calendar calendar) {
		dialog = new Dialog(activity, R.style.date_picker_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = LayoutInflater.from(activity).inflate(R.layout.view_time, null);
        wheelDataInitManger.init(view, calendar,WheelDataInitManager.DATE,activity);
        
        Button btn_sure = (Button) view.findViewById(R.id.btn_datetime_sure);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_datetime_cancel);
        
        btn_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// calendar is startCalendar itself, so set changes it directly. The year is the
				// index plus START_YEAR, the month index is zero-based like Calendar's, and the
				// day is the index plus 1.
				calendar.set(wheelDataInitManger.wv_year.getCurrentItem() + WheelDataInitManager.START_YEAR, 
						wheelDataInitManger.wv_month.getCurrentItem(), 
						wheelDataInitManger.wv_day.getCurrentItem()+1);
				
				startCalendar.setTime(calendar.getTime());
				startLunar = new LunarManager(startCalendar.getTime(),activity);
				date.setText(yyyy_MM_dd.format(startCalendar.getTime()));
				
				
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
	
	private void showNLDateTimePicker(final Calendar calendar) {
		dialog = new Dialog(activity, R.style.date_picker_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = LayoutInflater.from(activity).inflate(R.layout.view_time, null);
        // startLunar is rebuilt from the current start date before init_nl fills the wheels, and
        // the confirm handler converts relative to it.
        startLunar = new LunarManager(calendar.getTime(),activity);
        wheelDataInitManger.init_nl(view, calendar,startLunar,activity);
        
        Button btn_sure = (Button) view.findViewById(R.id.btn_datetime_sure);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_datetime_cancel);
        
        btn_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The lunar year is the index plus 1901, the month the index plus 1, and the day
				// index is unchanged. The edited calendar's HOUR and MINUTE are forwarded, and the
				// result's millis are copied into the existing startCalendar object.
				Calendar tempCalendar = wheelDataInitManger.getTimeByNlTime_3(startLunar, 
						wheelDataInitManger.wv_year.getCurrentItem() + 1901,
						wheelDataInitManger.wv_month.getCurrentItem() + 1, 
						wheelDataInitManger.wv_day.getCurrentItem(),
						calendar.get(Calendar.HOUR),calendar.get(Calendar.MINUTE));
				
				startCalendar.setTimeInMillis(tempCalendar.getTimeInMillis());
				startLunar = new LunarManager(startCalendar.getTime(),activity);
				
				date.setText(startLunar.getLunarYear()+activity.getString(R.string.date_tuisuan_str_3)
						+ startLunar.getLunarMonthString2() + activity.getString(R.string.date_tuisuan_str_2)
						+ startLunar.getSLunarDayString());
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
	 * Only delegates to Fragment.startActivity and adds no behavior.
	 */
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}
}
