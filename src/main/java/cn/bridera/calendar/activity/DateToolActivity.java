/*
 * Switches between the date-difference and date-offset fragments in one container, showing one and
 * hiding the other. Both are added once with tags; after recreation they are found by tag instead
 * of being added again. The open tab is saved as "page" and restored.
 */
package cn.bridera.calendar.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.fragment.DateJisuanFragment;
import cn.bridera.calendar.fragment.DateTuisuanFragment;

/**
 * 日期工具: 日期计算 (两日相隔) 和日期推算 (前后 N 天) 两页
 */
public class DateToolActivity extends SwipeToDismissBaseActivity {

	private static final String TAG_JISUAN = "jisuan";
	private static final String TAG_TUISUAN = "tuisuan";

	private TextView jisuanTab;
	private TextView tuisuanTab;
	private Fragment jisuanFragment;
	private Fragment tuisuanFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_datetool);
		jisuanTab = (TextView) findViewById(R.id.date_tab_jisuan);
		tuisuanTab = (TextView) findViewById(R.id.date_tab_tuisuan);
		FragmentManager fm = getSupportFragmentManager();
		jisuanFragment = fm.findFragmentByTag(TAG_JISUAN);
		tuisuanFragment = fm.findFragmentByTag(TAG_TUISUAN);
		// Both fragments are created together, so a missing first one means neither exists yet.
		if (jisuanFragment == null) {
			jisuanFragment = new DateJisuanFragment();
			tuisuanFragment = new DateTuisuanFragment();
			fm.beginTransaction().add(R.id.date_tool_content, jisuanFragment, TAG_JISUAN)
					.add(R.id.date_tool_content, tuisuanFragment, TAG_TUISUAN).commit();
		}
		showPage(savedInstanceState == null ? 0 : savedInstanceState.getInt("page", 0));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Taken from the tab's selected state: 1 when the second tab is selected, otherwise 0.
		outState.putInt("page", tuisuanTab.isSelected() ? 1 : 0);
	}

	/** 0 日期计算, 1 日期推算 */
	private void showPage(int page) {
		// Show and hide run in one transaction so only one page is visible; the tabs' selected
		// state and bold type follow the same choice.
		getSupportFragmentManager().beginTransaction().show(page == 0 ? jisuanFragment : tuisuanFragment)
				.hide(page == 0 ? tuisuanFragment : jisuanFragment).commit();
		jisuanTab.setSelected(page == 0);
		tuisuanTab.setSelected(page == 1);
		jisuanTab.setTypeface(null, page == 0 ? Typeface.BOLD : Typeface.NORMAL);
		tuisuanTab.setTypeface(null, page == 1 ? Typeface.BOLD : Typeface.NORMAL);
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.date_tab_jisuan:
			showPage(0);
			break;
		case R.id.date_tab_tuisuan:
			showPage(1);
			break;
		}
	}
}
