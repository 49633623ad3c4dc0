/*
 * Stand-in for DragSortController (not served by any registry): only the members that the app uses. Set as
 * the list's touch listener: a touch on the drag handle (or, in ON_LONG_PRESS mode, a long press on the row)
 * starts a drag, the lifted row follows the finger, lifting the finger drops it; a tap on the click-remove
 * view removes the row.
 */
package com.mobeta.android.dslv;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;

public class DragSortController implements View.OnTouchListener, DragSortListView.FloatViewManager {

	/** 按下拖动柄即开始拖动 */
	public static final int ON_DOWN = 0;
	/** 长按行后开始拖动 */
	public static final int ON_LONG_PRESS = 2;
	/** 点击删除 */
	public static final int CLICK_REMOVE = 0;

	private final DragSortListView list;
	private int dragHandleId;
	private int clickRemoveId;
	private boolean removeEnabled;
	private boolean sortEnabled = true;
	private int dragInitMode = ON_DOWN;
	private int removeMode = CLICK_REMOVE;
	private int downPos = AdapterView.INVALID_POSITION;
	private int removePos = AdapterView.INVALID_POSITION;
	private float downY;

	public DragSortController(DragSortListView list) {
		this.list = list;
	}

	public void setDragHandleId(int id) {
		dragHandleId = id;
	}

	public void setClickRemoveId(int id) {
		clickRemoveId = id;
	}

	public void setRemoveEnabled(boolean enabled) {
		removeEnabled = enabled;
	}

	public void setSortEnabled(boolean enabled) {
		sortEnabled = enabled;
	}

	public void setDragInitMode(int mode) {
		dragInitMode = mode;
	}

	public void setRemoveMode(int mode) {
		removeMode = mode;
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		float x = ev.getX(), y = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = y;
			removePos = AdapterView.INVALID_POSITION;
			downPos = list.pointToPosition((int) x, (int) y);
			if (downPos == AdapterView.INVALID_POSITION) {
				return false;
			}
			// Only click removal exists here. The library's FLING_REMOVE mode and its ON_DRAG
			// start mode have no handling in this stub, so any other mode value turns off removal
			// or drag starting.
			if (removeEnabled && removeMode == CLICK_REMOVE && hit(downPos, clickRemoveId, x, y)) {
				removePos = downPos;
				return true;
			}
			return sortEnabled && dragInitMode == ON_DOWN && hit(downPos, dragHandleId, x, y)
					&& list.startDrag(downPos, y);
		case MotionEvent.ACTION_MOVE:
			if (!list.isDragging() && sortEnabled && dragInitMode == ON_LONG_PRESS
					&& downPos != AdapterView.INVALID_POSITION
					&& ev.getEventTime() - ev.getDownTime() >= ViewConfiguration.getLongPressTimeout()
					&& list.startDrag(downPos, downY)) {
				// 列表自己已收到按下, 让它放弃这次触摸
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				list.onTouchEvent(cancel);
				cancel.recycle();
			}
			if (list.isDragging()) {
				list.dragTo(y);
				return true;
			}
			return removePos != AdapterView.INVALID_POSITION;
		case MotionEvent.ACTION_UP:
			if (list.isDragging()) {
				list.stopDrag(y, true);
				return true;
			}
			if (removePos != AdapterView.INVALID_POSITION) {
				int which = removePos;
				removePos = AdapterView.INVALID_POSITION;
				if (hit(which, clickRemoveId, x, y)) {
					list.removeItem(which);
				}
				return true;
			}
			return false;
		case MotionEvent.ACTION_CANCEL:
			list.stopDrag(y, false);
			removePos = AdapterView.INVALID_POSITION;
			return false;
		default:
			return list.isDragging();
		}
	}

	/** (x, y) 是否落在第 position 行里 id 为 viewId 的可见视图上 */
	private boolean hit(int position, int viewId, float x, float y) {
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		View target = row == null || viewId == 0 ? null : row.findViewById(viewId);
		if (target == null || target.getVisibility() != View.VISIBLE) {
			return false;
		}
		Rect r = new Rect(0, 0, target.getWidth(), target.getHeight());
		list.offsetDescendantRectToMyCoords(target, r);
		return r.contains((int) x, (int) y);
	}

	/** 浮起的就是该行本身, 半透明 */
	@Override
	public View onCreateFloatView(int position) {
		// Unlike DSLV's SimpleFloatViewManager, which floats an ImageView holding a bitmap copy of
		// the row, this stub floats the row view itself, and onDestroyFloatView only resets its
		// alpha and translation.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		if (row != null) {
			row.setAlpha(0.6f);
		}
		return row;
	}

	@Override
	public void onDestroyFloatView(View floatView) {
		floatView.setAlpha(1f);
		floatView.setTranslationY(0);
	}
}
