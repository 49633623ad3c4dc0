/*
 * Shows a card of four entertainment news items read from a JSON feed cached in the "setting"
 * preferences, and lets the user page through them four at a time. onCreateView wires the views
 * and calls getDataCache. getDataCache hands the cached string to parseJson, which parses it on a
 * background thread. On the UI thread, onPostExecute replaces the shared list, recomputes count,
 * clamps index and calls updateViews. The "change" button moves index on by SIZE, and each row tap
 * opens the item at index plus that row's offset. index is saved in onDestroy and restored in
 * onCreate, so the card resumes at the last group shown.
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
 * Zaker 明星娱乐卡片
 */
public class EntertainmentCircleFragment extends Fragment {
    /**
     * Items per group: index moves in steps of SIZE, and count is trimmed to a multiple of it.
     */
    private static final int SIZE = 4;
    /**
     * Holds both the cached feed JSON, which this class only reads, and the saved group position.
     */
    private SharedPreferences setting;
    private SharedPreferences.Editor editor;

    /**
     * Passed only to the list activity by the "more" button; this fragment never fetches it
     * itself.
     */
    private String url = "http://iphone.myzaker.com//zaker//article_telecom.php?app_id=9&for=huangli&num=8";
    /**
     * Changed only on the UI thread (onPreExecute and onPostExecute), so click handlers and
     * updateViews read it without synchronization.
     */
    private List<ZakerNews> list;
    //用来循环遍历
    private int index = 0;
    //总的个数
    private int count;

    /**
     * Each parseJson call overwrites this, so onDestroy cancels only the most recent parse.
     */
    private AsyncTask<Void, Void, Void> asyncTask;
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
     * Takes no arguments because all state comes from preferences, not from a Bundle.
     */
    public static Fragment create() {
        EntertainmentCircleFragment fragment = new EntertainmentCircleFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // index is restored before any parse finishes, so the first updateViews starts at the
        // saved group; onPostExecute resets it to 0 if it lies beyond the new count.
        setting = getActivity().getSharedPreferences("setting", Context.MODE_PRIVATE);
        editor = setting.edit();
        //上次刷新的位置
        index = setting.getInt("zakerentertaiment_circle_index", 0);
        list = new ArrayList<ZakerNews>();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            //SharePreferences读取
            getDataCache();
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means no parent layout params are applied to the root; the
        // annotation silences the lint warning for that.
        View view = inflater.inflate(R.layout.fragment_card_zake_healthy, null);
        initViews(view);
        getDataCache();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Persisted synchronously with commit so the position survives the fragment being
        // destroyed.
        editor.putInt("zakerentertaiment_circle_index", index);
        editor.commit();
        // A cancelled AsyncTask does not run onPostExecute, so a late parse cannot touch the views
        // of a destroyed fragment.
        if (asyncTask != null && !asyncTask.isCancelled()) {
            asyncTask.cancel(true);
        }
    }

    TextView fragment_title;

    private void initViews(View view) {
        fragment_title = (TextView) view.findViewById(R.id.fragment_title);
        fragment_title.setText(getString(R.string.today_zaker_enter_circle));
        //zaker
        zaker_layout = (LinearLayout) view.findViewById(R.id.zaker_layout);
        zaker_img_0 = (ImageView) view.findViewById(R.id.zaker_img_0);
        zaker_title_0 = (TextView) view.findViewById(R.id.zaker_title_0);

        zaker_layout_1 = (LinearLayout) view.findViewById(R.id.zaker_layout_1);
        zaker_title_1 = (TextView) view.findViewById(R.id.zaker_title_1);

        zaker_layout_2 = (LinearLayout) view.findViewById(R.id.zaker_layout_2);
        zaker_title_2 = (TextView) view.findViewById(R.id.zaker_title_2);

        zaker_layout_3 = (LinearLayout) view.findViewById(R.id.zaker_layout_3);
        zaker_title_3 = (TextView) view.findViewById(R.id.zaker_title_3);

        // Re-applies the image's own layout params unchanged; the displayed size comes from the
        // Picasso resize in updateViews.
        ViewGroup.LayoutParams zaker_params = zaker_img_0.getLayoutParams();
        zaker_img_0.setLayoutParams(zaker_params);

        //更多
        view.findViewById(R.id.today_news_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent zakerList = new Intent(getActivity(), ZakerHealthyListActivity.class);
                zakerList.putExtra("url", url);
                zakerList.putExtra("zaker_list_title", "明星娱乐");
                startActivity(zakerList);
            }
        });

        // With 8 items, count is 8 and index goes 0, 4, 0. With fewer than 4 items, count is 0 and
        // index stays 0. An empty list gives a toast instead.
        view.findViewById(R.id.change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.size() == 0) {
                    Utils.toast(getActivity(), "请检查您的网络。");
                } else {
                    //取下一组
                    index = count == 0 ? 0 : (index + SIZE) % count;
                    updateViews();
                }
            }
        });
        //四个点击事件
        view.findViewById(R.id.zaker_layout_0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.size() == 0) {
                    Utils.toast(getActivity(), "请检查您的网络。");
                } else {
                    Intent zaker = new Intent(getActivity(), ZakerNewsActivity.class);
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

    /**
     * Parses only when the cached string is non-empty; otherwise the list and views are left as
     * they were.
     */
    private void getDataCache() {
        if (!TextUtils.isEmpty(setting.getString("zakernews_json_cache", ""))) {
            parseJson(setting.getString("zakernews_json_cache", ""));
        }
    }

    /**
     * 解析JSon
     */
    private void parseJson(final String json) {
        // Runs on the thread pool executor, so this parse does not wait behind other AsyncTasks on
        // the default serial executor.
        asyncTask = new AsyncTask<Void, Void, Void>() {
            // Results are collected off the UI thread in this private list and copied into list
            // only in onPostExecute, so the shared list is never touched from the background.
            private final List<ZakerNews> parsed = new ArrayList<ZakerNews>();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Runs on the UI thread before the background parse, so while parsing the click
                // handlers see an empty list and show the network toast.
                list.clear();
            }

            ;

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    JSONObject obj = new JSONObject(json);
                    JSONObject obj2 = new JSONObject(obj.getString("zakerentertaiment"));
                    JSONObject data = obj2.getJSONObject("data");
                    JSONArray array = data.getJSONArray("list");//获得list对对象
                    for (int i = 0; i < array.length(); i++) {
                        ZakerNews mZakerNews = new ZakerNews();
                        JSONObject news = (JSONObject) array.get(i);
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
                            String url = news.getString("url");
                            mZakerNews.setUrl(url);
                        }
                        //添加到List
                        parsed.add(mZakerNews);
                    }
                    return null;
                } catch (Exception e) {
                    e.printStackTrace();
                    parsed.clear();
                }
                return null;
            }

            ;

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // Replacing the contents rather than the reference keeps the list object that the
                // click handlers read.
                list.clear();
                list.addAll(parsed);
                // Trim the count down to a multiple of SIZE so index steps by whole groups,
                // e.g. 8 items give 8 / 4 * 4 = 8, so index cycles 0, 4, 0.
                count = list.size() / SIZE * SIZE;
                // A saved index from an earlier, larger feed can exceed the new count. For
                // example, saved 4 with only 6 items gives count 4, so index becomes 0.
                if (index >= count) {
                    index = 0;
                }
                // Views are updated only while the fragment is attached and items exist; an empty
                // result leaves the previously shown rows on screen.
                if (list.size() != 0 && getActivity() != null) {
                    updateViews();
                }
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fills the first row with the image and title of list[index] and rows 1 to 3 with the
     * following titles, hiding any row the list cannot fill.
     */
    private void updateViews() {
        if (list.size() == 0) {
            //隐藏
            zaker_layout.setVisibility(View.GONE);
        } else {
            ZakerNews mZakerNews0 = list.get(index);
            String imgUrl = mZakerNews0.getThumbnail_pic();
            if (TextUtils.isEmpty(imgUrl)) {
                zaker_img_0.setVisibility(View.GONE);
            } else {
                zaker_img_0.setVisibility(View.VISIBLE);
                // Screen width minus four 5dp margins, at a 21:9 ratio. For example, a 1080px
                // screen at density 3 gives 1080 - 60 = 1020 wide and 1020 * 9 / 21 = 437 high,
                // after integer division.
                final int width = Utils.getScreenWidth(getActivity())
                        - Utils.dipToPX(getActivity(), 5) * 4;
                final int height = width * 9 / 21;
                Picasso.with(getActivity())
                        .load(imgUrl)
                        .resize(width, height)
                        .centerCrop()
                        .into(zaker_img_0);
            }
            zaker_title_0.setText(mZakerNews0.getTitle());
            String s_content = Utils.filterHtml(mZakerNews0.getContent())
                    .replace("&#13;", "").replace(" ", "").replace("　", "");
            //2,3,4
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
            // The outer card is made visible only after every row has been filled or hidden.
            zaker_layout.setVisibility(View.VISIBLE);
        }
    }
}
