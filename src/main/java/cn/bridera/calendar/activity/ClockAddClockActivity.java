/*
 * Hosts two fragment tabs, clock and baoshi, in the same container and switches them with radio
 * buttons. Tabs are shown and hidden rather than replaced, so each fragment keeps its state. The
 * index field records the selected tab. It decides which fragment gets activity results and the
 * "complete" button press.
 */
package cn.bridera.calendar.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import cn.bridera.calendar.R;
import cn.bridera.calendar.fragment.BaoshiFragment;
import cn.bridera.calendar.fragment.ClockFragment;

@SuppressLint("SimpleDateFormat")
public class ClockAddClockActivity extends SwipeToDismissBaseActivity {
	/**
	 * 0 selects the clock tab and 1 the baoshi tab; it starts at 0 to match the clock fragment
	 * shown first.
	 */
	int index = 0;
	private RadioButton clockButton;
	private RadioButton baoshiButton;
	private FragmentManager fm;
	private ClockFragment clockFragment;
	private BaoshiFragment baoshiFragment;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clock);
		clockButton = (RadioButton) findViewById(R.id.tab_menu_clock);
		baoshiButton = (RadioButton) findViewById(R.id.tab_menu_baoshi);
		fm = getSupportFragmentManager();
		// After recreation the fragment manager has already restored both fragments. They are
		// looked up by tag, and adding them again would put duplicates in the container.
		if (savedInstanceState != null) {
			clockFragment = (ClockFragment) fm.findFragmentByTag("clock");
			baoshiFragment = (BaoshiFragment) fm.findFragmentByTag("baoshi");
		} else {
		clockFragment = ClockFragment.create(this);
		baoshiFragment = BaoshiFragment.create();
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.clock_content, clockFragment,"clock");
		ft.add(R.id.clock_content, baoshiFragment,"baoshi");
		// Both fragments are added at once, and baoshi starts hidden so the clock tab is what
		// appears first.
		ft.hide(baoshiFragment);
		ft.show(clockFragment);
		ft.commit();
		}
		clockButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					index = 0;
					FragmentTransaction ft = fm.beginTransaction();
				
					// The fragment is null only when the tag lookup after recreation found
					// nothing.
					if (clockFragment == null) {
						clockFragment = ClockFragment.create(ClockAddClockActivity.this);
						ft.add(R.id.clock_content, clockFragment);
					}
					ft.hide(baoshiFragment);
					ft.show(clockFragment);
					ft.commit();
					
				}
				
			}
		});
		baoshiButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					index = 1;
					FragmentTransaction ft = fm.beginTransaction();
					if (baoshiFragment == null) {
						baoshiFragment = BaoshiFragment.create();
						ft.add(R.id.clock_content, baoshiFragment);
					}
					ft.hide(clockFragment);
					ft.show(baoshiFragment);
					ft.commit();
				}
				
			}
		});
	}
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // forward the result to the fragment of the selected tab
        if(index == 0) {
        	Fragment f = fm.findFragmentByTag("clock");
        	f.onActivityResult(requestCode,resultCode,data);
        }else{
        	Fragment f = fm.findFragmentByTag("baoshi");
        	f.onActivityResult(requestCode,resultCode,data);
        }
    }
	public void click(View view) {
		switch(view.getId()) {
		case R.id.set_button_back:
			finish();
			break;
		case R.id.add_complete:
			// The complete action is delegated to whichever fragment is currently selected.
			if(index == 0) clockFragment.complete();
			else baoshiFragment.complete();
			break;
		}
	}
	/**
	 * Only delegates to the base class; fragments are released by the fragment manager itself.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
}
