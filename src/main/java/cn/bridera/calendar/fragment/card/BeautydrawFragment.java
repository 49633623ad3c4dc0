/*
 * Shows a single picture card from the cached feed's "zakerbeautydraw" channel and lets the user
 * step through it three entries at a time. Taps on the card or the more button open the channel's
 * list activity. It inflates fragment_card_zake_beautygirls, hides beauty_lin, and reads the feed
 * text from "setting" SharedPreferences under "zakernews_json_cache" on view creation and each
 * time it is shown again. Parsing runs in a thread-pool AsyncTask that fills list and count on the
 * UI thread before updateViews draws list.get(index). index is saved under "zakerbeautydraw_index"
 * in onDestroy and restored in onCreate.
 */
package cn.bridera.calendar.fragment.card;

import android.annotation.SuppressLint;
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
import cn.bridera.calendar.activity.ZakerBeautydrawsListActivity;
import cn.bridera.calendar.domian.ZakerNews;
import cn.bridera.calendar.util.Utils;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BeautydrawFragment extends Fragment {
    /**
     * The change button steps by this amount, and count is rounded down to a multiple of it.
     */
    private static final int SIZE = 3;

    public static Fragment create() {
        BeautydrawFragment fragment = new BeautydrawFragment();
        return fragment;
    }

    TextView fragment_title;
    private SharedPreferences.Editor editor;
    private SharedPreferences setting;
    /**
     * zaker_layout wraps the whole card and is hidden when nothing was parsed; beauty_lin is
     * hidden in initViews and nothing here shows it again.
     */
    private LinearLayout zaker_layout,beauty_lin;
    private ImageView zaker_img_0;

    /**
     * Empty until a parse finishes and emptied again when the next one starts, which is why the
     * click handlers check its size before use.
     */
    private List<ZakerNews> list;
    /**
     * Only handed to the list activity. This fragment never downloads it, and everything it
     * displays comes from the cached JSON.
     */
    private String url = "http://iphone.myzaker.com/zaker/article_telecom.php?app_id=1156&for=huangli&num=21";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setting = getActivity().getSharedPreferences("setting", 0);
        editor = setting.edit();
        // Restores the last shown position, which may exceed a shorter feed until onPostExecute
        // resets it.
        index = setting.getInt("zakerbeautydraw_index", 0);
        list = new ArrayList<ZakerNews>();
    }

    private int index = 0;

    /**
     * Re-parses the cache each time the fragment is shown, so the card reflects the cached feed as
     * it stands then.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden)
            getDataCache();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_card_zake_beautygirls,
                null);
        initViews(view);
        getDataCache();
        return view;
    }

    /**
     * Saves index for the next onCreate. Cancelling the pending parse stops its onPostExecute from
     * running against views that are gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        editor.putInt("zakerbeautydraw_index", index);
        editor.commit();
        if (asyncTask != null && !asyncTask.isCancelled())
            asyncTask.cancel(true);
    }

    /**
     * Only the latest task is held here; parseJson cancels it before replacing it, and onDestroy
     * cancels it at the end.
     */
    private AsyncTask<Void, Void, Void> asyncTask;

    private void initViews(View view) {
        fragment_title = (TextView) view.findViewById(R.id.fragment_title);
        fragment_title.setText(getString(R.string.today_zaker_beautydraw));
        zaker_layout = (LinearLayout) view.findViewById(R.id.zaker_layout);
        beauty_lin=(LinearLayout)view.findViewById(R.id.beauty_lin);
        beauty_lin.setVisibility(View.GONE);
        zaker_img_0 = (ImageView) view.findViewById(R.id.zaker_img_0);
        ViewGroup.LayoutParams zaker_params = zaker_img_0.getLayoutParams();
        zaker_img_0.setLayoutParams(zaker_params);

        // Opens the channel's list activity with the feed URL and a fixed title.
        view.findViewById(R.id.today_news_more).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent zakerList = new Intent(getActivity(),
                                ZakerBeautydrawsListActivity.class);
                        zakerList.putExtra("url", url);
                        zakerList.putExtra("zaker_list_title", "美人如画");
                        startActivity(zakerList);
                    }
                });

        // 换一组
        view.findViewById(R.id.change).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Guards against a parse that is still running or that produced no
                        // entries.
                        if (list.size() == 0) {
                            Utils.toast(getActivity(), "请检查您的网络。");
                        } else {
                            // With 21 entries count is 21, and index cycles 0, 3, …, 18, then back
                            // to 0. With 22 entries count is still 21, and the last entry is never
                            // shown. Fewer than SIZE entries leave count at 0.
                            index = count == 0 ? 0 : (index + SIZE) % count;
                            updateViews();
                        }
                    }
                });

        view.findViewById(R.id.zaker_layout_0).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (list.size() == 0) {
                            Utils.toast(getActivity(), "请检查您的网络。");
                        } else {
                            // Tapping the card opens the same list activity as the more button,
                            // with identical extras, rather than the shown entry.
                            Intent zakerList = new Intent(getActivity(),
                                    ZakerBeautydrawsListActivity.class);
                            zakerList.putExtra("url", url);
                            zakerList.putExtra("zaker_list_title", "美人如画");
                            startActivity(zakerList);
                        }
                    }
                });

    }

    /**
     * Does nothing when no feed is cached, so list and the views keep their previous state.
     */
    private void getDataCache() {
        if (!TextUtils.isEmpty(setting.getString("zakernews_json_cache", ""))) {
            parseJson(setting.getString("zakernews_json_cache", ""));
        }
    }

    /**
     * 内容总长度
     */
    private int count;

    /**
     * Each call cancels the previous task and keeps only the latest one in asyncTask. The list is
     * cleared on the UI thread, and refilled there once the background parse has finished.
     */
    private void parseJson(final String json) {
            // Cancelling the previous task means only the newest one reaches onPostExecute, so an
            // older, slower parse cannot overwrite newer results.
            if (asyncTask != null)
                asyncTask.cancel(true);
            asyncTask = new AsyncTask<Void, Void, Void>() {
            // Private to this task, so the background thread never touches the shared list.
            private final List<ZakerNews> parsed = new ArrayList<ZakerNews>();
            private int parsedCount;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Emptied before the work starts, so a tap during parsing reaches the toast
                // instead of an entry about to be replaced.
                list.clear();
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    JSONObject obj = new JSONObject(json);
                    // The channel value is a JSON-encoded string, so it is parsed a second time. A
                    // missing key, malformed text or a missing "data" or "list" throws into the
                    // catch.
                    JSONObject obj2 = new JSONObject(obj.getString("zakerbeautydraw"));
                    JSONObject data = obj2.getJSONObject("data");
                    JSONArray array = data.getJSONArray("list");
                    // Copied into the fragment's count field on the UI thread once parsing is done.
                    parsedCount = array.length() / SIZE * SIZE;
                    for (int i = 0; i < array.length(); i++) {
                        ZakerNews mZakerNews = new ZakerNews();
                        JSONObject news = (JSONObject) array.get(i);
                        // Fields are copied only when present, so absent ones keep the ZakerNews
                        // defaults.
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
                        if (news.has("thumbnail_pic_w")) {
                            // getInt throws on a value that is not numeric, which drops the whole
                            // feed through the catch.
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
                // Replaces the list contents on the UI thread, where the click handlers and
                // updateViews read it.
                list.clear();
                list.addAll(parsed);
                count = parsedCount;
                // a saved index may not fit a shorter list
                if (index >= count) {
                    index = 0;
                }
                // A detached fragment has no activity for the screen width and Picasso calls in
                // updateViews.
                if (list.size() == 0 || getActivity() == null)
                    return;

                updateViews();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Draws the entry at index into the card's single image, or hides the whole card when no
     * entries were parsed.
     */
    private void updateViews() {
        if (list.size() == 0) {
            zaker_layout.setVisibility(View.GONE);

            return;
        }

		/* 频道1 **/
        ZakerNews mZakerNews_0 = list.get(index);
        String imgUrl_0 = mZakerNews_0.getThumbnail_pic();
        // An entry without a thumbnail hides the image, but the card itself is still made visible
        // below.
        if (TextUtils.isEmpty(imgUrl_0)) {
            zaker_img_0.setVisibility(View.GONE);
        } else {
            zaker_img_0.setVisibility(View.VISIBLE);

            // Width is the screen width minus four 5dp gaps, and height keeps 16:9 with integer
            // division. For example, a width of 1080 pixels gives 9720 / 16 = 607.
            int width = Utils.getScreenWidth(getActivity()) - Utils.dipToPX(getActivity(), 5) * 4;
            int height = width * 9 / 16;

            // resize followed by centerCrop fills the exact box, cropping the overflow rather than
            // distorting the picture.
            Picasso.with(getActivity()).load(imgUrl_0)
                    .resize(width, height).centerCrop().into(zaker_img_0);
        }

        Utils.filterHtml(mZakerNews_0.getContent()).replace("&#13;", "").replace(" ", "").replace("　", "");
        // Shown last, so a card hidden by an earlier empty result reappears once entries exist.
        zaker_layout.setVisibility(View.VISIBLE);
    }
}
