/*
 * A drag-sort list that measures itself at the height of all its rows, so it can sit inside a
 * scrolling parent without scrolling on its own.
 */
package cn.bridera.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.mobeta.android.dslv.DragSortListView;

/**
 * 完全展开的可拖动排序列表 (放在 ScrollView 里)
 */
public class FullSizeDragSortListView extends DragSortListView {

	public FullSizeDragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 同 FullSizeListView: 以极大的 AT_MOST 高度测量，使列表完全展开
		int _heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((1 << 29) - 1,
				View.MeasureSpec.AT_MOST);
		// (1 << 29) - 1 fits within the size bits of a MeasureSpec. In AT_MOST mode the list adds
		// up its row heights up to that bound, so in practice every row is counted.
		super.onMeasure(widthMeasureSpec, _heightMeasureSpec);
	}
}
