/*
 * Shows a card of heart-story items read from a JSON string cached in the "setting" preferences,
 * four at a time, with a button that moves to the next four. onCreate opens the preferences and
 * restores the saved page start; onCreateView builds the views and wires the click handlers, then
 * getDataCache hands the cached text to parseJson. parseJson builds ZakerNews objects on a pool
 * thread, and onPostExecute swaps them into list on the UI thread before updateViews fills the
 * slots. list, index and count are shared by the parse task, the click handlers and updateViews,
 * and index is written back to the preferences in onDestroy.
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

public class HeartStoryFragment extends Fragment {
    TextView fragment_title;
    /**
     * Feed address, passed unchanged as the "url" extra when the "more" button opens the list
     * screen.
     */
    private String url = "http://iphone.myzaker.com//zaker//article_telecom.php?app_id=YOUR_APP_ID&for=huangli&num=8";
    /**
     * Items per page, one for each of the four slots zaker_layout_0 to zaker_layout_3.
     */
    private static final int SIZE = 4;
    /**
     * Position in list of the item in slot 0; it is restored in onCreate, reset by the parse when
     * it falls outside count, and saved in onDestroy.
     */
    private int index = 0;
    /**
     * Number of items that paging can walk through, always a multiple of SIZE; it stays 0 until a
     * parse finishes.
     */
    private int count;
    /**
     * Items on show; it is changed only in onPreExecute and onPostExecute, so both happen on the
     * UI thread.
     */
    private List<ZakerNews> list;
    private SharedPreferences setting;
    private SharedPreferences.Editor editor;
    private LinearLayout zaker_layout;
    private ImageView zaker_img_0;
    private TextView zaker_title_0;

    private LinearLayout zaker_layout_1;
    private TextView zaker_title_1;
    private LinearLayout zaker_layout_2;
    private TextView zaker_title_2;
    private LinearLayout zaker_layout_3;
    private TextView zaker_title_3;

    /**
     * Most recent parse task, kept so that onDestroy can cancel it.
     */
    private AsyncTask<Void, Void, Void> asyncTask;

    public static Fragment create() {
        HeartStoryFragment fragment = new HeartStoryFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One private preferences file holds both the saved page start and the cached feed JSON.
        setting = getActivity().getSharedPreferences("setting", Context.MODE_PRIVATE);
        editor = setting.edit();
        index = setting.getInt("zakerheartstory_index",0);
        list = new ArrayList<ZakerNews>();
    }

    /**
     * Fragments switched with show and hide get no new onCreateView, so the cache is parsed again
     * each time this one becomes visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            getDataCache();
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, layout parameters set on the XML root are not applied against the
        // container.
        View view = inflater.inflate(R.layout.fragment_card_zake_healthy, null);
        initViews(view);
        // Runs after initViews because updateViews, reached from the parse, writes to the views
        // found there.
        getDataCache();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stores the current page start so the next instance opens on the same four items; commit
        // writes synchronously.
        editor.putInt("zakerheartstory_index", index);
        editor.commit();
        // A cancelled AsyncTask skips onPostExecute, so a parse that ends after destruction never
        // touches list or the views.
        if (asyncTask != null && !asyncTask.isCancelled()) {
            asyncTask.cancel(true);
        }
    }

    private void initViews(View view) {
        fragment_title = (TextView) view.findViewById(R.id.fragment_title);
        fragment_title.setText(getString(R.string.today_zaker_heartstory));
		/*
		 * 每日推荐图文部分
		 */
        zaker_layout = (LinearLayout) view.findViewById(R.id.zaker_layout);
        zaker_img_0 = (ImageView) view.findViewById(R.id.zaker_img_0);
        zaker_title_0 = (TextView) view.findViewById(R.id.zaker_title_0);

        zaker_layout_1 = (LinearLayout) view.findViewById(R.id.zaker_layout_1);
        zaker_title_1 = (TextView) view.findViewById(R.id.zaker_title_1);

        zaker_layout_2 = (LinearLayout) view.findViewById(R.id.zaker_layout_2);
        zaker_title_2 = (TextView) view.findViewById(R.id.zaker_title_2);

        zaker_layout_3 = (LinearLayout) view.findViewById(R.id.zaker_layout_3);
        zaker_title_3 = (TextView) view.findViewById(R.id.zaker_title_3);

        ViewGroup.LayoutParams zaker_params = zaker_img_0.getLayoutParams();
        zaker_img_0.setLayoutParams(zaker_params);

        // Opens the full list screen with the feed address and a fixed title.
        view.findViewById(R.id.today_news_more).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                /*
                 * 心灵故事列表点击事件
                 */
                Intent zakerList = new Intent(getActivity(), ZakerHealthyListActivity.class);
                zakerList.putExtra("url", url);
                zakerList.putExtra("zaker_list_title", "心灵故事");
                startActivity(zakerList);
            }
        });

		/* 每日推荐图文换一换 */
        view.findViewById(R.id.change).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty list means no cache or a failed or unfinished parse, so the handler
                // shows a toast and leaves index unchanged.
                if (list.size() == 0) {
                    Utils.toast(getActivity(), "请检查您的网络。");
                } else {
                    // Moves to the next page and wraps at count. With count = 8 the index goes 0,
                    // 4, 0, …, so it always lands on a multiple of SIZE below count.
                    index = count == 0 ? 0 : (index + SIZE) % count;
                    updateViews();
                }
            }
        });

        // 每日推荐图文点击事件
        view.findViewById(R.id.zaker_layout_0).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (list.size() == 0) {
                    Utils.toast(getActivity(), "请检查您的网络。");
                } else {
                    Intent zaker = new Intent(getActivity(), ZakerNewsActivity.class);
                    // Slot 0 always shows the item at index, so it passes that one to the detail
                    // screen.
                    zaker.putExtra("news", (Serializable) list.get(index));
                    startActivity(zaker);
                }
            }
        });
        view.findViewById(R.id.zaker_layout_1).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (list.size() == 0) {
                    Utils.toast(getActivity(), "请检查您的网络。");
                } else {
                    Intent zaker = new Intent(getActivity(), ZakerNewsActivity.class);
                    // updateViews hides this slot when list has no item at index + 1, so this
                    // click can only reach an existing item; the same holds for slots 2 and 3
                    // below.
                    zaker.putExtra("news", (Serializable) list.get(index + 1));
                    startActivity(zaker);
                }
            }
        });
        view.findViewById(R.id.zaker_layout_2).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (list.size() == 0) {
                    Utils.toast(getActivity(), "请检查您的网络。");
                } else {
                    Intent zaker = new Intent(getActivity(), ZakerNewsActivity.class);
                    zaker.putExtra("news", (Serializable) list.get(index + 2));
                    startActivity(zaker);
                }
            }
        });
        view.findViewById(R.id.zaker_layout_3).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (list.size() == 0) {
                    Utils.toast(getActivity(), "请检查您的网络。");
                } else {
                    Intent zaker = new Intent(getActivity(), ZakerNewsActivity.class);
                    zaker.putExtra("news", (Serializable) list.get(index + 3));
                    startActivity(zaker);
                }
            }
        });
    }

    /** 取新闻数据 */
    private void getDataCache() {
        // A missing or empty cache starts no parse, so the views and list keep whatever the last
        // parse left.
        if (!TextUtils.isEmpty(setting.getString("zakernews_json_cache", ""))) {
            parseJson(setting.getString("zakernews_json_cache", ""));
        }
    }

    private void parseJson(final String json) {
        // The task runs on the thread pool, so it can run alongside other AsyncTasks instead of
        // waiting in the serial queue.
        asyncTask = new AsyncTask<Void, Void, Void>() {
            // Items collect here off the UI thread and reach list only in onPostExecute.
            private final List<ZakerNews> parsed = new ArrayList<ZakerNews>();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Clears the list on the UI thread before onPostExecute refills it. Until
                // the parse ends, the click handlers see an empty list and show the network toast.
                list.clear();
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    JSONObject obj = new JSONObject(json);
                    // The value under "zakerheartstory" is read as text and parsed a second time,
                    // and the items sit in that object's data.list array.
                    JSONObject obj2 = new JSONObject(obj.getString("zakerheartstory"));
                    JSONObject data = obj2.getJSONObject("data");
                    JSONArray array = data.getJSONArray("list");
                    // Rounds the item count down to a whole number of pages of SIZE. For example,
                    // 8 items give 8 / 4 * 4 = 8, so paging walks all eight.
                    count = array.length() / SIZE * SIZE;
                    // Keeps a restored index inside the new data; for example, a saved index of 4
                    // with six items gives count 4, so index goes back to 0.
                    if (index >= count) {
                        index = 0;
                    }
                    // Every item is parsed, but pages start only below count, so with 10 items
                    // (count 8) items 8 and 9 are in list yet never shown.
                    for (int i = 0; i < array.length(); i++) {
                        ZakerNews mZakerNews = new ZakerNews();
                        JSONObject news = (JSONObject) array.get(i);
                        // Each field is set only when its key exists, so a missing key leaves that
                        // ZakerNews field at its default.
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
                            String author_name = news.getString("author_name");
                            mZakerNews.setAuthor_name(author_name);
                        }
                        if (news.has("thumbnail_pic")) {
                            String thumbnail_pic = news.getString("thumbnail_pic");
                            mZakerNews.setThumbnail_pic(thumbnail_pic);
                        }
                        if (news.has("thumbnail_pic_m")) {
                            String thumbnail_pic_m = news.getString("thumbnail_pic_m");
                            mZakerNews.setThumbnail_pic_m(thumbnail_pic_m);
                        }
                        if (news.has("thumbnail_pic_s")) {
                            String thumbnail_pic_s = news.getString("thumbnail_pic_s");
                            mZakerNews.setThumbnail_pic_s(thumbnail_pic_s);
                        }
                        if (news.has("thumbnail_pic_w")) {
                            // getInt throws on a value that is not a number, and the catch below
                            // handles that.
                            int thumbnail_pic_w = news.getInt("thumbnail_pic_w");
                            mZakerNews.setThumbnail_pic_w(thumbnail_pic_w);
                        }
                        if (news.has("thumbnail_pic_h")) {
                            int thumbnail_pic_h = news.getInt("thumbnail_pic_h");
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
                    // Any failure, from bad JSON to a missing key, drops the partial results, so
                    // list ends up empty rather than half filled.
                    e.printStackTrace();
                    parsed.clear();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // Clears again in case a second parse filled list after this task's onPreExecute,
                // so list holds only this task's items.
                list.clear();
                list.addAll(parsed);
                // The views are not updated when no items were parsed or when the fragment has no
                // activity, because updateViews needs the activity for sizes and image loading.
                if (list.size() != 0 && getActivity() != null) {
                    updateViews();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void updateViews() {
        // The callers in this class call only with a non-empty list, so this branch only guards
        // other callers.
        if (list.size() == 0) {
            zaker_layout.setVisibility(View.GONE);
        } else {
            ZakerNews mZakerNews0 = list.get(index);
            String imgUrl = mZakerNews0.getThumbnail_pic();
            if (TextUtils.isEmpty(imgUrl)) {
                zaker_img_0.setVisibility(View.GONE);
            } else {
                zaker_img_0.setVisibility(View.VISIBLE);
                // The width is the screen width less four 5dp margins; at 1080px and 15px per 5dp
                // that gives 1080 - 60 = 1020px, and height is 1020 * 9 / 21 = 437px with integer
                // division.
                int width = (Utils.getScreenWidth(getActivity()) - Utils
                        .dipToPX(getActivity(), 5.0f) * 4);
                int height = width * 9 / 21;
                // resize with centerCrop fills the 21:9 box exactly and crops the part of the
                // image that falls outside it.
                Picasso.with(getActivity()).load(imgUrl).resize(width, height)
                        .centerCrop().into(zaker_img_0);
            }
            zaker_title_0.setText(mZakerNews0.getTitle());
            String content = Utils.filterHtml(mZakerNews0.getContent()).replace("&#13;", "").replace(" ", "").replace("　", "");

            // Slots 1 to 3 show the items after index, and each one is shown only when the list
            // holds that item.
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

            // The whole card is shown only after every slot has been filled or hidden.
            zaker_layout.setVisibility(View.VISIBLE);
        }
    }
}
