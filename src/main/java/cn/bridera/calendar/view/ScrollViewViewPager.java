/*
 * Vertical pager that decides on each move whether to take the gesture from its pages, using the
 * down y it records and the static ViewPagerScrollView.top value.
 */
package cn.bridera.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

/**
 * 纵向ViewPager 用于处理与ScrollView的冲突点击事件
 * */
public class ScrollViewViewPager extends VerticalViewPager {
	private float y = 0;

	public ScrollViewViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollViewViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) // 记录按下时的纵坐标
		{
			y = ev.getY();
			return super.onInterceptTouchEvent(ev);
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			if (ViewPagerScrollView.top == -1)
				return super.onInterceptTouchEvent(ev); // 滚动位置未知时交给父类处理
			// With top 2 every move is taken; with top 1 only moves below the down point, and with
			// top 0 only moves above it. Example: down at y 300 with top 1, a move to 320
			// intercepts while a move to 280 is left to the base pager.
			if (ViewPagerScrollView.top == 2
					|| (ev.getY() > y && ViewPagerScrollView.top == 1)
					|| (ev.getY() < y && ViewPagerScrollView.top == 0)) {
				// 根据滑动方向和 ScrollView 的滚动位置，由 ViewPager 拦截事件
				return true;
			} else
				return super.onInterceptTouchEvent(ev);

		} else {
			// 其他事件调用parent的处理
			return super.onInterceptTouchEvent(ev);
		}
	}
}
