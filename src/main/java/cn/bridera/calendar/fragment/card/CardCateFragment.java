/*
 * Shows a card with three recipe entries. When the view is created, it parses the JSON list saved
 * under "cate_cache" in the "setting" preferences. Each time the fragment is unhidden, it fetches
 * the list again over HTTP, saves the raw response and parses it. Parsing runs on a background
 * AsyncTask that fills a local list; on the main thread it then swaps that list into cateList,
 * stores it through CateService and binds the first three entries. Three tap targets read cateList
 * by position, and a fourth opens the full list screen. onCreate must run first because it creates
 * the preferences editor, the list and the service the other methods use.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.activity.CateActivity;
import cn.bridera.calendar.activity.CateListActivity;
import cn.bridera.calendar.dbservice.CateService;
import cn.bridera.calendar.domian.Cate;
import cn.bridera.calendar.util.Utils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardCateFragment extends Fragment {

	private CateService mCateService;
	/**
	 * Shared between the click handlers and updateViews, and replaced as a whole by each parse
	 * result on the main thread.
	 */
	private List<Cate> cateList;
	private LinearLayout cate_layout;
	private TextView cate_name_0;
	private ImageView cate_pic_0;
	private TextView cate_name_1;
	private ImageView cate_pic_1;
	private TextView cate_name_2;
	private ImageView cate_pic_2;
	/**
	 * Holds only the latest parse task, so onDestroy can cancel only that one.
	 */
	private AsyncTask<Void, Void, Void> asyncTask;
	private SharedPreferences setting;
	private SharedPreferences.Editor editor;

	/**
	 * Fetched by getCates with a plain GET, and the body is parsed as a JSON array of objects.
	 */
	private String urlStr = "http://m.haodou.com/app/recipe/act/calendar.php?do=list&hd_from=cn.bridera.calendar";

	public static Fragment create() {
		CardCateFragment fragment = new CardCateFragment();
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setting = getActivity().getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		editor = setting.edit();
		cateList = new ArrayList<Cate>();
		mCateService = new CateService(getActivity());
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			// A fetch happens only on a change from hidden to shown, not on first display; the
			// first content comes from the cache in onCreateView.
			getCates();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_card_cate, null);
		initViews(view);
		// The cache is loaded after initViews so that updateViews finds its views already set.
		getDataCache();
		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// cancel(true) makes AsyncTask skip onPostExecute, so views are not bound after the
		// fragment is destroyed.
		if (asyncTask != null && !asyncTask.isCancelled())
			asyncTask.cancel(true);
	}

	private void initViews(View view) {
		cate_layout = (LinearLayout) view.findViewById(R.id.cate_layout);
		cate_pic_0 = (ImageView) view.findViewById(R.id.cate_pic_0);
		cate_name_0 = (TextView) view.findViewById(R.id.cate_name_0);
		cate_pic_1 = (ImageView) view.findViewById(R.id.cate_pic_1);
		cate_name_1 = (TextView) view.findViewById(R.id.cate_name_1);
		cate_pic_2 = (ImageView) view.findViewById(R.id.cate_pic_2);
		cate_name_2 = (TextView) view.findViewById(R.id.cate_name_2);

		view.findViewById(R.id.cate_0).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The guard is positional: entry 0 exists only with at least one item, so taps do
				// nothing before a parse finishes or while a parse is running.
				if (cateList.size() <= 0) {
					return;
				}
				Intent cate_0 = new Intent(getActivity(), CateActivity.class);
				// The whole Cate is passed under the key "cate", which relies on Cate being
				// Serializable at runtime.
				cate_0.putExtra("cate", (Serializable) cateList.get(0));
				startActivity(cate_0);
			}
		});

		view.findViewById(R.id.cate_1).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cateList.size() <= 1) {
					return;
				}
				Intent cate_1 = new Intent(getActivity(), CateActivity.class);
				cate_1.putExtra("cate", (Serializable) cateList.get(1));
				startActivity(cate_1);
			}
		});

		view.findViewById(R.id.cate_2).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cateList.size() <= 2) {
					return;
				}
				Intent cate_2 = new Intent(getActivity(), CateActivity.class);
				cate_2.putExtra("cate", (Serializable) cateList.get(2));
				startActivity(cate_2);
			}
		});

		view.findViewById(R.id.cate_more).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent cate = new Intent(getActivity(),
								CateListActivity.class);
						startActivity(cate);
					}
				});
	}

	private void saveDataCache(String json) {
		// Stores the raw response text, not parsed objects, so getDataCache parses it again on the
		// next view creation.
		editor.putString("cate_cache", json);

		// commit writes synchronously and returns only once the value is saved.
		editor.commit();
	}

	private void getDataCache() {
		// The empty default makes a missing key behave like an empty cache, so nothing is shown
		// until a fetch succeeds.
		if (!TextUtils.isEmpty(setting.getString("cate_cache", ""))) {
			parseJson(setting.getString("cate_cache", ""));
		}
	}

	private void getCates() {
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, urlStr,
				new RequestCallBack<String>() {

					// Failures are ignored, so the card keeps whatever the cache or the last fetch
					// put there.
					@Override
					public void onFailure(HttpException error, String msg) {

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						if (!TextUtils.isEmpty(result)) {
							// Saving before parsing means the cache keeps the response even if it
							// later fails to parse.
							saveDataCache(result);
							parseJson(result);
						}
					}
				});
	}

	private void parseJson(final String json) {
		asyncTask = new AsyncTask<Void, Void, Void>() {

			// Filled only on the worker thread; cateList itself is touched only in onPreExecute
			// and onPostExecute on the main thread.
			private final List<Cate> parsed = new ArrayList<Cate>();

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Clearing here makes the tap handlers ignore taps while this parse is running.
				cateList.clear();
			}

			@Override
			protected Void doInBackground(Void... params) {
				// Any exception ends the loop but keeps the entries already added; for example, if
				// the third object lacks "Cover", only two entries survive and the card is hidden.
				try {
					JSONArray cates = new JSONArray(json);

					for (int i = 0; i < cates.length(); i++) {
						Cate mCate = new Cate();

						JSONObject cate = (JSONObject) cates.get(i);
						mCate.setTitle(cate.getString("Title"));
						mCate.setContent(cate.getString("Ingt"));
						mCate.setUrl(cate.getString("Url"));
						mCate.setCover(cate.getString("Cover"));
						// Each entry is stamped with the date of parsing, not a date from the
						// response, so a cached list parsed on a later day gets that later date.
						mCate.setTime(Utils.yyyyMMdd.format(new Date()));

						parsed.add(mCate);
					}
				} catch (Exception e) {
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				cateList.clear();
				cateList.addAll(parsed);
				// getActivity returns null once the fragment is detached; binding is then skipped,
				// but cateList still holds the new entries.
				if (getActivity() != null) {
					updateViews();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@SuppressWarnings("deprecation")
	private void updateViews() {
		// Every bind passes the whole list to CateService, including lists restored from the
		// cache.
		mCateService.insertCates(cateList);
		// Fewer than three entries hides the whole card rather than filling only some slots.
		if (cateList.size() > 2) {
			cate_layout.setVisibility(View.VISIBLE);
			Cate cate_0 = cateList.get(0);
			String name_0 = cate_0.getTitle();
			// Titles are cut to their first five chars; a seven-char title keeps five.
			if (name_0.length() > 5) {
				name_0 = name_0.substring(0, 5);
			}
			cate_name_0.setText(name_0);
			// Picasso scales the cover to 80 by 100 dp converted to pixels and center-crops it to
			// fill the slot.
			Picasso.with(getActivity()).load(cate_0.getCover())
					.resize(Utils.dipToPX(getActivity(), 80), Utils.dipToPX(getActivity(), 100)).centerCrop()
					.into(cate_pic_0);

			Cate cate_1 = cateList.get(1);
			String name_1 = cate_1.getTitle();
			if (name_1.length() > 5) {
				name_1 = name_1.substring(0, 5);
			}
			cate_name_1.setText(name_1);
			Picasso.with(getActivity()).load(cate_1.getCover())
					.resize(Utils.dipToPX(getActivity(), 80), Utils.dipToPX(getActivity(), 100)).centerCrop()
					.into(cate_pic_1);

			Cate cate_2 = cateList.get(2);
			String name_2 = cate_2.getTitle();
			if (name_2.length() > 5) {
				name_2 = name_2.substring(0, 5);
			}
			cate_name_2.setText(name_2);
			Picasso.with(getActivity()).load(cate_2.getCover())
					.resize(Utils.dipToPX(getActivity(), 80), Utils.dipToPX(getActivity(),  100)).centerCrop()
					.into(cate_pic_2);

		}else{
			cate_layout.setVisibility(View.GONE);
		}
	}

}
