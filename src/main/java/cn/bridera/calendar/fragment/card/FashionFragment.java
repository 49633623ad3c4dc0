/*
 * Shows a card of fashion news items, four at a time, from JSON text cached in the "setting"
 * preferences under "zakernews_json_cache"; the card itself never requests the network.
 * onCreateView and onHiddenChanged call getDataCache, which passes the cached text to parseJson.
 * There an AsyncTask parses it off the UI thread into task-local state, then on the UI thread
 * moves it into list and count and calls updateViews. index marks the first item of the page on
 * screen: the change button moves it by SIZE, each of the four rows opens the item at index plus
 * its position, and onDestroy saves it for onCreate to restore.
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

public class FashionFragment extends Fragment {


    /**
     * One preferences file holds both the cached feed JSON read by getDataCache and the page
     * position saved under "zakerfashion_index".
     */
    private SharedPreferences setting;

    private SharedPreferences.Editor editor;

    /**
     * Cleared on the UI thread when a parse starts and refilled when it ends, so a click during
     * parsing meets the empty-list guard.
     */
    private List<ZakerNews> list;

    /**
     * Rows per page, matching the four row views; also the step for index and the unit count is
     * rounded to.
     */
    private static final int SIZE = 4;

    /**
     * Holds only the most recently started parse, which is the one onDestroy cancels.
     */
    private AsyncTask<Void, Void, Void> asyncTask;

    // 时尚潮流
    private String url = "http://iphone.myzaker.com//zaker//article_telecom"
            + ".php?app_id=12&for=huangli&num=8";

    /**
     * Position of the first item on the current page. onPostExecute resets it to 0 when it is not
     * below count, so a saved 8 becomes 0 once a new parse yields count 4.
     */
    private int index = 0;

    /**
     * Number of parsed items rounded down to a multiple of SIZE, so 8 items give 8. It is written
     * on the UI thread when a parse started by parseJson finishes.
     */
    private int count;

    TextView fragment_title;

    private LinearLayout zaker_layout;

    private ImageView zaker_img_0;

    private TextView zaker_title_0, zaker_title_1, zaker_title_2, zaker_title_3;

    private LinearLayout zaker_layout_1, zaker_layout_2, zaker_layout_3;

    public FashionFragment() {
    }

    /**
     * Factory returning a fresh instance with no arguments, since the card reads everything from
     * preferences.
     */
    public static Fragment create() {
        FashionFragment fragment = new FashionFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setting = getActivity().getSharedPreferences("setting", 0);
        editor = setting.edit();
        // Runs before onCreateView, so setting and list exist by the time getDataCache and
        // parseJson use them.
        index = setting.getInt("zakerfashion_index", 0);
        list = new ArrayList<>();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment revealed with show() gets no new onCreateView, so the cache is parsed again
        // here to pick up newer cached JSON.
        if (!hidden) {
            getDataCache();
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflating without a parent means layout params from the XML root are not resolved
        // against container; SuppressLint silences that lint warning.
        View view = inflater.inflate(R.layout.fragment_card_zake_healthy, null);
        initViews(view);
        getDataCache();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // commit writes synchronously, so the page position is stored before the fragment is gone
        // and the next creation resumes on the same page.
        editor.putInt("zakerfashion_index", index);
        editor.commit();
        // cancel(true) interrupts the background parse, and a cancelled AsyncTask skips
        // onPostExecute, so no views of a destroyed fragment are updated.
        if (asyncTask != null && !asyncTask.isCancelled()) {
            asyncTask.cancel(true);
        }
    }

    private void initViews(View view) {
        fragment_title = (TextView) view.findViewById(R.id.fragment_title);
        fragment_title.setText(getString(R.string.today_zaker_fashion));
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
        view.findViewById(R.id.today_news_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list screen receives the feed URL and title; this is the only place the url
                // field is used.
                Intent zakerList = new Intent(getActivity(), ZakerHealthyListActivity.class);
                zakerList.putExtra("url", url);
                zakerList.putExtra("zaker_list_title", "时尚潮流");
                startActivity(zakerList);
            }
        });
        view.findViewById(R.id.change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is empty before the first parse finishes, when no cache exists, or when
                // parsing failed, so paging is refused with a toast.
                if (list.size() == 0) {
                    Utils.toast(getActivity(), "请检查您的网络。");
                    return;
                }
                // Advances one page and wraps around. With count 8, index goes 0, 4, 0.
                index += SIZE;
                index = count == 0 ? 0 : index % count;
                updateViews();
            }
        });

        view.findViewById(R.id.zaker_layout_0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.size() == 0) {
                    Utils.toast(getActivity(), "请检查您的网络。");
                    return;
                }
                Intent zaker = new Intent(getActivity(), ZakerNewsActivity.class);
                // The cast requires ZakerNews to be Serializable, otherwise it throws
                // ClassCastException here.
                zaker.putExtra("news", (Serializable) list.get(index));
                startActivity(zaker);
            }
        });
        view.findViewById(R.id.zaker_layout_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.size() == 0) {
                    Utils.toast(getActivity(), "请检查您的网络。");
                    return;
                }
                Intent zaker = new Intent(getActivity(), ZakerNewsActivity.class);
                // Rows 1 to 3 are only visible when updateViews found an item at index plus their
                // position, which keeps these lookups in range.
                zaker.putExtra("news", (Serializable) list.get(index + 1));
                startActivity(zaker);
            }
        });
        view.findViewById(R.id.zaker_layout_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.size() == 0) {
                    Utils.toast(getActivity(), "请检查您的网络。");
                    return;
                }
                Intent zaker = new Intent(getActivity(), ZakerNewsActivity.class);
                zaker.putExtra("news", (Serializable) list.get(index + 2));
                startActivity(zaker);
            }
        });
        view.findViewById(R.id.zaker_layout_3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.size() == 0) {
                    Utils.toast(getActivity(), "请检查您的网络。");
                    return;
                }
                Intent zaker = new Intent(getActivity(), ZakerNewsActivity.class);
                zaker.putExtra("news", (Serializable) list.get(index + 3));
                startActivity(zaker);
            }
        });
    }

    /**
     * If the cache key is missing or empty nothing is parsed, and the card keeps whatever
     * updateViews last showed.
     */
    private void getDataCache() {
        if (!TextUtils.isEmpty(setting.getString("zakernews_json_cache", ""))) {
            String json = setting.getString("zakernews_json_cache", "");
            parseJson(json);
        }
    }

    /**
     * Every call creates a new task with its own parsed list and parsedCount, so the background
     * thread writes only task-local state while list, count and index are touched on the UI thread
     * alone.
     */
    private void parseJson(final String json) {
        asyncTask = new AsyncTask<Void, Void, Void>() {
            private final List<ZakerNews> parsed = new ArrayList<>();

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
                    // The "zakerfashion" value is read with getString and parsed again, so it may
                    // be stored as JSON text inside the outer object.
                    JSONObject obj2 = new JSONObject(obj.getString("zakerfashion"));
                    JSONObject data = obj2.getJSONObject("data");
                    JSONArray array = data.getJSONArray("list");
                    // Integer division, so 8 / 4 * 4 = 8.
                    parsedCount = array.length() / SIZE * SIZE;
                    for (int i = 0; i < array.length(); i++) {
                        ZakerNews mZakerNews = new ZakerNews();
                        JSONObject news = (JSONObject) array.get(i);

                        // Each field is optional; a missing key leaves the ZakerNews property at
                        // its default instead of throwing.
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
                            // This local url shadows the field, so the article's own link goes
                            // into the ZakerNews and the feed URL stays unchanged.
                            String url = news.getString("url");
                            mZakerNews.setUrl(url);
                        }
                        parsed.add(mZakerNews);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, such as a missing key or a wrong type, drops the items parsed
                    // so far, so list receives all items or none.
                    parsed.clear();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                list.clear();
                list.addAll(parsed);
                // With nothing parsed, count and the views keep their previous values.
                if (list.size() == 0) {
                    return;
                }
                // With 6 items count is 4, so the change button keeps index at 0 and the fifth and
                // sixth items never lead a page.
                count = parsedCount;
                if (index >= count) {
                    index = 0;
                }

                // After the fragment is detached getActivity is null, and updateViews needs it for
                // screen width and Picasso.
                if (getActivity() == null) {
                    return;
                }

                updateViews();
            }
        };
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void updateViews() {
        if (list.size() == 0) {
            zaker_layout.setVisibility(View.GONE);
            return;
        } else {
            // index stays below count, and count is at most the list size, so this lookup is in
            // range.
            ZakerNews mZakerNews0 = list.get(index);

            String imgUrl = mZakerNews0.getThumbnail_pic();
            if (TextUtils.isEmpty(imgUrl)) {
                zaker_img_0.setVisibility(View.GONE);
            } else {
                zaker_img_0.setVisibility(View.VISIBLE);
                // Example: with a screen width of 1080 and dipToPX returning 15, width is 1080 -
                // 60 = 1020 and height is 1020 * 9 / 21 = 437, keeping a 21:9 banner.
                int width = Utils.getScreenWidth(getActivity()) - Utils.dipToPX(getActivity(), 5.0F) * 4;
                int height = width * 9 / 21;
                // Picasso loads asynchronously, scales the image and then crops its center to fill
                // exactly width by height.
                Picasso.with(getActivity()).load(imgUrl).resize(width, height).centerCrop().into(zaker_img_0);
            }
            zaker_title_0.setText(mZakerNews0.getTitle());
            Utils.filterHtml(mZakerNews0.getContent()).replace("&#13;", "").replace(" ", "").replace("　", "");

            // Each further row is shown only when the list holds an item at index plus the row's
            // position.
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

            // The card is shown only after every row has been filled or hidden.
            zaker_layout.setVisibility(View.VISIBLE);

        }
    }

}
