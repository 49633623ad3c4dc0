/*
 * Shows a static company introduction layout, with a back button that closes it.
 */
package cn.bridera.calendar.activity;

import android.os.Bundle;
import android.view.View;

import cn.bridera.calendar.R;

/**
 * 公司简介
 */
public class CompanyActivity extends SwipeToDismissBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company);
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
}
