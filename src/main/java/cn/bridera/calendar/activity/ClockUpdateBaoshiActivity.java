/*
 * Hosts BaoshiFragment to edit an existing timed announcement. The id comes from the "ID" extra (0
 * when absent) and is passed to the fragment as an argument. Back closes the screen, complete
 * hands saving to the fragment, and activity results are forwarded to it.
 */
package cn.bridera.calendar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.bridera.calendar.R;
import cn.bridera.calendar.fragment.BaoshiFragment;

/**
 * 编辑一条自动报时 (extra "ID"), 表单与新建时相同
 */
public class ClockUpdateBaoshiActivity extends SwipeToDismissBaseActivity {

	private BaoshiFragment baoshiFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_baoshi);
		// After recreation the fragment manager has already restored the form, so it is only
		// looked up here; adding it again would stack a second form.
		if (savedInstanceState != null) {
			baoshiFragment = (BaoshiFragment) getSupportFragmentManager().findFragmentById(R.id.clock_content);
			return;
		}
		baoshiFragment = BaoshiFragment.create();
		Bundle args = new Bundle();
		args.putInt("ID", getIntent().getIntExtra("ID", 0));
		baoshiFragment.setArguments(args);
		getSupportFragmentManager().beginTransaction().add(R.id.clock_content, baoshiFragment).commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result that reaches the activity is also handed to the form fragment.
		baoshiFragment.onActivityResult(requestCode, resultCode, data);
	}

	public void click(View view) {
		switch (view.getId()) {
		case R.id.set_button_back:
			finish();
			break;
		case R.id.add_complete:
			baoshiFragment.complete();
			break;
		default:
			break;
		}
	}
}
