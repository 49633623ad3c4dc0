/*
 * List view that measures its full content height and lets go of any finger movement. The down
 * position is stored in x and y by whichever touch method sees ACTION_DOWN, and each ACTION_MOVE
 * is compared with it.
 */
package cn.bridera.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class FullSizeListView extends ListView {

	public FullSizeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		/**
		 * <b>在这里我们使用了一个特殊的值：MeasureSpec.makeMeasureSpec((1 << 29) - 1,
		 * MeasureSpec.AT_MOST)
		 * </b>相等于是一个非常大的最大价值的UNSPECIFIED来测量列表，
		 * 确保它可以完全展开。
		 */
		int _heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((1 << 29) - 1,
				View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, _heightMeasureSpec);
	}
	
	private float x;
	private float y;
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			x = event.getX();
			y = event.getY();
		}
		// A move that differs from the down point on either axis, e.g. down at (100, 200) then
		// (100, 201), returns false: the list neither intercepts it here nor handles it in
		// onTouchEvent, so it does not scroll by itself. Only a move at exactly the down point
		// reaches ListView.
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (Math.abs(event.getX() - x) == 0 && Math.abs(event.getY() - y) == 0) {
				return super.onInterceptTouchEvent(event);
			}else
				return false;
		} else
			return super.onInterceptTouchEvent(event);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			x = event.getX();
			y = event.getY();
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (Math.abs(event.getX() - x) == 0 && Math.abs(event.getY() - y) == 0) {
				return super.onTouchEvent(event);
			}else
				return false;
		} else
			return super.onTouchEvent(event);
	}
}
