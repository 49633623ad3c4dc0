/*
 * List view with a rounded-corner background that swaps its row selector on each touch down so the
 * pressed highlight matches the touched row's place in the list, and that measures tall enough to
 * show every row.
 */
package cn.bridera.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.bridera.calendar.R;

public class FullSizeCornerListView extends ListView {
	/**
	 * 带样式的List<br>
	 * 必须使用全尺寸方式测量,否则达不到期望效果
	 * 
	 * @see #onMeasure(int, int)
	 */
	public FullSizeCornerListView(Context context) {
		this(context, null);
	}

	public FullSizeCornerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(R.drawable.corner_list_bg);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN changes the selector, before the list sees the touch, and the event
		// still goes on to ListView. A touch outside any row leaves the selector as it was.
		// Example: with 3 rows, row 0 gets the first-item shape, row 1 the center shape and row 2
		// the last shape; with 1 row, row 0 gets the single-item shape.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			int x = (int) ev.getX();
            int y = (int) ev.getY();
            int itemnum = pointToPosition(x, y);
            if (itemnum == AdapterView.INVALID_POSITION)
                    break;
            else {
                    if (itemnum == 0) {
                            if (itemnum == (getAdapter().getCount()-1))
                            		setSelector(R.drawable.corner_list_single_item);
                            else                                   
                            	setSelector(R.drawable.corner_list_first_item);
                    } else if (itemnum == (getAdapter().getCount()-1)) {
                    		setSelector(R.drawable.corner_list_last_item);
                    } else {
                    		setSelector(R.drawable.corner_list_center_item);
                    }
            }
            break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 用极大的 AT_MOST 高度测量，使列表完全展开
		int _heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((1 << 29) - 1,
				View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, _heightMeasureSpec);
	}
}
