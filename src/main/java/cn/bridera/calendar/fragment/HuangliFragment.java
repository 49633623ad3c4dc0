/*
 * Shows one day's almanac page inside a pager. The page number passed to create is a day count
 * from a fixed base, and onCreate turns it into mCalendar before LunarManager and YiJiService
 * derive that day's values, which init then writes into the views. Taps open detail dialogs or
 * other activities and pass along the page's date or values that init stored. Below the almanac,
 * three article feeds (chan, chanyu, xiangxue) share one path: cached JSON from SharedPreferences
 * is parsed first, a network GET then replaces it, parsing runs on an AsyncTask, and updateViews_*
 * draws four items from a rotating index that onDestroy saves.
 */
package cn.bridera.calendar.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.activity.CompassActivity;
import cn.bridera.calendar.activity.DreamActivity;
import cn.bridera.calendar.activity.JishiActivity;
import cn.bridera.calendar.activity.ShengNanShengNvActivity;
import cn.bridera.calendar.activity.ShengchenBaziWebActivity;
import cn.bridera.calendar.activity.ShengchenMarryActivity;
import cn.bridera.calendar.activity.ShengchenbabyNameActivity;
import cn.bridera.calendar.activity.ShengchenbaziActivity;
import cn.bridera.calendar.activity.YijiExplainActivity;
import cn.bridera.calendar.activity.YunshiActivity;
import cn.bridera.calendar.activity.ZakerHealthyListActivity;
import cn.bridera.calendar.activity.ZakerNewsActivity;
import cn.bridera.calendar.activity.ZejiActivity;
import cn.bridera.calendar.dbservice.AlmanacService;
import cn.bridera.calendar.dbservice.YiJiService;
import cn.bridera.calendar.domian.YiJi;
import cn.bridera.calendar.domian.ZakerNews;
import cn.bridera.calendar.util.DateFormatManager;
import cn.bridera.calendar.util.DaysDistanceManager;
import cn.bridera.calendar.util.LunarManager;
import cn.bridera.calendar.util.Utils;
import cn.bridera.calendar.view.adapter.YijiAdapter;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * There is one instance per pager page. It must be built through create so that getArguments holds
 * ARG_PAGE, because onCreate reads that value without a null check.
 */
public class HuangliFragment extends Fragment {
    /**
     * Bundle key under which create stores the page number and from which onCreate reads it back.
     */
    public static final String ARG_PAGE = "page";

    /**
     * The page's day at exactly midnight with zero milliseconds. init, getDayOffset and the
     * JishiActivity extras all take their date from this field.
     */
    private Calendar mCalendar;
    /**
     * Set by getCalendar to the last millisecond (23:59:59.999) of the same day as mCalendar.
     */
    private Calendar cursorCalendar;
    /**
     * Midnight at the start of the same base year that getCalendar uses, built with the same
     * millisecond truncation.
     */
    private Calendar startCalendar;
    private LunarManager lunar;
    private YiJiService yiJiService;
    private YiJi yiJi;
    /**
     * Base instant for getDayOffset. init overwrites it with a date parsed from a fixed string
     * before the chong and sha lookups; until then it holds the instant the fragment object was
     * built.
     */
    private Calendar standard = Calendar.getInstance();
    /**
     * Captured when the fragment object is built. init takes only its hour, so the highlighted
     * two-hour slot follows the clock and not the page's date.
     */
    private Calendar today = Calendar.getInstance();
    /**
     * Loaded in init and indexed by dayOffset % 12 there. The dialogs index it with a
     * branch-derived value, so showDialogYJ and showDialogCs depend on init having run first.
     */
    private String[] chong;
    /**
     * Loaded in init and indexed modulo 4, both by the day offset and by the dialogs' branch
     * arithmetic.
     */
    private String[] sha;
    private TextView huangli_solar_date;
    private TextView huangli_lunar_date;
    private TextView huangli_lunar_string;
    private TextView huangli_week;
    private TextView huangli_weeks;
    private TextView huangli_constellation;
    private TextView huangli_gz;
    private TextView huangli_chong;
    private TextView huangli_sha;
    private TextView huangli_sui;
    private TextView huangli_yi;
    private TextView huangli_ji;
    private TextView huangli_hd;
    private TextView huangli_jx;
    private TextView huangli_ygssj;
    private TextView huangli_caishen;
    private TextView huangli_xishen;
    private TextView huangli_fushen;
    private TextView huangli_nan;
    private TextView huangli_nv;
    private TextView huangli_pzbj;
    private TextView huangli_xingxiu;
    private TextView huangli_js_01;
    private TextView huangli_js_02;
    private TextView huangli_js_03;
    private TextView huangli_js_04;
    private TextView huangli_js_05;
    private TextView huangli_js_06;
    private TextView huangli_js_07;
    private TextView huangli_js_08;
    private TextView huangli_js_09;
    private TextView huangli_js_10;
    private TextView huangli_js_11;
    private TextView huangli_js_12;
    /**
     * Hour of day, 0 to 23, taken from today in init and used to pick the highlighted hour slot.
     */
    private int time;
    /**
     * Label array indexed by the values from lunar.getShiHuangHei(); a slot value v selects jx[v]
     * as the slot's suffix text.
     */
    private String[] jx;
    /**
     * Label array from R.array.DeqiItems; entry i becomes the prefix of the i-th hour slot's text.
     */
    private String[] diZhi;

    // caishen fushen xishen
    private String caishens;
    /**
     * Filled by init from lunar together with caishens and xishens, and sent as extras when the
     * compass is tapped. These fields stay null until init runs.
     */
    private String fushens;
    private String xishens;

    // 根节点
    private LinearLayout zaker_layout_chan;
    /**
     * Root containers of the three feed blocks. updateViews_* hides a block while its list is
     * empty and shows it once the list has items.
     */
    private LinearLayout zaker_layout_chanyu;
    private LinearLayout zaker_layout_xiangxue;

    // 子控件
    private ImageView zaker_img_chan_0;
    /**
     * Slot 0 of each block has a picture and a title. Slots 1 to 3 have only a title, inside a
     * layout that is hidden when the list has no item for that slot.
     */
    private TextView zaker_title_chan_0;
    private LinearLayout zaker_layout_chan_1;
    private TextView zaker_title_chan_1;
    private LinearLayout zaker_layout_chan_2;
    private TextView zaker_title_chan_2;
    private LinearLayout zaker_layout_chan_3;
    private TextView zaker_title_chan_3;

    private ImageView zaker_img_chanyu_0;
    private TextView zaker_title_chanyu_0;
    private LinearLayout zaker_layout_chanyu_1;
    private TextView zaker_title_chanyu_1;
    private LinearLayout zaker_layout_chanyu_2;
    private TextView zaker_title_chanyu_2;
    private LinearLayout zaker_layout_chanyu_3;
    private TextView zaker_title_chanyu_3;

    private ImageView zaker_img_xiangxue_0;
    private TextView zaker_title_xiangxue_0;
    private LinearLayout zaker_layout_xiangxue_1;
    private TextView zaker_title_xiangxue_1;
    private LinearLayout zaker_layout_xiangxue_2;
    private TextView zaker_title_xiangxue_2;
    private LinearLayout zaker_layout_xiangxue_3;
    private TextView zaker_title_xiangxue_3;

    // 每日一禅
    private String url_chan = "http://iphone.myzaker.com//zaker//article_telecom.php?app_id=11705&for=huangli&num=8";
    /**
     * First list position shown in the chan block, so slots 0 to 3 show items index_chan to
     * index_chan + 3. It is restored from preferences in onCreate, reset to 0 by a successful
     * download, advanced by SIZE through the change button, and saved in onDestroy.
     */
    private int index_chan = 0;
    /**
     * Cleared on the UI thread, filled on a background thread by parseJson_chan, and read on the
     * UI thread by updateViews_chan and the slot click handlers.
     */
    private List<ZakerNews> list_chan;
    /**
     * Item count rounded down to a multiple of SIZE, used as the modulus when paging. For example,
     * 8 items give 6 and 2 items give 0.
     */
    private int count_chan;

    // 禅语
    private String url_chanyu = "http://iphone.myzaker.com//zaker//article_telecom.php?app_id=10634&for=huangli&num=8";
    /**
     * Same roles as index_chan, list_chan and count_chan, applied to the chanyu feed.
     */
    private int index_chanyu = 0;
    private List<ZakerNews> list_chanyu;
    private int count_chanyu;

    // 命理相学
    private String url_xiangxue = "http://iphone.myzaker.com//zaker//article_telecom.php?app_id=10482&for=huangli&num=8";
    /**
     * Same roles as the chan fields, applied to the xiangxue feed.
     */
    private int index_xiangxue = 0;
    private List<ZakerNews> list_xiangxue;
    private int count_xiangxue;

    /**
     * A single private preference file holds, for each feed, its cached JSON and its saved index.
     * Every page of the pager shares it, because the keys do not depend on the page.
     */
    private SharedPreferences setting;
    /**
     * Shared by the three cache savers and by onDestroy. Each write is followed by commit, which
     * writes synchronously on the calling thread.
     */
    private SharedPreferences.Editor editor;

    // cache task
    private AsyncTask<Void, Void, Void> asyncTask_chan;
    /**
     * Each task field keeps the most recent parse task of its feed. A cache parse followed by a
     * network parse replaces the reference, and onDestroy cancels whatever task the field holds at
     * that moment.
     */
    private AsyncTask<Void, Void, Void> asyncTask_chanyu;
    private AsyncTask<Void, Void, Void> asyncTask_xiangxue;

    /**
     * Paging step: the change buttons advance the index by SIZE, and parsing rounds the count down
     * to a multiple of it. Each block draws four slots, so with SIZE 3 the last slot of one page
     * is the first slot of the next: index 0 shows items 0 to 3 and index 3 shows items 3 to 6.
     */
    private static final int SIZE = 3;

    /**
     * The page number is a day count from the base used in getCalendar, so page p displays the
     * base date plus p days.
     */
    public static Fragment create(int pageNumber) {
        HuangliFragment fragment = new HuangliFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, pageNumber);
        fragment.setArguments(args);
        return fragment;

    }

    /**
     * Builds the day's state before any view exists. getCalendar must move mCalendar to the page's
     * day before LunarManager reads it, and the YiJi lookup needs lunar's jx and gz values. It
     * also restores each feed's saved index; the lists start empty until a parse fills them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        jx = getResources().getStringArray(R.array.jxItems);
        diZhi = getResources().getStringArray(R.array.DeqiItems);
        mCalendar = Calendar.getInstance();

        cursorCalendar = Calendar.getInstance();
        // Calendar.set with year-to-second arguments leaves the millisecond field unchanged, so
        // milliseconds are dropped here first. The result is exactly midnight of the current day,
        // which the whole-day division in getCalendar relies on.
        mCalendar.setTimeInMillis(mCalendar.getTimeInMillis() / 1000 * 1000);
        mCalendar.set(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH),
                0, 0, 0);

        startCalendar = Calendar.getInstance();
        // The same millisecond truncation is applied, so startCalendar also lands on an exact
        // midnight.
        startCalendar.setTimeInMillis(startCalendar.getTimeInMillis() / 1000 * 1000);
        startCalendar.set(1901, 0, 1, 0, 0, 0);

        // Moves mCalendar from today to the page's day. This must run before lunar is constructed
        // two lines below, because lunar copies mCalendar's date.
        getCalendar(getArguments().getInt(ARG_PAGE));
        yiJiService = new YiJiService();
        // lunar describes the page's day; init and every dialog read their almanac values from it.
        lunar = new LunarManager(mCalendar.getTime(), getActivity());
        // Record chosen by lunar's jx and gz values. It supplies the yi and ji texts used by init
        // and showDialogYJ.
        yiJi = yiJiService.find(lunar.getJx(), lunar.getGz());

        // Opened here so the index reads below and the cache reads in onCreateView share one file.
        setting = getActivity().getSharedPreferences("setting", Activity.MODE_PRIVATE);
        editor = setting.edit();

        // 每日一禅
        index_chan = setting.getInt("zaker_chan_index", 0);
        // An index restored above may exceed the size of a list parsed later. The parse step
        // resets it to 0 whenever it is not below the rounded count.
        list_chan = new ArrayList<ZakerNews>();

        // 禅语
        index_chanyu = setting.getInt("zaker_chanyu_index", 0);
        list_chanyu = new ArrayList<ZakerNews>();

        // 命理相学
        index_xiangxue = setting.getInt("zaker_xiangxue_index", 0);
        list_xiangxue = new ArrayList<ZakerNews>();

    }

    /**
     * Inflates the page, binds the almanac views, fills them through init, wires the taps, and
     * then starts the feeds. Cached JSON is parsed first so content can appear without a network
     * connection, and the three GETs follow; each finished parse redraws its own block.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_huangli, null);
        huangli_solar_date = (TextView) view.findViewById(R.id.huangli_solar_date);
        huangli_lunar_date = (TextView) view.findViewById(R.id.huangli_lunar_date);
        huangli_lunar_string = (TextView) view.findViewById(R.id.huangli_lunar_string);
        huangli_week = (TextView) view.findViewById(R.id.huangli_week);
        huangli_weeks = (TextView) view.findViewById(R.id.huangli_weeks);
        huangli_constellation = (TextView) view.findViewById(R.id.huangli_constellation);
        huangli_gz = (TextView) view.findViewById(R.id.huangli_gz);
        huangli_yi = (TextView) view.findViewById(R.id.huangli_yi);
        huangli_ji = (TextView) view.findViewById(R.id.huangli_ji);
        huangli_chong = (TextView) view.findViewById(R.id.huangli_chong);
        huangli_sha = (TextView) view.findViewById(R.id.huangli_sha);
        huangli_sui = (TextView) view.findViewById(R.id.huangli_sui);
        huangli_hd = (TextView) view.findViewById(R.id.huangli_hd);
        huangli_jx = (TextView) view.findViewById(R.id.huangli_jx);
        huangli_ygssj = (TextView) view.findViewById(R.id.huangli_ygssj);
        huangli_caishen = (TextView) view.findViewById(R.id.huangli_caishen);
        huangli_xishen = (TextView) view.findViewById(R.id.huangli_xishen);
        huangli_fushen = (TextView) view.findViewById(R.id.huangli_fushen);

        huangli_nan = (TextView) view.findViewById(R.id.huangli_nan);
        huangli_nv = (TextView) view.findViewById(R.id.huangli_nv);
        huangli_pzbj = (TextView) view.findViewById(R.id.huangli_pzbj);
        huangli_xingxiu = (TextView) view.findViewById(R.id.huangli_xingxiu);
        huangli_js_01 = (TextView) view.findViewById(R.id.huangli_js_01);
        huangli_js_02 = (TextView) view.findViewById(R.id.huangli_js_02);
        huangli_js_03 = (TextView) view.findViewById(R.id.huangli_js_03);
        huangli_js_04 = (TextView) view.findViewById(R.id.huangli_js_04);
        huangli_js_05 = (TextView) view.findViewById(R.id.huangli_js_05);
        huangli_js_06 = (TextView) view.findViewById(R.id.huangli_js_06);
        huangli_js_07 = (TextView) view.findViewById(R.id.huangli_js_07);
        huangli_js_08 = (TextView) view.findViewById(R.id.huangli_js_08);
        huangli_js_09 = (TextView) view.findViewById(R.id.huangli_js_09);
        huangli_js_10 = (TextView) view.findViewById(R.id.huangli_js_10);
        huangli_js_11 = (TextView) view.findViewById(R.id.huangli_js_11);
        huangli_js_12 = (TextView) view.findViewById(R.id.huangli_js_12);

        // Must follow the findViewById calls above, because init writes into those views. It also
        // stores caishens, fushens and xishens, which the compass tap sends later.
        init(mCalendar);

        // Both the jishi layout and its inner view open JishiActivity with a fresh Calendar
        // copying mCalendar's fields from year to second, so the activity receives its own object
        // rather than the fragment's. The millisecond field keeps whatever value getInstance took.
        view.findViewById(R.id.huangli_jishi_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent jishi = new Intent(getActivity(), JishiActivity.class);
                Calendar temp = Calendar.getInstance();
                // Because mCalendar sits at midnight, temp ends up at 00:00:00 of the page's day.
                temp.set(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH), mCalendar.get(Calendar.HOUR_OF_DAY),
                        mCalendar.get(Calendar.MINUTE), mCalendar.get(Calendar.SECOND));
                jishi.putExtra("calendar", temp);

                startActivity(jishi);

            }
        });
        view.findViewById(R.id.huangli_jishi).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent jishi = new Intent(getActivity(), JishiActivity.class);
                Calendar temp = Calendar.getInstance();
                temp.set(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH), mCalendar.get(Calendar.HOUR_OF_DAY),
                        mCalendar.get(Calendar.MINUTE), mCalendar.get(Calendar.SECOND));
                jishi.putExtra("calendar", temp);

                startActivity(jishi);

            }
        });
        // The yi/ji area opens showDialogYJ, which returns without showing anything when the yi
        // and ji texts leave no terms.
        view.findViewById(R.id.huangli_cs_yiji).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogYJ();
            }
        });
        // The ganzhi line opens the four-pillar dialog. Like the line itself, its hour part is
        // based on the current clock.
        huangli_gz.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogGZ();
            }
        });

        view.findViewById(R.id.huangli_hd_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogHd();
            }
        });

        view.findViewById(R.id.huangli_pzbj_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogPZBJ();
            }
        });

        view.findViewById(R.id.huangli_28xx_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog28XX();
            }
        });

        view.findViewById(R.id.huangli_fw_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogFW();
            }
        });
        view.findViewById(R.id.hl_zheji).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ZejiActivity.class);
                startActivity(intent);
            }
        });
        // The extras are read at tap time, so they carry the values init stored for this page.
        view.findViewById(R.id.compass).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CompassActivity.class);
                intent.putExtra("caishen", caishens);
                intent.putExtra("fushen", fushens);
                intent.putExtra("xishen", xishens);
                startActivity(intent);
            }
        });
        // Same JishiActivity launch as the two jishi listeners above, with the page's date copied
        // into a new Calendar.
        view.findViewById(R.id.hl_shicheng).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent jishi = new Intent(getActivity(), JishiActivity.class);
                Calendar temp = Calendar.getInstance();
                temp.set(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH), mCalendar.get(Calendar.HOUR_OF_DAY),
                        mCalendar.get(Calendar.MINUTE), mCalendar.get(Calendar.SECOND));
                jishi.putExtra("calendar", temp);
                startActivity(jishi);
            }
        });
        view.findViewById(R.id.hl_yunshi).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent jishi = new Intent(getActivity(), YunshiActivity.class);
                startActivity(jishi);
            }
        });
        view.findViewById(R.id.hl_bazijiemi).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent jishi = new Intent(getActivity(), ShengchenbaziActivity.class);
                startActivity(jishi);
            }
        });
        // hl_jingpi and hl_zhanbu open the same web activity and differ only in the url string
        // resource they pass.
        view.findViewById(R.id.hl_jingpi).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent jishi = new Intent(getActivity(), ShengchenBaziWebActivity.class);
                jishi.putExtra("url", getString(R.string.bazi_jingpi));
                startActivity(jishi);
            }
        });
        view.findViewById(R.id.hl_yinyuan).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent jishi = new Intent(getActivity(), ShengchenMarryActivity.class);
                startActivity(jishi);
            }
        });
        view.findViewById(R.id.hl_zhanbu).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent jishi = new Intent(getActivity(), ShengchenBaziWebActivity.class);
                jishi.putExtra("url", getString(R.string.bazi_zhanbu));
                startActivity(jishi);
            }
        });

        // A second set of entry points: hl_bazi_minglishu and hl_bazi_marry open the same
        // activities as hl_bazijiemi and hl_yinyuan.
        view.findViewById(R.id.hl_bazi_minglishu).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent jishi = new Intent(getActivity(), ShengchenbaziActivity.class);
                startActivity(jishi);
            }
        });
        view.findViewById(R.id.hl_bazi_marry).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent jishi = new Intent(getActivity(), ShengchenMarryActivity.class);
                startActivity(jishi);
            }
        });
        view.findViewById(R.id.hl_bazi_babyname).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent jishi = new Intent(getActivity(), ShengchenbabyNameActivity.class);
                startActivity(jishi);
            }
        });
        view.findViewById(R.id.hl_jiemeng).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent jishi = new Intent(getActivity(), DreamActivity.class);
                startActivity(jishi);
            }
        });
        view.findViewById(R.id.hl_shengnanshengnv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent jishi = new Intent(getActivity(), ShengNanShengNvActivity.class);
                startActivity(jishi);
            }
        });

        // Binds the feed views and their listeners. It must run before the getDataCache_* calls,
        // whose parse tasks end in updateViews_* writing to these fields.
        initViews(view);
        // 每日一禅
        getDataCache_chan();
        // 禅语
        getDataCache_chanyu();
        // 命理相学
        getDataCache_xiangxue();
        // 获取网络每日一禅
        getZaker_chan();
        // 获取网络禅语
        getZaker_chanyu();
        // 获取网络命理相学
        getZaker_xiangxue();
        return view;
    }

    /**
     * Binds the three feed blocks and attaches their listeners. Each block has the same shape: a
     * "more" link that opens the list activity with the feed's URL and title, a change button that
     * pages through the list, and four slots that open the item at the index plus the slot number.
     */
    private void initViews(View view) {
        zaker_layout_chan = (LinearLayout) view.findViewById(R.id.zaker_layout_chan);
        zaker_layout_chanyu = (LinearLayout) view.findViewById(R.id.zaker_layout_chanyu);
        zaker_layout_xiangxue = (LinearLayout) view.findViewById(R.id.zaker_layout_xiangxue);

        zaker_img_chan_0 = (ImageView) view.findViewById(R.id.zaker_img_chan_0);
        zaker_title_chan_0 = (TextView) view.findViewById(R.id.zaker_title_chan_0);
        zaker_layout_chan_1 = (LinearLayout) view.findViewById(R.id.zaker_layout_chan_1);
        zaker_title_chan_1 = (TextView) view.findViewById(R.id.zaker_title_chan_1);
        zaker_layout_chan_2 = (LinearLayout) view.findViewById(R.id.zaker_layout_chan_2);
        zaker_title_chan_2 = (TextView) view.findViewById(R.id.zaker_title_chan_2);
        zaker_layout_chan_3 = (LinearLayout) view.findViewById(R.id.zaker_layout_chan_3);
        zaker_title_chan_3 = (TextView) view.findViewById(R.id.zaker_title_chan_3);

        zaker_img_chanyu_0 = (ImageView) view.findViewById(R.id.zaker_img_chanyu_0);
        zaker_title_chanyu_0 = (TextView) view.findViewById(R.id.zaker_title_chanyu_0);
        zaker_layout_chanyu_1 = (LinearLayout) view.findViewById(R.id.zaker_layout_chanyu_1);
        zaker_title_chanyu_1 = (TextView) view.findViewById(R.id.zaker_title_chanyu_1);
        zaker_layout_chanyu_2 = (LinearLayout) view.findViewById(R.id.zaker_layout_chanyu_2);
        zaker_title_chanyu_2 = (TextView) view.findViewById(R.id.zaker_title_chanyu_2);
        zaker_layout_chanyu_3 = (LinearLayout) view.findViewById(R.id.zaker_layout_chanyu_3);
        zaker_title_chanyu_3 = (TextView) view.findViewById(R.id.zaker_title_chanyu_3);

        zaker_img_xiangxue_0 = (ImageView) view.findViewById(R.id.zaker_img_xiangxue_0);
        zaker_title_xiangxue_0 = (TextView) view.findViewById(R.id.zaker_title_xiangxue_0);
        zaker_layout_xiangxue_1 = (LinearLayout) view.findViewById(R.id.zaker_layout_xiangxue_1);
        zaker_title_xiangxue_1 = (TextView) view.findViewById(R.id.zaker_title_xiangxue_1);
        zaker_layout_xiangxue_2 = (LinearLayout) view.findViewById(R.id.zaker_layout_xiangxue_2);
        zaker_title_xiangxue_2 = (TextView) view.findViewById(R.id.zaker_title_xiangxue_2);
        zaker_layout_xiangxue_3 = (LinearLayout) view.findViewById(R.id.zaker_layout_xiangxue_3);
        zaker_title_xiangxue_3 = (TextView) view.findViewById(R.id.zaker_title_xiangxue_3);

        LayoutParams zaker_params_chan = zaker_img_chan_0.getLayoutParams();
        zaker_img_chan_0.setLayoutParams(zaker_params_chan);
        LayoutParams zaker_params_chanyu = zaker_img_chanyu_0.getLayoutParams();
        zaker_img_chanyu_0.setLayoutParams(zaker_params_chanyu);
        LayoutParams zaker_params_xiangxue = zaker_img_xiangxue_0.getLayoutParams();
        zaker_img_xiangxue_0.setLayoutParams(zaker_params_xiangxue);

        // 查看每日一禅的更多内容
        view.findViewById(R.id.today_news_more_chan).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 跳转到每日一禅的新闻列表页面
                Intent zakerList = new Intent(getActivity(), ZakerHealthyListActivity.class);
                // The list activity receives the same feed URL that this fragment downloads, so
                // both show one source.
                zakerList.putExtra("url", url_chan);
                zakerList.putExtra("zaker_list_title", "每日一禅");
                startActivity(zakerList);
            }
        });
        view.findViewById(R.id.change_chan).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 切换每日一禅的新闻
                // 判断是不是第一次从网络下载
                if (list_chan.size() == 0) {
                    // An empty list means that neither the cache nor a download has produced items
                    // yet.
                    Utils.toast(getActivity(), "请检查您的网络。");
                } else {
                    // Pages forward by SIZE and wraps at count_chan. With 8 items, count_chan is 6
                    // and the index goes 0, 3, 0; index 3 shows items 3 to 6. When the list has
                    // fewer than SIZE items, count_chan is 0 and the index stays 0.
                    index_chan = count_chan == 0 ? 0 : (index_chan + SIZE) % count_chan;
                    updateViews_chan();
                }
            }
        });
        // 每日一禅4个子控件的监听事件
        view.findViewById(R.id.zaker_layout_chan_0).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the empty-list case is checked. Slot n opens list_chan.get(index_chan + n),
                // so slots 1 to 3 rely on updateViews_chan having hidden any slot whose item is
                // absent.
                if (list_chan.size() == 0) {
                    Utils.toast(getActivity(), "请检查您的网络。");
                } else {
                    Intent zaker = new Intent(getActivity(), ZakerNewsActivity.class);
                    zaker.putExtra("news", list_chan.get(index_chan));
                    startActivity(zaker);
                }
            }
        });
        view.findViewById(R.id.zaker_layout_chan_1).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (list_chan.size() == 0) {
                    Utils.toast(getActivity(), "请检查您的网络。");
                } else {
                    Intent zaker = new Intent(getActivity(), ZakerNewsActivity.class);
                    zaker.putExtra("news", list_chan.get(index_chan + 1));
                    startActivity(zaker);
                }
            }
        });
        view.findViewById(R.id.zaker_layout_chan_2).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (list_chan.size() == 0) {
                    Utils.toast(getActivity(), "请检查您的网络。");
                } else {
                    Intent zaker = new Intent(getActivity(), ZakerNewsActivity.class);
                    zaker.putExtra("news", list_chan.get(index_chan + 2));
                    startActivity(zaker);
                }
            }
        });
        view.findViewById(R.id.zaker_layout_chan_3).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (list_chan.size() == 0) {
                    Utils.toast(getActivity(), "请检查您的网络。");
                } else {
                    Intent zaker = new Intent(getActivity(), ZakerNewsActivity.class);
                    zaker.putExtra("news", list_chan.get(index_chan + 3));
                    startActivity(zaker);
                }
            }
        });

        // 查看禅语的更多内容
        view.findViewById(R.id.today_news_more_chanyu).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 跳转到禅语的新闻列表页面
                Intent zakerList = new Intent(getActivity(), ZakerHealthyListActivity.class);
                zakerList.putExtra("url", url_chanyu);
                zakerList.putExtra("zaker_list_title", "佛学禅语");
                startActivity(zakerList);
            }
        });
        view.findViewById(R.id.change_chanyu).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 切换禅语的新闻
                // 判断是不是第一次从网络下载
                if (list_chanyu.size() == 0) {
                    Utils.toast(getActivity(), "请检查您的网络。");
                } else {
                    // Same paging as the chan change button, over count_chanyu; for example, 7
                    // items give a count of 6 and the index cycles 0, 3, 0.
                    index_chanyu = count_chanyu == 0 ? 0 : (index_chanyu + SIZE) % count_chanyu;
                    updateViews_chanyu();
                }
            }
        });
        // 禅语4个子控件的监听事件
        view.findViewById(R.id.zaker_layout_chanyu_0).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same slot pattern as the chan block: slot n opens item index_chanyu + n after
                // the empty-list check.
                if (list_chanyu.size() == 0) {
                    Utils.toast(getActivity(), "请检查您的网络。");
                } else {
                    Intent zaker = new Intent(getActivity(), ZakerNewsActivity.class);
                    zaker.putExtra("news", list_chanyu.get(index_chanyu));
                    startActivity(zaker);
                }
            }
        });
        view.findViewById(R.id.zaker_layout_chanyu_1).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (list_chanyu.size() == 0) {
                    Utils.toast(getActivity(), "请检查您的网络。");
                } else {
                    Intent zaker = new Intent(getActivity(), ZakerNewsActivity.class);
                    zaker.putExtra("news", list_chanyu.get(index_chanyu + 1));
                    startActivity(zaker);
                }
            }
        });
        view.findViewById(R.id.zaker_layout_chanyu_2).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (list_chanyu.size() == 0) {
                    Utils.toast(getActivity(), "请检查您的网络。");
                } else {
                    Intent zaker = new Intent(getActivity(), ZakerNewsActivity.class);
                    zaker.putExtra("news", list_chanyu.get(index_chanyu + 2));
                    startActivity(zaker);
                }
            }
        });
        view.findViewById(R.id.zaker_layout_chanyu_3).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (list_chanyu.size() == 0) {
                    Utils.toast(getActivity(), "请检查您的网络。");
                } else {
                    Intent zaker = new Intent(getActivity(), ZakerNewsActivity.class);
                    zaker.putExtra("news", list_chanyu.get(index_chanyu + 3));
                    startActivity(zaker);
                }
            }
        });

        // 查看命理相学的更多内容
        view.findViewById(R.id.today_news_more_xiangxue).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 跳转到命理相学的新闻列表页面
                Intent zakerList = new Intent(getActivity(), ZakerHealthyListActivity.class);
                zakerList.putExtra("url", url_xiangxue);
                zakerList.putExtra("zaker_list_title", "命理相学");
                startActivity(zakerList);
            }
        });
        view.findViewById(R.id.change_xiangxue).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 切换命理相学的新闻
                // 判断是不是第一次从网络下载
                if (list_xiangxue.size() == 0) {
                    Utils.toast(getActivity(), "请检查您的网络。");
                } else {
                    // Same paging over count_xiangxue; 5 items give a count of 3, so the index
                    // stays at 0 or 3 modulo 3, which is 0.
                    index_xiangxue = count_xiangxue == 0 ? 0 : (index_xiangxue + SIZE) % count_xiangxue;
                    updateViews_xiangxue();
                }
            }
        });
        // 命理相学4个子控件的监听事件
        view.findViewById(R.id.zaker_layout_xiangxue_0).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same slot pattern: slot n opens item index_xiangxue + n after the empty-list
                // check.
                if (list_xiangxue.size() == 0) {
                    Utils.toast(getActivity(), "请检查您的网络。");
                } else {
                    Intent zaker = new Intent(getActivity(), ZakerNewsActivity.class);
                    zaker.putExtra("news", list_xiangxue.get(index_xiangxue));
                    startActivity(zaker);
                }
            }
        });
        view.findViewById(R.id.zaker_layout_xiangxue_1).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (list_xiangxue.size() == 0) {
                    Utils.toast(getActivity(), "请检查您的网络。");
                } else {
                    Intent zaker = new Intent(getActivity(), ZakerNewsActivity.class);
                    zaker.putExtra("news", list_xiangxue.get(index_xiangxue + 1));
                    startActivity(zaker);
                }
            }
        });
        view.findViewById(R.id.zaker_layout_xiangxue_2).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (list_xiangxue.size() == 0) {
                    Utils.toast(getActivity(), "请检查您的网络。");
                } else {
                    Intent zaker = new Intent(getActivity(), ZakerNewsActivity.class);
                    zaker.putExtra("news", list_xiangxue.get(index_xiangxue + 2));
                    startActivity(zaker);
                }
            }
        });
        view.findViewById(R.id.zaker_layout_xiangxue_3).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (list_xiangxue.size() == 0) {
                    Utils.toast(getActivity(), "请检查您的网络。");
                } else {
                    Intent zaker = new Intent(getActivity(), ZakerNewsActivity.class);
                    zaker.putExtra("news", list_xiangxue.get(index_xiangxue + 3));
                    startActivity(zaker);
                }
            }
        });
    }

    // 存储json，用于缓存
    private void saveDataCache_chan(String json) {
        // Called from the parse task's background thread once data.list has been found, so the
        // stored string is whatever was being parsed, whether cached or freshly downloaded.
        editor.putString("zaker_chan_cache", json);
        editor.commit();
    }

    // 存储json，用于缓存
    private void saveDataCache_chanyu(String json) {
        // Same as saveDataCache_chan, under the chanyu cache key.
        editor.putString("zaker_chanyu_cache", json);
        editor.commit();
    }

    // 存储json，用于缓存
    private void saveDataCache_xiangxue(String json) {
        // Same as saveDataCache_chan, under the xiangxue cache key.
        editor.putString("zaker_xiangxue_cache", json);
        editor.commit();
    }

    // 获取缓存的每日一禅的数据
    private void getDataCache_chan() {
        // An absent key and an empty string both count as having no cache. Otherwise parsing
        // starts asynchronously, and no view changes happen in this method itself.
        if (!TextUtils.isEmpty(setting.getString("zaker_chan_cache", ""))) {
            parseJson_chan(setting.getString("zaker_chan_cache", ""));
        }
    }

    // 获取缓存的禅语的数据
    private void getDataCache_chanyu() {
        // Same cache check as getDataCache_chan, for the chanyu key.
        if (!TextUtils.isEmpty(setting.getString("zaker_chanyu_cache", ""))) {
            parseJson_chanyu(setting.getString("zaker_chanyu_cache", ""));
        }
    }

    // 获取缓存的命理相学的数据
    private void getDataCache_xiangxue() {
        // Same cache check as getDataCache_chan, for the xiangxue key.
        if (!TextUtils.isEmpty(setting.getString("zaker_xiangxue_cache", ""))) {
            parseJson_xiangxue(setting.getString("zaker_xiangxue_cache", ""));
        }
    }

    // 获取每日一禅的网络数据
    private void getZaker_chan() {
        // Uses a new HttpUtils per request. onFailure does nothing, so whatever the cache parse
        // put on screen stays there when the download fails.
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, url_chan, new RequestCallBack<String>() {

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // 下完立即更新一次视图
                index_chan = 0;
                // index_chan has just been reset, so a fresh download starts at its first item and
                // overrides the index restored in onCreate. An empty body leaves both the current
                // list and the cache untouched.
                String result = responseInfo.result;
                if (!TextUtils.isEmpty(result)) {
                    parseJson_chan(result);
                }

            }

            @Override
            public void onStart() {

            }

            // Failures are ignored; the block keeps any items parsed from the cache.
            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    // 获取禅语的网络数据
    private void getZaker_chanyu() {
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, url_chanyu, new RequestCallBack<String>() {

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // 下完立即更新一次视图
                index_chanyu = 0;
                // Same success handling as the chan request: the index restarts at 0 and a
                // non-empty body is parsed and cached.
                String result = responseInfo.result;
                if (!TextUtils.isEmpty(result)) {
                    parseJson_chanyu(result);
                }

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    // 获取命理相学的网络数据
    private void getZaker_xiangxue() {
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, url_xiangxue, new RequestCallBack<String>() {

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // 下完立即更新一次视图
                index_xiangxue = 0;
                // Same success handling as the chan request, for the xiangxue list and index.
                String result = responseInfo.result;
                if (!TextUtils.isEmpty(result)) {
                    parseJson_xiangxue(result);
                }

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    // 获取每日一禅的网络数据的json具体解析
    private void parseJson_chan(final String json) {
        // onPreExecute clears the list on the UI thread before the background parse refills it. As
        // a result, items from an earlier parse of this task's list are not mixed into the new
        // result.
        asyncTask_chan = new AsyncTask<Void, Void, Void>() {
            protected void onPreExecute() {
                super.onPreExecute();
                list_chan.clear();
            }

            protected Void doInBackground(Void... params) {
                try {
                    // Expected shape: an object whose data.list is an array of item objects. A
                    // missing key, an unparsable string or a non-object item throws and lands in
                    // the catch.
                    JSONObject obj = new JSONObject(json);
                    JSONObject data = obj.getJSONObject("data");
                    // If data or list is missing, the exception comes before the cache write that
                    // follows, so such a body is never stored. A body that fails later, inside the
                    // item loop, has already been stored and will be parsed again on the next
                    // start.
                    JSONArray array = data.getJSONArray("list");
                    // 保存json，用于缓存
                    saveDataCache_chan(json);
                    // Count of items reachable by paging, rounded down to a multiple of SIZE: 10
                    // items give 9 and 2 give 0. A restored index at or past this count restarts
                    // at 0, and with a count of 0 the index is always 0.
                    count_chan = (array.length() / SIZE) * SIZE;
                    if (index_chan >= count_chan) {
                        index_chan = 0;
                    }
                    // Every item key is optional; a key absent from an item leaves the matching
                    // field unset. getInt on thumbnail_pic_w or thumbnail_pic_h throws if the
                    // value cannot be read as a number.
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
                        list_chan.add(mZakerNews);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failure part way through discards the items already added, so
                    // onPostExecute sees an empty list and leaves the block as it was.
                    list_chan.clear();
                }
                return null;
            }

            // Runs on the UI thread. An empty list changes nothing on screen; otherwise the block
            // is redrawn, unless the fragment has lost its activity, because updateViews_chan
            // needs the activity for screen size and Picasso. After cancel(true), AsyncTask calls
            // onCancelled instead of this method.
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // 更新视图
                if (list_chan.size() == 0) {

                } else {
                    if (!(getActivity() == null)) {
                        updateViews_chan();
                    }
                }
            };
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // 获取禅语的网络数据的json具体解析
    private void parseJson_chanyu(final String json) {
        // Same steps as parseJson_chan, applied to the chanyu list, count, index and cache key.
        asyncTask_chanyu = new AsyncTask<Void, Void, Void>() {
            protected void onPreExecute() {
                super.onPreExecute();
                list_chanyu.clear();
            }

            protected Void doInBackground(Void... params) {
                try {
                    JSONObject obj = new JSONObject(json);
                    JSONObject data = obj.getJSONObject("data");
                    JSONArray array = data.getJSONArray("list");
                    // 保存json，用于缓存
                    saveDataCache_chanyu(json);
                    // Same rounding as the chan feed: 7 items give 6, and a restored index of 6 or
                    // more restarts at 0.
                    count_chanyu = (array.length() / SIZE) * SIZE;
                    if (index_chanyu >= count_chanyu) {
                        index_chanyu = 0;
                    }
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
                        list_chanyu.add(mZakerNews);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    list_chanyu.clear();
                }
                return null;
            }

            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // 更新视图
                if (list_chanyu.size() == 0) {

                } else {
                    if (!(getActivity() == null)) {
                        updateViews_chanyu();
                    }
                }
            };
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // 获取命理相学的网络数据的json具体解析
    private void parseJson_xiangxue(final String json) {
        // Same steps as parseJson_chan, applied to the xiangxue list, count, index and cache key.
        asyncTask_xiangxue = new AsyncTask<Void, Void, Void>() {
            protected void onPreExecute() {
                super.onPreExecute();
                list_xiangxue.clear();
            }

            protected Void doInBackground(Void... params) {
                try {
                    JSONObject obj = new JSONObject(json);
                    JSONObject data = obj.getJSONObject("data");
                    JSONArray array = data.getJSONArray("list");
                    // 保存json，用于缓存
                    saveDataCache_xiangxue(json);
                    // Same rounding: 5 items give 3, so a restored index of 3 restarts at 0.
                    count_xiangxue = (array.length() / SIZE) * SIZE;
                    if (index_xiangxue >= count_xiangxue) {
                        index_xiangxue = 0;
                    }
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
                        list_xiangxue.add(mZakerNews);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    list_xiangxue.clear();
                }
                return null;
            }

            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // 更新视图
                if (list_xiangxue.size() == 0) {

                } else {
                    if (!(getActivity() == null)) {
                        updateViews_xiangxue();
                    }
                }
            };
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Draws the chan block starting at index_chan. Callers leave index_chan either at 0 or below
     * count_chan, which never exceeds the list size, so slot 0 has an item whenever the list is
     * non-empty.
     */
    private void updateViews_chan() {
        if (list_chan.size() == 0) {
            zaker_layout_chan.setVisibility(View.GONE);
        } else {
            ZakerNews mZakerNews0 = list_chan.get(index_chan);
            String imgUrl = mZakerNews0.getThumbnail_pic();
            // Without a picture URL the image is removed from the layout, and slot 0 shows only
            // its title.
            if (TextUtils.isEmpty(imgUrl)) {
                zaker_img_chan_0.setVisibility(View.GONE);
            } else {
                zaker_img_chan_0.setVisibility(View.VISIBLE);
                // 设置显示的宽高为图片保持宽高比的宽高
                int width = Utils.getScreenWidth(getActivity()) - Utils.dipToPX(getActivity(), 5f) * 4;// 屏幕的宽度减去Loyout的区域宽度
                // Height keeps a 21:9 box. For example, if the computed width is 1020 px, then
                // 1020 * 9 / 21 = 437 after integer division. resize followed by centerCrop scales
                // the picture to cover that box and trims the overflow.
                int height = (width * 9) / 21;
                Picasso.with(getActivity()).load(imgUrl).resize(width, height).centerCrop().into(zaker_img_chan_0);
            }
            zaker_title_chan_0.setText(mZakerNews0.getTitle());

            // Slot n, which reads index_chan + n, is shown only when the list has that item.
            if (list_chan.size() > index_chan + 1) {
                zaker_layout_chan_1.setVisibility(View.VISIBLE);
                ZakerNews mZakerNews1 = list_chan.get(index_chan + 1);
                zaker_title_chan_1.setText(mZakerNews1.getTitle());
            } else {
                zaker_layout_chan_1.setVisibility(View.GONE);
            }

            if (list_chan.size() > index_chan + 2) {
                zaker_layout_chan_2.setVisibility(View.VISIBLE);
                ZakerNews mZakerNews2 = list_chan.get(index_chan + 2);
                zaker_title_chan_2.setText(mZakerNews2.getTitle());
            } else {
                zaker_layout_chan_2.setVisibility(View.GONE);
            }

            if (list_chan.size() > index_chan + 3) {
                zaker_layout_chan_3.setVisibility(View.VISIBLE);
                ZakerNews mZakerNews3 = list_chan.get(index_chan + 3);
                zaker_title_chan_3.setText(mZakerNews3.getTitle());
            } else {
                zaker_layout_chan_3.setVisibility(View.GONE);
            }
            // The block becomes visible last, after every slot has its content.
            zaker_layout_chan.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same drawing steps as updateViews_chan, using the chanyu views, list and index.
     */
    private void updateViews_chanyu() {
        if (list_chanyu.size() == 0) {
            zaker_layout_chanyu.setVisibility(View.GONE);
        } else {
            ZakerNews mZakerNews0 = list_chanyu.get(index_chanyu);
            String imgUrl = mZakerNews0.getThumbnail_pic();
            if (TextUtils.isEmpty(imgUrl)) {
                zaker_img_chanyu_0.setVisibility(View.GONE);
            } else {
                zaker_img_chanyu_0.setVisibility(View.VISIBLE);
                // 设置显示的宽高为图片保持宽高比的宽高
                int width = Utils.getScreenWidth(getActivity()) - Utils.dipToPX(getActivity(), 5f) * 4;// 屏幕的宽度减去Loyout的区域宽度
                // Same 21:9 box as in updateViews_chan, sized from the screen width.
                int height = (width * 9) / 21;
                Picasso.with(getActivity()).load(imgUrl).resize(width, height).centerCrop().into(zaker_img_chanyu_0);
            }

            zaker_title_chanyu_0.setText(mZakerNews0.getTitle());

            // Slot n is shown only when the list holds item index_chanyu + n. With 5 items and
            // index 3, slot 1 shows item 4, and slots 2 and 3 are hidden.
            if (list_chanyu.size() > index_chanyu + 1) {
                zaker_layout_chanyu_1.setVisibility(View.VISIBLE);
                ZakerNews mZakerNews1 = list_chanyu.get(index_chanyu + 1);
                zaker_title_chanyu_1.setText(mZakerNews1.getTitle());
            } else {
                zaker_layout_chanyu_1.setVisibility(View.GONE);
            }

            if (list_chanyu.size() > index_chanyu + 2) {
                zaker_layout_chanyu_2.setVisibility(View.VISIBLE);
                ZakerNews mZakerNews2 = list_chanyu.get(index_chanyu + 2);
                zaker_title_chanyu_2.setText(mZakerNews2.getTitle());
            } else {
                zaker_layout_chanyu_2.setVisibility(View.GONE);
            }

            if (list_chanyu.size() > index_chanyu + 3) {
                zaker_layout_chanyu_3.setVisibility(View.VISIBLE);
                ZakerNews mZakerNews3 = list_chanyu.get(index_chanyu + 3);
                zaker_title_chanyu_3.setText(mZakerNews3.getTitle());
            } else {
                zaker_layout_chanyu_3.setVisibility(View.GONE);
            }
            zaker_layout_chanyu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same drawing steps as updateViews_chan, using the xiangxue views, list and index.
     */
    private void updateViews_xiangxue() {
        if (list_xiangxue.size() == 0) {
            zaker_layout_xiangxue.setVisibility(View.GONE);
        } else {
            ZakerNews mZakerNews0 = list_xiangxue.get(index_xiangxue);
            String imgUrl = mZakerNews0.getThumbnail_pic();
            if (TextUtils.isEmpty(imgUrl)) {
                zaker_img_xiangxue_0.setVisibility(View.GONE);
            } else {
                zaker_img_xiangxue_0.setVisibility(View.VISIBLE);
                // 设置显示的宽高为图片保持宽高比的宽高
                int width = Utils.getScreenWidth(getActivity()) - Utils.dipToPX(getActivity(), 5f) * 4;// 屏幕的宽度减去Loyout的区域宽度
                int height = (width * 9) / 21;
                Picasso.with(getActivity()).load(imgUrl).resize(width, height).centerCrop().into(zaker_img_xiangxue_0);
            }
            zaker_title_xiangxue_0.setText(mZakerNews0.getTitle());

            // With 4 items and index 0, all three extra slots show items 1 to 3; with 4 items and
            // index 3, all three are hidden.
            if (list_xiangxue.size() > index_xiangxue + 1) {
                zaker_layout_xiangxue_1.setVisibility(View.VISIBLE);
                ZakerNews mZakerNews1 = list_xiangxue.get(index_xiangxue + 1);
                zaker_title_xiangxue_1.setText(mZakerNews1.getTitle());
            } else {
                zaker_layout_xiangxue_1.setVisibility(View.GONE);
            }

            if (list_xiangxue.size() > index_xiangxue + 2) {
                zaker_layout_xiangxue_2.setVisibility(View.VISIBLE);
                ZakerNews mZakerNews2 = list_xiangxue.get(index_xiangxue + 2);
                zaker_title_xiangxue_2.setText(mZakerNews2.getTitle());
            } else {
                zaker_layout_xiangxue_2.setVisibility(View.GONE);
            }

            if (list_xiangxue.size() > index_xiangxue + 3) {
                zaker_layout_xiangxue_3.setVisibility(View.VISIBLE);
                ZakerNews mZakerNews3 = list_xiangxue.get(index_xiangxue + 3);
                zaker_title_xiangxue_3.setText(mZakerNews3.getTitle());
            } else {
                zaker_layout_xiangxue_3.setVisibility(View.GONE);
            }
            zaker_layout_xiangxue.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills every almanac view for the given day, which is mCalendar, mostly from lunar (built for
     * the same day) and yiJi. It also loads chong and sha and stores caishens, xishens and fushens
     * for the dialogs and the compass tap. In the sanjiu branch, the day count d from
     * sanjiuCalendarF picks Sanjiu[d / 9] and shows [d % 9 + 1], so d = 20 gives Sanjiu[2] with
     * [3].
     */
    private void init(Calendar calendar) {
        huangli_solar_date.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
        // Lunar month text, then the month word from resources, then the lunar day text.
        huangli_lunar_date.setText(lunar.getLunarMonthString2() + getString(R.string.month) + lunar.getSLunarDayString());

        // Each period matches either by same-day string comparison, which ignores the time of day,
        // or by falling after its start date. The day count from the start is shown 1-based in
        // brackets, so 3 days after sanfuCalendarF shows [4]. The first and last periods stop
        // after 10 days. The middle one runs while its count stays below the S-to-L count.
        if (Utils.yyyy_MM_dd.format(calendar.getTime()).equals(Utils.yyyy_MM_dd.format(LunarManager.sanfuCalendarF.getTime()))
                || (calendar.after(LunarManager.sanfuCalendarF) && calendar.before(LunarManager.sanfuCalendarS) && LunarManager.getDays(LunarManager.sanfuCalendarF, calendar) < 10)) {
            // 初伏
            huangli_lunar_string.setText(getString(R.string.firsr_dog) + "[" + (LunarManager.getDays(LunarManager.sanfuCalendarF, calendar) + 1) + "]");
        } else if (Utils.yyyy_MM_dd.format(calendar.getTime()).equals(Utils.yyyy_MM_dd.format(LunarManager.sanfuCalendarS.getTime()))
                || (calendar.after(LunarManager.sanfuCalendarS)
                        && calendar.before(LunarManager.sanfuCalendarL)
                        && LunarManager.getDays(LunarManager.sanfuCalendarS, calendar) < LunarManager.getDays(LunarManager.sanfuCalendarS, LunarManager.sanfuCalendarL))) {
            // 中伏
            huangli_lunar_string.setText(getString(R.string.zhong_fu) + "[" + (LunarManager.getDays(LunarManager.sanfuCalendarS, calendar) + 1) + "]");
        } else if (Utils.yyyy_MM_dd.format(calendar.getTime()).equals(Utils.yyyy_MM_dd.format(LunarManager.sanfuCalendarL.getTime()))
                || (calendar.after(LunarManager.sanfuCalendarL) && LunarManager.getDays(LunarManager.sanfuCalendarL, calendar) < 10)) {
            // 末伏
            huangli_lunar_string.setText(getString(R.string.last_fu) + "[" + (LunarManager.getDays(LunarManager.sanfuCalendarL, calendar) + 1) + "]");
        } else if (Utils.yyyy_MM_dd.format(calendar.getTime()).equals(Utils.yyyy_MM_dd.format(LunarManager.sanjiuCalendarF.getTime()))
                || (calendar.after(LunarManager.sanjiuCalendarF) && calendar.before(LunarManager.sanjiuCalendarL))) {
            // 数九
            huangli_lunar_string.setText(LunarManager.Sanjiu[(LunarManager.getDays(LunarManager.sanjiuCalendarF, calendar)) / 9] + "["
                    + ((LunarManager.getDays(LunarManager.sanjiuCalendarF, calendar) % 9) + 1) + "]");
        } else {
            // Reached when the day falls in none of the sanfu or sanjiu ranges; the view is then
            // removed from the layout rather than left blank.
            huangli_lunar_string.setVisibility(View.GONE);
        }
        // Week of year follows the default Calendar's week rules (first day of week, minimal days
        // in the first week) for the device locale.
        huangli_week.setText(DateFormatManager.getWeek(getActivity(), calendar));
        huangli_weeks.setText(getString(R.string.di) + calendar.get(Calendar.WEEK_OF_YEAR) + getString(R.string.zhou));
        huangli_constellation.setText(DaysDistanceManager.getConstellationName(calendar.getTimeInMillis(), getActivity()));
        // Day ganzhi from lunar, followed by the hour's stem and branch from
        // Calendar.getInstance(). The hour part therefore shows the present hour on every page.
        huangli_gz.setText(lunar.getCyclicalDateString() + "  " + lunar.getTimeTianganString(Calendar.getInstance()) + lunar.getTimeDizhiString(Calendar.getInstance())
                + getActivity().getString(R.string.hour));
        huangli_yi.setText(yiJi.getYi());
        huangli_ji.setText(yiJi.getJi());
        // standard is reparsed on each init call. If the parse throws, standard keeps its
        // construction-time value and getDayOffset measures from there.
        try {
            standard.setTime(Utils.yyyy_MM_dd.parse("1891-01-20"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        chong = getResources().getStringArray(R.array.huangli_chong);
        sha = getResources().getStringArray(R.array.huangli_sha);

        // chong sha
        int dayOffset = getDayOffset();
        // Whole days from standard to mCalendar cycle through the chong entries modulo 12 and the
        // sha entries modulo 4. An offset of 14 gives chong[2] and sha[2]; 15 gives chong[3] and
        // sha[3].
        huangli_chong.setText(chong[dayOffset % 12]);
        huangli_sha.setText(sha[dayOffset % 4]);

        // Age counting the first year as 1: a displayed year 30 past getCsYear() shows 31.
        huangli_sui.setText(String.valueOf(calendar.get(Calendar.YEAR) - lunar.getCsYear() + 1) + getActivity().getString(R.string.sui));
        // The lunar getters below are called only after initData, while those above are called
        // before it; keep that split when moving lines.
        lunar.initData();
        huangli_hd.setText(lunar.getDayHuangHeiString());
        huangli_jx.setText(lunar.getJxString());
        // The ygssj marker is shown or removed from the layout according to lunar.isYGSSJ(), the
        // same test showDialogHd uses.
        huangli_ygssj.setVisibility(lunar.isYGSSJ() ? View.VISIBLE : View.GONE);

        huangli_caishen.setText(lunar.getDayCaiShen());
        huangli_xishen.setText(lunar.getDayXiShen());
        huangli_fushen.setText(lunar.getDayFuShen());

        // caishen fushen xishen
        caishens = lunar.getDayCaiShen();
        // The same lunar values as the three TextViews above, kept as strings for the compass tap.
        xishens = lunar.getDayXiShen();
        fushens = lunar.getDayFuShen();

        huangli_nan.setText(lunar.getNanGuiRen());
        huangli_nv.setText(lunar.getNvGuiRen());
        huangli_pzbj.setText(lunar.getPZBJ());
        huangli_xingxiu.setText(lunar.getXingxiuString());

        // One value per two-hour slot. Each value indexes jx for the slot's label, and a value of
        // 1 gets a second text color.
        int[] js = lunar.getShiHuangHei();
        // Hour of the clock captured in today, not of the page's day.
        time = today.get(Calendar.HOUR_OF_DAY);
        TextView[] tv = { huangli_js_01, huangli_js_02, huangli_js_03, huangli_js_04, huangli_js_05, huangli_js_06, huangli_js_07, huangli_js_08, huangli_js_09, huangli_js_10,
                huangli_js_11, huangli_js_12 };
        for (int i = 0; i < js.length; i++) {
            // Each slot starts from the base color and a transparent background before the rules
            // below may override them.
            tv[i].setTextColor(Color.parseColor("#2d8117"));
            tv[i].setBackgroundColor(Color.TRANSPARENT);
            tv[i].setText(diZhi[i] + jx[js[i]]);
            if (js[i] == 1) {
                tv[i].setTextColor(Color.parseColor("#cf3c14"));
            }
            // Highlights the slot holding the current hour, using two-hour slots that start at odd
            // hours. Hours 23 and 0 map to slot 0, hours 1 and 2 to slot 1, and hour 13 to slot 7.
            // This highlight overrides the color set for a value of 1.
            if (i == ((time + 1) % 24 / 2)) {
                tv[i].setTextColor(Color.WHITE);
                tv[i].setBackgroundColor(Color.parseColor("#f62727"));
            }
        }

    }

    /**
     * Whole days from standard to mCalendar, by integer division of the millisecond gap. A gap
     * that is not a whole number of days is truncated toward zero.
     */
    private int getDayOffset() {
        return (int) ((mCalendar.getTimeInMillis() - standard.getTimeInMillis()) / (24 * 60 * 60 * 1000));
    }

    /**
     * Dialog listing the year, month, day and hour ganzhi; the hour line again uses the current
     * clock. The close button, a tap on the root view, or a touch outside each dismiss it, and the
     * other dialogs follow the same pattern.
     */
    private void showDialogGZ() {
        final Dialog dialog = new Dialog(getActivity(), R.style.huangli_dialog);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_huangli_gz, null);
        TextView year = (TextView) view.findViewById(R.id.dialog_huangli_gz_year);
        TextView month = (TextView) view.findViewById(R.id.dialog_huangli_gz_month);
        TextView day = (TextView) view.findViewById(R.id.dialog_huangli_gz_day);
        TextView hour = (TextView) view.findViewById(R.id.dialog_huangli_gz_hour);
        year.setText(getActivity().getString(R.string.dialog_huangli_gz_year) + lunar.getCyclicaYear());
        month.setText(getActivity().getString(R.string.dialog_huangli_gz_month) + lunar.getCyclicaMonth());
        day.setText(getActivity().getString(R.string.dialog_huangli_gz_day) + lunar.getCyclicaDay());
        hour.setText(getActivity().getString(R.string.dialog_huangli_gz_hour) + lunar.getTimeTianganString(Calendar.getInstance())
                + lunar.getTimeDizhiString(Calendar.getInstance()));
        view.findViewById(R.id.dialog_huangli_gz_button_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.dialog_huangli_gz_main).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Builds the chong/sha explanation for the day's branch. The chong index is the branch six
     * steps on, modulo 12, and the sha index is that value modulo 4, taken here from the hour
     * branch. A day branch of 3 gives chong index 9; an hour branch of 5 gives 11, then sha index
     * 3. It reads the chong and sha arrays that init loaded.
     */
    private void showDialogCs() {
        String[] diZhiItems = getResources().getStringArray(R.array.DeqiItems);
        int chongIndex = (lunar.getDayDizhi() + 6) % 12;
        int shaIndex = (lunar.getTimeDizhi() + 6) % 12 % 4;
        final Dialog dialog = new Dialog(getActivity(), R.style.huangli_dialog);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_huangli_cs, null);
        TextView title = (TextView) view.findViewById(R.id.dialog_huangli_cs_title);
        title.setText(getString(R.string.chong) + chong[chongIndex] + getString(R.string.sha) + sha[shaIndex]);
        TextView content = (TextView) view.findViewById(R.id.dialog_huangli_cs_content);
        content.setText(getString(R.string.dialog_huangli_cs_1) + diZhiItems[lunar.getDayDizhi()] + getString(R.string.dialog_huangli_cs_2) + diZhiItems[lunar.getDayDizhi()]
                + diZhiItems[chongIndex] + getString(R.string.dialog_huangli_cs_3) + chong[chongIndex] + getString(R.string.dialog_huangli_cs_4) + sha[shaIndex]
                + getString(R.string.dialog_huangli_cs_5));
        view.findViewById(R.id.dialog_huangli_cs_button_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.dialog_huangli_cs_main).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Lists each yi and ji term with its explanation from AlmanacService. Terms are split on
     * single spaces, so runs of spaces produce empty tokens, which are removed below along with
     * one fixed phrase. The HashSet drops duplicate terms and leaves the row order unspecified. If
     * no terms remain, no dialog appears.
     */
    private void showDialogYJ() {
        String yj = yiJi.getYi() + " " + yiJi.getJi();
        Set<String> set = new HashSet<String>();
        for (int i = 0; i < yj.split(" ").length; i++) {
            set.add(yj.split(" ")[i].trim());
        }
        set.remove("");
        set.remove("诸事不宜");
        List<String> list = new ArrayList<String>();
        List<String> explain = new ArrayList<String>();
        AlmanacService almanacService = new AlmanacService();
        for (String string : set) {
            list.add(string);
            // list and explain grow together, so position i in each refers to the same term when
            // the adapter pairs them.
            explain.add(almanacService.findExplainByName(string));
        }

        if (list.size() < 1) {
            return;
        } else {
            final Dialog dialog = new Dialog(getActivity(), R.style.huangli_dialog);
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            String[] diZhiItems = getResources().getStringArray(R.array.DeqiItems);
            // Same branch arithmetic as showDialogCs, except that sha here comes from the day
            // branch: a day branch of 8 gives chong index 2 and sha index 2.
            int chongIndex = (lunar.getDayDizhi() + 6) % 12;
            int shaIndex = (lunar.getDayDizhi() + 6) % 12 % 4;
            Utils.i("冲 " + shaIndex);
            Utils.i("煞 " + shaIndex);
            Utils.i(lunar.getCsYear() + " " + lunar.getCsYearStr());
            View view = inflater.inflate(R.layout.dialog_huangli_yiji, null);
            ListView mListView = (ListView) view.findViewById(R.id.dialog_huangli_yiji_listview);
            YijiAdapter mAdapter = new YijiAdapter(getActivity(), list, explain);
            mListView.setAdapter(mAdapter);
            // 点一条打开全屏的宜忌解释
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // Any row opens YijiExplainActivity with the full term list in set order; the
                    // tapped position is not passed.
                    Intent yijiExplain = new Intent(getActivity(), YijiExplainActivity.class);
                    yijiExplain.putExtra("yiji", new ArrayList<String>(list));
                    startActivity(yijiExplain);
                }
            });

            // The content view is found by the cs dialog's id inside this yiji layout. Its age
            // term is the same year minus getCsYear plus one count that init shows.
            TextView content = (TextView) view.findViewById(R.id.dialog_huangli_cs_content);
            content.setText(getString(R.string.dialog_huangli_cs_1) + diZhiItems[lunar.getDayDizhi()] + getString(R.string.dialog_huangli_cs_2) + diZhiItems[lunar.getDayDizhi()]
                    + diZhiItems[chongIndex] + getString(R.string.dialog_huangli_cs_3) + chong[chongIndex] + getString(R.string.dialog_huangli_cs_4) + sha[shaIndex]
                    + getString(R.string.dialog_huangli_cs_5) + getString(R.string.dialog_huangli_cs_6) + lunar.getCsYear() + getString(R.string.dialog_huangli_cs_7)
                    + lunar.getCsYearStr() + getString(R.string.dialog_huangli_cs_8) + chong[chongIndex] + getString(R.string.dialog_huangli_cs_9)
                    + (mCalendar.get(Calendar.YEAR) - lunar.getCsYear() + 1) + getString(R.string.dialog_huangli_cs_10) + chong[chongIndex]
                    + getString(R.string.dialog_huangli_cs_11));

            view.findViewById(R.id.dialog_huangli_yiji_button_close).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            view.findViewById(R.id.dialog_huangli_yiji_main).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }

    }

    /**
     * The title resource and the extra line both follow lunar.isYGSSJ(), matching the marker init
     * shows on the page.
     */
    private void showDialogHd() {
        final Dialog dialog = new Dialog(getActivity(), R.style.huangli_dialog);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_huangli_hd, null);
        TextView title = (TextView) view.findViewById(R.id.dialog_huangli_hd_title);
        title.setText(lunar.isYGSSJ() ? R.string.dialog_huangli_hd_title_2 : R.string.dialog_huangli_hd_title_1);
        TextView content = (TextView) view.findViewById(R.id.dialog_huangli_hd_ygssj);
        content.setVisibility(lunar.isYGSSJ() ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.dialog_huangli_hd_button_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.dialog_huangli_hd_main).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Static dialog: the layout supplies all the text, and only the dismiss listeners are set
     * here.
     */
    private void showDialogPZBJ() {
        final Dialog dialog = new Dialog(getActivity(), R.style.huangli_dialog);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_huangli_pzbj, null);
        view.findViewById(R.id.dialog_huangli_pzbj_button_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.dialog_huangli_pzbj_main).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Explanation looked up by the same xingxiu string that init shows on the page.
     */
    private void showDialog28XX() {
        AlmanacService almanacService = new AlmanacService();
        final Dialog dialog = new Dialog(getActivity(), R.style.huangli_dialog);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_huangli_28xx, null);
        TextView content = (TextView) view.findViewById(R.id.dialog_huangli_28xx_content);
        content.setText(almanacService.findExplainByName(lunar.getXingxiuString()));
        view.findViewById(R.id.dialog_huangli_28xx_button_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.dialog_huangli_28xx_main).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Static layout, handled like showDialogPZBJ, with only the dismiss listeners attached.
     */
    private void showDialogFW() {
        final Dialog dialog = new Dialog(getActivity(), R.style.huangli_dialog);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_huangli_fw, null);
        view.findViewById(R.id.dialog_huangli_fw_button_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.dialog_huangli_fw_main).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Moves mCalendar from today's midnight to the page's day. currentIndex is today's day count
     * from the base, so adding position - currentIndex lands on the base plus position days. If
     * today is day 45000 and position is 45001, mCalendar moves one day forward. Because the
     * division truncates, both instants must sit at exact midnights with zero milliseconds, as
     * this method and onCreate ensure.
     */
    private void getCalendar(int position) {
        Calendar standardCalendar = Calendar.getInstance();
        standardCalendar.setTimeInMillis(standardCalendar.getTimeInMillis() / 1000 * 1000);
        standardCalendar.set(1901, 0, 1, 0, 0, 0);
        int currentIndex = (int) ((mCalendar.getTimeInMillis() - standardCalendar.getTimeInMillis()) / (24 * 60 * 60 * 1000));
        mCalendar.add(Calendar.DAY_OF_MONTH, position - currentIndex);
        // cursorCalendar takes the same day with 999 ms, then its time is set to 23:59:59.
        // Calendar.set keeps the 999, giving the last millisecond of the page's day.
        cursorCalendar.setTimeInMillis(mCalendar.getTimeInMillis() + 999);
        cursorCalendar.set(Calendar.HOUR_OF_DAY, 23);
        cursorCalendar.set(Calendar.MINUTE, 59);
        cursorCalendar.set(Calendar.SECOND, 59);
    }

    /**
     * Saves each feed's index so the next instance, in onCreate, shows the same page of a cached
     * list, then cancels the parse tasks. cancel(true) interrupts doInBackground and stops
     * onPostExecute from running, so no view is updated after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // 存储 position，方便下次进来的时候显示刚刚切换后的数据
        editor.putInt("zaker_chan_index", index_chan);
        editor.putInt("zaker_chanyu_index", index_chanyu);
        editor.putInt("zaker_xiangxue_index", index_xiangxue);
        editor.commit();

        // 在销毁 Fragment时停掉 AsyncTask
        if (asyncTask_chan != null && !asyncTask_chan.isCancelled()) {
            asyncTask_chan.cancel(true);
        }
        if (asyncTask_chanyu != null && !asyncTask_chanyu.isCancelled()) {
            asyncTask_chanyu.cancel(true);
        }
        if (asyncTask_xiangxue != null && !asyncTask_xiangxue.isCancelled()) {
            asyncTask_xiangxue.cancel(true);
        }
    }

}
