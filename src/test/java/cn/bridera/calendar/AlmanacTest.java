/*
 * Robolectric tests that drive the almanac screens through their views. They cover the 时辰 pager, a
 * single day's almanac page with its dialogs, feed panels and launched screens, the compass,
 * dictionary terms, festival introductions, and the lunar date picker. Each test starts the app or
 * builds an activity directly, clicks views, and checks text, visibility, colours or drawn pixels.
 * Screens that a click starts are read back with getNextStartedActivity. The helpers huangli,
 * dialog, opened and centre keep the tests short, and feed builds the JSON text that the panels
 * read.
 */
package cn.bridera.calendar;

import static cn.bridera.calendar.MemosAreaTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import cn.bridera.calendar.activity.CompassActivity;
import cn.bridera.calendar.activity.CreateBirthdayActivity;
import cn.bridera.calendar.activity.DreamActivity;
import cn.bridera.calendar.activity.FestivalDetailsActivity;
import cn.bridera.calendar.activity.FestivalDictionaryActivity;
import cn.bridera.calendar.activity.IntroductionAlmanacActivity;
import cn.bridera.calendar.activity.JishiActivity;
import cn.bridera.calendar.activity.MessageActivity;
import cn.bridera.calendar.activity.ShengNanShengNvActivity;
import cn.bridera.calendar.activity.ShengchenBaziWebActivity;
import cn.bridera.calendar.activity.ShengchenMarryActivity;
import cn.bridera.calendar.activity.ShengchenbabyNameActivity;
import cn.bridera.calendar.activity.ShengchenbaziActivity;
import cn.bridera.calendar.activity.YijiExplainActivity;
import cn.bridera.calendar.activity.YunshiActivity;
import cn.bridera.calendar.activity.ZakerHealthyListActivity;
import cn.bridera.calendar.activity.ZakerNewsActivity;
import cn.bridera.calendar.activity.ZejiActivity;
import cn.bridera.calendar.dbservice.YiJiService;
import cn.bridera.calendar.domian.Almanac;
import cn.bridera.calendar.domian.Explain;
import cn.bridera.calendar.domian.JiShi;
import cn.bridera.calendar.domian.ZakerNews;
import cn.bridera.calendar.fragment.HuangliFragment;
import cn.bridera.calendar.util.LunarManager;
import cn.bridera.calendar.view.CompassView;
import cn.bridera.calendar.view.wheelview.WheelView;

/** The almanac page, its dialogs, feed panels and screens (时辰, compass, 宜忌 and term explanations), the lunar date picker. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlmanacTest extends AppTestBase {

	static Calendar day(int y, int m, int d, int h) {
		Calendar c = Calendar.getInstance();
		// Calling clear() first zeroes minutes, seconds and milliseconds, so the result does not
		// depend on when the test runs.
		c.clear();
		c.set(y, m - 1, d, h, 0, 0);
		return c;
	}

	static String text(Activity root, int id) {
		return text(root.getWindow().getDecorView(), id);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The page of the 时辰 pager whose time range is shown as range. */
	private static View jishiPage(ViewPager pager, String range) {
		// Idles first so the pager has laid out its pages. Children are searched by their time
		// range because their order need not match page positions.
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < pager.getChildCount(); i++)
			if (range.equals(text(pager.getChildAt(i), R.id.jishi_sc_time)))
				return pager.getChildAt(i);
		throw new AssertionError("no page " + range);
	}

	/** 2026-10-01 is a 戊申 day: its twelve 时辰 from 壬子 (青龙, 吉); 寅时 clashes the day's 申 (日破). */
	@Test
	public void jishiPagesShowEachPeriodOfTheDay() throws Exception {
		startApp();
		// The day is passed as the serializable "calendar" extra, set to midnight.
		Intent intent = new Intent(app, JishiActivity.class).putExtra("calendar", day(2026, 10, 1, 0));
		Activity jishi = Robolectric.buildActivity(JishiActivity.class, intent).setup().get();
		assertTrue(text(jishi, R.id.jishi_date), text(jishi, R.id.jishi_date).startsWith("2026年10月1日"));
		assertTrue(text(jishi, R.id.jishi_date).endsWith("农历八月廿一"));
		ViewPager pager = (ViewPager) jishi.findViewById(R.id.viewpager);
		assertEquals(12, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());

		// Page 0 is the 子 period, shown as starting at 23:00.
		View zi = jishiPage(pager, "23:00-00:59");
		assertEquals("壬子时", text(zi, R.id.jishi_sc));
		assertEquals("青龙", text(zi, R.id.jishi_hd));
		assertEquals("吉", text(zi, R.id.jishi_jx));
		// The 日破 mark is hidden for a period that does not clash with the day.
		assertEquals(View.INVISIBLE, zi.findViewById(R.id.jishi_rps).getVisibility());
		assertEquals("冲马", text(zi, R.id.jishi_c));
		assertEquals("煞南", text(zi, R.id.jishi_s));
		assertEquals("正南", text(zi, R.id.jishi_caishen));
		assertEquals("西北", text(zi, R.id.jishi_fushen));
		// The 宜 and 忌 text is compared with the row the service returns for these arguments, not
		// with fixed text.
		JiShi row = new YiJiService().findJiShi(44, 0);
		assertEquals(row.getYi(), text(zi, R.id.jishi_yi));
		assertEquals(row.getJi(), text(zi, R.id.jishi_ji));

		// Jumps without animation; 寅 is the third period, index 2.
		pager.setCurrentItem(2, false);
		View yin = jishiPage(pager, "03:00-04:59");
		assertEquals("甲寅时", text(yin, R.id.jishi_sc));
		assertEquals("天刑", text(yin, R.id.jishi_hd));
		assertEquals("凶", text(yin, R.id.jishi_jx));
		assertEquals(View.VISIBLE, yin.findViewById(R.id.jishi_rps).getVisibility());
		assertEquals("日破", text(yin, R.id.jishi_rps));

		// Today opens at the period of the current hour.
		Calendar now = Calendar.getInstance();
		Calendar today = day(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DATE), 0);
		jishi = Robolectric.buildActivity(JishiActivity.class, new Intent(app, JishiActivity.class).putExtra("calendar", today)).setup().get();
		// The expected page is (hour + 1) % 24 / 2, so 23:00 and 00:00 give 0 (子) and 14:00 gives
		// 7 (未).
		assertEquals((Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1) % 24 / 2,
				((ViewPager) jishi.findViewById(R.id.viewpager)).getCurrentItem());
	}

	/** Centre of the bounding box of the pixels of that colour as drawn, or null if none. */
	private static int[] centre(View view, int color) {
		// Draws the view into an ARGB bitmap and matches pixels on RGB only. x1 stays -1 when
		// nothing matches, which gives null.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		int x0 = Integer.MAX_VALUE, y0 = Integer.MAX_VALUE, x1 = -1, y1 = -1;
		for (int x = 0; x < bitmap.getWidth(); x++)
			for (int y = 0; y < bitmap.getHeight(); y++)
				if ((bitmap.getPixel(x, y) & 0xFFFFFF) == (color & 0xFFFFFF)) {
					x0 = Math.min(x0, x);
					y0 = Math.min(y0, y);
					x1 = Math.max(x1, x);
					y1 = Math.max(y1, y);
				}
		return x1 < 0 ? null : new int[] { (x0 + x1) / 2, (y0 + y1) / 2 };
	}

	/** Hosts the almanac page of that day (index = whole days from 1901-01-01) as the main screen's pager does. */
	private Fragment huangli(int y, int m, int d) {
		// A plain FragmentActivity, made visible so the fragment's views get laid out.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
		Fragment page = HuangliFragment.create((int) ChronoUnit.DAYS.between(LocalDate.of(1901, 1, 1), LocalDate.of(y, m, d)));
		// commitNow, so getView() returns a view as soon as this method returns.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
		return page;
	}

	/**
	 * The page's twelve 时辰 cells, in order from 子 to 亥.
	 */
	private static final int[] JS = { R.id.huangli_js_01, R.id.huangli_js_02, R.id.huangli_js_03, R.id.huangli_js_04, R.id.huangli_js_05,
			R.id.huangli_js_06, R.id.huangli_js_07, R.id.huangli_js_08, R.id.huangli_js_09, R.id.huangli_js_10, R.id.huangli_js_11, R.id.huangli_js_12 };

	/** 2026-08-09, a 乙卯 day in 中伏: every line of its almanac page; the current 时辰 is marked. */
	@Test
	public void almanacPageForADay() throws Exception {
		startApp();
		View page = huangli(2026, 8, 9).getView();
		// Same period formula as the 时辰 test: hour 6 gives slot 3.
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY), slot = (hour + 1) % 24 / 2;
		int[] ids = { R.id.huangli_solar_date, R.id.huangli_lunar_date, R.id.huangli_lunar_string, R.id.huangli_week, R.id.huangli_weeks,
				R.id.huangli_constellation, R.id.huangli_gz, R.id.huangli_yi, R.id.huangli_ji, R.id.huangli_chong, R.id.huangli_sha,
				R.id.huangli_sui, R.id.huangli_hd, R.id.huangli_jx, R.id.huangli_caishen, R.id.huangli_xishen, R.id.huangli_fushen,
				R.id.huangli_nan, R.id.huangli_nv, R.id.huangli_pzbj, R.id.huangli_xingxiu };
		// The hour pillar follows slot. At slot 3 the stem is index 3 of the first string (己) and
		// the branch is 卯, giving 己卯时. Slots 10 and 11 wrap the stems back to 丙 and 丁.
		String[] expected = { "9", "六月廿七", "中伏[16]", "星期日", "第33周", "狮子座",
				"丙午年 丙申月 乙卯日  " + "丙丁戊己庚辛壬癸甲乙".charAt(slot % 10) + "子丑寅卯辰巳午未申酉戌亥".charAt(slot) + "时",
				"安葬 启攒 沐浴 扫舍", "会亲友 入宅 移徙", "鸡", "西", "58岁", "朱雀黑道", "危日", "东北", "西北", "东南", "西南", "正北",
				"乙不栽植千株不长 卯不穿井水泉不香", "昴日鸡" };
		for (int i = 0; i < ids.length; i++)
			assertEquals(expected[i], text(page, ids[i]));
		// The 杨公忌 row is hidden on this day.
		assertEquals(View.GONE, page.findViewById(R.id.huangli_ygssj).getVisibility());
		// 酉 clashes with the 卯 day (日破): 凶, as on the 时辰 page.
		String[] js = { "子吉", "丑凶", "寅吉", "卯吉", "辰凶", "巳凶", "午吉", "未吉", "申凶", "酉凶", "戌凶", "亥凶" };
		for (int i = 0; i < 12; i++) {
			TextView tv = (TextView) page.findViewById(JS[i]);
			assertEquals(js[i], tv.getText().toString());
			// The current slot shows white text on the red background. Other cells are coloured by
			// their 吉 or 凶 ending and have a transparent background.
			int colour = i == slot ? Color.WHITE : js[i].endsWith("吉") ? 0xFFCF3C14 : 0xFF2D8117;
			assertEquals(js[i], colour, tv.getCurrentTextColor());
			assertEquals(i == slot ? 0xFFF62727 : Color.TRANSPARENT, ((ColorDrawable) tv.getBackground()).getColor());
		}

		// 2026-08-13: the last day of a 20-day 中伏, lunar 七月初一 (杨公忌), 己未 day in 闭 under 玉堂.
		page = huangli(2026, 8, 13).getView();
		// This 中伏 counts up to 20 rather than ten.
		assertEquals("中伏[20]", text(page, R.id.huangli_lunar_string));
		assertEquals(View.VISIBLE, page.findViewById(R.id.huangli_ygssj).getVisibility());
		assertEquals("玉堂黄道", text(page, R.id.huangli_hd));
		assertEquals("闭日", text(page, R.id.huangli_jx));
		// 初伏 and 末伏 each last ten days; 数九 counts nine times nine from 冬至; other days show no count.
		assertEquals("初伏[1]", text(huangli(2026, 7, 15).getView(), R.id.huangli_lunar_string));
		assertEquals("末伏[10]", text(huangli(2026, 8, 23).getView(), R.id.huangli_lunar_string));
		// The field is GONE the day after the last 末伏 day, and likewise below after 九九[9].
		assertEquals(View.GONE, huangli(2026, 8, 24).getView().findViewById(R.id.huangli_lunar_string).getVisibility());
		assertEquals("一九[1]", text(huangli(2026, 12, 22).getView(), R.id.huangli_lunar_string));
		assertEquals("九九[9]", text(huangli(2027, 3, 12).getView(), R.id.huangli_lunar_string));
		assertEquals(View.GONE, huangli(2027, 3, 13).getView().findViewById(R.id.huangli_lunar_string).getVisibility());
	}

	/** Taps a view of the page and returns the dialog it opened; its close button closes it. */
	private static Dialog dialog(View page, int id, int close) {
		page.findViewById(id).performClick();
		// getLatestDialog returns the dialog the click opened, and its close button must hide it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(close).performClick();
		assertTrue(!dialog.isShowing());
		return dialog;
	}

	private Intent opened(View page, int id, Class<?> screen) {
		page.findViewById(id).performClick();
		// getNextStartedActivity takes the recorded intent off the queue, so each call sees only
		// the screen that its own click started.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The page's dialogs (干支, 宜忌 with explanations, 黄道, 彭祖, 28宿, 方位) and the screens it opens. */
	@Test
	public void almanacDialogsAndScreens() throws Exception {
		startApp();
		View page = huangli(2026, 8, 9).getView();
		// dialog() returns the dialog after closing it, and its views can still be read.
		Dialog gz = dialog(page, R.id.huangli_gz, R.id.dialog_huangli_gz_button_close);
		assertEquals("年柱：丙午", text(gz.findViewById(R.id.dialog_huangli_gz_main), R.id.dialog_huangli_gz_year));
		assertEquals("月柱：丙申", text(gz.findViewById(R.id.dialog_huangli_gz_main), R.id.dialog_huangli_gz_month));
		assertEquals("日柱：乙卯", text(gz.findViewById(R.id.dialog_huangli_gz_main), R.id.dialog_huangli_gz_day));

		Dialog yj = dialog(page, R.id.huangli_cs_yiji, R.id.dialog_huangli_yiji_button_close);
		View yjView = yj.findViewById(R.id.dialog_huangli_yiji_main);
		assertEquals("今日日支为卯，卯酉相冲，冲鸡，煞西。生于1969年（己酉）属鸡的人今年58岁，属鸡者今日宜谨慎行事。",
				text(yjView, R.id.dialog_huangli_cs_content));
		// Each term with its explanation, in the dialog and on the full list that a tap opens.
		ListView terms = (ListView) yjView.findViewById(R.id.dialog_huangli_yiji_listview);
		// Clicking the first term starts the explanation screen, which is built here so its list
		// can be compared with the dialog's list.
		shadowOf(terms).performItemClick(0);
		Intent explain = shadowOf(app).getNextStartedActivity();
		assertEquals(YijiExplainActivity.class.getName(), explain.getComponent().getClassName());
		ListView list = (ListView) Robolectric.buildActivity(YijiExplainActivity.class, explain).setup().get().findViewById(R.id.listview);
		Set<String> seen = new HashSet<String>();
		for (ListView l : new ListView[] { terms, list }) {
			assertEquals(7, l.getAdapter().getCount());
			for (int i = 0; i < 7; i++) {
				View row = l.getAdapter().getView(i, null, l);
				seen.add(text(row, R.id.name_tv) + text(row, R.id.explain_tv));
			}
		}
		// The 14 rows of the two lists together hold exactly seven distinct name + explanation
		// pairs, two of which are then checked word for word.
		assertEquals(7, seen.size());
		assertTrue(seen.contains("沐浴沐浴斋戒。") && seen.contains("会亲友拜访亲友、宴请宾客。"));

		Dialog hd = dialog(page, R.id.huangli_hd_layout, R.id.dialog_huangli_hd_button_close);
		assertEquals("黄道吉日与黑道凶日", text(hd.findViewById(R.id.dialog_huangli_hd_main), R.id.dialog_huangli_hd_title));
		assertEquals(View.GONE, hd.findViewById(R.id.dialog_huangli_hd_ygssj).getVisibility());
		dialog(page, R.id.huangli_pzbj_layout, R.id.dialog_huangli_pzbj_button_close);
		Dialog xx = dialog(page, R.id.huangli_28xx_layout, R.id.dialog_huangli_28xx_button_close);
		assertEquals("昴日鸡：二十八宿之一，属西方白虎，凶。", text(xx.findViewById(R.id.dialog_huangli_28xx_main), R.id.dialog_huangli_28xx_content));
		dialog(page, R.id.huangli_fw_layout, R.id.dialog_huangli_fw_button_close);

		Intent jishi = opened(page, R.id.huangli_jishi_layout, JishiActivity.class);
		Calendar day = (Calendar) jishi.getSerializableExtra("calendar");
		// The 时辰 screen receives the page's day at 00:00.
		assertEquals("2026-08-09 00:00", String.format("%tF %<tR", day));
		opened(page, R.id.hl_shicheng, JishiActivity.class);
		Intent compass = opened(page, R.id.compass, CompassActivity.class);
		// The directions reach the compass as the caishen, xishen and fushen extras.
		assertEquals("东北 西北 东南", compass.getStringExtra("caishen") + " " + compass.getStringExtra("xishen") + " " + compass.getStringExtra("fushen"));
		opened(page, R.id.hl_zheji, ZejiActivity.class);
		opened(page, R.id.hl_yunshi, YunshiActivity.class);
		opened(page, R.id.hl_bazijiemi, ShengchenbaziActivity.class);
		// The web screens get their address from string resources through the "url" extra.
		assertEquals(app.getString(R.string.bazi_jingpi), opened(page, R.id.hl_jingpi, ShengchenBaziWebActivity.class).getStringExtra("url"));
		assertEquals(app.getString(R.string.bazi_zhanbu), opened(page, R.id.hl_zhanbu, ShengchenBaziWebActivity.class).getStringExtra("url"));
		opened(page, R.id.hl_yinyuan, ShengchenMarryActivity.class);
		opened(page, R.id.hl_bazi_babyname, ShengchenbabyNameActivity.class);
		opened(page, R.id.hl_jiemeng, DreamActivity.class);
		opened(page, R.id.hl_shengnanshengnv, ShengNanShengNvActivity.class);

		// On a 杨公忌 day the 黄道 dialog says so.
		hd = dialog(huangli(2026, 8, 13).getView(), R.id.huangli_hd_layout, R.id.dialog_huangli_hd_button_close);
		assertEquals("黄黑道与杨公忌日", text(hd.findViewById(R.id.dialog_huangli_hd_main), R.id.dialog_huangli_hd_title));
		assertEquals(View.VISIBLE, hd.findViewById(R.id.dialog_huangli_hd_ygssj).getVisibility());
	}

	/**
	 * Builds n items titled prefix + index inside {"data":{"list":[...]}}. Only item 0 has a
	 * thumbnail, so the image's visibility shows which group is on screen.
	 */
	private static String feed(String prefix, int n) throws Exception {
		JSONArray list = new JSONArray();
		for (int i = 0; i < n; i++)
			list.put(new JSONObject().put("pk", "" + i).put("title", prefix + i).put("date", "2026-08-09").put("category", "禅")
					.put("author_name", "作者").put("thumbnail_pic", i == 0 ? "http://zkres.example/" + i + ".jpg" : "")
					.put("thumbnail_pic_w", 210).put("thumbnail_pic_h", 90).put("content", "内容" + i)
					.put("url", "http://www.news.example/" + prefix + i + ".html"));
		return new JSONObject().put("data", new JSONObject().put("list", list)).toString();
	}

	/**
	 * Request path of a panel's feed, formatted with the panel's app_id.
	 */
	private static final String ZAKER = "zaker/article_telecom.php?app_id=%d&for=huangli&num=8";

	/** The three feed panels: 换一组 steps through the items, 更多 opens the list, an item opens the article; cache without network. */
	@Test
	public void zakerPanels() throws Exception {
		// Only this panel's request is answered. The xiangxue panel starts from a feed cached
		// before the app starts, and the chanyu panel has neither an answer nor a cache.
		serve("iphone.myzaker.com", String.format(ZAKER, 11705), feed("禅", 8));
		app.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putString("zaker_xiangxue_cache", feed("相", 5)).commit();
		startApp();
		View page = huangli(2026, 8, 9).getView();
		// The panels fill in asynchronously, so the test waits until they show.
		waitFor(() -> page.findViewById(R.id.zaker_layout_chan).getVisibility() == View.VISIBLE
				&& page.findViewById(R.id.zaker_layout_xiangxue).getVisibility() == View.VISIBLE);
		int[] chan = { R.id.zaker_title_chan_0, R.id.zaker_title_chan_1, R.id.zaker_title_chan_2, R.id.zaker_title_chan_3 };
		for (int i = 0; i < 4; i++)
			assertEquals("禅" + i, text(page, chan[i]));
		assertEquals(View.VISIBLE, page.findViewById(R.id.zaker_img_chan_0).getVisibility());
		// The fetched feed is stored verbatim in the "setting" preferences.
		assertEquals(feed("禅", 8), app.getSharedPreferences("setting", Context.MODE_PRIVATE).getString("zaker_chan_cache", ""));

		// 换一组 moves the first row from 禅0 to 禅3, so rows show 禅3 to 禅6 and row 2 opens 禅5.
		page.findViewById(R.id.change_chan).performClick();
		for (int i = 0; i < 4; i++)
			assertEquals("禅" + (3 + i), text(page, chan[i]));
		assertEquals(View.GONE, page.findViewById(R.id.zaker_img_chan_0).getVisibility());
		ZakerNews news = (ZakerNews) opened(page, R.id.zaker_layout_chan_2, ZakerNewsActivity.class).getSerializableExtra("news");
		assertEquals("禅5", news.getTitle());
		assertEquals("http://www.news.example/禅5.html", news.getUrl());
		page.findViewById(R.id.change_chan).performClick();
		// The next 换一组 starts over at 禅0.
		assertEquals("禅0", text(page, chan[0]));
		Intent more = opened(page, R.id.today_news_more_chan, ZakerHealthyListActivity.class);
		// The list screen receives a URL built from the feed host and the same request path, along
		// with its title.
		assertEquals("http://iphone.myzaker.com//zaker//" + String.format(ZAKER, 11705).substring(6), more.getStringExtra("url"));
		assertEquals("每日一禅", more.getStringExtra("zaker_list_title"));

		// No answer from the network: the cached feed stays; with no cache the panel stays hidden.
		assertEquals("相0", text(page, R.id.zaker_title_xiangxue_0));
		assertEquals("相3", text(page, R.id.zaker_title_xiangxue_3));
		// With no cache and no answer, the chanyu panel stays hidden and its 换一组 only shows the
		// network toast.
		assertEquals(View.GONE, page.findViewById(R.id.zaker_layout_chanyu).getVisibility());
		page.findViewById(R.id.change_chanyu).performClick();
		assertEquals("请检查您的网络。", ShadowToast.getTextOfLatestToast());

		// A 2-item feed under an index saved from a longer one, and a 6-item feed: only the items there are.
		app.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putString("zaker_chanyu_cache", feed("语", 2)).putInt("zaker_chanyu_index", 3)
				.putString("zaker_xiangxue_cache", feed("相", 6)).commit();
		// A fresh page for the next day reads the changed preferences.
		View next = huangli(2026, 8, 10).getView();
		waitFor(() -> next.findViewById(R.id.zaker_layout_chanyu).getVisibility() == View.VISIBLE
				&& next.findViewById(R.id.zaker_layout_xiangxue).getVisibility() == View.VISIBLE);
		next.findViewById(R.id.change_chanyu).performClick();
		assertEquals("语0", text(next, R.id.zaker_title_chanyu_0));
		assertEquals(View.GONE, next.findViewById(R.id.zaker_layout_chanyu_2).getVisibility());
		next.findViewById(R.id.change_xiangxue).performClick();
		assertEquals("相3", text(next, R.id.zaker_title_xiangxue_0));
		assertEquals(View.GONE, next.findViewById(R.id.zaker_layout_xiangxue_3).getVisibility());
	}

	/** The dial turns in place with the orientation sensor; the gods' buttons point at their directions. */
	@Test
	public void compassTurnsWithTheSensorAndPointsToTheGods() throws Exception {
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// Registers an orientation sensor so the compass screen has one to listen to.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		// The gods' directions for 2026-10-01 at noon come from LunarManager and are passed as the
		// same extras the almanac page uses.
		LunarManager lunar = new LunarManager(day(2026, 10, 1, 12).getTimeInMillis(), app);
		Intent intent = new Intent(app, CompassActivity.class).putExtra("caishen", lunar.getDayCaiShen())
				.putExtra("xishen", lunar.getDayXiShen()).putExtra("fushen", lunar.getDayFuShen());
		Activity compass = Robolectric.buildActivity(CompassActivity.class, intent).setup().get();
		assertEquals("喜神 东南", text(compass, R.id.compass_xishen));
		CompassView view = (CompassView) compass.findViewById(R.id.compass_view);

		Sensor orientation = sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		// values[0] is the heading, so 0 gives 正北.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[] { 0f, 0f, 0f }).build());
		assertEquals("当前朝向：正北 0°", text(compass, R.id.compass_heading));
		int dial = 0xC8A060;
		// Centre of the dial-coloured pixels. No pointer colour is drawn until a god is tapped.
		int[] north = centre(view, dial);
		assertNull(centre(view, 0xCF3C14));

		// 喜神 东南: its pointer lies right of and below the dial's centre.
		compass.findViewById(R.id.compass_xishen).performClick();
		int[] xishen = centre(view, 0xCF3C14);
		assertNotNull(xishen);
		assertTrue(xishen[0] > north[0] && xishen[1] > north[1]);
		// Beside the turned pointer (it runs from upper left to lower right) the dial shows.
		Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(drawn));
		// A point 12 px right of and above the pointer's centre lies off the diagonal pointer, on
		// the dial. getPixel includes alpha, hence the opaque mask.
		assertEquals(0xFF000000 | dial, drawn.getPixel(xishen[0] + 12, xishen[1] - 12));

		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[] { 180f, 0f, 0f }).build());
		assertEquals("当前朝向：正南 180°", text(compass, R.id.compass_heading));
		int[] south = centre(view, dial);
		// At 180° the dial turns in place: its centre moves by at most 2 px.
		assertTrue(Arrays.toString(north) + " " + Arrays.toString(south), Math.abs(north[0] - south[0]) <= 2 && Math.abs(north[1] - south[1]) <= 2);
		// The pointer turns with the dial: now left of and above the centre.
		xishen = centre(view, 0xCF3C14);
		assertTrue(xishen[0] < south[0] && xishen[1] < south[1]);
	}

	/** The dictionary's 黄历 terms open their explanation; only a greeting category offers greetings. */
	@Test
	public void almanacTermsFromTheDictionary() throws Exception {
		startApp();
		Activity dict = Robolectric.buildActivity(FestivalDictionaryActivity.class).setup().get();
		dict.findViewById(R.id.tab_almanac).performClick();
		ListView list = (ListView) dict.findViewById(R.id.listview);
		int pos = -1;
		// Finds the row by its text; if several rows match, the last one wins.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if ("角木蛟".equals(text(list.getAdapter().getView(i, null, list), R.id.item)))
				pos = i;
		assertTrue(pos >= 0);
		shadowOf(list).performItemClick(pos);
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(IntroductionAlmanacActivity.class.getName(), open.getComponent().getClassName());
		Activity term = Robolectric.buildActivity(IntroductionAlmanacActivity.class, open).setup().get();
		assertEquals("黄历", text(term, R.id.headtitle));
		assertEquals("角木蛟", text(term, R.id.title));
		assertEquals("角木蛟：二十八宿之一，属东方青龙，吉。", text(term, R.id.content));
		term.findViewById(R.id.share).performClick();
		// A 28宿 term's share button opens no choice dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// A greeting category offers its greetings.
		Almanac festival = new Almanac(0, "中秋节", "zhongqiujie", "农历八月十五。");
		// A festival Almanac passed in explaindata takes the greeting path.
		term = Robolectric.buildActivity(IntroductionAlmanacActivity.class, new Intent().putExtra("explaindata", festival)).setup().get();
		term.findViewById(R.id.share).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 of the share choices opens the greeting screen with the festival name as "type".
		shadowOf(dialog).clickOnItem(1);
		Intent message = shadowOf(app).getNextStartedActivity();
		assertEquals(MessageActivity.class.getName(), message.getComponent().getClassName());
		assertEquals("中秋节", message.getStringExtra("type"));
	}

	/** The festival introduction page (from the dictionary): picture, name, date, text and how long it has been held. */
	@Test
	public void festivalIntroduction() throws Exception {
		startApp();
		Activity dict = Robolectric.buildActivity(FestivalDictionaryActivity.class).setup().get();
		ListView list = (ListView) dict.findViewById(R.id.listview);
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// Expected start text and anniversary or edition count: a current year of 2030 would give
		// 81周年 and 第46届. 元旦 has neither and runs with pictures off.
		String[][] cases = { { "国庆节", "始于1949年", (year - 1949) + "周年" }, { "教师节", "始于1985年", "第" + (year - 1985 + 1) + "届" }, { "元旦", null, null } };
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 21x9 PNG whose width later proves that the page loaded this file.
		Bitmap.createBitmap(21, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		for (String[] c : cases) {
			for (int i = 0; i < list.getAdapter().getCount(); i++)
				if (c[0].equals(text(list.getAdapter().getView(i, null, list), R.id.item)))
					shadowOf(list).performItemClick(i);
			Intent open = shadowOf(app).getNextStartedActivity();
			Explain explain = (Explain) open.getSerializableExtra("explaindata");
			// Writes the picture for this festival's id under the test data directory before the
			// page opens.
			File picture = new File(data, "www.calendar-service.example/images/jieri/" + explain.get_id() + ".jpg");
			picture.getParentFile().mkdirs();
			Files.write(picture.toPath(), png.toByteArray());
			// The last one with pictures turned off.
			app.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putInt("no_picture", c[1] == null ? 0 : 1).commit();
			FragmentActivity details = Robolectric.buildActivity(FestivalDetailsActivity.class, open).setup().visible().get();
			// The details screen's first fragment holds the page.
			View page = details.getSupportFragmentManager().getFragments().get(0).getView();
			ImageView image = (ImageView) page.findViewById(R.id.netImage);
			assertEquals(c[0], text(page, R.id.title));
			assertEquals(explain.getTime(), text(page, R.id.time));
			assertEquals(explain.getExplain(), text(page, R.id.content));
			if (c[1] == null) {
				assertEquals(View.GONE, image.getVisibility());
				assertEquals(View.INVISIBLE, page.findViewById(R.id.start_year).getVisibility());
			} else {
				// The image loads asynchronously; a width of 21 identifies the written PNG.
				waitFor(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 21);
				assertEquals(c[1], text(page, R.id.start_year));
				assertEquals(c[2], text(page, R.id.total_year));
			}
		}
	}

	/** The lunar date picker knows leap months: 2023 闰二月初一 is 2023-03-22. */
	@Test
	public void lunarDatePicker() throws Exception {
		startApp();
		Activity create = Robolectric.buildActivity(CreateBirthdayActivity.class).setup().get();
		create.findViewById(R.id.nltime_click).performClick();
		// In the picker, the year index counts from 1901, month index 2 of 2023 is 闰二月 as the
		// assertion shows, and day index 0 is 初一.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(R.id.year)).setCurrentItem(2023 - 1901);
		((WheelView) dialog.findViewById(R.id.month)).setCurrentItem(2);
		((WheelView) dialog.findViewById(R.id.day)).setCurrentItem(0);
		dialog.findViewById(R.id.btn_datetime_sure).performClick();
		assertEquals("2023年闰二月初一", text(create, R.id.nltime));
		assertEquals("2023年3月22日", text(create, R.id.time));
	}
}
