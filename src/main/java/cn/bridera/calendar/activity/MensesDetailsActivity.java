/*
 * Shows one month as a 42-cell grid, marking each date by its place in a repeating cycle. It
 * starts at the current month and moves by button or horizontal fling. onCreate takes the cycle
 * length, the count of leading marked days and a reference cycle start from the launching Intent.
 * getData then fills the three parallel arrays that the grid adapter reads. Every navigation path
 * changes thisMonth first, then calls getData, updates the title and notifies the adapter, in that
 * order.
 */
package cn.bridera.calendar.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.util.Utils;
import cn.bridera.calendar.view.adapter.MensesAdapter;

import java.util.Calendar;

public class MensesDetailsActivity extends SwipeToDismissBaseActivity implements View.OnTouchListener, GestureDetector.OnGestureListener {

	private Calendar calendar;
	private Intent intent;
	private TextView menses_date;
	private GridView mensesGridView;
	private MensesAdapter mensesAdapter;

	private GestureDetector mGesture = null; // 监听左右滑动
	private final int FLING_MIN_DISTANCE = 50; // 横向移动最小距离
	private final int FLING_MIN_VELOCITY = 100; // 横向移动最小速度

	/**
	 * Parallel per-cell arrays for a 6-by-7 grid: cycle holds -1 outside the month, 0 plain, 1 in
	 * the first day days of a cycle, 2 in the window period-19..period-10 and 3 on period-14.
	 * month holds the day number or 0. today holds 1 on the current date, 0 otherwise and -1
	 * outside.
	 */
	private int[] cycle = new int[42];// 经期数据
	private int[] month = new int[42];// 日期数据
	private int[] today = new int[42];// 今日数据

	private Calendar thisMonth = Calendar.getInstance();
	private Calendar todayCalendar = Calendar.getInstance();

	private int period = 0;
	private int day = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mensesdetails);

		sm.setTouchModeAbove(0);

		menses_date = (TextView) findViewById(R.id.menses_date);
		menses_date.setText(Utils.yyyynMMy.format(thisMonth.getTime()));

		intent = getIntent();
		period = intent.getIntExtra("period", 28);
		day = intent.getIntExtra("day", 7);
		calendar = (Calendar) intent.getSerializableExtra("calendar");

		// Copies only year, month and day from the passed date into a clone of thisMonth, so the
		// reference keeps the current time of day and the day differences in getData come out
		// close to whole days.
		Calendar tempCalendar = (Calendar) thisMonth.clone();

		tempCalendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

		calendar = (Calendar) tempCalendar.clone();

		mGesture = new GestureDetector(this);

		// Must run before the adapter is built, since the adapter is handed the filled arrays.
		getData();

		mensesGridView = (GridView) findViewById(R.id.menses_gridview);
		mensesAdapter = new MensesAdapter(this, cycle, month, today);
		mensesGridView.setAdapter(mensesAdapter);
		mensesGridView.setCacheColorHint(0);
		mensesGridView.setSelector(new ColorDrawable(0));
		mensesGridView.setOnTouchListener(this);

	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.cancle:
			finish();
			break;
		case R.id.menses_left:
			thisMonth.add(Calendar.MONTH, -1);
			getData();
			menses_date.setText(Utils.yyyynMMy.format(thisMonth.getTime()));
			mensesAdapter.notifyDataSetChanged();
			break;
		case R.id.menses_right:
			thisMonth.add(Calendar.MONTH, 1);
			getData();
			menses_date.setText(Utils.yyyynMMy.format(thisMonth.getTime()));
			mensesAdapter.notifyDataSetChanged();
			break;
		}
	}

	/**
	 * Moves calendar back by whole periods until it lies in a month before thisMonth. It then
	 * walks each day of thisMonth, taking the day's cycle position as the rounded day difference
	 * from calendar modulo period. calendar is changed in place and kept between calls; every
	 * shift is a multiple of period, so it stays on the same cycle grid.
	 */
	void getData() {
		// Coarse jumps come first: 11 periods per year of difference, then one period per month of
		// difference. A negative difference moves the date forward.
		int y = calendar.get(Calendar.YEAR) - thisMonth.get(Calendar.YEAR);
		calendar.add(Calendar.DAY_OF_YEAR, period * -1 * 11 * y);
		int m = calendar.get(Calendar.MONTH) - thisMonth.get(Calendar.MONTH);
		calendar.add(Calendar.DAY_OF_YEAR, period * -1 * m);

		// Always steps back at least once and stops only when calendar is before thisMonth and
		// formats to a different year-month. It therefore ends a month or more earlier, and every
		// day of thisMonth gets a non-negative offset.
		do {
			calendar.add(Calendar.DAY_OF_YEAR, period * -1);
		} while (!calendar.before(thisMonth) || Utils.yyyy_MM.format(calendar.getTime()).equals(Utils.yyyy_MM.format(thisMonth.getTime())));

		Calendar tempMonth = (Calendar) thisMonth.clone();
		tempMonth.set(Calendar.DAY_OF_MONTH, 1);

		// DAY_OF_WEEK is 1 for Sunday, so the first date goes in cell day_of_week - 1. Example: a
		// 31-day month starting Wednesday (4) fills cells 3 to 33, and month[i] = i - 2 gives 1 in
		// cell 3 and 31 in cell 33.
		int day_of_week = tempMonth.get(Calendar.DAY_OF_WEEK);// 本月第一天是星期
		int days_of_month = tempMonth.getActualMaximum(Calendar.DATE);// 本月有多少天

		for (int i = 0; i < 42; i++) {
			if (i >= day_of_week - 1 && i <= days_of_month + day_of_week - 2) {
				// 当前月有日期的位置
				cycle[i] = 0;
				today[i] = 0;

				int temp = (int) (Math.round((tempMonth.getTimeInMillis() - calendar.getTimeInMillis()) / (1000.0 * 60 * 60 * 24)) % period);
				if (Utils.yyyy_MM_dd.format(tempMonth.getTime()).equals(Utils.yyyy_MM_dd.format(todayCalendar.getTime()))) {
					today[i] = 1;
				}
				// With period 28 this marks offsets 9 to 18 as 2 and offset 14 as 3.
				if (temp >= period - 19 && temp <= period - 10) {
					if (temp == period - 14) {
						cycle[i] = 3;
					} else {
						cycle[i] = 2;
					}
				}
				// Checked last, so it overrides the window above when a short period makes them
				// overlap; with day 7, offsets 0 to 6 become 1.
				if (temp >= 0 && temp < day) {
					cycle[i] = 1;
				}
				month[i] = i - day_of_week + 2;
				tempMonth.add(Calendar.DAY_OF_MONTH, 1);
			} else {
				// 非当前月的位置
				cycle[i] = -1;
				month[i] = 0;
				today[i] = -1;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGesture.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		// A leftward drag of over 50 pixels at more than 100 pixels per second shows the next
		// month; the mirror case shows the previous one. Returning false leaves the event
		// unconsumed.
		if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {

			thisMonth.add(Calendar.MONTH, 1);
			getData();
			menses_date.setText(Utils.yyyynMMy.format(thisMonth.getTime()));
			mensesAdapter.notifyDataSetChanged();
		} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			thisMonth.add(Calendar.MONTH, -1);
			getData();
			menses_date.setText(Utils.yyyynMMy.format(thisMonth.getTime()));
			mensesAdapter.notifyDataSetChanged();
		}
		return false;
	}
}
