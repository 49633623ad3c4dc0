/*
 * Stand-in for the SlidingMenu library (not served by any registry): only the members that the app calls.
 * The menu itself is not drawn; a swipe to the right over the screen (from anywhere with TOUCHMODE_FULLSCREEN,
 * from the left edge with TOUCHMODE_MARGIN) opens it and calls the OnOpenedListener.
 */
package com.slidingmenu.lib;

import android.content.Context;
import android.view.MotionEvent;

public class SlidingMenu {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	public interface OnOpenedListener {
		void onOpened();
	}

	private final Context context;
	private int mode = LEFT;
	private int touchMode = TOUCHMODE_MARGIN;
	private OnOpenedListener openedListener;
	private boolean showing;
	private float downX = -1, downY;

	public SlidingMenu(Context context) {
		this.context = context;
	}

	public void setMode(int mode) { this.mode = mode; }
	public void setShadowWidthRes(int resId) { }
	public void setMenu(int layoutResId) { }
	public void setFadeDegree(float degree) { }
	public void setShadowDrawable(int resId) { }
	public void setBehindOffsetRes(int resId) { }
	public void setTouchModeAbove(int touchMode) { this.touchMode = touchMode; }
	public void setOnOpenedListener(OnOpenedListener listener) { this.openedListener = listener; }
	public boolean isMenuShowing() { return showing; }
	public boolean isSecondaryMenuShowing() { return false; }

	/** Opens the left menu: the app's listener is told. */
	public void showMenu() {
		showing = true;
		if (openedListener != null)
			openedListener.onOpened();
	}

	/** Follows the touches of the screen above the menu; returns true when they opened it. */
	public boolean onTouch(MotionEvent ev, int screenWidth) {
		if (touchMode == TOUCHMODE_NONE || mode != LEFT)
			return false;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			float edge = context.getResources().getDisplayMetrics().density * 48;
			downX = (touchMode == TOUCHMODE_FULLSCREEN || ev.getX() <= edge) ? ev.getX() : -1;
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (downX >= 0) {
				float dx = ev.getX() - downX, dy = Math.abs(ev.getY() - downY);
				downX = -1;
				if (dx > screenWidth / 3f && dx > 2 * dy) {
					showMenu();
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			downX = -1;
			break;
		}
		return false;
	}
}
