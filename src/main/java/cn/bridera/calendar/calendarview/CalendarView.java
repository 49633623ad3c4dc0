/*
 * Draws one month as a grid of day cells, each with a solar day number, a lunar string beneath it,
 * and optional highlights: a filled rounded rectangle for today, an outline for the selected cell,
 * a circle for marked days, holiday or day-off icons, and memo dots. init fixes the month in cal
 * and derives the first and last day cells and the row count from the weekday of the 1st and the
 * "week_start" preference. onMeasure splits the view size into cells, and onDraw walks the day
 * cells, reading one CalendarItem per day from list. Callers must fill list through
 * setCalendarData with at least one item per day of the month before it is drawn. onTouchEvent
 * maps a touch back to a cell, moves cal to that day and calls the click or long-click listener;
 * font sizes and the highlight colour are re-read from the "setting" preferences on each draw.
 */
package cn.bridera.calendar.calendarview;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewConfiguration;

import cn.bridera.calendar.R;
import cn.bridera.calendar.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarView extends View {
	/**
	 * 阴历文本的最大长度,超出部分截掉,避免影响布局 这里设置为4
	 */
	public static final int TEXT_LENGTH = 4;
	/**
	 * 备忘小点的半径
	 */
	public static final float MEMO_RADIUS = 4.0f;
	/**
	 * Month being shown. init sets it to the 1st, drawCalendar moves its day through every drawn
	 * cell, and ACTION_DOWN moves it to the touched day. Listeners receive this same instance
	 * rather than a copy.
	 */
	private Calendar cal;
	private Context context;
	private SharedPreferences setting;
	private SharedPreferences.Editor editor;
	/**
	 * Day data where index 0 is the 1st of the month. init creates it once with capacity maxDays,
	 * and setCalendarData replaces only its contents. drawCalendar reads index i - calStart for
	 * each day cell and the listeners read index position.
	 */
	private List<CalendarItem> list;
	/**
	 * Zero-based day offset from the 1st for the cell touched on the last ACTION_DOWN. Both
	 * listeners use it as the index into list.
	 */
	private int position;
	/**
	 * Preference value that shifts which weekday lands in column 0. It is re-read on each init and
	 * also decides which columns get the weekend colour.
	 */
	private int week_start;
	/**
	 * Colour resource ids in the order init reads them: index 0 through 9 fill solarColor,
	 * lunarColor, solartermsColor, memoColor, weekColor, todayColor, selectedColor, zejiColor,
	 * memoMarkColor and importantMemoMarkColor.
	 */
	private int colors_light[]= {R.color.calendar_color_solar_light,R.color.calendar_color_lunar_light,
			R.color.calendar_color_jieqi_light,
			R.color.calendar_color_jieri_light,
			R.color.calendar_color_week_light,
			R.color.calendar_color_today_light,
			R.color.calendar_color_selected_light,
			R.color.calendar_color_zeji_light,
			R.color.calendar_color_normal_memo_light,
			R.color.calendar_color_important_memo_light};
	/**
	 * Indexed by the "bgcolor" preference in drawCalendar, so that preference must stay within
	 * 0..5. The chosen colour fills today's cell and outlines the selected cell.
	 */
	int bgcolors[] = new int[]{R.color.red_bg_color,R.color.pink_bg_color,R.color.blue_bg_color,R.color.yellow_bg_color,
			R.color.green_bg_color,R.color.black_bg_color};
	/**
	 * 是否在日历上画分割线 默认是false
	 */
	private boolean drawLine = false;
	/**
	 * 参考线:画日历的参照物,一般将计算函数都以此条线为关联.目的是用于将阴历放在阳历下方大约2/3处
	 */
	private float referenceLine = 0.63f;
	
	/**
	 * 阳历颜色
	 */
	private int solarColor = Color.parseColor("#ff000000");
	/**
	 * 阴历颜色
	 */
	private int lunarColor = Color.parseColor("#ff898181");
	/**
	 * 节气颜色
	 */
	private int solartermsColor = Color.parseColor("#ff007A00");
	/**
	 * 节日颜色:阴历中节日的颜色
	 */
	private int memoColor = Color.parseColor("#ffff0000");
	/**
	 * 周末颜色
	 */
	private int weekColor = Color.parseColor("#ffff0000");
	/**
	 * 今日颜色
	 */
	private int todayColor = Color.parseColor("#fffbbbbb");
	private int selectedColor = Color.parseColor("#e0090909");
	private int zejiColor = Color.parseColor("#ffea4545");
	private int memoMarkColor = Color.parseColor("#3f3f3f");
	private int importantMemoMarkColor = Color.parseColor("#ffff0000");

	/**
	 * Overwritten from bgcolors on every drawCalendar call, so its initial value is never drawn.
	 */
	private int newselectedColor = Color.parseColor("#ed1716");

	/**
	 * 阳历字体大小
	 */
	private int solarTextSize = 21;
	/**
	 * 阴历字体大小
	 */
	private int lunarTextSize = 11;
	/**
	 * 顶部边距
	 */
	private float topMargin = 0.0f;
	/**
	 * 低部边距
	 */
	private float bottomMargin = 0.0f;
	/**
	 * 左侧边距
	 */
	private float leftMargin = 0.0f;
	/**
	 * 右侧边距
	 */
	private float rightMargin = 0.0f;
	/**
	 * 阴历和阳历之间的间隔边距y
	 */
	private float textMargin = 0.0f;
	/**
	 * 备忘小点的间隔边距
	 */
	private float memoPointMargin = 0.02f;
	/**
	 * 行
	 */
	private int row = 5;
	/**
	 * 列
	 */
	private int line = 7;
	/**
	 * 日历的宽和高
	 */
	private int width;
	/**
	 * Both come straight from the measure specs in onMeasure and drive itemWidth and itemHeight.
	 */
	private int height;
	/**
	 * 每个格子的宽
	 */
	private int itemWidth;
	/**
	 * 每个格子的高
	 */
	private int itemHeight;

	/**
	 * 选中的格子
	 */
	private int selected = -1;
	/**
	 * 开始点
	 */
	private int calStart = -1;
	/**
	 * 结束点
	 */
	private int calEnd = -1;
	/**
	 * 记录点击的列
	 */
	private int clickRow = -1;
	/**
	 * 记录点击的行
	 */
	private int clickLine = -1;
	/**
	 * 是否被移动
	 */
	private boolean isMoved = false;
	/**
	 * 是否长按
	 */
	private boolean isLongClick = false;
	/**
	 * 点击的x坐标
	 */
	private float clickX = 0.0f;
	/**
	 * Together with clickX, this holds the ACTION_DOWN point that ACTION_MOVE compares against
	 * TOUCH_SLOP.
	 */
	private float clickY = 0.0f;
	/**
	 * Called twice per onDraw, first with false before anything is drawn and then with true after
	 * drawCalendar returns.
	 */
	private OnFinishDrawingListener onFinishDrawingListener;
	/**
	 * 是否绘制完成
	 */
	private boolean isFinished;
	/**
	 * 最小的点击移动距离
	 */
	private static final int TOUCH_SLOP = 20;
	/**
	 * 长按检测
	 */
	private Runnable mLongPressRunnable;
	private OnItemClickListener onItemClickListener;
	private OnItemLongClickListener onItemLongClickListener;
	
	/**
	 * Fired on ACTION_UP when the touch neither moved past the slop nor turned into a long press.
	 */
	public interface OnItemClickListener {
		/**
		 * The calendar is the view's own cal, already moved to the touched day. The item is
		 * list.get(position).
		 */
		public void onItemClick(Calendar calendar, int position, CalendarItem item);
	}
	
	/**
	 * Fired from mLongPressRunnable once the long-press timeout passes while the finger is still
	 * down on a day cell.
	 */
	public interface OnItemLongClickListener {
		public void onItemLongClick(Calendar calendar, int position, CalendarItem item);
	}
	
	/**
	 * Lets a caller track whether onDraw has finished drawing the grid.
	 */
	public interface OnFinishDrawingListener {
		public void onFinishDrawing(boolean isFinish);
	}
	
	/**
	 * With no attributes, text sizes and margins keep their field defaults and nothing is written
	 * to the preferences. drawCalendar then falls back to its own default sizes unless some
	 * earlier instance stored them.
	 */
	public CalendarView(Context context) {
		super(context);
		this.context = context;
		init(context, Calendar.getInstance());
	}
	
	/**
	 * Delegates with a zero default style, so inflated views take the attribute-reading path.
	 */
	public CalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

	/**
	 * Reads text sizes and margins from the calendar styleable, stores both sizes in the "setting"
	 * preferences for drawCalendar to read back, then runs init for the current date.
	 */
	public CalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        this.context = context;
        
        // The attribute values are read below by numeric index within this styleable.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.calendar, defStyle, 0);
        
        setting = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        // 阳历和阴历的字体大小
        solarTextSize = a.getDimensionPixelSize(4, Utils.dipToPX(context, solarTextSize));
        lunarTextSize = a.getDimensionPixelSize(5, Utils.dipToPX(context, lunarTextSize));
        // commit writes synchronously. Each inflated instance overwrites the stored sizes, and
        // drawCalendar later adds its font-level offsets to these stored values.
        editor = setting.edit();
        editor.putInt("solarTextSize", solarTextSize);
        editor.putInt("lunarTextSize", lunarTextSize);
        editor.commit();
        // 边距
        topMargin = a.getFloat(6, topMargin);
        bottomMargin = a.getFloat(7, bottomMargin);
        leftMargin = a.getFloat(8, leftMargin);
        rightMargin = a.getFloat(9, rightMargin);
        a.recycle();

        init(context, Calendar.getInstance());
    }

	/**
	 * Works on a clone set to the 1st of the month, so the caller's Calendar is not moved. It
	 * recomputes calStart, calEnd and row, re-reads week_start, rebuilds the long-press runnable
	 * and reloads every colour field from resources.
	 */
	public void init(Context context, Calendar calendar) {
		this.cal = (Calendar) calendar.clone();
		this.cal.set(Calendar.DAY_OF_MONTH, 1);
		
		// Both values are taken while cal sits on the 1st, so firstDayOfWeek is the weekday of the
		// 1st (Calendar gives 1 for Sunday through 7 for Saturday).
		int maxDays = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		int firstDayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
		
		// The list is created only once, so a later init keeps any data already set.
		if (list == null) {
		    list = new ArrayList<CalendarItem>(maxDays);
		}
		
		setting = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		
		week_start = setting.getInt("week_start", 0);
		
		// Column of the 1st. Example: 1st on a Wednesday (4) with week_start 0 gives (7+4-1-0)%7 =
		// 3; with week_start 1 it gives 2. For week_start in 0..6 the sum before the modulo stays
		// non-negative.
		calStart = (line + firstDayOfWeek - 1 - week_start) % line;
		// Cell index of the last day. For a 31-day month with calStart 3 this is 33.
		calEnd = calStart + maxDays - 1;
		// Ceiling of the cell count over 7 columns. calEnd 33 gives 34/7 = 4 remainder 6, so 5
		// rows. A 31-day month starting in column 5 gives calEnd 35, so 36 cells and 6 rows.
		row = (calEnd + 1) / line + ((calEnd + 1) % line > 0 ? 1 : 0);
		
		// Posted on ACTION_DOWN after the system long-press timeout and removed on move, up and
		// cancel. When it runs, setting isLongClick keeps the following ACTION_UP from also firing
		// a click. It reads position and cal as ACTION_DOWN left them.
		mLongPressRunnable = new Runnable() {
            @Override
            public void run() {
                isLongClick = true;
                if (onItemLongClickListener != null) {
                	playSoundEffect(SoundEffectConstants.CLICK);
                    onItemLongClickListener.onItemLongClick(cal, position, list.get(position));
                }
            }
        };
        
		// Only the light palette is used, so every colour setter's value is replaced whenever init
		// runs again, for example through refresh.
		int []calendarColors = colors_light;
		
		solarColor = context.getResources().getColor(calendarColors[0]);
		lunarColor =  context.getResources().getColor(calendarColors[1]);
		solartermsColor =  context.getResources().getColor(calendarColors[2]);
		memoColor =  context.getResources().getColor(calendarColors[3]);
		weekColor =  context.getResources().getColor(calendarColors[4]);
		todayColor =  context.getResources().getColor(calendarColors[5]);
		selectedColor = context.getResources().getColor(calendarColors[6]);
		zejiColor = context.getResources().getColor(calendarColors[7]);
		memoMarkColor =  context.getResources().getColor(calendarColors[8]);
		importantMemoMarkColor =  context.getResources().getColor(calendarColors[9]);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		width = MeasureSpec.getSize(widthMeasureSpec);
		height = MeasureSpec.getSize(heightMeasureSpec);
		
		// 每个格子的宽 and 高
		itemWidth = (int)(width * (1 - leftMargin) * (1- rightMargin) / line);
		// Uses the row count init computed. Example: height 900 with 5 rows gives 180, minus 8, so
		// 172 pixels per cell.
		itemHeight = (int)(height * (1 - topMargin) * (1 - bottomMargin) / row) - 8;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Utils.i("calendarview ondraw");
		
		if(onFinishDrawingListener != null){
			isFinished = false;
			onFinishDrawingListener.onFinishDrawing(isFinished);
		}
		
		// 设置抗锯齿和位图过滤
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		
		// Grid lines are drawn first, so cell contents are painted over them.
		if(drawLine){
			drawLines(canvas);
		}

		drawCalendar(canvas);
		if(onFinishDrawingListener != null){
			isFinished = true;
			onFinishDrawingListener.onFinishDrawing(isFinished);
		}
	}
	
	/**
	 * 画出日历格子的分割线
	 * 
	 * @param canvas
	 */
	private void drawLines(Canvas canvas) {
		Paint mLinePaint = new Paint();
		mLinePaint.setColor(Color.BLUE);
		
		// 画顶部横线
		canvas.drawLine(0, 0, line * itemWidth, 0, mLinePaint);
		
		// 画横线
		for(int i=0; i<=line; i++){
			for(int j=0; j<=row; j++){
				// 画每个格子的底部线条
				canvas.drawLine(0, j * itemHeight, 7 * itemWidth, j * itemHeight, mLinePaint);
			}
		}
		
		// 画竖线
		for(int i=0; i<=row; i++){
			for(int j=0; j<=line; j++){
				// 画每个格子的左侧线条
				canvas.drawLine(j * itemWidth , 0, j * itemWidth , 7 * itemHeight, mLinePaint);
			}
		}
	}
	
	/**
	 * 绘制日历：绘制出阴阳历
	 * 
	 * @param canvas
	 */
	private void drawCalendar(Canvas canvas) {
		setting = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		
		// "fontsize_big" level 2 adds 11 and 9 to the stored solar and lunar sizes, level 1 adds 6
		// and 5, and any other value adds 2 and 2. The literal defaults apply only when no size
		// has been stored.
		if(setting.getInt("fontsize_big", 0) == 2){
			solarTextSize = setting.getInt("solarTextSize", 68 );
			solarTextSize+=11;
			lunarTextSize = setting.getInt("lunarTextSize", 38 );
			lunarTextSize+=9;
		}else if(setting.getInt("fontsize_big", 0) == 1){
			solarTextSize = setting.getInt("solarTextSize", 45 );
			solarTextSize+=6;
			lunarTextSize = setting.getInt("lunarTextSize", 25 );
			lunarTextSize+=5;
		}else{
			solarTextSize = setting.getInt("solarTextSize", 45 );
			solarTextSize+=2;
			lunarTextSize = setting.getInt("lunarTextSize", 25 );
			lunarTextSize+=2;
		}
		// Picks the highlight colour for today and the selection. A value outside 0..5 would index
		// past bgcolors.
		int background_color = setting.getInt("bgcolor", 0);
				
		newselectedColor = context.getResources().getColor(bgcolors[background_color]);
		
		Paint solarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		solarPaint.setTextSize(solarTextSize);
		solarPaint.setTextAlign(Align.CENTER);
		FontMetricsInt solarMetris = solarPaint.getFontMetricsInt();
		
		Paint lunarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		lunarPaint.setTextSize(lunarTextSize);
		lunarPaint.setTextAlign(Align.CENTER);
		FontMetricsInt lunarMetris = lunarPaint.getFontMetricsInt();
		
		// startpoint - endpoint 开始-结束点
		for(int i = calStart; i <= calEnd; i++){
			// 当前格子的数据
			CalendarItem mCalendarItem = list.get(i - calStart);
			
			// 阳历颜色
			solarPaint.setColor(solarColor);
			// 阴历颜色
			lunarPaint.setColor(lunarColor);
			
			// 设置日期
			cal.set(Calendar.DAY_OF_MONTH, i - calStart + 1);
			
			boolean isToday = false;
			Paint ciclePaint;
			
			// Compares year, month and day with the current time. A marked (zeji) day never counts
			// as today, so it gets the circle below instead of the filled rectangle.
			if(Calendar.getInstance().get(Calendar.YEAR) == cal.get(Calendar.YEAR) &&
			        Calendar.getInstance().get(Calendar.MONTH) == cal.get(Calendar.MONTH) &&
			        Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH) 
			        && !mCalendarItem.isZeji()
			        ){
				isToday = true;
				
				ciclePaint = new Paint();
				ciclePaint.setColor(newselectedColor);
				ciclePaint.setAntiAlias(true);
            // cx is the cell's left edge. cy is the reference line, at 63% of the cell height,
            // minus the full solar text height, which puts it near the top of the day number.
            float cx = 0.0f + itemWidth * (i % line);
            
            float cy = 0.0f + itemHeight * (i / line) + itemHeight * referenceLine -
                textMargin * itemHeight - Math.abs(solarMetris.top - solarMetris.bottom) 
                ;
            Log.e("msgs", "cx:" + cx);
            Log.e("msgs", "cy:" + cy);
            Log.e("msgs", "itemWidth:" + itemWidth);
            Log.e("msgs", "itemHeight:" + itemHeight);
				setting = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
            // Six-row months use different vertical insets than five-row months, and the font
            // level picks the rectangle. Levels 1 and 2 span the full cell width, while other
            // levels inset 5% on each side. The percentages use int arithmetic: with itemHeight
            // 172, 172*97/100 = 166.
            if(row == 6){
				if(setting.getInt("fontsize_big", 0) == 2){
					canvas.drawRoundRect(new RectF(cx,  cy - itemHeight * 1/100, cx + itemWidth, cy + itemHeight * 97/100),
		            		15, 15, ciclePaint);
				}else if(setting.getInt("fontsize_big", 0) == 1){
					canvas.drawRoundRect(new RectF(cx,  cy - itemHeight * 4/100, cx + itemWidth, cy + itemHeight * 95/100),
		            		15, 15, ciclePaint);
				}else{
		            canvas.drawRoundRect(new RectF(cx +  itemWidth * 5/100,  cy - itemHeight * 7/100, cx + itemWidth  * 95/100, cy + itemHeight * 90/100),
		            		15, 15, ciclePaint);
				}
            }else{
				if(setting.getInt("fontsize_big", 0) == 2){
					canvas.drawRoundRect(new RectF(cx,  cy - itemHeight * 5/100, cx + itemWidth, cy + itemHeight * 90/100),
		            		15, 15, ciclePaint);
				}else if(setting.getInt("fontsize_big", 0) == 1){
					canvas.drawRoundRect(new RectF(cx,  cy - itemHeight * 5/100, cx + itemWidth, cy + itemHeight * 90/100),
		            		15, 15, ciclePaint);
				}else{
					canvas.drawRoundRect(new RectF(cx +  itemWidth * 5/100,  cy - itemHeight * 7/100, cx + itemWidth  * 95/100, cy + itemHeight * 75/100),
		            		15, 15, ciclePaint);
				}
            }
			}
			//点击
			if(selected == i && !isToday && !mCalendarItem.isZeji()){
			    ciclePaint = new Paint();
              ciclePaint.setColor(newselectedColor);
          ciclePaint.setStyle(Paint.Style.STROKE);
          ciclePaint.setStrokeWidth(2.3f);
          float cx = 0.0f + itemWidth * (i % line);
          
          float cy = 0.0f + itemHeight * (i / line) + itemHeight * referenceLine -
              textMargin * itemHeight - Math.abs(solarMetris.top - solarMetris.bottom) 
              ;
              setting = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
              if(row == 6){
      				if(setting.getInt("fontsize_big", 0) == 2){
      					canvas.drawRoundRect(new RectF(cx,  cy - itemHeight * 1/100, cx + itemWidth, cy + itemHeight * 97/100),
      		            		15, 15, ciclePaint);
      				}else if(setting.getInt("fontsize_big", 0) == 1){
      					canvas.drawRoundRect(new RectF(cx,  cy - itemHeight * 4/100, cx + itemWidth, cy + itemHeight * 95/100),
      		            		15, 15, ciclePaint);
      				}else{
      		            canvas.drawRoundRect(new RectF(cx +  itemWidth * 5/100,  cy - itemHeight * 7/100, cx + itemWidth  * 95/100, cy + itemHeight * 90/100),
      		            		15, 15, ciclePaint);
      				}
              }else{
      				if(setting.getInt("fontsize_big", 0) == 2){
      					canvas.drawRoundRect(new RectF(cx,  cy - itemHeight * 5/100, cx + itemWidth, cy + itemHeight * 90/100),
      		            		15, 15, ciclePaint);
      				}else if(setting.getInt("fontsize_big", 0) == 1){
      					canvas.drawRoundRect(new RectF(cx,  cy - itemHeight * 5/100, cx + itemWidth, cy + itemHeight * 90/100),
      		            		15, 15, ciclePaint);
      				}else{
      					canvas.drawRoundRect(new RectF(cx +  itemWidth * 5/100,  cy - itemHeight * 7/100, cx + itemWidth  * 95/100, cy + itemHeight * 75/100),
      		            		15, 15, ciclePaint);
      				}
              }
			}
			
			// 画自己已标记的红色背景效果
			if (mCalendarItem.isZeji()) {
			    Paint zejiPaint = new Paint();
			    zejiPaint.setColor(zejiColor);
			    float cx = 0.0f + itemWidth * (i % line) + itemWidth / 2;
			    float cy = 0.0f + itemHeight * (i / line) + itemHeight * referenceLine -
			            textMargin * itemHeight - Math.abs(solarMetris.top - solarMetris.bottom) / 2;
			    float radius = textMargin * itemHeight * 2 + Math.abs(solarMetris.top - solarMetris.bottom) / 2 +
			            Math.abs(lunarMetris.top - lunarMetris.ascent);
			    canvas.drawCircle(cx, cy, radius, zejiPaint);
			}
			
			// dx and dy anchor the icon at the cell's left edge, above the solar text. The memo
			// dot below also measures from dy after the icon step may have moved it.
			Matrix matrix = new Matrix();
			float dx = 0.0f + itemWidth * (i % line);
			float dy = 0.0f + itemHeight * (i / line) + itemHeight * referenceLine -
			        Math.abs(solarMetris.top - solarMetris.bottom) - 3 * textMargin
			        * itemHeight - Math.abs(lunarMetris.top - lunarMetris.ascent);
			Bitmap iconBitmap;
			// Banjia 0 draws the holiday icon and 1 the day-off icon. Any other value draws
			// nothing and leaves dy unchanged. Each icon is decoded from resources again for every
			// cell on every draw.
			switch (mCalendarItem.getBanjia()) {
			case 0://本日假日
                iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image_holiday);

                // Raises the icon by half its height unless that would cross the cell's top edge,
                // in which case it is pinned to that edge.
                if (dy - iconBitmap.getHeight() / 2 > itemHeight * (i / line)) {
                    dy = dy - iconBitmap.getHeight() / 2;
                } else {
                    dy = 0.0f + itemHeight * (i / line);
                }
                
                matrix.postTranslate(dx, dy);
                canvas.drawBitmap(iconBitmap, matrix, new Paint());
			    break;
			case 1:
                iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image_dayoff);

                if (dy - iconBitmap.getHeight() / 2 > itemHeight * (i / line)) {
                    dy = dy - iconBitmap.getHeight() / 2;
                } else {
                    dy = 0.0f + itemHeight * (i / line);
                }
                
                matrix.postTranslate(dx, dy);
                canvas.drawBitmap(iconBitmap, matrix, new Paint());
                break;
			default:
				break;
			}
			
			// Marks the two weekend columns. With week_start 0 these are columns 0 and 6; with
			// week_start 1, (7-1)%7 = 6 and (13-1)%7 = 5.
			if(i % 7 == (7 - week_start) % 7 || i % 7 == (13 - week_start) % 7){
				solarPaint.setColor(weekColor);
			}
			
			// A banjia 0 day also gets the weekend colour. The white set just below overrides both
			// on filled backgrounds.
			if (mCalendarItem.getBanjia() == 0) {
				solarPaint.setColor(weekColor);
			}
			if (isToday || mCalendarItem.isZeji()) {
			    solarPaint.setColor(Color.WHITE);
			}
			
			//阳历
			String solar = mCalendarItem.getSolar();
			float x = 0.0f + itemWidth * (i % line) + itemWidth / 2;
			// Baseline sits above the reference line by the solar descent, so the day number ends
			// just above it.
			float y = 0.0f + itemHeight * (i / line) + itemHeight * referenceLine -
			        textMargin * itemHeight - Math.abs(solarMetris.bottom);
			
			canvas.drawText(solar, x, y, solarPaint);
			
			// Lunar type -1 keeps lunarColor, 0 uses the solar-term colour, and 1 to 5 use
			// memoColor. On today every type turns white, and any other value keeps lunarColor.
			switch (mCalendarItem.getLunarType()) {
			case -1:
			    if (isToday) lunarPaint.setColor(Color.WHITE); 
			    break;
			case 0:
			    if (isToday) {
			        lunarPaint.setColor(Color.WHITE); 
			    } else {
			        lunarPaint.setColor(solartermsColor);
			    }
			    break;
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			    if (isToday) {
			        lunarPaint.setColor(Color.WHITE);
			    } else {
			        lunarPaint.setColor(memoColor);
			    }
			    break;
			default:
			    break;
			}
			
			//阴历
			String lunar = mCalendarItem.getLunar();
			
			// Keeps the cell layout intact: a 6-character lunar string keeps only its first 4
			// characters.
			if(lunar.length()>TEXT_LENGTH){
				lunar = lunar.substring(0, TEXT_LENGTH);
			}
			
			x = 0.0f + itemWidth * (i % line) + itemWidth / 2;
			// Baseline sits below the reference line by the lunar top metric, so the lunar glyph
			// tops start at that line.
			y = 0.0f + itemHeight * (i / line) + itemHeight * referenceLine +
			        Math.abs(lunarMetris.top)
			        + textMargin * itemHeight;
			canvas.drawText(lunar, x, y, lunarPaint);
			
			
			//备忘小点
			if (mCalendarItem.getMemoCount() > 0) {
				Paint memoPaint = new Paint();
				
				if (isToday) {
				    memoPaint.setColor(Color.WHITE); 
                } else {
                    memoPaint.setColor(solarColor);
                }
				Utils.i(mCalendarItem.getLunarType() + "");
				if (mCalendarItem.getMemoMarkType() > 0) {
				    if (isToday) {
	                    memoPaint.setColor(Color.WHITE);
	                } else {
	                    memoPaint.setColor(importantMemoMarkColor);
	                }
				}
				
				// 画备忘的小点
				float redCircleX = x;
				float redCircleY = dy - MEMO_RADIUS - memoPointMargin * itemHeight;
				// 顶点已经超过格子的顶端
				if (redCircleY < itemHeight * (i / line)) {
				    // 垂直于格子的顶部
				    redCircleY = 0.0f + itemHeight * (i / line);
				}
                canvas.drawCircle(redCircleX, redCircleY + 10, MEMO_RADIUS, memoPaint);
			}
		}
	}
	
	/**
	 * Re-runs init on the month already in cal, so week_start, calStart, calEnd, row and colours
	 * are recomputed for that month before the redraw.
	 */
	public void refresh() {
		init(context, cal);
		invalidate();
	}
	
	/**
	 * Copies the items into the existing list without triggering a redraw. The list needs at least
	 * as many items as the month has days, because drawCalendar reads one per day.
	 */
	public void setCalendarData(List<CalendarItem> list) {
		this.list.clear();
		this.list.addAll(list);
	}
	
	/**
	 * 调用这个函数清空选项.
	 */
	public void refreshSelected(){
		selected = -1;
		invalidate();
	}
	
	/**
	 * Takes effect on the next draw, since no invalidate is called.
	 */
	public void setDrawLine(boolean isdraw){
		drawLine = isdraw;
	}

	/**
	 * Margins only change the cell size on the next onMeasure; the setters below neither remeasure
	 * nor redraw.
	 */
	public float getTopMargin() {
		return topMargin;
	}

	public void setTopMargin(float topMargin) {
		this.topMargin = topMargin;
	}

	public float getBottomMargin() {
		return bottomMargin;
	}

	public void setBottomMargin(float bottomMargin) {
		this.bottomMargin = bottomMargin;
	}

	public float getLeftMargin() {
		return leftMargin;
	}

	public void setLeftMargin(float leftMargin) {
		this.leftMargin = leftMargin;
	}

	public float getRightMargin() {
		return rightMargin;
	}

	public void setRightMargin(float rightMargin) {
		this.rightMargin = rightMargin;
	}

	public int getSolarColor() {
		return solarColor;
	}

	/**
	 * Colour setters take effect on the next draw but are replaced from resources whenever init
	 * runs again.
	 */
	public void setSolarColor(int solarColor) {
		this.solarColor = solarColor;
	}

	public int getLunarColor() {
		return lunarColor;
	}

	public void setLunarColor(int lunarColor) {
		this.lunarColor = lunarColor;
	}

	public int getSolartermsColor() {
		return solartermsColor;
	}

	public void setSolartermsColor(int solartermsColor) {
		this.solartermsColor = solartermsColor;
	}

	public int getMemoColor() {
		return memoColor;
	}

	public void setMemoColor(int memoColor) {
		this.memoColor = memoColor;
	}

	public int getWeekColor() {
		return weekColor;
	}

	public void setWeekColor(int weekColor) {
		this.weekColor = weekColor;
	}

	public int getSolarTextSize() {
		return solarTextSize;
	}

	public void setSolarTextSize(int textSize) {
		solarTextSize = textSize;
	}
	
	public int getLunarTextSize() {
		return lunarTextSize;
	}
	
	public void setLunarTextSize(int textSize) {
		lunarTextSize = textSize;
	}
	
	/**
	 * Each event first turns its coordinates into a cell: column x/itemWidth, row y/itemHeight,
	 * stored in selected. Example: itemWidth 154 and itemHeight 172 at (400, 200) give column 2,
	 * row 1, selected 9. With calStart 3 this is position 6, the 7th. Touches on cells outside the
	 * month cancel any pending long press and go to the base View.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    boolean result = false;
	    
		clickRow = (int) (event.getX() / itemWidth);
		clickLine = (int) (event.getY() / itemHeight);
		selected = clickLine * line + clickRow;
		
		if (selected < calStart || selected > calEnd) {
		    removeCallbacks(mLongPressRunnable);
		    result = super.onTouchEvent(event);
        } else {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isMoved = false;
                isLongClick = false;
                clickX = event.getX();
                clickY = event.getY();
                clickRow = (int) (event.getX() / itemWidth);
                clickLine = (int) (event.getY() / itemHeight);
                // Turns the cell into a day offset, then moves cal to that day so both listeners
                // see the touched date.
                position = clickLine * line + clickRow - calStart;
                cal.set(Calendar.DAY_OF_MONTH, 1);
                cal.add(Calendar.DAY_OF_MONTH, position);
                // Starts the long-press countdown, which the move, up and cancel branches remove.
                postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());
                result = true;
                break;
            
            case MotionEvent.ACTION_MOVE:
                // Once moved, every further move also removes the pending long press.
                if (isMoved) {
                    removeCallbacks(mLongPressRunnable);
                }
                // Movement over 20 px on either axis counts as a drag and suppresses both the
                // click and the long press. After a long press has fired, moves go to the base
                // View instead.
                if ((Math.abs(event.getX() - clickX) > TOUCH_SLOP) || (Math.abs(event.getY() - clickY) > TOUCH_SLOP)) {
                    if (!isLongClick) {
                        isMoved = true;
                        removeCallbacks(mLongPressRunnable);
                        result = true;
                    } else {
                        result = super.onTouchEvent(event);
                    }
                } else {
                    result = super.onTouchEvent(event);
                }
                break;
            // A second finger going down cancels the long press and marks the gesture as moved, so
            // no click follows.
            case MotionEvent.ACTION_POINTER_2_DOWN:
                removeCallbacks(mLongPressRunnable);
                isMoved = true;
                result = true;
                break;
                       
            case MotionEvent.ACTION_UP:
                clickRow = (int) (event.getX() / itemWidth);
                clickLine = (int) (event.getY() / itemHeight);
                if (selected == clickLine * line + clickRow) {
                    invalidate();
                } else {
                    selected = -1;
                }
                // Removes any pending long press before deciding on the click. A click fires only
                // when the finger did not move past the slop and no long press ran. It uses the
                // position saved on ACTION_DOWN.
                removeCallbacks(mLongPressRunnable);
                if (!isMoved && !isLongClick) {
                    if (onItemClickListener != null) {
                        playSoundEffect(SoundEffectConstants.CLICK);
                        onItemClickListener.onItemClick(cal, position, list.get(position));
                    }
                    result = true;
                } else {
                    result = super.onTouchEvent(event);
                }
                break;
        
            // Removes the pending long press, then falls through to pass the event to the base
            // View.
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(mLongPressRunnable);
            default:
                result = super.onTouchEvent(event);
                break;
            }
        }
		
		return result;
	}
	
	/**
	 * Replaces any earlier listener; null turns the click callback off.
	 */
	public void setOnItemClickListener(OnItemClickListener l) {
		this.onItemClickListener = l;
	}
	
	/**
	 * Replaces any earlier listener. With null the long-press runnable still sets isLongClick, so
	 * the tap produces no click either.
	 */
	public void setOnItemLongClickListener(OnItemLongClickListener l) {
	    this.onItemLongClickListener = l;
	}
	
	/**
	 * Replaces any earlier listener; it is called around each onDraw.
	 */
	public void setOnFinishDrawingListener(OnFinishDrawingListener l){
		this.onFinishDrawingListener = l;
	}
}
