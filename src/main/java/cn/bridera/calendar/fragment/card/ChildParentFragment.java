/*
 * Shows a card of up to four news items taken from a JSON feed cached in the "setting"
 * SharedPreferences, with a thumbnail on the first item only. Whenever the view is created or the
 * fragment is shown again, getDataCache passes the cached string to parseJson. Its AsyncTask
 * builds ZakerNews objects off the UI thread, then swaps them into the shared list and calls
 * updateViews. The paging offset index persists across instances under its own key, and the change
 * button moves it four items at a time within count. Tapping a slot opens the item at index plus
 * that slot's position, and the "more" link opens a list screen for the feed URL.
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChildParentFragment extends Fragment {
    TextView fragment_title;
    /**
     * Number of slots on one page; it is both the paging step and the unit count is rounded down
     * to.
     */
    private static final int SIZE = 4;
    /**
     * Position in list of the item in slot 0, so slots 1 to 3 show index+1 to index+3; it stays a
     * multiple of SIZE because it is only ever set to 0 or stepped by SIZE modulo a multiple of
     * SIZE.
     */
    private int index = 0;
    private LinearLayout zaker_layout, zaker_layout_1, zaker_layout_2, zaker_layout_3;
    private TextView zaker_title_0, zaker_title_1, zaker_title_2, zaker_title_3;
    private ImageView zaker_img_0;
    /**
     * Passed to the list screen opened by the "more" link; this class never loads it itself.
     */
    private String url = "http://iphone.myzaker.com//zaker//article_telecom.php?app_id=YOUR_APP_ID&for=huangli&num=8";
    /**
     * Shared by the UI thread and the parse task's UI callbacks; it is cleared while a parse runs,
     * so every click handler sees it empty and shows the network toast instead of indexing into
     * it.
     */
    private List<ZakerNews> list;
    private SharedPreferences setting;
    private SharedPreferences.Editor editor;
    /**
     * Number of items that paging may cycle through: the parsed size rounded down to a multiple of
     * SIZE, and 0 when fewer than four items were parsed.
     */
    private int count;
    /**
     * Only the most recent parse task is kept here, which is the one onDestroy cancels.
     */
    private AsyncTask<Void, Void, Void> asyncTask;

    public static Fragment create() {
        ChildParentFragment fragment = new ChildParentFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preferences and editor are set up here because getDataCache and onDestroy both rely
        // on them.
        setting = getActivity().getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        editor = setting.edit();
        // Restores the page offset saved in onDestroy; onPostExecute resets it to 0 if the new
        // data is too short for it.
        index = setting.getInt("zakerchildParent_index", 0);
        list = new ArrayList<>();
    }

    /**
     * Reparses the cache each time the fragment is shown again, so a feed that was refreshed while
     * it was hidden appears on the card.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views must be bound by initViews before getDataCache, because the parse task's
        // onPostExecute writes to them through updateViews.
        View view = inflater.inflate(R.layout.fragment_card_zake_healthy, null);
        initViews(view);
        getDataCache();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // commit writes synchronously, so the offset is stored before the fragment goes away and
        // onCreate can read it in the next instance.
        editor.putInt("zakerchildParent_index", index);
        editor.commit();
        if (asyncTask != null && !asyncTask.isCancelled()) {
            asyncTask.cancel(true);
        }
    }

    @SuppressWarnings("deprecation")
    private void initViews(View view) {
        fragment_title = (TextView) view.findViewById(R.id.fragment_title);
        fragment_title.setText(getString(R.string.today_zaker_childparent));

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

        // The label string sent as an extra is a Chinese display title for the list screen.
        view.findViewById(R.id.today_news_more).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent zakerList = new Intent(getActivity(),
                                ZakerHealthyListActivity.class);
                        zakerList.putExtra("url", url);
                        zakerList.putExtra("zaker_list_title", "亲子互动");
                        startActivity(zakerList);
                    }
                });
        view.findViewById(R.id.change).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With 10 parsed items count is 8, so index steps 0, 4, 0 and items 8 and
                        // 9 never lead a page; the toast asks the user to check the network.
                        if (list.size() == 0) {
                            Utils.toast(getActivity(), "请检查您的网络。");
                        } else {
                            // fewer than SIZE items leaves count at 0
                            index = count == 0 ? 0 : (index + SIZE) % count;
                            updateViews();
                        }
                    }
                });
        // Slot 0 opens the item at index in the detail screen; slots 1 to 3 below open index+1 to
        // index+3.
        view.findViewById(R.id.zaker_layout_0).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (list.size() == 0) {
                            Utils.toast(getActivity(), "请检查您的网络。");
                        } else {
                            Intent zaker = new Intent(getActivity(),
                                    ZakerNewsActivity.class);
                            zaker.putExtra("news", list.get(index));
                            startActivity(zaker);
                        }
                    }
                });
        // This slot is only visible when updateViews found an item at index+1, and the same
        // applies to slots 2 and 3 at index+2 and index+3.
        view.findViewById(R.id.zaker_layout_1).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (list.size() == 0) {
                            Utils.toast(getActivity(), "请检查您的网络。");
                        } else {
                            Intent zaker = new Intent(getActivity(),
                                    ZakerNewsActivity.class);
                            zaker.putExtra("news", list.get((index + 1)));
                            startActivity(zaker);
                        }
                    }
                });
        view.findViewById(R.id.zaker_layout_2).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (list.size() == 0) {
                            Utils.toast(getActivity(), "请检查您的网络。");
                        } else {
                            Intent zaker = new Intent(getActivity(),
                                    ZakerNewsActivity.class);
                            zaker.putExtra("news", list.get((index + 2)));
                            startActivity(zaker);
                        }
                    }
                });
        view.findViewById(R.id.zaker_layout_3).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (list.size() == 0) {
                            Utils.toast(getActivity(), "请检查您的网络。");
                        } else {
                            Intent zaker = new Intent(getActivity(),
                                    ZakerNewsActivity.class);
                            zaker.putExtra("news", list.get((index + 3)));
                            startActivity(zaker);
                        }
                    }
                });
    }

    /**
     * Does nothing when the cache key is absent or empty, so the card keeps whatever it last
     * showed.
     */
    private void getDataCache() {
        if (!TextUtils.isEmpty(setting.getString("zakernews_json_cache", ""))) {
            parseJson(setting.getString("zakernews_json_cache", ""));
        }
    }

    /**
     * The list is cleared in onPreExecute and refilled only in onPostExecute; both run on the UI
     * thread, so the views never see a half-built list.
     */
    private void parseJson(final String json) {
        asyncTask = new AsyncTask<Void, Void, Void>() {
            private final List<ZakerNews> parsed = new ArrayList<>();
            // Starts from the current count so that, if parsing fails before the rounding step,
            // count is left unchanged.
            private int parsedCount = count;

            protected void onPreExecute() {
                super.onPreExecute();
                list.clear();
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // The cached value is a JSON object whose "zakerchildParent" field holds
                    // another JSON document as a string, so that field is parsed a second time.
                    JSONObject obj = new JSONObject(json);
                    JSONObject obj2 = new JSONObject(
                            obj.getString("zakerchildParent"));
                    JSONObject data = obj2.getJSONObject("data");
                    JSONArray array = data.getJSONArray("list");
                    // Rounds the item count down to a multiple of SIZE, so the paging step in the
                    // change handler only lands on full pages. With 8 items count is 8, and index
                    // steps 0, 4, 0.
                    parsedCount = (array.length() / SIZE) * SIZE;
                    for (int i = 0; i < array.length(); i++) {
                        ZakerNews mZakerNews = new ZakerNews();
                        JSONObject news = (JSONObject) array.get(i);
                        // Each field is copied only if present; absent fields leave the ZakerNews
                        // setters uncalled.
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
                        // The two thumbnail sizes are read as ints, so a non-numeric value throws
                        // and the whole parse is dropped by the catch below.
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
                    // Any error discards every item parsed so far, so the card gets either the
                    // full list or nothing.
                    parsed.clear();
                }
                return null;
            }

            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // Cleared again because another parse may have filled the list since this task's
                // onPreExecute ran.
                list.clear();
                list.addAll(parsed);
                count = parsedCount;
                // a saved index may not fit a shorter list
                if (index >= count) {
                    index = 0;
                }
                // With an empty result, updateViews is never called, so the views keep their
                // previous content even though the list is now empty.
                if (list.size() == 0) {
                    return;
                }
                // The task can finish after the fragment is detached, and updateViews needs the
                // activity for screen size and image loading.
                if (getActivity() == null) {
                    return;
                }
                updateViews();
            }
        };
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fills slot 0 with title and image and slots 1 to 3 with titles, hiding each slot that has no
     * item; with 3 items, count is 0 and index is 0, so slots 0 to 2 show and slot 3 is hidden.
     */
    private void updateViews() {
        if (list.size() == 0) {
            zaker_layout.setVisibility(View.GONE);
        } else {
            ZakerNews mZakerNews0 = list.get(index);
            String imgUrl = mZakerNews0.getThumbnail_pic();
            if (TextUtils.isEmpty(imgUrl)) {
                zaker_img_0.setVisibility(View.GONE);
            } else {
                zaker_img_0.setVisibility(View.VISIBLE);
                // Image width is the screen width minus four 5dp margins, and height keeps a 21:9
                // ratio; on a 1080 px screen where 5dp is 15 px, width is 1020 and height is
                // 1020*9/21 = 437.
                int width = Utils.getScreenWidth(getActivity())
                        - Utils.dipToPX(getActivity(), 5) * 4;
                int height = width * 9 / 21;
                // centerCrop after resize fills the computed box exactly, cropping any part of the
                // image that falls outside the 21:9 shape.
                Picasso.with(getActivity()).load(imgUrl)
                        .resize(width, height).centerCrop().into(zaker_img_0);
            }
            zaker_title_0.setText(mZakerNews0.getTitle());
            Utils.filterHtml(mZakerNews0.getContent()).replace("&#13;", "").replace(" ", "").replace("　", "");
            // Each later slot is shown only when the list has an item at that offset from index.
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
            // The whole card is made visible last, after every slot has been filled or hidden.
            zaker_layout.setVisibility(View.VISIBLE);
        }
    }
}
