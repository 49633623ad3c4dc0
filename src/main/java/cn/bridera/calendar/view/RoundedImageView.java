/*
 * Clips ordinary ImageView drawing to a rounded rectangle whose four corner radii are set
 * separately. Each setter stores a radius and requests a redraw. onDraw rebuilds the path from the
 * current size and then lets ImageView paint inside the clip.
 */
package cn.bridera.calendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片: 四个角可分别设半径(像素), 半径为边长一半时成圆形
 */
public class RoundedImageView extends ImageView {

	private float topLeftRadius;
	private float topRightRadius;
	private float bottomLeftRadius;
	private float bottomRightRadius;
	/**
	 * The path and rect are reused across draws and rebuilt from scratch each time.
	 */
	private final Path path = new Path();
	private final RectF rect = new RectF();

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTopLeftRadius(int radius) {
		topLeftRadius = radius;
		invalidate();
	}

	public void setTopRightRadius(int radius) {
		topRightRadius = radius;
		invalidate();
	}

	public void setBottomLeftRadius(int radius) {
		bottomLeftRadius = radius;
		invalidate();
	}

	public void setBottomRightRadius(int radius) {
		bottomRightRadius = radius;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		path.reset();
		// The rectangle covers the full view bounds, so padding does not move the rounded edge.
		// When all radii are 0 the clip is a plain rectangle.
		rect.set(0, 0, getWidth(), getHeight());
		// Path takes x,y radius pairs in the order top-left, top-right, bottom-right, bottom-left.
		// That is why bottom-right comes before bottom-left here.
		path.addRoundRect(rect, new float[] { topLeftRadius, topLeftRadius, topRightRadius, topRightRadius,
				bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius }, Path.Direction.CW);
		// save and restore confine the clip to this view's own drawing, so anything drawn on the
		// canvas later is not clipped.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
