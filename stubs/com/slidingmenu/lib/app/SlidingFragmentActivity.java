/*
 * Stand-in for the SlidingMenu library's SlidingFragmentActivity (not served by any registry): a support
 * FragmentActivity whose touches go to its SlidingMenu, so that a swipe to the right opens the menu.
 */
package com.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

import com.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
	}

	public void setBehindContentView(int layoutResId) {
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void setSlidingActionBarEnabled(boolean enabled) {
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (slidingMenu != null && slidingMenu.onTouch(ev, getWindow().getDecorView().getWidth()))
			return true;
		return super.dispatchTouchEvent(ev);
	}
}
