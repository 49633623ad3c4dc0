/*
 * Horizontal scroll view whose touch handling is switched by the static WeatherChartFragment.flag,
 * which is read again on every intercept call.
 */
package cn.bridera.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import cn.bridera.calendar.fragment.WeatherChartFragment;

public class WeatherHorizontalScrollView extends HorizontalScrollView {

	public WeatherHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WeatherHorizontalScrollView(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With flag 1 the parent is told not to intercept and this view does not intercept either,
		// so children receive the gesture; any other value restores both.
		if (WeatherChartFragment.flag == 1) {
			getParent().requestDisallowInterceptTouchEvent(true);
			return false;
		} else {
			getParent().requestDisallowInterceptTouchEvent(false);
			return super.onInterceptTouchEvent(ev);
		}
	}
}
