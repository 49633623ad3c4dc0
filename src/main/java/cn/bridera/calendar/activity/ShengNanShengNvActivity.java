/*
 * Predicts a baby's sex from a lookup table. Each string in shengnanshengnv_table is the row for
 * one maternal age, and each character in that row is the answer for one month.
 * WheelDataInitManager builds the age and month wheels, and the OK button indexes the table with
 * their positions.
 */
package cn.bridera.calendar.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.util.WheelDataInitManager;

import java.util.Calendar;

/**
 * 生男生女预测 (清宫图): the mother's lunar age (18-45) and the lunar month of conception.
 */
public class ShengNanShengNvActivity extends SwipeToDismissBaseActivity {

	private WheelDataInitManager wheelDataInitManager;
	private String[] table;
	private TextView snsn_result;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(this, R.layout.activity_shengnanshengnv, null);
		setContentView(view);
		table = getResources().getStringArray(R.array.shengnanshengnv_table);
		snsn_result = (TextView) findViewById(R.id.snsn_result);
		wheelDataInitManager = new WheelDataInitManager();
		wheelDataInitManager.init(view, Calendar.getInstance(), WheelDataInitManager.SHENGNANSHENGNV, this);
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.snsn_ok:
			// Wheel positions are zero-based, so age position 0 means 18 and month position 0
			// means month 1. For example, positions 5 and 2 read table[5].charAt(2) and display
			// age 23, month 3.
			int age = wheelDataInitManager.wv_year.getCurrentItem();
			int month = wheelDataInitManager.wv_month.getCurrentItem();
			char c = table[age].charAt(month);
			snsn_result.setText(getString(R.string.snsn_result, age + 18, month + 1, String.valueOf(c)));
			break;
		}
	}
}
