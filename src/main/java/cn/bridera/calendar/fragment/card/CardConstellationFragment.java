/*
 * Shows today's reading for the sign chosen under "xingzuo" in the "setting" preferences.
 * onCreateView shows the cached response if it was saved for the same sign index and otherwise
 * fetches a fresh one. The fragment also fetches when it is unhidden, and in onResume when the
 * stored index has changed. A fetched response is saved together with its index, parsed on a
 * background AsyncTask into luckyXz, and then bound to the views on the main thread. The arrays
 * loaded in onCreate are all read with that same index, so they must list the signs in the same
 * order.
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
import android.widget.RatingBar;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.activity.ConstellationActivity;
import cn.bridera.calendar.domian.LuckyXz;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardConstellationFragment extends Fragment {
	private RatingBar fortuneRatingBar;

	private TextView dream_title_name;
	/**
	 * Position of the chosen sign in xingzuo, xingzuoNames and xingzuoimage; it is read from
	 * preferences with a default of 0.
	 */
	private int index;
	private TextView number_content;
	private TextView healthy_content;
	private TextView color_content;
	private ImageView image_title_constellation;
	private String[] xingzuo;
	/**
	 * Holds twelve drawable ids, and index picks the same sign here as in the two string arrays.
	 */
	private int[] xingzuoimage;
	private String[] xingzuoNames;
	/**
	 * Written by the worker thread and read by updateViews on the main thread; it stays null until
	 * the first successful parse.
	 */
	private LuckyXz luckyXz;
	private TextView yi_content;
	private SharedPreferences setting;
	private SharedPreferences.Editor editor;
	private AsyncTask<Void, Void, Void> asyncTask;

	public static Fragment create() {
		CardConstellationFragment fragment = new CardConstellationFragment();
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setting = getActivity().getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		editor = setting.edit();
		index = setting.getInt("xingzuo", 0);
		
		xingzuo = getResources().getStringArray(R.array.constellation_items);
		xingzuoNames = getResources().getStringArray(
				R.array.constellation_filenames);
		xingzuoimage = new int[] { R.drawable.baiyang, R.drawable.jingniu,
				R.drawable.shuangzi, R.drawable.juxie, R.drawable.shizi,
				R.drawable.chunv, R.drawable.tiancheng, R.drawable.tianxie,
				R.drawable.sheshou, R.drawable.mojie, R.drawable.shuiping,
				R.drawable.shuangyu };
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			getConstellation();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_card_constellation, null);
		initViews(view);
		getDataCache();
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Catches a sign change made on another screen; comparing with the saved value avoids a
		// fetch on every resume.
		if(index != setting.getInt("xingzuo", 0)){
			index = setting.getInt("xingzuo", 0);
			getConstellation();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(asyncTask!=null&&!asyncTask.isCancelled())
			asyncTask.cancel(true);
	}

	private void initViews(View view) {
		
		dream_title_name = (TextView) view.findViewById(R.id.dream_title_name);
		image_title_constellation = (ImageView) view
				.findViewById(R.id.image_title_constellation);
		healthy_content = (TextView) view.findViewById(R.id.healthy_content);
		color_content = (TextView) view.findViewById(R.id.color_content);
		number_content = (TextView) view.findViewById(R.id.number_content);
		yi_content = (TextView) view.findViewById(R.id.yi_content);
		fortuneRatingBar = (RatingBar) view.findViewById(R.id.fortune_ratingbar);
		
		view.findViewById(R.id.constellation_layout).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View view) {
						Intent intent = new Intent(getActivity(),
								ConstellationActivity.class);
						startActivity(intent);
					}

				});
	}

	private void saveDataCache(String json) {
		// The index is saved next to the response so that getDataCache can tell whether the cache
		// belongs to the current sign.
		editor.putInt("constellation_index", index);
		editor.putString("constellation_cache", json);

		editor.commit();
	}

	private void getDataCache() {
		// With no cache at all, nothing loads here; the card stays empty until it is unhidden or
		// the sign changes in onResume.
		if (!TextUtils.isEmpty(setting.getString("constellation_cache", ""))) {
			// The default equals index, so a cache without a saved index counts as matching. For
			// example, a cache saved for index 3 while index is now 5 leads to a fetch instead of
			// showing the other sign.
			if (setting.getInt("constellation_index", index) == index) {
				parseJson(setting.getString("constellation_cache", ""));
			} else {
				getConstellation();
			}
		}
	}

	private void getConstellation() {
		HttpUtils http = new HttpUtils();
		String urlStr = "http://www.calendar-maker.example/Constellation/"
				+ xingzuoNames[index] + "/1.txt";
		http.send(HttpRequest.HttpMethod.GET, urlStr,
				new RequestCallBack<String>() {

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
							saveDataCache(result);
							parseJson(result);
						}
					}
				});
	}
	
	private void parseJson(final String json){
	
		asyncTask = new AsyncTask<Void, Void, Void>() {
			protected void onPreExecute() {
				super.onPreExecute();
			};

			@Override
			protected Void doInBackground(Void... params) {
				try {
					JSONArray jsonArray = new JSONArray(json);
					// Only the first object of the array is read, and any further elements are
					// ignored.
					JSONObject jsonObject = jsonArray.getJSONObject(0);
					// luckyXz is replaced only after all its fields are set. A missing key throws
					// before that and keeps the previous object for updateViews.
					LuckyXz parsed = new LuckyXz();
					parsed.setFortune(jsonObject.getString("fortune"));
					parsed.setLove(jsonObject.getString("love"));
					parsed.setWork(jsonObject.getString("work"));
					parsed.setMoney(jsonObject.getString("money"));
					parsed.setHelth(jsonObject.getString("helth"));
					parsed.setDiscuss(jsonObject.getString("discuss"));
					parsed.setColor(jsonObject.getString("color"));
					parsed.setNumber(jsonObject.getString("number"));
					parsed.setXz(jsonObject.getString("xz"));
					parsed.setResult_zongj(jsonObject
							.getString("result_zongj"));
					luckyXz = parsed;

				} catch (JSONException e) {
					// On a parse error luckyXz keeps its earlier value, and onPostExecute still
					// runs and binds whatever it holds.
					e.printStackTrace();
				}
				return null;
			}

			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// Binding runs on the main thread after the worker has stored luckyXz; cancelling
				// in onDestroy keeps it from running on a destroyed fragment.
				updateViews();
			};
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void updateViews(){
		// luckyXz is null only before any successful parse, and in that case the views keep their
		// layout defaults.
		if (luckyXz != null) {
			dream_title_name.setText(xingzuo[index]);
			// The fortune is read as an integer string; "4", for example, sets four stars.
			fortuneRatingBar.setRating(Integer.parseInt(luckyXz
					.getFortune()));
			healthy_content.setText(luckyXz.getHelth());
			color_content.setText(luckyXz.getColor());
			number_content.setText(luckyXz.getNumber());

			// Double the line breaks so paragraphs are spaced apart
			String tem = luckyXz.getResult_zongj().replace("\n", "\n\n");

			yi_content.setText("" + tem);
			image_title_constellation.setImageResource(xingzuoimage[index]);
		}
	}
	
}
