/*
 * Starts the app and checks that the splash-time prefetches write the news answer and today's
 * history answer into the "setting" preferences. It also checks that, with no answers registered,
 * the app still starts and leaves both caches empty. The answers arrive through main-thread
 * callbacks, so each test drains the main looper between real sleeps before it reads the
 * preferences.
 */
package cn.bridera.calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.time.Duration;
import java.util.Date;

import org.junit.Test;

import cn.bridera.calendar.util.Utils;

/** SplashActivity's prefetches store what the network stand-in answers, and go on without it. */
public class PrefetchTest extends AppTestBase {

	@Test
	public void newsAndHistoryOfTodayAreStored() throws Exception {
		// The history request carries today's month and day, so the registered path must be built
		// with the same formatter or the request would not match it.
		String day = Utils.MMdd.format(new Date());
		String news = "{\"zakerheadline\":\"{\\\"data\\\":{\\\"list\\\":[]}}\"}";
		String history = "{\"status\":1,\"msg\":\"ok\",\"value\":\"{\\\"normarlEvents\\\":[]}\"}";
		serve("www.calendar-news.example", "PM2D5/zekerNews.txt", news);
		serve("api.hudong.com", "dict.do?type=82&day=" + day
				+ "&from=huangli&appkey=YOUR_APP_KEY&count=10&returnType=1&fr=huangli", history);
		serve("api.hudong.com", "dict.do", "{\"status\":0}");

		startApp();
		SharedPreferences setting = waitFor("history_flash");
		assertEquals(news, waitFor("zakernews_json_cache").getString("zakernews_json_cache", null));
		assertEquals(history, setting.getString("history_json_cache", null));
		assertEquals(day, setting.getString("history_flash", null));
	}

	@Test
	public void withoutDataTheAppGoesOn() throws Exception {
		startApp();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The real sleep lets background work end before the looper is drained again. The checks
		// read with an empty default, so a missing key and an empty value both pass.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		SharedPreferences setting = app.getSharedPreferences("setting", Context.MODE_PRIVATE);
		assertEquals("", setting.getString("zakernews_json_cache", ""));
		assertEquals("", setting.getString("history_json_cache", ""));
	}

	/** Lets the callbacks run until the preference is set (at most 10 s). */
	private SharedPreferences waitFor(String key) throws InterruptedException {
		SharedPreferences setting = app.getSharedPreferences("setting", Context.MODE_PRIVATE);
		// 200 rounds of 50 ms give the 10 s limit. If the key never appears, the preferences are
		// still returned and the caller's assertion fails.
		for (int i = 0; i < 200 && !setting.contains(key); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return setting;
	}
}
