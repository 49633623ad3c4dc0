/*
 * Stand-in for DragSortListView (not served by any registry): only the members that the app uses. A ListView
 * whose rows can be dragged to a new place (the drop is reported to the DropListener) or removed (reported to
 * the RemoveListener). Its controller (the touch listener) decides when a drag or a removal starts.
 */
package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class DragSortListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	public interface RemoveListener {
		void remove(int which);
	}

	/** 提供拖动时浮起的视图 */
	public interface FloatViewManager {
		View onCreateFloatView(int position);

		void onDestroyFloatView(View floatView);
	}

	private DropListener dropListener;
	private RemoveListener removeListener;
	private FloatViewManager floatViewManager;
	private boolean dragEnabled = true;
	private int dragFrom = -1;
	private float dragStartY;
	private View floatView;

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDropListener(DropListener l) {
		dropListener = l;
	}

	public void setRemoveListener(RemoveListener l) {
		removeListener = l;
	}

	public void setFloatViewManager(FloatViewManager manager) {
		floatViewManager = manager;
	}

	public void setDragEnabled(boolean enabled) {
		dragEnabled = enabled;
	}

	public boolean isDragging() {
		return dragFrom >= 0;
	}

	/** 开始拖动第 position 行; y 为手指位置 */
	public boolean startDrag(int position, float y) {
		if (!dragEnabled || dropListener == null || isDragging()) {
			return false;
		}
		dragFrom = position;
		dragStartY = y;
		floatView = floatViewManager != null ? floatViewManager.onCreateFloatView(position) : null;
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return true;
	}

	public void dragTo(float y) {
		if (floatView != null) {
			floatView.setTranslationY(y - dragStartY);
		}
	}

	/** 结束拖动; drop 为真时把手指所在的行作为目标报告 */
	public void stopDrag(float y, boolean drop) {
		if (!isDragging()) {
			return;
		}
		int from = dragFrom;
		dragFrom = -1;
		if (floatView != null) {
			floatViewManager.onDestroyFloatView(floatView);
			floatView = null;
		}
		if (drop) {
			int to = getFirstVisiblePosition();
			for (int i = 0; i < getChildCount(); i++) {
				if (getChildAt(i).getTop() <= y) {
					to = getFirstVisiblePosition() + i;
				}
			}
			dropListener.drop(from, Math.min(to, getCount() - 1));
		}
	}

	public void removeItem(int which) {
		if (removeListener != null) {
			removeListener.remove(which);
		}
	}
}
