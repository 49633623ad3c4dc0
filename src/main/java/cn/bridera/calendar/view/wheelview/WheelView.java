/*
 * Draws a vertical picker: rows from the adapter centred on currentItem, with the middle row in
 * bold on a band and wrapped in forwardLabel and label. A drag goes from onTouchEvent into
 * doScroll, which adds to scrollingOffset and moves currentItem one step each time the offset
 * passes half a row, telling listeners through setItem. On release, a fast drag starts a Scroller
 * fling. computeScroll turns each change in the scroller's position into a doScroll call, and when
 * the scroller stops, justify animates the leftover offset to zero in the same way. Both paths
 * reset lastScrollY to 0 because each scroller run starts at y 0.
 */
package cn.bridera.calendar.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：显示几项，中间一项为当前项（带标签、高亮）；上下拖动或快速滑动，停下后对齐到一项
 */
public class WheelView extends View {

	/** 文字大小（像素） */
	public int TEXT_SIZE;
	/** 每项在文字之外的附加高度（像素） */
	public int ADDITIONAL_ITEM_HEIGHT;

	/**
	 * Sets the measured height in rows. onDraw paints VISIBLE_ITEMS / 2 + 1 = 3 rows on each side,
	 * one more than fits, so the edges stay filled while the wheel is part-way through a scroll.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private boolean isCyclic = false;
	private String label, forwardLabel;
	/** 当前项中心相对控件中线的偏移（像素），向下为正 */
	private int scrollingOffset;
	private Paint itemPaint, valuePaint, centerPaint;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	/**
	 * lastY is the previous touch y, used for drag deltas. lastScrollY is the scroller's previous
	 * y, used for computeScroll deltas.
	 */
	private int lastY, lastScrollY, minFlingVelocity;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Sizes scale with density: at density 2 the text is 36 px and each row is 36 + 32 = 68
		// px.
		float density = context.getResources().getDisplayMetrics().density;
		TEXT_SIZE = (int) (18 * density);
		ADDITIONAL_ITEM_HEIGHT = (int) (16 * density);
		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setColor(0xFF999999);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		valuePaint.setColor(0xFF222222);
		valuePaint.setTextAlign(Paint.Align.CENTER);
		valuePaint.setFakeBoldText(true);
		centerPaint = new Paint();
		centerPaint.setColor(0xFFE3ECF7);
		scroller = new Scroller(context);
		minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
	}

	/**
	 * 换适配器时保留当前项；项数变少时落在最后一项
	 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		int count = adapter == null ? 0 : adapter.getItemsCount();
		// Example: item 30 with a new 28-item adapter becomes 27. A null or empty adapter gives 0.
		if (currentItem >= count) {
			currentItem = Math.max(count - 1, 0);
		}
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	public void setForwardLabel(String forwardLabel) {
		this.forwardLabel = forwardLabel;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 越界时循环滚轮取模，否则忽略
	 */
	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			// Wraps in both directions: with 12 items, -1 gives 11 and 25 gives 1.
			index = ((index % count) + count) % count;
		}
		// Stopping the fling and clearing the offset keeps computeScroll from moving the wheel off
		// the item just set.
		scroller.forceFinished(true);
		scrollingOffset = 0;
		setItem(index);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private void setItem(int index) {
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			// Iterates over a copy, so a listener may add listeners during its callback. Nothing
			// fires when the index is unchanged.
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				listener.onChanged(this, old, index);
			}
		}
	}

	private int getItemHeight() {
		// The floor of 2 lets doScroll's loops, which step by h, end even if the public sizes are
		// set to zero or below.
		return Math.max(TEXT_SIZE + ADDITIONAL_ITEM_HEIGHT, 2);
	}

	private String text(String s) {
		return s == null ? "" : s;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		valuePaint.setTextSize(TEXT_SIZE);
		// The width allows for both labels, 1.5 widths of "0" per character of the longest item (2
		// characters without an adapter), and one text size of margin.
		int len = adapter == null ? 2 : Math.max(adapter.getMaximumLength(), 1);
		float w = valuePaint.measureText(text(forwardLabel) + text(label)) + len * valuePaint.measureText("0") * 1.5f
				+ TEXT_SIZE;
		int width = (int) w + getPaddingLeft() + getPaddingRight();
		int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int h = getItemHeight();
		int centerY = getHeight() / 2;
		canvas.drawRect(0, centerY - h / 2, getWidth(), centerY + h / 2, centerPaint);
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		itemPaint.setTextSize(TEXT_SIZE);
		valuePaint.setTextSize(TEXT_SIZE);
		float cx = getWidth() / 2f;
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String item = adapter.getItem(index);
			if (item == null) {
				continue;
			}
			Paint p = itemPaint;
			if (i == 0) { // 当前项带标签
				p = valuePaint;
				item = text(forwardLabel) + item + text(label);
			}
			// Subtracting half of descent + ascent centres the text on its row line. That line
			// sits i rows from the middle, shifted by scrollingOffset.
			float y = centerY + i * h + scrollingOffset - (p.descent() + p.ascent()) / 2;
			canvas.drawText(item, cx, y, p);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || adapter == null) {
			return true;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			lastY = (int) event.getY();
			if (getParent() != null) {
				// Keeps a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int y = (int) event.getY();
			doScroll(y - lastY);
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			int vy = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			lastScrollY = 0;
			if (Math.abs(vy) > minFlingVelocity) {
				// Flings from y 0 with wide bounds. The ends of a non-cyclic wheel stop the fling
				// inside doScroll instead.
				scroller.fling(0, 0, 0, vy, 0, 0, -0x3FFFFFFF, 0x3FFFFFFF);
				invalidate();
			} else {
				justify();
			}
			break;
		}
		return true;
	}

	/**
	 * 滚动 delta 像素：每越过半个项高当前项就换一项（向下拖动出现前面的项）
	 */
	private void doScroll(int delta) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		int h = getItemHeight();
		int item = currentItem;
		scrollingOffset += delta;
		// Example with h = 68: offset 0 plus a delta of +50 gives 50 > 34, so the offset becomes
		// -18 and the previous item becomes current, drawn 18 px above the middle.
		while (scrollingOffset > h / 2) {
			scrollingOffset -= h;
			item--;
		}
		while (scrollingOffset < -h / 2) {
			scrollingOffset += h;
			item++;
		}
		if (isCyclic) {
			item = ((item % count) + count) % count;
		} else if (item < 0 || (item == 0 && scrollingOffset > 0)) {
			item = 0;
			scrollingOffset = 0;
			scroller.forceFinished(true);
		} else if (item >= count - 1 && (item > count - 1 || scrollingOffset < 0)) {
			item = count - 1;
			scrollingOffset = 0;
			scroller.forceFinished(true);
		}
		setItem(item);
		invalidate();
	}

	/** 对齐到当前项 */
	private void justify() {
		lastScrollY = 0;
		if (scrollingOffset != 0) {
			// Scrolls by -offset over 300 ms. For example, an offset of -18 yields deltas summing
			// to +18, which pass through doScroll.
			scroller.startScroll(0, 0, 0, -scrollingOffset, 300);
		}
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (!scroller.computeScrollOffset()) {
			return;
		}
		int y = scroller.getCurrY();
		int delta = y - lastScrollY;
		lastScrollY = y;
		if (delta != 0) {
			doScroll(delta);
		}
		// When the scroller stops, justify aligns what is left. If the offset is already 0 it only
		// redraws, which ends the chain.
		if (scroller.isFinished()) {
			justify();
		} else {
			postInvalidateOnAnimation();
		}
	}
}
