/*
 * Robolectric tests of the topic, recipe, movie and joke cards and the screens they open, fed by
 * the base class's serve(host, path, body) and seeded caches written with setting(). Each card is
 * hosted, its text awaited, then a click's started intent is taken from started() and passed to
 * launch() to open the next screen, so data flows card, then intent, then screen. Recipes go
 * through CateService, so list and favourite checks read the database the screens write.
 */
package cn.bridera.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.bridera.calendar.activity.CateActivity;
import cn.bridera.calendar.activity.CateFavoriteActivity;
import cn.bridera.calendar.activity.CateListActivity;
import cn.bridera.calendar.activity.HistoryListActivity;
import cn.bridera.calendar.activity.HumorousActivity;
import cn.bridera.calendar.activity.KGMovieActivity;
import cn.bridera.calendar.activity.KGMovieDetailsActivity;
import cn.bridera.calendar.activity.TopicActivity;
import cn.bridera.calendar.activity.TopicListActivity;
import cn.bridera.calendar.dbservice.CateService;
import cn.bridera.calendar.domian.Cate;
import cn.bridera.calendar.domian.Topic;
import cn.bridera.calendar.fragment.card.CardCateFragment;
import cn.bridera.calendar.fragment.card.CardHumorousFragment;
import cn.bridera.calendar.fragment.card.CardKGMoviesFragment;
import cn.bridera.calendar.fragment.card.CardTopicFragment;
import cn.bridera.calendar.util.Utils;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** Topics, recipes, movies and jokes: the cards and the screens they open. */
public class ContentScreensTest extends ContentTestBase {

	/** The topic card pages through the pool by five; a topic opens its page, whose share popup copies the link; "more" lists all. */
	@Test
	public void topicCardPageShareAndList() throws Exception {
		// Ten topics, t0 to t9, so the card has two full pages of five.
		JSONArray topics = new JSONArray();
		for (int i = 0; i < 10; i++)
			topics.put(new JSONObject().put("title", "话题" + i).put("url", "http://www.topic.example/t" + i));
		serve("www.calendar-host.example", "PM2D5/baidu.txt", topics.toString());
		View card = host(CardTopicFragment.create()).findViewById(R.id.topic_layout);
		// Slots are numbered from 1, so slot 5 on the first page holds topic index 4.
		waitForText(card, R.id.topic_5, "话题4");
		// The HOT label counts from 1 at the page's first topic.
		assertEquals("HOT1", text(card, R.id.topic_hot_1));
		card.findViewById(R.id.change).performClick();
		// After 换一组 the first slot holds topic 5, labelled HOT6.
		assertEquals("HOT6", text(card, R.id.topic_hot_1));
		// Slot 2 on the second page is topic index 6, whose url the opened page must load.
		card.findViewById(R.id.topic_layout_2).performClick();
		TopicActivity page = launch(TopicActivity.class, started(TopicActivity.class));
		assertEquals("http://www.topic.example/t6", loadedUrl(page, R.id.baidu_webshow));
		page.findViewById(R.id.baidu_share).performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.cal_button_copy).performClick();
		assertEquals("http://www.topic.example/t6", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		assertEquals("复制链接成功", ShadowToast.getTextOfLatestToast());
		// Copying the link also closes the share popup.
		assertTrue(!popup.isShowing());

		card.findViewById(R.id.more).performClick();
		TopicListActivity list = launch(TopicListActivity.class, started(TopicListActivity.class));
		ListView rows = (ListView) list.findViewById(R.id.list);
		assertEquals(10, rows.getAdapter().getCount());
		// List position 9 opens the tenth topic.
		rows.performItemClick(null, 9, 0);
		assertEquals("话题9", ((Topic) started(TopicActivity.class).getSerializableExtra("topic")).getTitle());

		// fewer than five topics: 换一组 stays on the three there are
		serve("www.calendar-host.example", "PM2D5/baidu.txt", new JSONArray().put(topics.get(0)).put(topics.get(1)).put(topics.get(2)).toString());
		View few = host(CardTopicFragment.create()).findViewById(R.id.topic_layout);
		// With three topics, slots 4 and 5 are hidden.
		waitUntil(() -> few.findViewById(R.id.topic_layout_4).getVisibility() == View.GONE);
		few.findViewById(R.id.change).performClick();
		// Paging with fewer than five topics keeps the same three in place.
		assertEquals("话题2", text(few, R.id.topic_3));
	}

	/** The recipe card stores the day's recipes; the recipe calendar lists them by day and stars favourites, which the favourites screen shows. */
	@Test
	public void recipeCardCalendarAndFavourites() throws Exception {
		startApp();
		JSONArray cates = new JSONArray();
		for (int i = 0; i < 3; i++)
			cates.put(new JSONObject().put("Title", "菜" + i).put("Ingt", "料" + i).put("Url", "http://www.cate.example/" + i)
					.put("Cover", "http://www.cate.example/c" + i + ".jpg"));
		// The recipe list comes from m.haodou.com with the app's package name in the query.
		serve("m.haodou.com", "app/recipe/act/calendar.php?do=list&hd_from=cn.bridera.calendar", cates.toString());
		View card = host(CardCateFragment.create()).findViewById(R.id.cate_layout);
		waitForText(card, R.id.cate_name_2, "菜2");
		List<Cate> stored = new CateService(app).getCates();
		assertEquals(3, stored.size());
		// Recipes are stored with today's date in yyyyMMdd form, which the recipe calendar groups
		// by.
		assertEquals(Utils.yyyyMMdd.format(Calendar.getInstance().getTime()), stored.get(0).getTime());
		card.findViewById(R.id.cate_1).performClick();
		CateActivity recipe = launch(CateActivity.class, started(CateActivity.class));
		assertEquals("菜1", text(recipe, R.id.title));
		assertEquals("http://www.cate.example/1", loadedUrl(recipe, R.id.webView));

		card.findViewById(R.id.cate_more).performClick();
		CateListActivity list = launch(CateListActivity.class, started(CateListActivity.class));
		StickyListHeadersListView rows = (StickyListHeadersListView) list.findViewById(R.id.list);
		// All three rows fall under one header for today's date.
		assertEquals(3, rows.getAdapter().getCount());
		assertEquals(Utils.yyyynMydr.format(Calendar.getInstance().getTime()),
				text(rows.getAdapter().getHeaderView(0, null, rows), R.id.time));
		View row = rows.getAdapter().getView(1, null, rows);
		assertEquals("菜1", text(row, R.id.title));
		// Starring a row writes the favourite to the database at once, which the favourites screen
		// later reads.
		row.findViewById(R.id.favorite).performClick();
		assertEquals(1, new CateService(app).getFavoriteCates().size());

		list.findViewById(R.id.favorite).performClick();
		CateFavoriteActivity favourites = launch(CateFavoriteActivity.class, started(CateFavoriteActivity.class));
		StickyListHeadersListView favs = (StickyListHeadersListView) favourites.findViewById(R.id.list);
		assertEquals(1, favs.getAdapter().getCount());
		assertEquals("菜1", text(favs.getAdapter().getView(0, null, favs), R.id.title));
	}

	/** With no recipes stored the recipe calendar says so and closes; stored recipe days weeks apart: it opens and lists them. */
	@Test
	public void recipeDaysWeeksApart() throws Exception {
		startApp();
		// With no stored recipes the list screen shows a network notice and closes immediately.
		assertTrue(launch(CateListActivity.class, new Intent()).isFinishing());
		assertEquals("请检查您的网络。", ShadowToast.getTextOfLatestToast());
		Calendar day = Calendar.getInstance();
		// Two recipes dated today and 22 days earlier; day moves back after each insert.
		for (int i = 0; i < 2; i++, day.add(Calendar.DATE, -22))
			new CateService(app).insertCate(new Cate(0, "菜" + i, "料", "http://www.cate.example/" + i,
					"http://www.cate.example/c" + i + ".jpg", 0, Utils.yyyyMMdd.format(day.getTime())));
		CateListActivity list = launch(CateListActivity.class, new Intent());
		assertEquals(2, ((StickyListHeadersListView) list.findViewById(R.id.list)).getAdapter().getCount());
	}

	private static JSONObject movie(int mid, String title, String showDate) throws Exception {
		return new JSONObject().put("mid", mid).put("title", title).put("scores", 8.5).put("time", 120).put("showDate", showDate)
				.put("pic", "http://www.movie.example/" + mid + ".jpg").put("directors", "导演" + mid).put("players", "主演" + mid)
				.put("type", "剧情").put("lang", "国语").put("summary", "简介" + mid);
	}

	/**
	 * Offset in days from today, in yyyy_MM_dd form, the showDate format used in movie replies.
	 */
	private static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, offset);
		return Utils.yyyy_MM_dd.format(c.getTime());
	}

	/** The movie card shows three hot movies; the movie screen lists hot ones and upcoming ones (future dates only, earliest first); details by mid. */
	@Test
	public void movieCardListsAndDetails() throws Exception {
		// Hot movies all have past show dates; the card shows them in reply order.
		JSONArray hot = new JSONArray().put(movie(1, "影一", day(-9))).put(movie(2, "影二", day(-5))).put(movie(3, "影三", day(-1)));
		String hotJson = new JSONObject().put("result", 0).put("data", new JSONObject().put("movie", hot)).toString();
		serve("www.app-host.example", "PM2D5/hotmovie.txt", hotJson);
		// The same hot list is served on both hosts so that each request for it finds a reply.
		serve("www.calendar-service.example", "PM2D5/hotmovie.txt", hotJson);
		// list1 holds one movie 20 days ahead and one 3 days past; list2 holds one 5 days ahead.
		serve("www.movies.example", "PM2D5/movielist1.txt", new JSONObject().put("result", 0).put("data", new JSONObject()
				.put("movie", new JSONArray().put(movie(11, "后天片", day(20))).put(movie(12, "旧片", day(-3))))).toString());
		serve("www.movies.example", "PM2D5/movielist2.txt", new JSONObject().put("result", 0).put("data", new JSONObject()
				.put("movie", new JSONArray().put(movie(13, "明日片", day(5))))).toString());
		View card = host(CardKGMoviesFragment.create()).findViewById(R.id.movie_layout);
		waitForText(card, R.id.movie_name_2, "影三");
		// Slot 1 is the second hot movie, mid 2, so details show 影二 and 简介2.
		card.findViewById(R.id.movie_1).performClick();
		KGMovieDetailsActivity details = launch(KGMovieDetailsActivity.class, started(KGMovieDetailsActivity.class));
		assertEquals("影二", text(details, R.id.title));
		assertEquals("简介2", text(details, R.id.summary));

		card.findViewById(R.id.movie_more).performClick();
		KGMovieActivity movies = launch(KGMovieActivity.class, started(KGMovieActivity.class));
		ListView hotList = (ListView) movies.findViewById(R.id.listView);
		waitUntil(() -> hotList.getAdapter().getCount() == 3);
		movies.findViewById(R.id.upcoming).performClick();
		// Running the looper lets the upcoming tab's fragment attach before it is searched for.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		GridView upcoming = null;
		for (android.support.v4.app.Fragment f : movies.getSupportFragmentManager().getFragments())
			if (f instanceof cn.bridera.calendar.fragment.KGMovieListFragment)
				upcoming = (GridView) f.getView().findViewById(R.id.listView);
		// Copied into an effectively final local so the lambda can use it.
		GridView grid = upcoming;
		// The past movie is dropped, leaving two; 5 days ahead sorts before 20 days ahead.
		waitUntil(() -> grid.getAdapter().getCount() == 2);
		assertEquals("明日片", text(upcoming.getAdapter().getView(0, null, upcoming), R.id.title));
		assertEquals("后天片", text(upcoming.getAdapter().getView(1, null, upcoming), R.id.title));
		upcoming.performItemClick(null, 1, 0);
		KGMovieDetailsActivity later = launch(KGMovieDetailsActivity.class, started(KGMovieDetailsActivity.class));
		assertEquals("后天片", text(later, R.id.title));
	}

	/** The joke card shows the day's title and opens the joke pages: one per day, the given day first, earlier days below. */
	@Test
	public void jokeCardAndPagesByDate() throws Exception {
		Calendar day = Calendar.getInstance();
		// Joke files are named by yyyyMMdd, so this day reads humorous/20240315.txt.
		day.set(2024, Calendar.MARCH, 15);
		// A joke body is title, "|||", then content.
		serve("www.calendar-host.example", "humorous/20240315.txt", "三月笑话|||正文一");
		serve("www.calendar-service.example", "humorous/20240315.txt", "三月笑话|||正文一");
		// Only the service host has the previous day, which the second page loads.
		serve("www.calendar-service.example", "humorous/20240314.txt", "前一天|||正文二");
		View card = host(CardHumorousFragment.create(day)).findViewById(R.id.humorous_layout);
		waitForText(card, R.id.humoroustitle, "三月笑话");
		card.findViewById(R.id.humoroustitle).performClick();
		HumorousActivity jokes = launch(HumorousActivity.class, started(HumorousActivity.class));
		assertEquals("2024年3月15日", text(jokes, R.id.time));
		waitForText(jokes, R.id.content, "正文一");
		cn.bridera.calendar.view.ScrollViewViewPager pager = (cn.bridera.calendar.view.ScrollViewViewPager) jokes.findViewById(R.id.viewpager);
		// Page 1 is the day before the given day.
		pager.setCurrentItem(1, false);
		assertEquals("2024年3月14日", text(jokes, R.id.time));
	}

	/** A joke whose body is empty still shows its title on the card. */
	@Test
	public void jokeCardWithEmptyBody() throws Exception {
		Calendar day = Calendar.getInstance();
		day.set(2024, Calendar.MARCH, 16);
		// Nothing follows the separator, so only the title is present.
		serve("www.calendar-host.example", "humorous/20240316.txt", "只有标题|||");
		View card = host(CardHumorousFragment.create(day)).findViewById(R.id.humorous_layout);
		waitForText(card, R.id.humoroustitle, "只有标题");
	}

	/** The movie card shows the movies just fetched, not the cached ones. */
	@Test
	public void movieCardShowsFetchedMovies() throws Exception {
		// A cached list of three old movies, which the fetched list must replace on the card.
		setting("hotmovie_cache", new JSONObject().put("result", 0).put("data", new JSONObject().put("movie", new JSONArray()
				.put(movie(1, "旧一", day(-9))).put(movie(2, "旧二", day(-5))).put(movie(3, "旧三", day(-1))))).toString());
		serve("www.app-host.example", "PM2D5/hotmovie.txt", new JSONObject().put("result", 0).put("data", new JSONObject().put("movie",
				new JSONArray().put(movie(4, "新一", day(-2))).put(movie(5, "新二", day(-1))).put(movie(6, "新三", day(0))))).toString());
		View card = host(CardKGMoviesFragment.create()).findViewById(R.id.movie_layout);
		waitForText(card, R.id.movie_name_0, "新一");
		assertEquals("新三", text(card, R.id.movie_name_2));
	}

	/** Cached with three topics, the card shows all five slots once ten are fetched, counting from HOT1. */
	@Test
	public void topicCardRefillsSlotsAfterShortCache() throws Exception {
		JSONArray topics = new JSONArray();
		for (int i = 0; i < 10; i++)
			topics.put(new JSONObject().put("title", "话题" + i).put("url", "http://www.topic.example/t" + i));
		// The cache holds three topics, leaving slots 4 and 5 hidden until the ten fetched arrive.
		setting("topic_cache", new JSONArray().put(topics.get(0)).put(topics.get(1)).put(topics.get(2)).toString());
		serve("www.calendar-host.example", "PM2D5/baidu.txt", topics.toString());
		View card = host(CardTopicFragment.create()).findViewById(R.id.topic_layout);
		waitForText(card, R.id.topic_5, "话题4");
		assertEquals(View.VISIBLE, card.findViewById(R.id.topic_layout_5).getVisibility());
	}

	/** A year file that can't be read (here an empty one) keeps the stored list and is fetched again next time. */
	@Test
	public void historyListKeepsCacheOnUnreadableYear() throws Exception {
		startApp();
		Calendar d = Calendar.getInstance();
		// Starts at 1 January so the cache holds an empty entry keyed MMdd for every day of this
		// year.
		d.set(Calendar.DAY_OF_YEAR, 1);
		JSONObject year = new JSONObject();
		for (int i = 0; i < d.getActualMaximum(Calendar.DAY_OF_YEAR); i++, d.add(Calendar.DATE, 1))
			year.put(Utils.MMdd.format(d.getTime()), new JSONArray());
		setting("history_list_cache", year.toString());
		// An empty object counts as unreadable, since it has none of the year's day entries.
		serve("www.calendar-app.example", "historys/Year/year-android.txt", "{}");
		launch(HistoryListActivity.class, new Intent());
		waitUntil(() -> true);
		// Real time for the request thread, then another round to run its callback.
		Thread.sleep(500);
		waitUntil(() -> true);
		android.content.SharedPreferences prefs = app.getSharedPreferences("setting", Context.MODE_PRIVATE);
		// The stored list is unchanged, and history_list_time is still 0, so the year is fetched
		// again next time.
		assertEquals(year.toString(), prefs.getString("history_list_cache", ""));
		assertEquals(0, prefs.getInt("history_list_time", 0));
	}
}
