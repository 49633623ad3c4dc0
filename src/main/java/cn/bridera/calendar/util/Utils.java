/*
 * Static helpers used across the app: logging under one tag, toasts, pixel conversion, screen
 * size, connectivity, HTML stripping, calendar-day differences, weekday names and holiday country
 * ids. The date formats are single shared SimpleDateFormat instances using the Chinese locale. The
 * holiday lists build on each other: getHoliday reads the holidays preference,
 * getHolidayIncludeInternation adds the international id, and getHolidayRemind returns that same
 * list.
 */
package cn.bridera.calendar.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import cn.bridera.calendar.R;

/**
 * 公共工具: 日志, 提示, 尺寸, 网络, 日期格式, 节日国家列表
 */
public class Utils {

	private static final String TAG = "bcalendar";

	public static final SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
	public static final SimpleDateFormat yyyy_MM_dd = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	public static final SimpleDateFormat yyyy_MM = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
	public static final SimpleDateFormat yyyynMMy = new SimpleDateFormat("yyyy年MM月", Locale.CHINA);
	public static final SimpleDateFormat MMdd = new SimpleDateFormat("MMdd", Locale.CHINA);
	public static final SimpleDateFormat Mydr = new SimpleDateFormat("M月d日", Locale.CHINA);
	public static final SimpleDateFormat MydrE = new SimpleDateFormat("M月d日 E", Locale.CHINA);
	public static final SimpleDateFormat MydrEHHmm = new SimpleDateFormat("M月d日 E HH:mm", Locale.CHINA);
	public static final SimpleDateFormat HHmm = new SimpleDateFormat("HH:mm", Locale.CHINA);
	public static final SimpleDateFormat HH = new SimpleDateFormat("HH", Locale.CHINA);
	public static final SimpleDateFormat yy = new SimpleDateFormat("yyyy", Locale.CHINA);
	public static final SimpleDateFormat mm = new SimpleDateFormat("MM", Locale.CHINA);
	public static final SimpleDateFormat dd = new SimpleDateFormat("dd", Locale.CHINA);
	public static final SimpleDateFormat yyyy_MM_dd_HH_mm_ss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
	public static final SimpleDateFormat yyyynMMyddr = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
	public static final SimpleDateFormat yyyynMMyddrHHmm = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
	public static final SimpleDateFormat yyyynMydr = new SimpleDateFormat("yyyy年M月d日", Locale.CHINA);
	public static final SimpleDateFormat yyyynMydrE = new SimpleDateFormat("yyyy年M月d日 E", Locale.CHINA);
	public static final SimpleDateFormat yyyynMyddr = new SimpleDateFormat("yyyy年M月dd日", Locale.CHINA);
	public static final SimpleDateFormat yyyynMyddr_E = new SimpleDateFormat("yyyy年M月dd日 E", Locale.CHINA);

	/** 国际节日的国家编号 */
	private static final String INTERNATIONAL = "100";

	public static void i(String msg) {
		// String.valueOf turns a null message into the text null rather than passing null to Log.
		Log.i(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void toast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void toast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static int dipToPX(Context context, float dp) {
		// Adding 0.5 before the cast rounds to nearest: 3 dp at density 1.5 is 4.5, giving 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static String convertNullStr(String str) {
		return str == null ? "" : str;
	}

	public static DisplayMetrics getWindows(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	public static int getScreenWidth(Context context) {
		return getWindows(context).widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return getWindows(context).heightPixels;
	}

	public static boolean isNetConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and no active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 去掉 html 标签 */
	public static String filterHtml(String str) {
		if (str == null)
			return "";
		// Removes each run from '<' to the next '>' and leaves entities such as &amp; as text; a
		// '<' without a later '>' stays.
		return str.replaceAll("<[^>]*>", "");
	}

	/** 两日期相差的天数 (to - from), 只看日历日 */
	public static int getDays(Calendar from, Calendar to) {
		// Both dates are rebuilt at local midnight from year, month and day, so time of day is
		// ignored: 23:00 on Mar 9 to 01:00 on Mar 10 counts as 1.
		Calendar f = Calendar.getInstance();
		f.clear();
		f.set(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DATE));
		Calendar t = Calendar.getInstance();
		t.clear();
		t.set(to.get(Calendar.YEAR), to.get(Calendar.MONTH), to.get(Calendar.DATE));
		// Adding each side's DST offset keeps a 23- or 25-hour day at one day, and rounding
		// absorbs the rest; a negative result means to is earlier.
		long diff = t.getTimeInMillis() + t.get(Calendar.DST_OFFSET) - f.getTimeInMillis() - f.get(Calendar.DST_OFFSET);
		return (int) Math.round(diff / 86400000d);
	}

	/** 星期名, dayOfWeek 取 Calendar.DAY_OF_WEEK */
	public static String getWeek(Context context, int dayOfWeek) {
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so Sunday reads index 0 of week_names.
		return context.getResources().getStringArray(R.array.week_names)[dayOfWeek - 1];
	}

	/** 用户备忘 (0) 与所选国家的节日 */
	public static String[] getHoliday(Context context) {
		List<String> list = new ArrayList<String>();
		// "0" for user memos always comes first, whatever the preference holds.
		list.add("0");
		// The holidays preference is a comma list that defaults to "1". Ids are trimmed, blanks
		// and repeats are dropped and order is kept, so "1, 3,,1" gives 0, 1, 3.
		for (String id : context.getSharedPreferences("setting", Context.MODE_PRIVATE).getString("holidays", "1").split(",")) {
			if (id.trim().length() > 0 && !list.contains(id.trim()))
				list.add(id.trim());
		}
		return list.toArray(new String[list.size()]);
	}

	/** 同 getHoliday, 另含国际节日 */
	public static String[] getHolidayIncludeInternation(Context context) {
		List<String> list = new ArrayList<String>();
		for (String id : getHoliday(context))
			list.add(id);
		// Appends "100" at the end only when the user has not already chosen it.
		if (!list.contains(INTERNATIONAL))
			list.add(INTERNATIONAL);
		return list.toArray(new String[list.size()]);
	}

	/** 提醒所查的国家: 用户备忘及所显示的节日 */
	public static String[] getHolidayRemind(Context context) {
		return getHolidayIncludeInternation(context);
	}

	public static boolean isEmail(String str) {
		// Requires one '@', a local part of word characters, dots, plus or minus signs, and at
		// least one dot-separated label after the first domain part.
		return str != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", str);
	}

	/** 系统语言为繁体中文 */
	public static boolean isFanti(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		String country = locale.getCountry();
		// Only Chinese with the TW, HK or MO region counts; zh-CN and a bare zh do not.
		return "zh".equals(locale.getLanguage())
				&& ("TW".equals(country) || "HK".equals(country) || "MO".equals(country));
	}

	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(Integer.MAX_VALUE);
		// Matches the fully qualified class name across all running services; a null list counts
		// as not running.
		if (list != null)
			for (ActivityManager.RunningServiceInfo info : list)
				if (info.service.getClassName().equals(className))
					return true;
		return false;
	}
}
