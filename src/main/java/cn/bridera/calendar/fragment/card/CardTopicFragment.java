/*
 * Shows a card of up to five topic titles, five at a time, drawn from a JSON array that is fetched
 * over HTTP and also kept in shared preferences. When the view is created, the cached text is
 * parsed so the card can show something before any network call. Each time the fragment is
 * un-hidden, the array is fetched again, cached and parsed. Parsing runs on an AsyncTask that
 * fills the shared `topics` (all items) and `list` (the page on screen) on the UI thread, then
 * redraws. The "change" button moves to the next page, "more" opens the full list, and each row
 * opens its own topic.
 */
package cn.bridera.calendar.fragment.card;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.activity.TopicActivity;
import cn.bridera.calendar.activity.TopicListActivity;
import cn.bridera.calendar.domian.Topic;
import cn.bridera.calendar.util.Utils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardTopicFragment extends Fragment {
	public static Fragment create() {
		CardTopicFragment fragment = new CardTopicFragment();
		return fragment;
	}

	private SharedPreferences setting;
	private SharedPreferences.Editor editor;
	/**
	 * Page size: the number of rows the card shows at once, which matches the five entries in each
	 * resource-id array below.
	 */
	private static final int NUM = 5;
	/**
	 * Topics on the current page, in row order; row i shows and opens list.get(i).
	 */
	private List<Topic> list;
	/**
	 * Position in `topics` of the first item on the current page; it also drives the HOT numbers
	 * shown beside each row.
	 */
	private int index = 0;
	/**
	 * Holds only the most recently started parse task, so only that one can be cancelled in
	 * onDestroy.
	 */
	private AsyncTask<Void, Void, Void> asyncTask;
	private List<TextView> hotTextViews;
	private List<TextView> titleTextViews;
	private List<LinearLayout> layouts;
	/**
	 * The three id arrays are parallel: entry i of each belongs to the same row, and initViews
	 * adds them to the view lists in that order.
	 */
	private int[] hotResIds = { R.id.topic_hot_1, R.id.topic_hot_2,
			R.id.topic_hot_3, R.id.topic_hot_4, R.id.topic_hot_5 };
	private int[] titleResIds = { R.id.topic_1, R.id.topic_2, R.id.topic_3,
			R.id.topic_4, R.id.topic_5 };
	private int[] layoutResIds = { R.id.topic_layout_1, R.id.topic_layout_2,
			R.id.topic_layout_3, R.id.topic_layout_4, R.id.topic_layout_5 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setting = getActivity().getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		editor = setting.edit();
		list = new ArrayList<Topic>();
		topics = new ArrayList<Topic>();
		hotTextViews = new ArrayList<TextView>();
		titleTextViews = new ArrayList<TextView>();
		layouts = new ArrayList<LinearLayout>();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Only the change to visible starts a network refresh; hiding the card does nothing.
		if (!hidden) {
			getTopics();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_card_topic, container, false);
		initViews(view);
		// Cached topics are parsed right after the views exist, because parseJson's result ends in
		// updateViews, which needs the view lists filled by initViews.
		getDataCache();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (asyncTask != null && !asyncTask.isCancelled()) {
			asyncTask.cancel(true);
		}
	}

	private void initViews(View view) {
		// Uses the length of titleResIds for all three arrays, so the arrays must stay the same
		// length.
		for (int i = 0; i < titleResIds.length; i++) {
			hotTextViews.add((TextView) view.findViewById(hotResIds[i]));
			titleTextViews.add((TextView) view.findViewById(titleResIds[i]));
			layouts.add((LinearLayout) view.findViewById(layoutResIds[i]));
		}
		view.findViewById(R.id.change).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// An empty page means neither the cache nor a fetch has produced any
						// topics yet.
						if (list.size() == 0) {
							Utils.toast(getActivity(), "请检查您的网络。");
						} else {
							changeTopic();
						}
					}
				});
		view.findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						TopicListActivity.class);
				startActivity(intent);
			}
		});
		// Each row passes a fixed position in `list`; updateViews sets rows past the end of `list`
		// to GONE, so those rows cannot be tapped.
		view.findViewById(R.id.topic_layout_1).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (list.size() == 0) {
							Utils.toast(getActivity(), "请检查您的网络。");
						} else {
							Intent intent = new Intent(getActivity(),
									TopicActivity.class);
							intent.putExtra("topic", (Serializable) list.get(0));
							startActivity(intent);
						}
					}
				});
		view.findViewById(R.id.topic_layout_2).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (list.size() == 0) {
							Utils.toast(getActivity(), "请检查您的网络。");
						} else {
							Intent intent = new Intent(getActivity(),
									TopicActivity.class);
							intent.putExtra("topic", (Serializable) list.get(1));
							startActivity(intent);
						}
					}
				});
		view.findViewById(R.id.topic_layout_3).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (list.size() == 0) {
							Utils.toast(getActivity(), "请检查您的网络。");
						} else {
							Intent intent = new Intent(getActivity(),
									TopicActivity.class);
							intent.putExtra("topic", (Serializable) list.get(2));
							startActivity(intent);
						}
					}
				});
		view.findViewById(R.id.topic_layout_4).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (list.size() == 0) {
							Utils.toast(getActivity(), "请检查您的网络。");
						} else {
							Intent intent = new Intent(getActivity(),
									TopicActivity.class);
							intent.putExtra("topic", (Serializable) list.get(3));
							startActivity(intent);
						}
					}
				});
		view.findViewById(R.id.topic_layout_5).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (list.size() == 0) {
							Utils.toast(getActivity(), "请检查您的网络。");
						} else {
							Intent intent = new Intent(getActivity(),
									TopicActivity.class);
							intent.putExtra("topic", (Serializable) list.get(4));
							startActivity(intent);
						}
					}
				});
	}

	/**
	 * Advances by the size of the current page, and wraps to the start when a full page no longer
	 * fits. With 12 topics: index 0 becomes 5, and 5 is not above 12 - 5 = 7, so topics 5..9 show;
	 * the next press gives 10, which is above 7, so index resets to 0.
	 */
	private void changeTopic() {
		index += list.size();
		list.clear();

		if (index > topics.size() - NUM) {
			index = 0;
		}

		// The second bound stops the copy at the end of `topics` when fewer than NUM items remain.
		for (int i = index; i < index + NUM && i < topics.size(); i++) {
			list.add(topics.get(i));
		}
		updateViews();
	}

	private void saveDataCache(String json) {
		editor.putString("topic_cache", json);
		editor.commit();
	}

	/**
	 * The stored text is parsed only when it is non-empty.
	 */
	private void getDataCache() {
		if (!TextUtils.isEmpty(setting.getString("topic_cache", ""))) {
			Utils.i("topic from cache");
			parseJson(setting.getString("topic_cache", ""));
		}
	}

	private List<Topic> topics;

	/**
	 * Each call builds its own HttpUtils; the callback runs after the request completes and hands
	 * the body to parseJson.
	 */
	private void getTopics() {
		HttpUtils http = new HttpUtils();

		http.send(HttpRequest.HttpMethod.GET,
				"http://www.calendar-host.example/PM2D5/baidu.txt",
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						// An empty body, like a failure, leaves the cache and the card as they
						// were.
						if (!TextUtils.isEmpty(result)) {
							Utils.i("topic from net");
							// The raw text is cached before parsing, so the next view creation
							// parses the same text.
							saveDataCache(result);
							parseJson(result);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});
	}

	private void parseJson(final String json) {
		// JSON parsing happens on the thread pool, and the fragment's lists are only changed in
		// onPostExecute on the UI thread.
		asyncTask = new AsyncTask<Void, Void, Void>() {
			// These task-local lists keep a half-built result from touching `topics` and `list`
			// while the card is on screen.
			private final List<Topic> parsedTopics = new ArrayList<Topic>();
			private final List<Topic> parsedList = new ArrayList<Topic>();

			// Runs on the UI thread before the background fill.
			protected void onPreExecute() {
				super.onPreExecute();
			};

			@Override
			protected Void doInBackground(Void... params) {
				try {
					JSONArray topicArray = new JSONArray(json);

					for (int i = 0; i < topicArray.length(); i++) {
						JSONObject topicObj = topicArray.getJSONObject(i);
						Topic topic = new Topic();
						topic.setTitle(topicObj.getString("title"));
						topic.setUrl(topicObj.getString("url"));
						parsedTopics.add(topic);
						// The first five items become the first page; this matches NUM.
						if (i < 5) {
							parsedList.add(topic);
						}
					}
					return null;
				} catch (Exception e) {
				}
				// If an item is missing a field, the exception is swallowed, the items parsed
				// before it are kept, and onPostExecute still runs with them.
				return null;
			}

			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// Replaces the whole set and goes back to the first page, so the HOT numbering
				// starts again from 1.
				topics.clear();
				topics.addAll(parsedTopics);
				list.clear();
				list.addAll(parsedList);
				index = 0;
				updateViews();
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	/**
	 * Fills rows from `list` and hides the rows it has no topic for.
	 */
	private void updateViews() {
		for (int i = 0; i < titleTextViews.size(); i++) {
			if (list.size() > i) {
				layouts.get(i).setVisibility(View.VISIBLE);
				// The label counts from the page start: with index 5, rows 0..4 read HOT6 to
				// HOT10.
				hotTextViews.get(i).setText("HOT" + (index + i + 1));
				titleTextViews.get(i).setText(list.get(i).getTitle());
			} else {
				layouts.get(i).setVisibility(View.GONE);
			}
		}
	}
}
