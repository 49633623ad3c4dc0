/*
 * Robolectric tests of the constellation screen, the luck page, its news blocks and the Today
 * card, with replies supplied by the base class's serve(host, path, body). horoscope() and feed()
 * build reply bodies in the JSON shape the screens parse, with only the fields a test checks
 * varying. Each test starts a screen or hosts a card, waits for text to appear, then acts on views
 * and checks views, the "setting" preferences and the activities started. Horoscopes are served
 * per sign folder, with 1.txt for today and 2.txt for tomorrow.
 */
package cn.bridera.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RatingBar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.bridera.calendar.activity.ConstellationActivity;
import cn.bridera.calendar.activity.MainspeedConstelltionActivity;
import cn.bridera.calendar.activity.ZakerHealthyListActivity;
import cn.bridera.calendar.activity.ZakerNewsActivity;
import cn.bridera.calendar.domian.ZakerNews;
import cn.bridera.calendar.fragment.MainluckFragment;
import cn.bridera.calendar.fragment.card.CardConstellationFragment;
import cn.bridera.calendar.util.WheelDataInitManager;

/** 星座: profile, today's and tomorrow's horoscope, my sign, the news blocks, the Today card. */
public class ConstellationTest extends ContentTestBase {

	/**
	 * Builds a one-element JSON array; only fortune, helth and result_zongj vary, and a
	 * result_zongj of "0" is how these tests produce the screen's no-data notice.
	 */
	static String horoscope(int fortune, String health, String summary) throws Exception {
		return new JSONArray().put(new JSONObject().put("fortune", "" + fortune).put("love", "3").put("work", "2")
				.put("money", "1").put("helth", health).put("discuss", "一般").put("color", "红色").put("number", "7")
				.put("xz", "狮子座").put("result_zongj", summary)).toString();
	}

	/**
	 * Builds a news list of n items under data.list; item i has pk name+i and title name+"新闻"+i,
	 * so assertions can name the exact item shown.
	 */
	static String feed(String name, int n) throws Exception {
		JSONArray list = new JSONArray();
		for (int i = 0; i < n; i++)
			list.put(new JSONObject().put("pk", name + i).put("title", name + "新闻" + i).put("content", "<p>正文" + i + "</p>")
					.put("url", "http://iphone.myzaker.com/l.php?" + name + i).put("thumbnail_pic", "")
					.put("thumbnail_pic_w", 0).put("thumbnail_pic_h", 0));
		return new JSONObject().put("data", new JSONObject().put("list", list)).toString();
	}

	/**
	 * The news feed path prefix; each block appends its own app_id and the same
	 * "&for=huangli&num=8".
	 */
	static final String FEED = "zaker/article_telecom.php?app_id=";

	/** Default sign 白羊座: its profile and horoscope; tomorrow's tab; choosing 狮子座 saves it and reloads (no data yet: a notice). */
	@Test
	public void profileHoroscopeAndMySign() throws Exception {
		startApp();
		String host = "www.calendar-host.example";
		// Default sign 白羊座 maps to the baiyang folder.
		serve(host, "Constellation/baiyang/1.txt", horoscope(4, "注意休息", "今天运势不错"));
		serve(host, "Constellation/baiyang/2.txt", horoscope(2, "多喝水", "明天宜静"));
		// 狮子座's today reply has summary "0", so after switching to it the screen reports no data.
		serve(host, "Constellation/shizi/1.txt", horoscope(5, "", "0"));
		ConstellationActivity a = launch(ConstellationActivity.class, new Intent(app, ConstellationActivity.class));
		assertEquals("白羊座  (Aries)", text(a, R.id.xingzuo_name));
		assertEquals("3月21日-4月19日", text(a, R.id.xingzuo_time));
		// The first-place sign and image are fixed profile content for 白羊座, not taken from the
		// horoscope reply.
		assertEquals("第一名  狮子座", text(a, R.id.first_title));
		assertEquals(R.drawable.shizi, shadowOf(((ImageView) a.findViewById(R.id.first_image)).getDrawable()).getCreatedFromResId());
		waitForText(a, R.id.result_zongj_content, "今天运势不错");
		// The fortune "4" in the reply becomes a rating of 4 stars.
		assertEquals(4f, ((RatingBar) a.findViewById(R.id.fortune_ratingbar)).getRating(), 0);
		assertEquals("注意休息", text(a, R.id.helth_content));

		((RadioButton) a.findViewById(R.id.main_tab_menu_luck_tomorrow)).setChecked(true);
		waitForText(a, R.id.result_zongj_content, "明天宜静");
		assertEquals(2f, ((RatingBar) a.findViewById(R.id.fortune_ratingbar)).getRating(), 0);

		a.findViewById(R.id.select_xingzuo).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((WheelDataInitManager) MonthCalendarTest.field(a, "wheelDataInitManger")).wv_year.setCurrentItem(4);
		dialog.findViewById(R.id.btn_datetime_sure).performClick();
		assertEquals("狮子座  (Leo)", text(a, R.id.xingzuo_name));
		assertEquals(4, app.getSharedPreferences("setting", Context.MODE_PRIVATE).getInt("xingzuo", 0));
		// Choosing a sign switches back to today's tab before reloading.
		assertTrue(((RadioButton) a.findViewById(R.id.main_tab_menu_luck_today)).isChecked());
		waitUntil(() -> a.getString(R.string.no_data_update).equals(ShadowToast.getTextOfLatestToast()));
		// The no-data reply leaves the previous text in place, so tomorrow's 白羊座 summary is still
		// showing.
		assertEquals("明天宜静", text(a, R.id.result_zongj_content));

		a.findViewById(R.id.xingzuo_peidui).performClick();
		started(MainspeedConstelltionActivity.class);
	}

	/** Back on the screen, tomorrow's tab still shows tomorrow's horoscope. */
	@Test
	public void tomorrowTabKeptOnResume() throws Exception {
		startApp();
		String host = "www.calendar-host.example";
		serve(host, "Constellation/baiyang/1.txt", horoscope(4, "注意休息", "今天运势不错"));
		serve(host, "Constellation/baiyang/2.txt", horoscope(2, "多喝水", "明天宜静"));
		// A controller is kept instead of using launch so that pause and resume can be driven
		// later.
		ActivityController<ConstellationActivity> c = Robolectric.buildActivity(ConstellationActivity.class,
				new Intent(app, ConstellationActivity.class)).setup().visible();
		ConstellationActivity a = c.get();
		waitForText(a, R.id.result_zongj_content, "今天运势不错");
		a.findViewById(R.id.main_tab_menu_luck_tomorrow).performClick();
		waitForText(a, R.id.result_zongj_content, "明天宜静");
		// Tomorrow's file changes while the screen is open; the resume must fetch tomorrow again
		// because that tab stays selected.
		serve(host, "Constellation/baiyang/2.txt", horoscope(3, "多喝水", "明天宜动"));
		c.pause().resume();
		waitForText(a, R.id.result_zongj_content, "明天宜动");
	}

	/** A horoscope reply (here "no data") that reaches the luck page after it was removed is dropped. */
	@Test
	public void luckPageIgnoresReplyAfterRemoval() throws Exception {
		startApp();
		// The luck page's own host; "0" would produce the no-data toast if the reply were handled.
		serve("www.calendar-data.example", "Constellation/baiyang/1.txt", horoscope(5, "", "0"));
		ConstellationActivity a = launch(ConstellationActivity.class, new Intent(app, ConstellationActivity.class));
		MainluckFragment luck = new MainluckFragment();
		a.getSupportFragmentManager().beginTransaction().add(luck, "luck").commitNow(); // its resume sends the request
		a.getSupportFragmentManager().beginTransaction().remove(luck).commitNow();
		for (int i = 0; i < 40; i++) { // the reply's callback runs on the main looper
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		// The toast never appeared, so the reply that arrived after removal was not applied.
		assertNotEquals(a.getString(R.string.no_data_update), ShadowToast.getTextOfLatestToast());
	}

	/** Three news blocks of 4 rows; 换一换 pages by 3 within the list (8 and 6 items); a row opens the article, 更多 the list; offline the cache shows. */
	@Test
	public void newsBlocks() throws Exception {
		startApp();
		String host = "iphone.myzaker.com";
		// The three blocks get 8, 6 and 2 items, so paging differs: wrap, stay and partly empty.
		serve(host, FEED + "1014&for=huangli&num=8", feed("星座", 8));
		serve(host, FEED + "12227&for=huangli&num=8", feed("爱情", 6));
		serve(host, FEED + "12005&for=huangli&num=8", feed("第一", 2));
		ConstellationActivity a = launch(ConstellationActivity.class, new Intent(app, ConstellationActivity.class));
		// Each block shows four rows, items 0 to 3.
		waitForText(a, R.id.zaker_title_3, "星座新闻3");
		waitForText(a, R.id.zaker_title_3_love, "爱情新闻3");
		waitForText(a, R.id.zaker_title_1_first, "第一新闻1");
		assertEquals("星座新闻0", text(a, R.id.zaker_title_0));
		// The 第一 block has only two items, so its third row is hidden.
		assertEquals(View.GONE, a.findViewById(R.id.zaker_layout_2_first).getVisibility());

		// 换一换 moves the start by 3: rows now show items 3 to 6 of the 8.
		a.findViewById(R.id.change).performClick();
		assertEquals("星座新闻3", text(a, R.id.zaker_title_0));
		assertEquals("星座新闻6", text(a, R.id.zaker_title_3));
		a.findViewById(R.id.zaker_layout_3).performClick();
		assertEquals("星座新闻6", ((ZakerNews) started(ZakerNewsActivity.class).getSerializableExtra("news")).getTitle());
		// A start of 6 would need items 6 to 9 of an 8-item list, so the block returns to item 0.
		a.findViewById(R.id.change).performClick();
		assertEquals("星座新闻0", text(a, R.id.zaker_title_0));
		// With 6 items a start of 3 would need items 3 to 6, so the love block stays at 0 to 3.
		a.findViewById(R.id.change_love).performClick();
		assertEquals("爱情新闻0", text(a, R.id.zaker_title_0_love));
		assertEquals("爱情新闻3", text(a, R.id.zaker_title_3_love));
		// Two items can't page, so the 第一 block stays as it was.
		a.findViewById(R.id.change_first).performClick();
		assertEquals("第一新闻1", text(a, R.id.zaker_title_1_first));

		a.findViewById(R.id.today_news_more).performClick();
		Intent more = started(ZakerHealthyListActivity.class);
		assertEquals("星座", more.getStringExtra("zaker_list_title"));
		// app_id 1014 is the 星座 feed, so 更多 opens the list for the same block.
		assertTrue(more.getStringExtra("url").contains("app_id=1014"));

		// Moving the host's folder leaves nothing served, so the second screen can only show what
		// the first stored.
		new java.io.File(data, host).renameTo(new java.io.File(data, "gone"));
		ConstellationActivity offline = launch(ConstellationActivity.class, new Intent(app, ConstellationActivity.class));
		waitForText(offline, R.id.zaker_title_3_love, "爱情新闻3");
		assertEquals(View.VISIBLE, offline.findViewById(R.id.zaker_layout).getVisibility());
	}

	/** The Today card shows my sign's horoscope (its own host); after a sign change it reloads on resume; a tap opens the sign screen. */
	@Test
	public void constellationCard() throws Exception {
		startApp();
		// The Today card reads horoscopes from its own host, not the one the constellation screen
		// uses.
		String host = "www.calendar-maker.example";
		serve(host, "Constellation/baiyang/1.txt", horoscope(3, "早睡早起", "白羊今日平稳"));
		serve(host, "Constellation/shuangyu/1.txt", horoscope(5, "适量运动", "双鱼今日大吉"));
		CardConstellationFragment card = new CardConstellationFragment();
		host(card);
		View v = card.getView();
		waitForText(v, R.id.yi_content, "白羊今日平稳");
		assertEquals("白羊座", text(v, R.id.dream_title_name));
		assertEquals(3f, ((RatingBar) v.findViewById(R.id.fortune_ratingbar)).getRating(), 0);

		// Sign 11 is 双鱼座 (shuangyu folder).
		app.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putInt("xingzuo", 11).commit();
		// The lifecycle calls are made directly so the resume rereads the changed sign and fetches
		// again.
		card.onPause();
		card.onResume();
		waitForText(v, R.id.yi_content, "双鱼今日大吉");
		assertEquals("双鱼座", text(v, R.id.dream_title_name));
		assertEquals(R.drawable.shuangyu, shadowOf(((ImageView) v.findViewById(R.id.image_title_constellation)).getDrawable()).getCreatedFromResId());

		v.findViewById(R.id.constellation_layout).performClick();
		started(ConstellationActivity.class);
	}

	/** A cached horoscope of another sign is not shown under my sign (offline: the card stays empty). */
	@Test
	public void constellationCardSkipsOtherSignsCache() throws Exception {
		startApp();
		// The cache is marked as sign 0 (白羊座) while the chosen sign is 11, and nothing is served.
		app.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putInt("xingzuo", 11).putInt("constellation_index", 0)
				.putString("constellation_cache", horoscope(3, "早睡早起", "白羊今日平稳")).commit();
		CardConstellationFragment card = new CardConstellationFragment();
		host(card);
		// A condition that holds at once still lets one round of threads and looper run before
		// checking.
		waitUntil(() -> true);
		// The other sign's cached horoscope is ignored, and no fetch succeeds, so the text stays
		// empty.
		assertEquals("", text(card.getView(), R.id.yi_content));
	}
}
