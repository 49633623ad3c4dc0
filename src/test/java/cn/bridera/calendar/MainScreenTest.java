/*
 * Tests CalendarActivity as the hub of the app. Its tabs and 更多 dialog start other screens, and it
 * starts a full-screen ad once a day, controlled by the ads_date preference. Its home cards are
 * shown or hidden by CardService settings, and the 美人如画 card reads a feed cached in preferences.
 * The Today page shows its cards in their chosen order. next consumes started intents from the
 * application's queue, so each assertion sees only the screen started since the last call.
 */
package cn.bridera.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.bridera.calendar.activity.AppWall360Activity;
import cn.bridera.calendar.activity.CalendarActivity;
import cn.bridera.calendar.activity.GDTSelfFullAdsActivity;
import cn.bridera.calendar.activity.MemosActivity;
import cn.bridera.calendar.activity.MessageListActivity;
import cn.bridera.calendar.activity.TaobaoActivity;
import cn.bridera.calendar.activity.TodayActivity;
import cn.bridera.calendar.activity.ToolActivity;
import cn.bridera.calendar.dbservice.CardService;
import cn.bridera.calendar.domian.Card;

/** The main screen opens the other areas and shows the home cards that the card settings select. */
public class MainScreenTest extends AppTestBase {

	@Test
	public void tabsAndMoreFunctionsOpenTheirScreens() throws Exception {
		CalendarActivity activity = startApp();
		activity.findViewById(R.id.calendar_memos).performClick();
		assertEquals(MemosActivity.class.getName(), next().getComponent().getClassName());
		activity.findViewById(R.id.calendar_tools).performClick();
		assertEquals(ToolActivity.class.getName(), next().getComponent().getClassName());

		Calendar now = Calendar.getInstance();
		// After MemoTest.tap with 3 on the current month, the intent for the Today page must carry
		// a calendar extra that falls on day 3.
		MemoTest.tap(MonthCalendarTest.monthView(activity, now.get(Calendar.YEAR), now.get(Calendar.MONTH)), 3);
		activity.findViewById(R.id.calendar_today_page).performClick();
		Intent today = next();
		assertEquals(TodayActivity.class.getName(), today.getComponent().getClassName());
		assertEquals(3, ((Calendar) today.getSerializableExtra("calendar")).get(Calendar.DATE));

		// The array is indexed by dialog row; rows 1 and 2 are not tapped, so they hold null.
		String[] expected = { MessageListActivity.class.getName(), null, null, AppWall360Activity.class.getName(),
				TaobaoActivity.class.getName() };
		for (int i : new int[] { 0, 3, 4 }) {
			// The menu is opened again for each row, and the latest dialog's list is the one used.
			activity.findViewById(R.id.calendar_more).performClick();
			ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
			shadowOf(list).performItemClick(i);
			Intent opened = next();
			assertEquals(expected[i], opened.getComponent().getClassName());
			if (i == 4)
				assertEquals(1, opened.getIntExtra("index", 0));
		}
	}

	/** Once a day the main screen opens the full-screen ad, which closes at once when there is no ad. */
	@Test
	public void fullScreenAdOncePerDay() throws Exception {
		startApp();
		// The first launch starts GDTSelfFullAdsActivity; with no ad to show, that activity is
		// already finishing after setup.
		assertEquals(GDTSelfFullAdsActivity.class.getName(), fullAd.getComponent().getClassName());
		assertTrue(Robolectric.buildActivity(GDTSelfFullAdsActivity.class, fullAd).setup().get().isFinishing());
		// Saving today's date in the Utils.yyyyMMdd format marks the ad as shown today, so a new
		// CalendarActivity starts nothing.
		app.getSharedPreferences("setting", 0).edit()
				.putString("ads_date", cn.bridera.calendar.util.Utils.yyyyMMdd.format(new java.util.Date())).commit();
		Robolectric.buildActivity(CalendarActivity.class).setup();
		assertEquals(null, next());
	}

	@Test
	public void homeCardsFollowTheCardSettings() throws Exception {
		CalendarActivity activity = startApp();
		// Home cards are fragments tagged "card" plus their id.
		Fragment festivals = card(activity, 22), beauty = card(activity, 21);
		assertFalse(card(activity, 20).isHidden());
		assertFalse(festivals.isHidden());
		assertFalse(beauty.isHidden());
		assertTrue(((ViewGroup) festivals.getView()).getChildCount() > 0);

		// Saving card 22 with a last argument of 0 and then pausing and resuming hides it, while
		// card 21 stays visible.
		new CardService(activity).update(new Card(22, "重要节日", 1, 0));
		main.pause().resume();
		assertTrue(festivals.isHidden());
		assertFalse(beauty.isHidden());
	}

	/** Card 21 (美人如画) shows one entry: 换一组 on a 2-entry feed keeps the first, and an index saved on a longer feed starts again on a shorter one. */
	@Test
	public void beautyCardShortFeeds() throws Exception {
		beautyFeed(2);
		View card = beautyCard();
		// On a 2-entry feed, 换一组 keeps the first entry, the only one with a picture, so the image
		// stays visible.
		card.findViewById(R.id.change).performClick();
		assertEquals(View.VISIBLE, card.findViewById(R.id.zaker_img_0).getVisibility());

		beautyFeed(10);
		// The activity is destroyed so that beautyCard's startApp builds a fresh one that reads
		// the new cache.
		main.pause().stop().destroy();
		View next = beautyCard();
		next.findViewById(R.id.change).performClick();
		next.findViewById(R.id.change).performClick();
		// Two taps on the 10-entry feed move past entry 0, and every later entry has no picture,
		// so the image is gone.
		assertEquals(View.GONE, next.findViewById(R.id.zaker_img_0).getVisibility());
		beautyFeed(5);
		main.pause().stop().destroy();
		// After the feed shrinks to 5 entries and the app restarts, the card shows entry 0 again.
		assertEquals(View.VISIBLE, beautyCard().findViewById(R.id.zaker_img_0).getVisibility());
	}

	/** Starts the app and waits until card 21 shows its entry. */
	private View beautyCard() throws Exception {
		View card = card(startApp(), 21).getView();
		// The entry appears after loading, so the test polls until zaker_layout becomes visible.
		MemosAreaTest.waitFor(() -> card.findViewById(R.id.zaker_layout).getVisibility() == View.VISIBLE);
		return card;
	}

	/** Caches a feed of n entries for card 21, where only the first has a picture. */
	private void beautyFeed(int n) throws Exception {
		JSONArray list = new JSONArray();
		for (int i = 0; i < n; i++)
			list.put(new JSONObject().put("pk", "" + i).put("thumbnail_pic", i == 0 ? "http://zkres.example/0.jpg" : ""));
		String feed = new JSONObject().put("data", new JSONObject().put("list", list)).toString();
		// The cache is a JSON object keyed by zakerbeautydraw, whose value is the feed string with
		// its entries under data.list.
		app.getSharedPreferences("setting", 0).edit().putString("zakernews_json_cache", new JSONObject().put("zakerbeautydraw", feed).toString()).commit();
	}

	/** The Today page shows the selected cards in their chosen order; an unselected card is left out. */
	@Test
	public void todayPageShowsSelectedCardsInOrder() throws Exception {
		startApp();
		CardService cards = new CardService(app);
		// Both cards are selected with a last argument of 1; 幽默 has order 2 and 历史的今天 has order 9,
		// so 幽默 must come first.
		cards.update(new Card(1, "历史的今天", 9, 1));
		cards.update(new Card(3, "幽默", 2, 1));
		// A last argument of 0 leaves 电影 out, so its fragment is missing or not inside content.
		cards.update(new Card(5, "电影", 4, 0));
		FragmentActivity today = Robolectric.buildActivity(TodayActivity.class,
				new Intent(app, TodayActivity.class).putExtra("calendar", Calendar.getInstance())).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup content = (ViewGroup) today.findViewById(R.id.content);
		int humorous = indexOf(today, content, "humorous"), history = indexOf(today, content, "history");
		assertTrue(humorous >= 0 && history > humorous);
		assertEquals(-1, indexOf(today, content, "kg_movies"));
		// with no ad the two ad cards stay empty
		for (String tag : new String[] { "native_ad", "ads" }) {
			Fragment ad = today.getSupportFragmentManager().findFragmentByTag(tag);
			// Each ad fragment is shown and committed at once so that its view can be checked;
			// with no ad, native_layout stays GONE.
			today.getSupportFragmentManager().beginTransaction().show(ad).commitNow();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(tag, android.view.View.GONE, ad.getView().findViewById(R.id.native_layout).getVisibility());
		}
	}

	private static Fragment card(CalendarActivity activity, int id) {
		return activity.getSupportFragmentManager().findFragmentByTag("card" + id);
	}

	private static int indexOf(FragmentActivity activity, ViewGroup content, String tag) {
		Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
		// The result is -1 when the fragment is missing, and also when its view is not a direct
		// child of content.
		return f == null ? -1 : content.indexOfChild(f.getView());
	}

	private Intent next() {
		// The result is null when no activity has been started since the last call.
		return shadowOf(app).getNextStartedActivity();
	}
}
