package cn.bridera.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 放在纵向 ViewPager(ScrollViewViewPager) 页面里的 ScrollView。
 * 页面在按下时把滚动位置写入 top，ViewPager 据此决定是否拦截滑动。
 */
public class ViewPagerScrollView extends ScrollView {

	/** -1 未知，0 滚到底部，1 在顶部，2 内容不需要滚动 */
	public static int top = -1;

	public ViewPagerScrollView(Context context) {
		super(context);
	}

	public ViewPagerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
