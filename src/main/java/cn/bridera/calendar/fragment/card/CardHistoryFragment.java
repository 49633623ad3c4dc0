/*
 * Shows a history card for one date: a featured item with a title and a picture, plus three
 * rotating event titles. The featured item comes from a per-date JSON file downloaded with xUtils.
 * It is saved to the "setting" preferences under "history_cache" and parsed on a background
 * AsyncTask. The event titles come from the "history_json_cache" preference and are parsed on the
 * calling thread into list. Both caches are read in onCreateView, so the card fills before any
 * network reply, and onHiddenChanged refreshes both when the card is shown again.
 */
package cn.bridera.calendar.fragment.card;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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
import cn.bridera.calendar.activity.HistoryBaikeWebActivity;
import cn.bridera.calendar.activity.HistoryDetailsActivity;
import cn.bridera.calendar.activity.HistoryListActivity;
import cn.bridera.calendar.domian.History;
import cn.bridera.calendar.util.Utils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardHistoryFragment extends Fragment {

	/**
	 * Number of event rows shown at once; both the rotation step and the rounding of count use it.
	 */
	private static final int SIZE = 3;
	private Calendar mCalendar;
	private String rootUrl = "http://www.calendar-host.example/historys/";
	private String jsonUrl_1 = "/Fanti.txt";
	private String jsonUrl_2 = "/Jianti.txt";
	
	/**
	 * Featured item shown in the title and picture; it stays null until a parse succeeds, and the
	 * click handlers show a wait message while it is null.
	 */
	private cn.bridera.calendar.domian.History huiyi;
	private ImageView netImage;
	/**
	 * Only the most recently started parse task is kept, so onDestroy can cancel just that one.
	 */
	private AsyncTask<Void, Void, Void> asyncTask;
	private SharedPreferences setting;
	private Editor editor;
	/**
	 * Event rows parsed by parseJson_bake; cleared at the start of each parse, so it is empty
	 * after a failed one.
	 */
	private List<cn.bridera.calendar.domian.History> list;
	private TextView historyTextView;
	private LinearLayout zaker_layout_1, zaker_layout_2, zaker_layout_3;
	private TextView zaker_title_1, zaker_title_2, zaker_title_3;
	/**
	 * Event count rounded down to a multiple of SIZE; index wraps modulo this value, so 10 events
	 * give count 9.
	 */
	private int count;
	/**
	 * First event shown in row one, saved across instances. It changes only by adding SIZE,
	 * wrapping modulo count or resetting to 0, so it stays a multiple of SIZE; with index below
	 * count, index+2 is at most count-1 and every row lookup stays inside the list.
	 */
	private int index = 0;
	public static Fragment create(Calendar calendar) {
		CardHistoryFragment fragment = new CardHistoryFragment();
		// Cloning keeps later changes to the caller's Calendar from moving this card's date; the
		// bundle copy lets onCreate recover the date when the system recreates the fragment
		// without calling create.
		fragment.mCalendar = (Calendar) calendar.clone();
		Bundle args = new Bundle();
		args.putSerializable("calendar", fragment.mCalendar);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mCalendar == null && getArguments() != null) {
			mCalendar = (Calendar) getArguments().getSerializable("calendar");
		}
		setting = getActivity().getSharedPreferences("setting", Context.MODE_PRIVATE);
		editor = setting.edit();
		// Restores the rotation position saved by onDestroy; parseJson_bake resets it if it no
		// longer fits.
		index = setting.getInt("bake_circle_index",0);
		list = new ArrayList<History>();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// On becoming visible again, starts a new download of the featured item and re-reads the
		// event cache.
		if(!hidden){
			getHistory();
			getbakeDataCache();
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_card_history, null);
		initViews(view);
		// Cached content is parsed only after initViews, because both parse paths write into the
		// views it looks up.
		getDataCache();
		getbakeDataCache();
		return view;
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Persists index so the next instance resumes the rotation where this one stopped; commit
		// writes synchronously.
		editor.putInt("bake_circle_index",index);
		editor.commit();
		if(asyncTask!=null && !asyncTask.isCancelled()){
			asyncTask.cancel(true);
		}
	}

	private void initViews(View view) {
		netImage = (ImageView) view.findViewById(R.id.netImage);
		historyTextView = (TextView) view.findViewById(R.id.history_title);
		zaker_layout_1 = (LinearLayout)view.findViewById(R.id.zaker_layout_1);
		zaker_title_1 = (TextView)view.findViewById(R.id.zaker_title_1);
		
		zaker_layout_2 = (LinearLayout)view.findViewById(R.id.zaker_layout_2);
		zaker_title_2 = (TextView)view.findViewById(R.id.zaker_title_2);
		
		zaker_layout_3 = (LinearLayout)view.findViewById(R.id.zaker_layout_3);
		zaker_title_3 = (TextView)view.findViewById(R.id.zaker_title_3);
		// huiyi outlives a rebuilt view, so a new view shows an already parsed title at once.
		if(huiyi==null){
			historyTextView.setText(getString(R.string.wait_update));
		}else{
			historyTextView.setText(huiyi.getTitle());
		}
		historyTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(huiyi==null){
					Utils.toast(getActivity(), getString(R.string.wait_update));
				}else{
					// Passes the featured item and the date formatted with Utils.MMdd to the
					// details screen.
					Intent intent = new Intent(getActivity(),HistoryDetailsActivity.class);
					intent.putExtra("history", huiyi);
					intent.putExtra("time", Utils.MMdd.format(mCalendar.getTime()));
					startActivity(intent);
				}
			}
		});
		netImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(huiyi==null){
					Utils.toast(getActivity(), getString(R.string.wait_update));
				}else{
					Intent intent = new Intent(getActivity(),HistoryDetailsActivity.class);
					intent.putExtra("history", huiyi);
					intent.putExtra("time", Utils.MMdd.format(mCalendar.getTime()));
					startActivity(intent);
				}
			}
		});
		
		view.findViewById(R.id.change).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(list.size()==0){
					Utils.toast(getActivity(), "请检查您的网络。");
					return;
				}
				// Advances one page of SIZE rows and wraps. With count 9 and index 6, index
				// becomes 9, and 9 % 9 returns it to 0, so pages run 0, 3, 6, 0.
				index +=SIZE;
				// count stays 0 when fewer than SIZE events were loaded
				index = count == 0 ? 0 : index % count;
				updateHistoryViews();
			}
		});
		
		view.findViewById(R.id.history_more).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), HistoryListActivity.class);
				intent.putExtra("calendar", Utils.MMdd.format(mCalendar.getTime()));
				startActivity(intent);
			}
		});
		
		view.findViewById(R.id.zaker_layout_1).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(list.size()==0){
					Utils.toast(getActivity(), "请检查您的网络。");
					return;
				}
				Intent toWeb = new Intent(getActivity(), HistoryBaikeWebActivity.class);
				// Opens the event in row one; rows two and three use index+1 and index+2 in the
				// same way.
				toWeb.putExtra("url", list.get(index+0).getURL()+"&fr=huangli");
				startActivity(toWeb);
			}
		});
		
		view.findViewById(R.id.zaker_layout_2).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(list.size()==0){
					Utils.toast(getActivity(), "请检查您的网络。");
					return;
				}
				Intent toWeb = new Intent(getActivity(), HistoryBaikeWebActivity.class);
				toWeb.putExtra("url", list.get(index+1).getURL()+"&fr=huangli");
				startActivity(toWeb);
			}
		});
		
		view.findViewById(R.id.zaker_layout_3).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(list.size()==0){
					Utils.toast(getActivity(), "请检查您的网络。");
					return;
				}
				Intent toWeb = new Intent(getActivity(), HistoryBaikeWebActivity.class);
				toWeb.putExtra("url", list.get(index+2).getURL()+"&fr=huangli");
				startActivity(toWeb);
			}
		});
	}

	@SuppressWarnings({  "unchecked", "deprecation" })
	private void getHistory() {
		HttpUtils http = new HttpUtils();
		// The URL is rootUrl, then the date in Utils.MMdd form, then one of the two file names
		// chosen by Utils.isFanti. Only a non-empty reply is cached and parsed. On failure nothing
		// changes and the cached content stays on screen.
		http.send(HttpMethod.GET, rootUrl+Utils.MMdd.format(mCalendar.getTime())+(Utils.isFanti(getActivity()) ? jsonUrl_1:jsonUrl_2), new RequestCallBack<String>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				final String result = responseInfo.result;
				if (!TextUtils.isEmpty(result)) {
					saveDataCache(result);
					parseJson(result);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {

			}
		});
	}

	private void saveDataCache(final String json) {
		editor.putString("history_cache", json);
		editor.commit();
	}

	private void getDataCache() {
		// Does nothing when no featured-item reply has been cached yet.
		if (!TextUtils.isEmpty(setting.getString("history_cache", ""))) {
			parseJson(setting.getString("history_cache", ""));
		}
	}
	private void getbakeDataCache() {
		if (!TextUtils.isEmpty(setting.getString("history_json_cache", ""))) {
			parseJson_bake(setting.getString("history_json_cache", ""));
		}
	}

	private void parseJson(final String json) {
		asyncTask = new AsyncTask<Void, Void, Void>() {

			private cn.bridera.calendar.domian.History parsed;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Void doInBackground(Void... params) {
				try {
					JSONArray arrs = new JSONArray(json);
					cn.bridera.calendar.domian.History item = new cn.bridera.calendar.domian.History();
						// Only the first array element becomes the featured item; any JSON error,
						// including an empty array, leaves parsed null.
						JSONObject obj = arrs.getJSONObject(0);
						item.setId(obj.getInt("ID"));
						item.setTitle(obj.getString("title"));
						item.setURL(obj.getString("URL"));
						item.setImageTitle(obj.getString("ImageTitle"));
						item.setShring_pic(obj.getString("Imageshrink"));
						parsed = item;
				} catch (Exception e) {

				} 
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// A failed parse keeps the previous featured item instead of clearing it.
				if (parsed != null) {
					huiyi = parsed;
				}
				// getActivity is null once the fragment is detached, and the views are not touched
				// then.
				if (huiyi != null && getActivity() != null) {
					historyTextView.setText(huiyi.getTitle());
					// The picture spans the screen width less Utils.dipToPX(getActivity(), 10) at
					// a 25:12 ratio. If that offset is 30 px on a 1080 px screen, width is 1050
					// and height is 1050*12/25 = 504.
					int width = Utils.getScreenWidth(getActivity())-Utils.dipToPX(getActivity(), 10);
					int height = width*12/25;
					// The image is fetched from the same per-date folder as the JSON, named by the
					// item's ImageTitle field.
					Picasso.with(getActivity()).load(rootUrl+Utils.MMdd.format(mCalendar.getTime())+"/"+huiyi.getImageTitle()).resize(width, height).centerCrop().into(netImage);
				}
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	
	private void parseJson_bake(final String json) {
		// Clearing first means a failed or rejected parse leaves the list empty, so the change and
		// row clicks show the network toast.
		list.clear();
		try {
			JSONObject obj = new JSONObject(json);
			// Only a reply with status 1 and msg "ok" is used; value holds a JSON object encoded
			// as a string, so it is parsed a second time.
			if(obj.getInt("status")==1 && obj.getString("msg").equals("ok")){
				JSONObject obj_value = new JSONObject(obj.getString("value"));
				JSONArray array =obj_value.getJSONArray("normarlEvents");
				// For example, 7 events give count 6, so the rotation covers events 0 to 5. With 1
				// or 2 events count is 0 and only page 0 is shown.
				count = (array.length()/SIZE)*SIZE;
				// a saved index may not fit a shorter list
				if(index >= count){
					index = 0;
				}
				for (int i=0;i<array.length();i++){
					cn.bridera.calendar.domian.History history_new = new cn.bridera.calendar.domian.History();
					JSONObject news = (JSONObject) array.get(i);
					history_new.setTitle(news.getString("title"));
					history_new.setURL(news.getString("url"));
					list.add(history_new);
				}
				// An empty event array leaves the rows showing whatever they showed before.
				if(list.size()!=0){
					updateHistoryViews();
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			list.clear();
			return;
		}
	}
	
	private void updateHistoryViews(){
		// Each row is shown only if the list is long enough for it, so with two events the third
		// row is hidden.
		if(list.size()>0){
			zaker_layout_1.setVisibility(View.VISIBLE);
			cn.bridera.calendar.domian.History history_new = list.get(index);
			// Strips HTML, "&#13;" entities, and both ASCII and full-width spaces from the title.
			String content_1 = Utils.filterHtml(history_new.getTitle()).replace("&#13;", "").replace(" ", "").replace("　", "");
			zaker_title_1.setText(content_1);
		}else{
			zaker_layout_1.setVisibility(View.GONE);
		}
		if(list.size()>1){
			zaker_layout_2.setVisibility(View.VISIBLE);
			cn.bridera.calendar.domian.History history_new = list.get(index+1);
			String content_2 = Utils.filterHtml(history_new.getTitle()).replace("&#13;", "").replace(" ", "").replace("　", "");
			zaker_title_2.setText(content_2);
		}else{
			zaker_layout_2.setVisibility(View.GONE);
		}
		if(list.size()>2){
			zaker_layout_3.setVisibility(View.VISIBLE);
			cn.bridera.calendar.domian.History history_new = list.get(index+2);
			String content_3 = Utils.filterHtml(history_new.getTitle()).replace("&#13;", "").replace(" ", "").replace("　", "");
			zaker_title_3.setText(content_3);
		}else{
			zaker_layout_3.setVisibility(View.GONE);
		}
	}
}
