/*
 * A ScrollView that reports each new vertical scroll offset to one optional listener, set through
 * setOnScrollListener.
 */
package cn.bridera.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可监听滚动位置的 ScrollView
 */
public class MyScrollViewInformation extends ScrollView {

	public interface OnScrollListener {
		/** scrollY: 当前纵向滚动距离 */
		public void onScroll(int scrollY);
	}

	/**
	 * Only one listener is held. Setting another replaces it, and setting null stops the
	 * callbacks.
	 */
	private OnScrollListener onScrollListener;

	public MyScrollViewInformation(Context context) {
		super(context);
	}

	public MyScrollViewInformation(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The listener is called after super, so the ScrollView has already updated. Only the
		// vertical offset t is passed on, and scrolls done in code trigger it as well.
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null)
			onScrollListener.onScroll(t);
	}
}
