/*
 * A ViewPager whose page swiping can be switched off with setScrollble. Interception remembers
 * where the touch went down and whether the finger has since moved more than TOUCH_SLOP pixels.
 * onTouchEvent swallows events without paging while scrolling is off.
 */
package cn.bridera.calendar.calendarview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CalendarViewPager extends ViewPager {
	/**
	 * Pixels of travel on either axis after which a gesture counts as moved; for example, down at
	 * x=100 and then a move to x=121 crosses it.
	 */
	private static final int TOUCH_SLOP = 20;

	private float clickX = 0;
	private float clickY = 0;
	private boolean isMoved;
	
	private boolean scrollble = true;

	public CalendarViewPager(Context context) {
		super(context);
	}

	public CalendarViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean flag = true;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isMoved = false;
			clickX = ev.getX();
			clickY = ev.getY();
			flag = super.onInterceptTouchEvent(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isMoved) {
				if (Math.abs(ev.getX() - clickX) > TOUCH_SLOP
						|| Math.abs(ev.getY() - clickY) > TOUCH_SLOP) {
					isMoved = true;
				}
				// With scrolling off, a move not yet marked as moved is left to the children. Once
				// isMoved is set, later moves skip this branch and flag stays true, so the pager
				// takes the gesture.
				flag = scrollble && super.onInterceptTouchEvent(ev);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!isMoved) {
				flag = super.onInterceptTouchEvent(ev);
			}
			break;
		default:
			flag = super.onInterceptTouchEvent(ev);
			break;
		}
		return flag;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When paging is locked, returning true consumes the event, so the gesture ends here
		// instead of changing the page.
		if (scrollble) {
			return super.onTouchEvent(ev);
		}
		return true;
	}

	public boolean isScrollble() {
		return scrollble;
	}

	public void setScrollble(boolean scrollble) {
		this.scrollble = scrollble;
	}

}
