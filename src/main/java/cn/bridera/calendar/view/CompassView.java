/*
 * Draws a dial image rotated to a heading and, when a marker resource is set, a second marker
 * image placed at one of eight compass points around the dial. updateDirection changes only the
 * heading, while setImageBitmap sets the heading, the marker resource and its angle; both
 * invalidate so onDraw repaints from these fields. All positions come from the display size rather
 * than the view's own bounds.
 */
package cn.bridera.calendar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.util.Utils;

public class CompassView extends ImageView {
	/**
	 * Degrees the whole canvas is rotated by before anything is drawn, so dial and marker turn
	 * together.
	 */
	private float mDirection;
	private Matrix mMatrix = new Matrix();
	private Bitmap mBitmap;
	private int zoomControler = 20;
	private int Angle;
	private int ScreenWidth;
	private int ScreenHeight;
	private Drawable compass = null;
	/**
	 * Drawable resource id of the marker; 0 or less means no marker is drawn.
	 */
	private int mDrawable;

	public CompassView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mDirection = 0;
	}

	public CompassView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDirection = 0;
	}

	public CompassView(Context context) {
		super(context);
		mDirection = 0;

	}

	@Override
	protected void onDraw(Canvas canvas) {
		WindowManager wm = (WindowManager) this.getContext().getSystemService(
				Context.WINDOW_SERVICE);
		ScreenWidth = wm.getDefaultDisplay().getWidth();
		ScreenHeight = wm.getDefaultDisplay().getHeight() - 200;
		Bitmap bm = BitmapFactory.decodeResource(getResources(),
				R.drawable.luop);
		// The dial sits horizontally centered with its top at ScreenHeight / 6, where ScreenHeight
		// is the display height minus 200, and the canvas turns about the dial's center; e.g. a
		// 1080-wide display and a 400-pixel dial give a left edge of 340 and a pivot x of 540.
		canvas.rotate(mDirection, ScreenWidth / 2,
				ScreenHeight / 6 + bm.getHeight() / 2);
		canvas.drawBitmap(bm, ScreenWidth / 2 - bm.getWidth() / 2, ScreenHeight
				/ 6, null);

		Matrix compassMatrix = new Matrix();
		// The marker bitmap is itself rotated by Angle before it is placed.
		compassMatrix.postRotate(Angle);
		Bitmap bitmaps = null;
		if (mDrawable > 0) {
			Bitmap zhenbit = ((BitmapDrawable) getResources().getDrawable(
					mDrawable)).getBitmap();
			bitmaps = Bitmap.createBitmap(zhenbit, 0, 0, zhenbit.getWidth(),
					zhenbit.getHeight(), compassMatrix, true);
		}
		Paint paint1 = new Paint();
		paint1.setAlpha(125);

		Paint paint = new Paint();
		if (mDrawable > 0) {
			Utils.e("Angle的值为：" + Angle);
			// Each branch places the marker relative to the dial: 0 and 360 horizontally centered
			// a quarter of the dial's height above its top, 90 at its right edge, 180 at its
			// bottom edge, 270 just left of its left edge, and the diagonals in between. An Angle
			// other than these nine values draws no marker.
			if (Angle == 0) {
				canvas.drawBitmap(bitmaps,
						// 计算中心点来确定position的值
						ScreenWidth / 2 - bm.getWidth() / 2 + bm.getWidth() / 2
								- bitmaps.getWidth() / 2, ScreenHeight / 6 - bm
								.getHeight() / 4, paint);
			} else if (Angle == 45) {
				canvas.drawBitmap(bitmaps,
						ScreenWidth / 2 - bm.getWidth() / 2 + bm.getWidth() / 2
								+ bm.getWidth() / 2 * 5 / 9, ScreenHeight / 6
								+ bm.getHeight() / 2 * 0 - bitmaps.getWidth()
								/ 3, paint);
			} else if (Angle == 90) {
				canvas.drawBitmap(bitmaps, ScreenWidth / 2 - bm.getWidth() / 2
						+ bm.getWidth(), ScreenHeight / 6 + bm.getHeight() / 2
						- bitmaps.getHeight() / 2, paint);
			} else if (Angle == 135) {
				canvas.drawBitmap(bitmaps,
						ScreenWidth / 2 - bm.getWidth() / 2 + bm.getWidth() / 2
								+ bm.getWidth() / 2 * 5 / 10, ScreenHeight / 6
								+ bm.getHeight() / 2 + bm.getHeight() / 2 * 0
								+ bitmaps.getWidth() * 6 / 8, paint);
			} else if (Angle == 180) {
				canvas.drawBitmap(bitmaps,
						ScreenWidth / 2 - bm.getWidth() / 2 + bm.getWidth() / 2
								- bitmaps.getWidth() / 2, ScreenHeight / 6
								+ bm.getHeight(), paint);
			} else if (Angle == 225) {
				canvas.drawBitmap(bitmaps,
						ScreenWidth / 2 - bm.getWidth() / 2 - bm.getHeight()
								/ 2 * 0 - bitmaps.getHeight() / 4, ScreenHeight
								/ 6 + bm.getHeight() / 2 + bm.getHeight() / 2
								* 0 + bitmaps.getWidth() * 4 / 5, paint);
			} else if (Angle == 270) {
				canvas.drawBitmap(bitmaps, ScreenWidth / 2 - bm.getWidth() / 2
						- bitmaps.getWidth(), ScreenHeight / 6 + bm.getHeight()
						/ 2 - bitmaps.getHeight() / 2, paint);
			} else if (Angle == 315) {
				canvas.drawBitmap(bitmaps, ScreenWidth / 2 - bm.getWidth() / 2
						- bm.getHeight() / 2 * 0 - bitmaps.getHeight() / 3,
						ScreenHeight / 6 - bitmaps.getHeight() / 3, paint);
			} else if (Angle == 360) {
				canvas.drawBitmap(bitmaps,
						ScreenWidth / 2 - bm.getWidth() / 2 + bm.getWidth() / 2
								- bitmaps.getWidth() / 2, ScreenHeight / 6 - bm
								.getHeight() / 4, paint);
			}
		}
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.scale(0.5f, 0.5f);

	}

	// 更新方向
	public void updateDirection(float direction) {
		mDirection = direction;
		invalidate();
	}

	// 方向图片
	// 角度
	public void setImageBitmap(float direction, int Drawable, int angle) {
		mDirection = direction;
		// The int parameter is a drawable resource id, not a bitmap, so this overloads rather than
		// overrides ImageView's setImageBitmap.
		mDrawable = Drawable;
		Angle = angle;
		invalidate();
	}
}
