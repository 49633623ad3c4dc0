/*
 * Shows a card of four economic news items taken from a JSON string cached in the "setting"
 * preferences, with a button that pages through the list four at a time. onCreateView and every
 * unhide call getDataCache, which parses the cache on a background AsyncTask. Its onPostExecute
 * swaps the result into list, sets count and calls updateViews to fill the views starting at
 * position index. index is the shared page cursor: restored in onCreate, advanced by the "change"
 * button, read by the four click handlers to pick the item to open, and saved back in onDestroy.
 */
package cn.bridera.calendar.fragment.card;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.activity.ZakerHealthyListActivity;
import cn.bridera.calendar.activity.ZakerNewsActivity;
import cn.bridera.calendar.domian.ZakerNews;
import cn.bridera.calendar.util.Utils;

import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment 资讯 - 财经新闻
 * 
 */
public class EconomicNewsFragment extends Fragment {

	TextView fragment_title;
	private ImageView zaker_img_0;
	private TextView zaker_title_0;
	private TextView zaker_content_0;
	private TextView zaker_title_1;
	private TextView zaker_title_2;
	private TextView zaker_title_3;
	/**
	 * Items currently on the card. Cleared when a parse starts and refilled only on the main
	 * thread in onPostExecute, so while a parse runs the click handlers see an empty list and show
	 * a toast.
	 */
	private List<ZakerNews> list;
	/**
	 * Passed unchanged to the full list screen opened by "today_news_more"; this fragment itself
	 * never fetches it.
	 */
	private String url = "http://iphone.myzaker.com//zaker//article_telecom.php?app_id=YOUR_APP_ID&for=huangli&num=8";
	/**
	 * Items per page: one with image and content, then three title-only rows.
	 */
	private static final int SIZE = 4;
	/**
	 * Position of the first item on the current page; it stays 0 or a multiple of SIZE below
	 * count, and is kept across instances under "zakereconomic_index".
	 */
	private int index = 0;
	private SharedPreferences setting;
	private SharedPreferences.Editor editor;
	/**
	 * Number of items the page rotation cycles through: the parsed list size rounded down to a
	 * multiple of SIZE.
	 */
	private int count;
	/**
	 * Most recent parse task, held so onDestroy can cancel it.
	 */
	private AsyncTask<Void, Void, Void> asyncTask;
	private LinearLayout zaker_layout;
	private LinearLayout zaker_layout_1;
	private LinearLayout zaker_layout_2;
	private LinearLayout zaker_layout_3;

	public static Fragment create() {
		EconomicNewsFragment fragment = new EconomicNewsFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same private store holds both the saved page index and the JSON cache that
		// getDataCache reads.
		setting = getActivity().getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		editor = setting.edit();
		// The restored index may exceed the next cache's count; onPostExecute resets it to 0 in
		// that case.
		index = setting.getInt("zakereconomic_index", 0);
		list = new ArrayList<ZakerNews>();
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			// Reparses when the card becomes visible again, so a cache written while it was hidden
			// is picked up.
			getDataCache();
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_card_zakernews, null);
		initViews(view);
		getDataCache();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// commit writes synchronously, so the index is stored before the fragment goes away and
		// the next onCreate reads it back.
		editor.putInt("zakereconomic_index", index);
		editor.commit();

		// A cancelled AsyncTask calls onCancelled instead of onPostExecute, so the result is not
		// applied to this destroyed fragment's views.
		if (asyncTask != null && !asyncTask.isCancelled()) {
			asyncTask.cancel(true);
		}
	}

	private void initViews(View view) {
		fragment_title = (TextView) view.findViewById(R.id.fragment_title);
		fragment_title.setText(getString(R.string.today_zaker_economic_news));
		zaker_layout = (LinearLayout) view.findViewById(R.id.zaker_layout);

		zaker_img_0 = (ImageView) view.findViewById(R.id.zaker_img_0);
		zaker_title_0 = (TextView) view.findViewById(R.id.zaker_title_0);
		zaker_content_0 = (TextView) view.findViewById(R.id.zaker_content_0);
		zaker_layout_1 = (LinearLayout) view.findViewById(R.id.zaker_layout_1);
		zaker_title_1 = (TextView) view.findViewById(R.id.zaker_title_1);
		zaker_layout_2 = (LinearLayout) view.findViewById(R.id.zaker_layout_2);
		zaker_title_2 = (TextView) view.findViewById(R.id.zaker_title_2);
		zaker_layout_3 = (LinearLayout) view.findViewById(R.id.zaker_layout_3);
		zaker_title_3 = (TextView) view.findViewById(R.id.zaker_title_3);

		ViewGroup.LayoutParams zaker_params = zaker_img_0.getLayoutParams();
		zaker_img_0.setLayoutParams(zaker_params);

		view.findViewById(R.id.today_news_more).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 跳转至财经新闻列表
						Intent zakerList = new Intent(getActivity(),
								ZakerHealthyListActivity.class);
						// The list screen receives the same endpoint and its title as extras.
						zakerList.putExtra("url", url);
						zakerList.putExtra("zaker_list_title", "财经新闻");
						startActivity(zakerList);
					}
				});

		view.findViewById(R.id.change).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// An empty list means there is no cache, the parse failed, or a parse is
						// still running.
						if(list.size()==0){
							Utils.toast(getActivity(), "请检查您的网络。");
						}else{
							// Moves to the next group of four and wraps at count. With count 8,
							// index 4 becomes (4 + 4) % 8 = 0.
							index = count == 0 ? 0 : (index + SIZE) % count;
							updateViews();
						}
						
					}
				});

		view.findViewById(R.id.zaker_layout_0).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 跳转至财经新闻详情
						if(list.size()==0){
							Utils.toast(getActivity(), "请检查您的网络。");
						}else{
						Intent zaker = new Intent(getActivity(),
								ZakerNewsActivity.class);
						// Slot 0 opens the item at index and slots 1 to 3 open index+1 to index+3.
						// updateViews hides any slot whose item lies past the end of the list, and
						// a GONE view takes no taps.
						zaker.putExtra("news",
								(Serializable) list.get(index));
						startActivity(zaker);
						}
					}
				});

		view.findViewById(R.id.zaker_layout_1).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 跳转至财经新闻详情
						if(list.size()==0){
							Utils.toast(getActivity(), "请检查您的网络。");
						}else{
							Intent zaker = new Intent(getActivity(),
									ZakerNewsActivity.class);
							zaker.putExtra("news",
									(Serializable) list.get(index + 1));
							startActivity(zaker);
						}	
					}
				});

		view.findViewById(R.id.zaker_layout_2).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 跳转至财经新闻详情
						if(list.size()==0){
							Utils.toast(getActivity(), "请检查您的网络。");
						}else{
							Intent zaker = new Intent(getActivity(),
									ZakerNewsActivity.class);
							zaker.putExtra("news",
									(Serializable) list.get(index + 2));
							startActivity(zaker);
						}
					}
				});

		view.findViewById(R.id.zaker_layout_3).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 跳转至财经新闻详情
						if(list.size()==0){
							Utils.toast(getActivity(), "请检查您的网络。");
						}else{
						Intent zaker = new Intent(getActivity(),
								ZakerNewsActivity.class);
						zaker.putExtra("news",
								(Serializable) list.get(index + 3));
						startActivity(zaker);
						}
					}
				});

	}

	/**
	 * Parses only when the cache string is non-empty; with no cache nothing runs and the views
	 * keep their inflated state.
	 */
	private void getDataCache() {
		if (!TextUtils.isEmpty(setting.getString("zakernews_json_cache", "")))
			parseJson(setting.getString("zakernews_json_cache", ""));
	}

	/**
	 * Parses the cached "zakereconomic" news list in the background and
	 * refreshes the card once done.
	 */
	private void parseJson(final String json) {
		// Results go into a task-local list and count, which only doInBackground writes.
		// onPostExecute then copies them into the fragment's fields on the main thread, so list is
		// never changed off the UI thread.
		asyncTask = new AsyncTask<Void, Void, Void>() {

			private final List<ZakerNews> parsed = new ArrayList<ZakerNews>();
			private int parsedCount;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				list.clear();
			}

			@Override
			protected Void doInBackground(Void... params) {
					try {
						JSONObject obj = new JSONObject(json);
						// The "zakereconomic" member is itself a JSON string, so it is read as a
						// string and parsed a second time.
						JSONObject obj2 = new JSONObject(obj
								.getString("zakereconomic"));
						JSONObject data = obj2.getJSONObject("data");

						JSONArray array = data.getJSONArray("list");
						// Rounds the item count down to a multiple of SIZE, which bounds the
						// "change" rotation. With 8 items count is 8, so index alternates between
						// 0 and 4.
						parsedCount = (array.length() / SIZE) * SIZE;
						// Every item is kept, including those past count. For example, 6 items
						// give count 4, so rotation stays at index 0 and items 4 and 5 never
						// appear on the card.
						for (int i = 0; i < array.length(); i++) {
							ZakerNews mZakerNews = new ZakerNews();
							JSONObject news = (JSONObject) array.get(i);

							// Each field is optional; a missing key leaves that ZakerNews property
							// at its default.
							if (news.has("pk")) {
								String pk = news.getString("pk");
								mZakerNews.setPk(pk);
							}

							if (news.has("title")) {
								String title = news.getString("title");
								mZakerNews.setTitle(title);
							}

							if (news.has("date")) {
								String date = news.getString("date");
								mZakerNews.setDate(date);
							}

							if (news.has("category")) {
								String category = news.getString("category");
								mZakerNews.setCategory(category);
							}

							if (news.has("author_name")) {
								String author_name = news
										.getString("author_name");
								mZakerNews.setAuthor_name(author_name);
							}

							if (news.has("thumbnail_pic")) {
								String thumbnail_pic = news
										.getString("thumbnail_pic");
								mZakerNews.setThumbnail_pic(thumbnail_pic);
							}

							if (news.has("thumbnail_pic_m")) {
								String thumbnail_pic_m = news
										.getString("thumbnail_pic_m");
								mZakerNews.setThumbnail_pic_m(thumbnail_pic_m);
							}

							if (news.has("thumbnail_pic_s")) {
								String thumbnail_pic_s = news
										.getString("thumbnail_pic_s");
								mZakerNews.setThumbnail_pic_s(thumbnail_pic_s);
							}

							if (news.has("thumbnail_pic_w")) {
								int thumbnail_pic_w = news
										.getInt("thumbnail_pic_w");
								mZakerNews.setThumbnail_pic_w(thumbnail_pic_w);
							}

							if (news.has("thumbnail_pic_h")) {
								int thumbnail_pic_h = news
										.getInt("thumbnail_pic_h");
								mZakerNews.setThumbnail_pic_h(thumbnail_pic_h);
							}

							if (news.has("content")) {
								String content = news.getString("content");
								mZakerNews.setContent(content);
							}

							if (news.has("url")) {
								String url = news.getString("url");
								mZakerNews.setUrl(url);
							}
							
							parsed.add(mZakerNews);
						}
					} catch (Exception e) {
						e.printStackTrace();
						parsed.clear();
					}

				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				list.clear();
				list.addAll(parsed);
				count = parsedCount;
				// For example, a saved index of 4 against a new cache of 5 items (count 4) resets
				// to 0.
				if (index >= count) {
					index = 0;
				}
				// The activity check skips drawing while the fragment is detached, since
				// updateViews needs a Context for Picasso and the dip conversion. On an empty
				// result the views are left as they were.
				if (list.size()!=0&&getActivity()!=null)updateViews();
			};
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void updateViews() {
		if(list.size()==0){
			zaker_layout.setVisibility(View.GONE);
		}else{
		// Relies on index < list.size() whenever the list is non-empty. The reset in onPostExecute
		// and the modulo in the change handler keep that true.
		ZakerNews mZakerNews0 = list.get(index);
		String imgUrl = mZakerNews0.getThumbnail_pic();
		if (TextUtils.isEmpty(imgUrl)) {
			zaker_img_0.setVisibility(View.GONE);
		} else {
			zaker_img_0.setVisibility(View.VISIBLE);
			// Picasso loads the image asynchronously and scales it to 120 by 80 dp, cropping the
			// centre to fill.
			Picasso
					.with(getActivity())
					.load(imgUrl)
					.resize(Utils.dipToPX(getActivity(), 120),
							Utils.dipToPX(getActivity(), 80)).centerCrop()
					.into(zaker_img_0);
		}
		zaker_title_0.setText(mZakerNews0.getTitle());
		// Strips HTML, then the carriage-return entity, ASCII spaces and full-width spaces,
		// leaving a compact preview.
		String content = Utils.filterHtml(mZakerNews0.getContent())
				.replace("&#13;", "").replace(" ", "").replace("　", "");
		zaker_content_0.setText(content);

		// Rows are hidden only when the list is too short. With 3 items, count is 0 and index is
		// 0, so rows 1 and 2 show and row 3 is hidden.
		if (list.size() > index + 1) {
			zaker_layout_1.setVisibility(View.VISIBLE);
			ZakerNews mZakerNews1 = list.get(index + 1);
			zaker_title_1.setText(mZakerNews1.getTitle());
		} else {
			zaker_layout_1.setVisibility(View.GONE);
		}

		if (list.size() > index + 2) {
			zaker_layout_2.setVisibility(View.VISIBLE);
			ZakerNews mZakerNews2 = list.get(index + 2);
			zaker_title_2.setText(mZakerNews2.getTitle());
		} else {
			zaker_layout_2.setVisibility(View.GONE);
		}

		if (list.size() > index + 3) {
			zaker_layout_3.setVisibility(View.VISIBLE);
			ZakerNews mZakerNews3 = list.get(index + 3);
			zaker_title_3.setText(mZakerNews3.getTitle());
		} else {
			zaker_layout_3.setVisibility(View.GONE);
		}
		// The card is made visible only after every slot has been filled or hidden.
		zaker_layout.setVisibility(View.VISIBLE);
		}
	}
}
