/*
 * Scroll view that takes a touch gesture away from its children as soon as the finger moves.
 */
package cn.bridera.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScheduleScrollView extends ScrollView {

	public ScheduleScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScheduleScrollView(Context context) {
		super(context);
	}

	private float x;
	private float y;

	/**
	 * 手指移动时拦截事件，交给 ScrollView 自身处理
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			x = ev.getX();
			y = ev.getY();
		}
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// Any offset from the down point, even a fraction of a pixel, intercepts, so later
			// events go to this view's onTouchEvent instead of a child.
			if (Math.abs(ev.getX() - x) > 0 || Math.abs(ev.getY() - y) > 0) {
				return true;
			}
		} else
			return super.onInterceptTouchEvent(ev);
		return super.onInterceptTouchEvent(ev);
	}
}
