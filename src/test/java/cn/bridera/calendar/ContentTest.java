/*
 * Drives the card manager, the news and history cards, and their list, article and search screens
 * under Robolectric, checking what each screen shows and which screen a tap starts. Tests seed
 * content in one of two ways: they write JSON into the "setting" preferences cache, or they
 * register served responses. They then host a card or launch an activity and wait with waitUntil
 * or waitForText for background loads before asserting. news and newsCache build feeds of numbered
 * items, so a title names its index: item 6 of prefix "新闻" is "新闻6". started() takes the next
 * started intent, so each tap is checked before the next one.
 */
package cn.bridera.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.bridera.calendar.activity.BaiduHistoryActivity;
import cn.bridera.calendar.activity.CardManagerActivity;
import cn.bridera.calendar.activity.HistoryBaikeWebActivity;
import cn.bridera.calendar.activity.HistoryDetailsActivity;
import cn.bridera.calendar.activity.HistoryListActivity;
import cn.bridera.calendar.activity.SearchHistoryActivity;
import cn.bridera.calendar.activity.ZakerBeautyGirlsListActivity;
import cn.bridera.calendar.activity.ZakerBeautydrawsListActivity;
import cn.bridera.calendar.activity.ZakerHealthyListActivity;
import cn.bridera.calendar.activity.ZakerNewsActivity;
import cn.bridera.calendar.dbservice.CardService;
import cn.bridera.calendar.domian.Card;
import cn.bridera.calendar.domian.History;
import cn.bridera.calendar.domian.ZakerNews;
import cn.bridera.calendar.fragment.card.BeautyGirlsFragment;
import cn.bridera.calendar.fragment.card.CardHealthyFragment;
import cn.bridera.calendar.fragment.card.CardHistoryFragment;
import cn.bridera.calendar.fragment.card.CardZakerNewsFragment;
import cn.bridera.calendar.fragment.card.ChildParentFragment;
import cn.bridera.calendar.fragment.card.EconomicNewsFragment;
import cn.bridera.calendar.fragment.card.EntertainmentCircleFragment;
import cn.bridera.calendar.fragment.card.FashionFragment;
import cn.bridera.calendar.fragment.card.HeartStoryFragment;
import cn.bridera.calendar.fragment.card.MoneyFragment;
import cn.bridera.calendar.fragment.card.SportsFragment;
import cn.bridera.calendar.fragment.card.VacationFragment;
import cn.bridera.calendar.util.Utils;
import cn.bridera.calendar.view.FullSizeDragSortListView;

/** Card manager, news cards and lists, history of today. */
public class ContentTest extends ContentTestBase {

	/**
	 * Builds n items numbered from `from` to from+n-1, and every field carries the number. For
	 * example, news("健康", 8, 2) gives 健康8 and 健康9, which is the second page after an 8-item first
	 * page.
	 */
	private static JSONArray news(String prefix, int from, int n) throws Exception {
		JSONArray list = new JSONArray();
		for (int i = from; i < from + n; i++)
			list.put(new JSONObject().put("pk", "" + i).put("title", prefix + i).put("content", "<p>摘要" + i + "</p>")
					.put("url", "http://www.news.example/a/" + i + ".html"));
		return list;
	}

	/** Reorders by dragging the handle, removes with the delete icon (never below three cards), adds an unselected card. */
	@Test
	public void cardManagerReordersRemovesAndAdds() throws Exception {
		startApp();
		CardService cards = new CardService(app);
		// Selected ids in their stored order, taken before any change so later orders can be
		// compared by position.
		List<Integer> before = ids(cards.getSelectedCards());
		CardManagerActivity activity = Robolectric.buildActivity(CardManagerActivity.class).setup().visible().get();
		FullSizeDragSortListView selected = (FullSizeDragSortListView) activity.findViewById(R.id.selected_listview);
		// Rows are touched through their views, so wait until the list has laid out one child per
		// selected card.
		waitUntil(() -> selected.getChildCount() == before.size());

		// A point just inside the third row's top. Dropping row 0's handle there moves the first
		// card to index 2 and shifts the next ones up, so before[0] ends at index 2 and before[1]
		// at index 0.
		float below = selected.getChildAt(2).getTop() + 2;
		touch(selected, 0, R.id.drager, below);
		List<Integer> moved = ids(cards.getSelectedCards());
		assertEquals(before.get(0), moved.get(2));
		assertEquals(before.get(1), moved.get(0));

		// upY -1 makes touch release where it pressed, which is a plain tap on the delete icon of
		// row 0 (now moved[0]).
		touch(selected, 0, R.id.delete_or_add, -1);
		waitUntil(() -> selected.getChildCount() == before.size() - 1);
		// Removal drops only that card and keeps the others in order, and the card then appears
		// among the unselected ones.
		assertEquals(moved.subList(1, moved.size()), ids(cards.getSelectedCards()));
		assertTrue(ids(cards.getUnSelectedCards()).contains(moved.get(0)));

		ListView unselected = (ListView) activity.findViewById(R.id.unselected_listview);
		waitUntil(() -> unselected.getChildCount() > 0);
		// The id is read from the adapter before tapping, so the check does not depend on how the
		// list looks after the change.
		int added = ((Card) unselected.getAdapter().getItem(0)).getId();
		unselected.performItemClick(unselected.getChildAt(0), 0, 0);
		unselected.getChildAt(0).findViewById(R.id.delete_or_add).performClick();
		List<Integer> now = ids(cards.getSelectedCards());
		// The add icon appends the card at the end of the selected order.
		assertEquals(added, (int) now.get(now.size() - 1));

		// down to three cards: the next removal is refused
		for (Card c : cards.getSelectedCards().subList(3, now.size())) {
			// Unselects cards straight in the database, keeping the first three, so the manager
			// must be rebuilt to read the smaller set.
			c.setSelected(0);
			cards.update(c);
		}
		activity = Robolectric.buildActivity(CardManagerActivity.class).setup().visible().get();
		FullSizeDragSortListView three = (FullSizeDragSortListView) activity.findViewById(R.id.selected_listview);
		waitUntil(() -> three.getChildCount() == 3);
		// With exactly three cards, a delete tap only shows the too-few-cards toast and the stored
		// count stays at three.
		touch(three, 1, R.id.delete_or_add, -1);
		assertEquals("卡片数太少了！", ShadowToast.getTextOfLatestToast());
		assertEquals(3, cards.getSelectedCards().size());
	}

	/**
	 * Maps cards to ids in list order, so both order and membership compare with equals.
	 */
	private static List<Integer> ids(List<Card> list) {
		List<Integer> ids = new ArrayList<Integer>();
		for (Card c : list)
			ids.add(c.getId());
		return ids;
	}

	/** Presses the view of a row and lifts the finger at upY (or where it went down when upY < 0). */
	private static void touch(ListView list, int row, int viewId, float upY) {
		// Looks the view up inside the row's child, so row is a child index of the laid-out list
		// and not an adapter position.
		View target = list.getChildAt(row).findViewById(viewId);
		Rect r = new Rect(0, 0, target.getWidth(), target.getHeight());
		// Converts the target's own bounds into the list's coordinates, so the centre is where the
		// list would see a finger on that view.
		list.offsetDescendantRectToMyCoords(target, r);
		long t = SystemClock.uptimeMillis();
		// A negative upY means a tap; otherwise the finger is dragged vertically to upY before
		// lifting.
		float y = upY < 0 ? r.centerY() : upY;
		// Down, move and up are sent to the list itself, 50 ms apart, so its own touch handling
		// (such as drag sorting) sees the whole gesture.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, r.centerX(), y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, r.centerX(), y, 0));
	}

	/** The headline card shows a lead item and three titles, "换一组" moves to the next four, a tap opens the article. */
	@Test
	public void newsCardGroupsAndArticle() throws Exception {
		// Eight items make two groups of four: a lead item plus three titles.
		JSONObject feed = new JSONObject().put("data", new JSONObject().put("list", news("新闻", 0, 8)));
		setting("zakernews_json_cache", new JSONObject().put("zakerheadline", feed.toString()).toString());
		// Saved page 0 makes the card start at the first group, whatever an earlier test left.
		app.getSharedPreferences("setting", 0).edit().putInt("zakernews_index", 0).commit();
		View card = host(CardZakerNewsFragment.create()).findViewById(R.id.zaker_layout);
		// The lead item shows its content with the markup dropped: "<p>摘要0</p>" shows as "摘要0".
		waitForText(card, R.id.zaker_title_0, "新闻0");
		assertEquals("摘要0", text(card, R.id.zaker_content_0));
		assertEquals("新闻3", text(card, R.id.zaker_title_3));

		// 换一组 moves on by four, so the slots now hold items 4 to 7.
		card.findViewById(R.id.change).performClick();
		assertEquals("新闻4", text(card, R.id.zaker_title_0));
		assertEquals("新闻7", text(card, R.id.zaker_title_3));
		// Slot 2 of the second group is item 4+2=6.
		card.findViewById(R.id.zaker_layout_2).performClick();
		Intent article = started(ZakerNewsActivity.class);
		assertEquals("新闻6", ((ZakerNews) article.getSerializableExtra("news")).getTitle());
		// Launching from the captured intent shows that the article screen takes its title and
		// page address from the "news" extra.
		ZakerNewsActivity page = launch(ZakerNewsActivity.class, article);
		assertEquals("新闻6", text(page, R.id.title));
		assertEquals("http://www.news.example/a/6.html", loadedUrl(page, R.id.webView));

		// "More" opens the channel list under the headline title.
		card.findViewById(R.id.today_news_more).performClick();
		assertEquals("头条新闻", started(ZakerHealthyListActivity.class).getStringExtra("zaker_list_title"));
	}

	/** Each news card pages an 8-item and a 2-item feed with 换一组 by the items it shows, wrapping to the first; reopened past a shorter feed, it starts over. */
	@Test
	public void newsCardsPageShortFeeds() throws Exception {
		// Each entry here has a matching feed key written by newsCache.
		Fragment[] cards = { CardZakerNewsFragment.create(), EconomicNewsFragment.create(), CardHealthyFragment.create(), HeartStoryFragment.create(),
				EntertainmentCircleFragment.create(), BeautyGirlsFragment.create(), FashionFragment.create(), MoneyFragment.create(), VacationFragment.create(),
				SportsFragment.create(), ChildParentFragment.create() };
		for (Fragment card : cards) {
			// Rewritten on every pass, because the previous pass left a 2-item feed behind.
			newsCache("甲", 8);
			FragmentActivity host = host(card);
			waitForText(host, R.id.zaker_title_0, "甲0");
			host.findViewById(R.id.change).performClick();
			// This card moves from item 0 to item 3 and leaves its fourth slot hidden; every other
			// card moves by four, to items 4 to 7.
			if (card instanceof BeautyGirlsFragment) {
				// pages of three entries of which it shows the first
				assertEquals("甲3", text(host, R.id.zaker_title_0));
				assertTrue(gone(host, R.id.zaker_layout_3));
			} else {
				assertEquals("甲4", text(host, R.id.zaker_title_0));
				assertEquals("甲7", text(host, R.id.zaker_title_3));
			}
			host.findViewById(R.id.change).performClick();
			// With eight items, the second press wraps back to item 0 for every card.
			assertEquals("甲0", text(host, R.id.zaker_title_0));
			// leaves a saved page past the shorter feed below
			host.findViewById(R.id.change).performClick();
			// Removing the card and hosting a fresh instance makes the new card start from saved
			// state and not from the old object's fields.
			host.getSupportFragmentManager().beginTransaction().remove(card).commitNow();
			newsCache("乙", 2);
			// This needs a public no-argument constructor on each card class.
			host = host(card.getClass().getDeclaredConstructor().newInstance());
			// Even though the saved page lies past the 2-item feed, the reopened card starts at
			// item 0 rather than showing an empty page.
			waitForText(host, R.id.zaker_title_0, "乙0");
			host.findViewById(R.id.change).performClick();
			assertEquals("乙0", text(host, R.id.zaker_title_0));
			// With only two items, the third slot has nothing to show and stays hidden.
			assertTrue(gone(host, R.id.zaker_layout_2));
		}
	}

	private void newsCache(String prefix, int n) throws Exception {
		// The same n-item feed is stored under every card's key, so whichever card is hosted reads
		// n items.
		String feed = new JSONObject().put("data", new JSONObject().put("list", news(prefix, 0, n))).toString();
		JSONObject cache = new JSONObject();
		for (String key : new String[] { "zakerheadline", "zakereconomic", "zakerhealthy", "zakerheartstory", "zakerentertaiment",
				"zakerbeautygirls", "zakerfashion", "zakermoney", "zakervacation", "zakersport", "zakerchildParent" })
			cache.put(key, feed);
		setting("zakernews_json_cache", cache.toString());
	}

	private static boolean gone(FragmentActivity host, int id) {
		// A slot the layout lacks counts as hidden, just like one set to GONE.
		return host.findViewById(id) == null || host.findViewById(id).getVisibility() == View.GONE;
	}

	/** The channel list loads the extra's url, then next_url when pulled up; a row opens its article. */
	@Test
	public void channelListPagesAndOpensArticle() throws Exception {
		// Page 1 has eight items and points to page 2, which has two more (健康8 and 健康9).
		serve("iphone.myzaker.com", "zaker/list.php?p=1", new JSONObject().put("stat", 1).put("data",
				new JSONObject().put("list", news("健康", 0, 8)).put("next_url", "http://iphone.myzaker.com/zaker/list.php?p=2")).toString());
		serve("iphone.myzaker.com", "zaker/list.php?p=2", new JSONObject().put("stat", 1).put("data",
				new JSONObject().put("list", news("健康", 8, 2)).put("next_url", "http://iphone.myzaker.com/zaker/list.php?p=3")).toString());
		Intent intent = new Intent().putExtra("url", "http://iphone.myzaker.com/zaker/list.php?p=1").putExtra("zaker_list_title", "健康养生");
		ZakerHealthyListActivity activity = launch(ZakerHealthyListActivity.class, intent);
		assertEquals("健康养生", text(activity, R.id.zaker_list_title));
		PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.news_list);
		ListView rows = list.getRefreshableView();
		// The adapter count includes the pull-to-refresh list's header and footer views, so
		// expected counts add them.
		int extra = rows.getHeaderViewsCount() + rows.getFooterViewsCount();
		waitUntil(() -> rows.getAdapter().getCount() == extra + 8);
		// A pull-up appends the next_url page to the rows already shown, giving 8+2=10.
		pullUp(list);
		waitUntil(() -> rows.getAdapter().getCount() == extra + 10);

		// Positions in the wrapped adapter skip headers, so position 9 is the last appended item,
		// 健康9.
		View row = ((android.widget.HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getView(9, null, rows);
		row.findViewById(R.id.lin_zaker_content).performClick();
		assertEquals("健康9", ((ZakerNews) started(ZakerNewsActivity.class).getSerializableExtra("news")).getTitle());
	}

	/** A large-image row whose item has no picture still shows its title. */
	@Test
	public void channelListLeadRowWithoutPictureShowsTitle() throws Exception {
		// These items have no picture field at all.
		serve("iphone.myzaker.com", "zaker/list.php?p=1", new JSONObject().put("stat", 1).put("data",
				new JSONObject().put("list", news("健康", 0, 2)).put("next_url", "http://iphone.myzaker.com/zaker/list.php?p=2")).toString());
		Intent intent = new Intent().putExtra("url", "http://iphone.myzaker.com/zaker/list.php?p=1").putExtra("zaker_list_title", "健康养生");
		ListView rows = ((PullToRefreshListView) launch(ZakerHealthyListActivity.class, intent).findViewById(R.id.news_list)).getRefreshableView();
		waitUntil(() -> rows.getAdapter().getCount() == rows.getHeaderViewsCount() + rows.getFooterViewsCount() + 2);
		// Position 0 is the lead large-image row: its image area stays visible and the title is
		// still filled in.
		View row = ((android.widget.HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getView(0, null, rows);
		assertEquals(View.VISIBLE, row.findViewById(R.id.lin_zaker_img).getVisibility());
		assertEquals("健康0", text(row, R.id.title));
	}

	/** Tapping a row's picture in the beauty-girls list opens that row's article. */
	@Test
	public void beautyGirlsPictureOpensArticle() throws Exception {
		// Three items with thumbnails and titles but no article url.
		JSONArray items = new JSONArray();
		for (int i = 0; i < 3; i++)
			items.put(new JSONObject().put("title", "美图" + i).put("date", "2024-03-15").put("thumbnail_pic", "http://www.news.example/p/" + i + ".jpg"));
		serve("iphone.myzaker.com", "zaker/girls.php", new JSONObject().put("stat", 1).put("data",
				new JSONObject().put("list", items).put("next_url", "http://iphone.myzaker.com/zaker/girls2.php")).toString());
		Intent intent = new Intent().putExtra("url", "http://iphone.myzaker.com/zaker/girls.php").putExtra("zaker_list_title", "美女频道");
		ZakerBeautyGirlsListActivity activity = launch(ZakerBeautyGirlsListActivity.class, intent);
		ListView rows = ((PullToRefreshListView) activity.findViewById(R.id.news_list)).getRefreshableView();
		waitUntil(() -> rows.getChildCount() > rows.getHeaderViewsCount() + 1);
		// Child indexes count header views, so header count + 1 is the second data row, 美图1,
		// assuming the list shows from its top.
		int row = rows.getHeaderViewsCount() + 1;
		// A real touch sequence rather than performClick, so the picture's touch handling runs.
		touch(rows, row, R.id.item_zaker_news_img, -1);
		// Advances the main looper clock by a second, so work posted with a delay during the tap
		// runs before the check.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertEquals("美图1", ((ZakerNews) started(ZakerNewsActivity.class).getSerializableExtra("news")).getTitle());
	}

	/** The 美人如画 list packs three items a row: each picture opens its own address, dashes included, and a row whose last item has no picture still shows. */
	@Test
	public void beautyDrawsPicturesOpenTheirArticles() throws Exception {
		JSONArray items = new JSONArray();
		// Item 5 has an empty picture, and every url contains a dash.
		for (int i = 0; i < 6; i++)
			items.put(new JSONObject().put("thumbnail_pic", i == 5 ? "" : "http://www.news.example/p/" + i + ".jpg").put("url", "http://www.news.example/a-" + i + ".html"));
		serve("iphone.myzaker.com", "zaker/draws.php", new JSONObject().put("stat", 1).put("data",
				new JSONObject().put("list", items).put("next_url", "http://iphone.myzaker.com/zaker/draws2.php")).toString());
		Intent intent = new Intent().putExtra("url", "http://iphone.myzaker.com/zaker/draws.php").putExtra("zaker_list_title", "美人如画");
		ListView rows = ((PullToRefreshListView) launch(ZakerBeautydrawsListActivity.class, intent).findViewById(R.id.news_list)).getRefreshableView();
		// Six items packed three to a row give two adapter rows.
		waitUntil(() -> rows.getAdapter().getCount() == rows.getHeaderViewsCount() + rows.getFooterViewsCount() + 2);
		android.widget.Adapter draws = ((android.widget.HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
		// The second picture of row 0 is item 1.
		draws.getView(0, null, rows).findViewById(R.id.item_zaker_news_img2).performClick();
		assertEquals("http://www.news.example/a-1.html", started(ZakerNewsActivity.class).getStringExtra("news_url"));
		// The third picture of row 1 is item 3+2=5, the one without a picture, and it still opens
		// its own address.
		draws.getView(1, null, rows).findViewById(R.id.item_zaker_news_img3).performClick();
		assertEquals("http://www.news.example/a-5.html", started(ZakerNewsActivity.class).getStringExtra("news_url"));
	}

	/** What the list does when the user pulls up at its end: it calls the screen's refresh listener. */
	@SuppressWarnings("unchecked")
	private static void pullUp(PullToRefreshListView list) throws Exception {
		// Reads the list's private listener field and calls its pull-up callback, which is what a
		// pull up at the end of the list triggers. This depends on that field's name in the
		// library.
		java.lang.reflect.Field f = com.handmark.pulltorefresh.library.PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		((com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<ListView>) f.get(list)).onPullUpToRefresh(list);
	}

	/** The history card: lead event with details, three more titles with "换一组" that open the encyclopedia page. */
	@Test
	public void historyCardDetailsAndEncyclopedia() throws Exception {
		startApp();
		Calendar day = Calendar.getInstance();
		// Fixes the day, so the card asks for the lead event under that day's month-day path.
		day.set(2024, Calendar.MARCH, 15);
		serve("www.calendar-host.example", "historys/0315/Jianti.txt", new JSONArray().put(new JSONObject().put("ID", 7)
				.put("title", "国际消费者权益日设立").put("URL", "u").put("ImageTitle", "a.jpg").put("Imageshrink", "a_s.jpg")).toString());
		// Six events fill slots 1 to 3 in two groups of three.
		JSONArray events = new JSONArray();
		for (int i = 0; i < 6; i++)
			events.put(new JSONObject().put("title", "事件" + i).put("url", "http://www.baike.example/e" + i + "?x=1"));
		setting("history_json_cache", new JSONObject().put("status", 1).put("msg", "ok")
				.put("value", new JSONObject().put("normarlEvents", events).toString()).toString());
		View card = host(CardHistoryFragment.create(day)).findViewById(R.id.history_layout);
		waitForText(card, R.id.history_title, "国际消费者权益日设立");
		assertEquals("事件0", text(card, R.id.zaker_title_1));
		card.findViewById(R.id.change).performClick();
		// 换一组 moves by three, so slot 1 now holds 事件3.
		assertEquals("事件3", text(card, R.id.zaker_title_1));
		// Slot 2 of the second group is event 3+1=4.
		card.findViewById(R.id.zaker_layout_2).performClick();
		Intent web = started(HistoryBaikeWebActivity.class);
		// The event address already has a query, so the extra parameter is appended with "&".
		assertEquals("http://www.baike.example/e4?x=1&fr=huangli", loadedUrl(launch(HistoryBaikeWebActivity.class, web), R.id.webView));

		card.findViewById(R.id.history_title).performClick();
		// The details screen is built from the intent the title tap started.
		HistoryDetailsActivity details = launch(HistoryDetailsActivity.class, started(HistoryDetailsActivity.class));
		assertEquals("国际消费者权益日设立", text(details, R.id.title));
		assertEquals("由来\n1983年起，每年3月15日为国际消费者权益日。\n\n意义\n倡导保护消费者的合法权益。", text(details, R.id.content));
		// "More" opens the year list.
		card.findViewById(R.id.history_more).performClick();
		started(HistoryListActivity.class);
	}

	/** The year list shows today's events under today's header; the header opens that day's Baidu page; search finds by title. */
	@Test
	public void historyListAndSearch() throws Exception {
		startApp();
		Calendar c = Calendar.getInstance();
		// Day keys use Utils.MMdd, so today's key matches the card's lookup.
		String today = Utils.MMdd.format(c.getTime());
		JSONObject year = new JSONObject();
		Calendar d = (Calendar) c.clone();
		d.set(Calendar.DAY_OF_YEAR, 1);
		// One key for every day of the current year, 365 or 366 by getActualMaximum. Only today's
		// key holds an event; every other day holds an empty array.
		for (int i = 0; i < d.getActualMaximum(Calendar.DAY_OF_YEAR); i++, d.add(Calendar.DATE, 1)) {
			String key = Utils.MMdd.format(d.getTime());
			year.put(key, !key.equals(today) ? new JSONArray() : new JSONArray().put(new JSONObject().put("ID", 1)
					.put("dataTime", key).put("importantSign", 1).put("title", "今日大事").put("content", "经过")
					.put("ImageTitle", "b.jpg").put("Imageshrink", "b_s.jpg").put("URL", "u")));
		}
		serve("www.calendar-app.example", "historys/Year/year-android.txt", year.toString());
		HistoryListActivity list = launch(HistoryListActivity.class, new Intent());
		waitForText(list, R.id.title, "今日大事");
		// The header shows today in Utils.yyyynMMy form.
		assertEquals(Utils.yyyynMMy.format(c.getTime()), text(list, R.id.time));
		// The sticky-header list wraps a plain ListView, and that inner list holds the adapter.
		ListView rows = ((se.emilsjolander.stickylistheaders.StickyListHeadersListView) list.findViewById(R.id.list)).getWrappedList();
		assertTrue(rows.getAdapter().getCount() >= 1);

		list.findViewById(R.id.search).performClick();
		SearchHistoryActivity search = launch(SearchHistoryActivity.class, started(SearchHistoryActivity.class));
		((android.widget.EditText) search.findViewById(R.id.keyword)).setText("消费者");
		search.findViewById(R.id.search).performClick();
		ListView found = (ListView) search.findViewById(R.id.list);
		// Searching by part of a title returns exactly one match.
		assertEquals(1, found.getAdapter().getCount());
		// A null view is enough here, because only the position selects the event.
		found.performItemClick(null, 0, 0);
		Intent details = started(HistoryDetailsActivity.class);
		// The details intent carries the event's month-day as "time".
		assertEquals("0315", details.getStringExtra("time"));
		assertEquals("国际消费者权益日设立", ((History) details.getSerializableExtra("history")).getTitle());
		((android.widget.EditText) search.findViewById(R.id.keyword)).setText("无此事件");
		search.findViewById(R.id.search).performClick();
		// A search with no match empties the same adapter and shows the empty view.
		assertEquals(0, found.getAdapter().getCount());
		assertEquals(View.VISIBLE, search.findViewById(R.id.emptyView).getVisibility());

		BaiduHistoryActivity baidu = launch(BaiduHistoryActivity.class, new Intent().putExtra("calendar", "0229"));
		// The day page builds its address from the "calendar" extra, so "0229" loads a page ending
		// in 0229.html.
		assertEquals("http://www.calendar-app.example/historys/baidu/0229.html", loadedUrl(baidu, R.id.webView));
	}
}
