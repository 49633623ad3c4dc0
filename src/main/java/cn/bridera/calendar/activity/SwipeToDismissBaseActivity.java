/*
 * Base activity that turns a left swipe into closing the window. It places the content over a
 * transparent SlidingMenu and finishes as soon as that menu opens. On every resume it also
 * recolours the R.id.main view using the shared "bgcolor" setting.
 */
package cn.bridera.calendar.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import cn.bridera.calendar.R;

import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

/**
 * 滑动关闭窗口基类
 */
public class SwipeToDismissBaseActivity extends SlidingFragmentActivity {

	private SharedPreferences setting;
	public SlidingMenu sm;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_swipetodismissbase);
		setBehindContentView(R.layout.fragment_transparent);
		setting = getSharedPreferences("setting", MODE_PRIVATE); 
		
	    sm = getSlidingMenu();
		// A left menu, full-screen touch mode and a behind offset let a swipe from anywhere pull
		// the content aside. Only the transparent layout and the shadow show behind it.
		sm.setMode(SlidingMenu.LEFT);
		sm.setShadowWidthRes(R.dimen.swiptodismiss_shadow_width);
		sm.setMenu(R.layout.fragment_transparent);
		sm.setFadeDegree(0f);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.swiptodismiss_offset_left);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		setSlidingActionBarEnabled(false);
		// 菜单滑开即关闭当前窗口
		sm.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			@Override
			public void onOpened() {
				// Finishes only when the primary menu opened, not the secondary one.
				if (!sm.isSecondaryMenuShowing())
					finish();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Applied again on every resume, so a colour changed on another screen shows on return.
		setBackground(this, setting);
	}
	
	/** 按首页背景 bgcolor (0-5) 给 R.id.main 上色, 首页 CalendarActivity 同用 */
	static void setBackground(Activity a, SharedPreferences setting){
		View v = a.findViewById(R.id.main);
		if(v != null){
			// bgcolor is an index into the array below, in the order listed; the default 0 picks
			// red_bg_color. A screen with no R.id.main view keeps its own background.
			int background_color = setting.getInt("bgcolor", 0);
			int[] bgColorIds = {
			            R.color.red_bg_color,
			            R.color.pink_bg_color,
			            R.color.blue_bg_color, 
			            R.color.yellow_bg_color,
			            R.color.green_bg_color,
			            R.color.black_bg_color,
			            };
			v.setBackgroundColor(a.getResources().getColor(bgColorIds[background_color]));
		}
	}
	
}
