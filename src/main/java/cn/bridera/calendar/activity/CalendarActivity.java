/*
 * Hosts the home screen: a month pager covering 1901-01 to 2050-12, a day-by-day almanac pager
 * over the same range, and the home cards. Both pagers map dates to page numbers through getPage
 * and getDayIndex. selectedCal is the shared state that month swipes, day taps from
 * CalendarFragment and the today button all update before the title is refreshed and the almanac
 * pager is re-aligned. On start the screen may also open the interstitial ad screen and the app
 * password dialog. onResume re-applies card visibility and, when the application flags a settings
 * change, rebuilds the week header and refreshes the live month pages.
 */
package cn.bridera.calendar.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.calendarview.CalendarFragment;
import cn.bridera.calendar.calendarview.CalendarViewPager;
import cn.bridera.calendar.dbservice.CardService;
import cn.bridera.calendar.domian.Card;
import cn.bridera.calendar.fragment.card.BeautydrawFragment;
import cn.bridera.calendar.fragment.card.CardWeatherFragment;
import cn.bridera.calendar.fragment.HuangliFragment;
import cn.bridera.calendar.fragment.card.ImportantJieriFragment;
import cn.bridera.calendar.view.adapter.MoreFunctionAdapter;
import cn.bridera.calendar.util.LunarManager;
import cn.bridera.calendar.util.MyApplication;
import cn.bridera.calendar.util.Utils;

import com.tencent.tauth.Tencent;

import java.util.Calendar;
import java.util.List;

/**
 * 首页: 月历
 */
public class CalendarActivity extends FragmentActivity implements CalendarFragment.ActivityIndexListener {

	/** 首页卡片: 天气, 重要节日, 美人如画 */
	private static final int[] HOME_CARDS = { 20, 22, 21 };

	/** 1901-01 至 2050-12 的月数 */
	public static final int MONTH_COUNT = (2050 - 1901 + 1) * 12;

	/**
	 * Public and static, so any code that reads it gets the instance created by the latest
	 * onCreate.
	 */
	public static Tencent mTencent;

	private SharedPreferences setting;
	private CalendarViewPager pager;
	private MonthAdapter adapter;
	private TextView titleView, selectedView;
	private LinearLayout weekLayout;
	private View monthView;
	/**
	 * Almanac pager; the month and almanac buttons swap its visibility with the month grid.
	 */
	private ViewPager huangliPager;
	/** 黄历页数: 1901-01-01 至 2050-12-31 */
	public static final int DAY_COUNT = getDayIndex(day(2050, 11, 31)) + 1;
	/** 选中的日子 */
	private Calendar selectedCal = Calendar.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar);
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		setting = getSharedPreferences("setting", MODE_PRIVATE);

		titleView = (TextView) findViewById(R.id.calendar_title);
		selectedView = (TextView) findViewById(R.id.calendar_selected);
		weekLayout = (LinearLayout) findViewById(R.id.calendar_week);
		pager = (CalendarViewPager) findViewById(R.id.calendar_pager);
		adapter = new MonthAdapter();
		pager.setAdapter(adapter);
		// After a month swipe, the selection becomes today if the new page is the current month;
		// otherwise it becomes day 1 of that month, keeping the current time of day.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				Calendar today = Calendar.getInstance();
				if (position == getPage(today)) {
					selectedCal = today;
				} else {
					selectedCal = getMonth(position);
				}
				showSelected();
			}
		});
		initWeek();
		// Jump without animation to the month holding selectedCal, then fill the header directly.
		pager.setCurrentItem(getPage(selectedCal), false);
		showSelected();
		// Cards must exist before onResume, because showCards looks each one up by tag.
		addCards();
		showFullAds();
		monthView = findViewById(R.id.calendar_scroll);
		huangliPager = (ViewPager) findViewById(R.id.huangli_pager);
		// One almanac page per day; HuangliFragment.create receives the whole-day count since
		// 1901-01-01.
		huangliPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return HuangliFragment.create(position);
			}

			@Override
			public int getCount() {
				return DAY_COUNT;
			}
		});
		// Start the almanac pager on the same day as the month grid.
		huangliPager.setCurrentItem(getDayIndex(selectedCal), false);
		// The password dialog appears only when the "iskeyon" setting is 1, and it sits over the
		// already-built screen.
		if (setting.getInt("iskeyon", 0) == 1)
			showKeyDialog();
	}

	/** 应用密码: 输入正确的密码才进入, 取消或返回即退出; 忘记密码可按问题找回 */
	private void showKeyDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.deletekeydialog, null);
		((TextView) view.findViewById(R.id.title)).setText("请输入密码");
		final EditText et_key = (EditText) view.findViewById(R.id.et_key);
		final Dialog builder = new Dialog(this, R.style.date_picker_dialog);
		builder.setContentView(view);
		view.findViewById(R.id.ll_findkey).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(CalendarActivity.this, FindKeyByQuestionActivity.class));
			}
		});
		view.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Input is trimmed and compared with the stored "key". A wrong entry keeps the
				// dialog open and marks the field with an error.
				if (("" + et_key.getText()).trim().equals(setting.getString("key", "")))
					builder.dismiss();
				else
					et_key.setError(getString(R.string.password_not_right));
			}
		});
		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				builder.cancel();
			}
		});
		// The cancel button and the back key both cancel the dialog, and this listener then
		// finishes the activity, so the calendar stays closed without the right password.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		// If a touch outside could cancel the dialog, a stray tap would finish the activity.
		builder.setCanceledOnTouchOutside(false);
		builder.show();
	}

	/** 黄历页号 = 1901-01-01 起的整天数, 算法同 HuangliFragment.getCalendar */
	public static int getDayIndex(Calendar cal) {
		// Rebuild the date at midnight with no time fields, so the time of day never adds a
		// partial day to the difference.
		Calendar day = day(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
		// Whole days since 1901-01-01, by integer division of the millisecond gap. For example, a
		// date ten days later differs by 10 × 86,400,000 ms and maps to page 10.
		return (int) ((day.getTimeInMillis() - day(1901, 0, 1).getTimeInMillis()) / (24 * 60 * 60 * 1000));
	}

	/**
	 * The month is zero-based as in Calendar, so day(2050, 11, 31) is 31 December 2050, the last
	 * almanac page.
	 */
	private static Calendar day(int y, int m, int d) {
		Calendar c = Calendar.getInstance();
		// clear() removes the current time and milliseconds that getInstance filled in, leaving
		// midnight of the date that is set.
		c.clear();
		c.set(y, m, d);
		return c;
	}

	/** 全屏广告: 插屏类型 1 (广点通, 9 为开屏) 且今天还未展示过 */
	private void showFullAds() {
		String today = Utils.yyyyMMdd.format(Calendar.getInstance().getTime());
		// The ad screen opens only when the type setting is 1 (also the default when unset), the
		// network is up, and the stored "ads_date" differs from today's formatted date.
		if (setting.getInt("ads_interstitials_type", 1) == 1 && Utils.isNetConnected(this)
				&& !today.equals(setting.getString("ads_date", "")))
			startActivity(new Intent(this, GDTSelfFullAdsActivity.class));
	}

	/** 首页卡片先隐藏加入, 选中的在 onResume 中显示 */
	private void addCards() {
		android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int id : HOME_CARDS) {
			// A card already present under its "card"+id tag, such as one restored after
			// recreation, is skipped so no duplicate is added.
			if (getSupportFragmentManager().findFragmentByTag("card" + id) != null)
				continue;
			Fragment card = createCard(id);
			ft.add(R.id.calendar_cards, card, "card" + id);
			// Every card starts hidden; showCards decides which ones become visible.
			ft.hide(card);
		}
		// commitNow makes the fragments findable by tag at once, ahead of showCards in onResume.
		ft.commitNow();
	}

	/**
	 * Id 20 gives the weather card and 21 the picture card. Any other id, which among HOME_CARDS
	 * can only be 22, gives the important-festivals card.
	 */
	private Fragment createCard(int id) {
		switch (id) {
		case 20:
			return CardWeatherFragment.create();
		case 21:
			return BeautydrawFragment.create();
		default:
			return ImportantJieriFragment.create();
		}
	}

	/** 按卡片设置显示或隐藏首页卡片, 显示时卡片重新加载 */
	private void showCards() {
		// The selection is read fresh on every resume, so changes made in card settings apply on
		// return.
		List<Card> selected = new CardService(this).getSelectedCards();
		// Each home card is hidden first and shown again only if its id is in the selection. The
		// show transaction commits after the hide transaction, so selected cards end up visible
		// and the rest stay hidden.
		android.support.v4.app.FragmentTransaction hide = getSupportFragmentManager().beginTransaction();
		android.support.v4.app.FragmentTransaction show = getSupportFragmentManager().beginTransaction();
		for (int id : HOME_CARDS) {
			Fragment card = getSupportFragmentManager().findFragmentByTag("card" + id);
			hide.hide(card);
			for (Card c : selected)
				if (c.getId() == id)
					show.show(card);
		}
		hide.commitNow();
		show.commitNow();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reapply the background from settings each time the screen returns.
		SwipeToDismissBaseActivity.setBackground(this, setting);
		showCards();
		MyApplication app = (MyApplication) getApplication();
		// The application-wide flag marks a settings change made elsewhere, such as the week
		// start. The week header is rebuilt, every month page with a view is reloaded, and the
		// flag is cleared so this work runs once.
		if (app.getIsChanged()) {
			initWeek();
			for (int i = 0; i < adapter.pages.size(); i++) {
				CalendarFragment f = adapter.pages.valueAt(i);
				if (f.getView() != null)
					f.reFreshData();
			}
			adapter.notifyDataSetChanged();
			app.setIsChanged(false);
		}
	}

	@Override
	public void onIndexListener(Calendar mCalendar) {
		// Copied, so later changes the fragment makes to its own Calendar do not move the
		// selection.
		selectedCal = (Calendar) mCalendar.clone();
		showSelected();
		// Keep the almanac pager on the same day as the month grid.
		huangliPager.setCurrentItem(getDayIndex(selectedCal), false);
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.calendar_add:
			Intent memo = new Intent(this, CreateMemoActivity.class);
			// The new memo starts on the selected day, passed as a Serializable Calendar.
			memo.putExtra("calendar_creatememo_cal", selectedCal);
			startActivity(memo);
			break;
		case R.id.calendar_memos:
			startActivity(new Intent(this, MemosActivity.class));
			break;
		case R.id.calendar_today_page:
			startActivity(new Intent(this, TodayActivity.class).putExtra("calendar", selectedCal));
			break;
		case R.id.calendar_tools:
			startActivity(new Intent(this, ToolActivity.class));
			break;
		case R.id.calendar_more:
			showMoreFunctions();
			break;
		case R.id.calendar_month:
		case R.id.calendar_huangli:
			// The month and almanac buttons share one toggle: the almanac view hides the month
			// grid and the week header, and the month view does the reverse.
			boolean huangli = v.getId() == R.id.calendar_huangli;
			monthView.setVisibility(huangli ? View.GONE : View.VISIBLE);
			weekLayout.setVisibility(huangli ? View.GONE : View.VISIBLE);
			huangliPager.setVisibility(huangli ? View.VISIBLE : View.GONE);
			break;
		case R.id.calendar_today:
			// Back to now: the month pager scrolls with animation, while the almanac pager jumps.
			selectedCal = Calendar.getInstance();
			pager.setCurrentItem(getPage(selectedCal), true);
			showSelected();
			huangliPager.setCurrentItem(getDayIndex(selectedCal), false);
			break;
		default:
			break;
		}
	}

	/** 更多功能: 祝福短信, 彩票, 相册, 应用推荐, 特卖 (R.array.mf_new 的顺序) */
	private void showMoreFunctions() {
		// Menu rows come from R.array.mf_new and the click index picks the action, so the array
		// order must match these cases.
		final String[] items = getResources().getStringArray(R.array.mf_new);
		new AlertDialog.Builder(this).setAdapter(new MoreFunctionAdapter(this, items),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							startActivity(new Intent(CalendarActivity.this, MessageListActivity.class));
							break;
						case 1:
						case 2:
							String pkg = which == 1 ? "com.caiyi.lottery.wnlhl" : "cn.bridera.album";
							Intent app = getPackageManager().getLaunchIntentForPackage(pkg);
							startActivity(app != null ? app : new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
							break;
						case 3:
							startActivity(new Intent(CalendarActivity.this, AppWall360Activity.class));
							break;
						default:
							// Every index from 4 up opens the shop screen with extra "index" set
							// to 1.
							startActivity(new Intent(CalendarActivity.this, TaobaoActivity.class).putExtra("index", 1));
							break;
						}
					}
				}).show();
	}

	/** 页号 = (年 - 1901) * 12 + 月 */
	public static int getPage(Calendar cal) {
		// Example: March 2024 gives (2024 - 1901) × 12 + 2 = 1478, because Calendar.MONTH counts
		// from 0. MONTH_COUNT is 150 × 12 = 1800 pages.
		return (cal.get(Calendar.YEAR) - 1901) * 12 + cal.get(Calendar.MONTH);
	}

	private static Calendar getMonth(int page) {
		Calendar cal = Calendar.getInstance();
		// This is the inverse of getPage: page 1478 gives year 1901 + 123 = 2024 and month 1478 %
		// 12 = 2 (March), on day 1.
		cal.set(1901 + page / 12, page % 12, 1);
		return cal;
	}

	/** 星期表头, 随 week_start 从周日或周一开始 */
	private void initWeek() {
		String[] weeks = getResources().getStringArray(R.array.week_name);
		int weekStart = setting.getInt("week_start", 0);
		// Cleared first, because onResume can call this again after a settings change.
		weekLayout.removeAllViews();
		for (int i = 0; i < 7; i++) {
			// Indexes 0 and 6 of the week names get the weekend color. week_start shifts the
			// start; for example, with 1 the header runs through indexes 1 to 6 and then 0.
			int day = (i + weekStart) % 7;
			TextView tv = new TextView(this);
			tv.setText(weeks[day]);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(day == 0 || day == 6 ? getResources().getColor(R.color.calendar_color_week_light)
					: getResources().getColor(R.color.calendar_color_solar_light));
			// Zero width with weight 1 gives the seven labels equal columns.
			weekLayout.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
	}

	private void showSelected() {
		// The title and the selected-day line both come from selectedCal; the second line adds the
		// lunar month and day computed by LunarManager.
		titleView.setText(Utils.yyyynMMy.format(selectedCal.getTime()));
		LunarManager lunar = new LunarManager(selectedCal.getTimeInMillis(), this);
		selectedView.setText(Utils.yyyynMydrE.format(selectedCal.getTime()) + "  " + getString(R.string.nl)
				+ lunar.getLunarMonthString() + getString(R.string.month) + lunar.getSLunarDayString());
	}

	/**
	 * Month pager adapter. It also tracks which positions currently hold fragments, so onResume
	 * can refresh them.
	 */
	private class MonthAdapter extends FragmentStatePagerAdapter {

		/** 已建的页, 供刷新 */
		final SparseArray<CalendarFragment> pages = new SparseArray<CalendarFragment>();

		MonthAdapter() {
			super(getSupportFragmentManager());
		}

		@Override
		public Fragment getItem(int position) {
			return CalendarFragment.create(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// super returns either a restored fragment or a new one from getItem; in both cases it
			// is recorded under its position.
			CalendarFragment f = (CalendarFragment) super.instantiateItem(container, position);
			pages.put(position, f);
			return f;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removed before the base class destroys it, so pages never holds a fragment the pager
			// has dropped.
			pages.remove(position);
			super.destroyItem(container, position, object);
		}

		@Override
		public int getCount() {
			return MONTH_COUNT;
		}
	}
}
