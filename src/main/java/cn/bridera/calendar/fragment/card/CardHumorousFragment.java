/*
 * Shows a daily text card whose title opens a detail screen for the same date. The text is
 * downloaded with xUtils from a per-date ".txt" file, must contain "|||", and is split into parts
 * that build a Humorous. An accepted reply is also saved in the "setting" preferences, and
 * onCreateView shows that saved copy before any download. onHiddenChanged starts a download each
 * time the card becomes visible.
 */
package cn.bridera.calendar.fragment.card;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.activity.HumorousActivity;
import cn.bridera.calendar.domian.Humorous;
import cn.bridera.calendar.util.Utils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.Calendar;

public class CardHumorousFragment extends Fragment{
	
	private static final String humorousUrl= "http://www.calendar-host.example/humorous/";
	/**
	 * Set only by create and not kept in the arguments, so after the system recreates the fragment
	 * it is null and the methods below fall back to the current date.
	 */
	private Calendar mCalendar;
	private Humorous humorous;
	private LinearLayout humorousLayout;
	private TextView humorousTextView;
	private SharedPreferences setting;
	private Editor editor;
	
	public static Fragment create(Calendar calendar){
		CardHumorousFragment fragment=new CardHumorousFragment();
		// Cloning keeps later changes to the caller's Calendar from moving this card's date.
		fragment.mCalendar = (Calendar) calendar.clone();
		return fragment;
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setting = getActivity().getSharedPreferences("setting", Context.MODE_PRIVATE );
		editor = setting.edit();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			getHumorous();
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_card_humorous,null);
		initViews(view);
		getDataCache();
		return view;
	}
	

	private void initViews(View view) {
		humorousLayout = (LinearLayout) view.findViewById(R.id.humorous_layout);
		humorousTextView=(TextView)view.findViewById(R.id.humoroustitle);
		humorousTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),HumorousActivity.class);
				// Passes the Calendar object itself, which is Serializable, as the extra.
				intent.putExtra("calendar", mCalendar);
				startActivity(intent);
			}
		});
	}
	
	private void saveDataCache(final String json){
		// Stores the date of the cached text next to it, formatted with Utils.yyyyMMdd.
		editor.putString("humorous_time",Utils.yyyyMMdd.format(mCalendar.getTime()));
		editor.putString("humorous_cache",json);
		editor.commit();
	}
	private void getDataCache(){
		// Without a saved text the layout keeps its inflated state until a download succeeds.
		if(!TextUtils.isEmpty(setting.getString("humorous_cache",""))){
			parseJson(setting.getString("humorous_cache",""));
		}
	}
	
	@SuppressWarnings("deprecation")
	private void getHumorous() {
			if(mCalendar==null){
				mCalendar = Calendar.getInstance();
			}
			HttpUtils http = new HttpUtils() ;
			// The URL is humorousUrl, then the date in Utils.yyyyMMdd form, then ".txt".
			http.send(HttpMethod.GET, humorousUrl+Utils.yyyyMMdd.format(mCalendar.getTime())+".txt", new RequestCallBack<String>() {
				
				@Override
				public void onStart() {
				}
				
				@Override
				public void onLoading(long total, long current, boolean isUploading) {
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					final String result = responseInfo.result;
					// A reply without "|||" is neither cached nor parsed; updateViews then keeps
					// any text built earlier or hides the card if there is none. Because only
					// replies with the separator are cached, the cached copy also splits into at
					// least two parts.
					if(!TextUtils.isEmpty(result) && result.contains("|||")){
						saveDataCache(result);
						parseJson(result);
					}else{
						updateViews();
					}
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					
				}
			});
	
		}
	

	private void parseJson(String json) {
		// The limit -1 keeps trailing empty parts, so "title|||" gives ["title", ""] and texts[1]
		// exists whenever the separator is present; a text without it yields one part.
		String[] texts = json.split("\\|\\|\\|", -1);
		if(mCalendar==null){
			Calendar calendar = Calendar.getInstance();
			mCalendar =(Calendar) calendar.clone();
		}
		// The Humorous gets id 0, the date formatted with Utils.yyyy_MM_dd, and the first two
		// parts; any later parts are ignored.
		humorous = new Humorous(0, Utils.yyyy_MM_dd.format(mCalendar.getTime()), texts[0], texts[1]);
		updateViews();
	}

	private void updateViews() {
		// Hides the card while no text has been parsed.
		if(humorous!=null){
			humorousLayout.setVisibility(View.VISIBLE);
			humorousTextView.setText(humorous.getTitle());
		}else{
			humorousLayout.setVisibility(View.GONE);
		}
	}
	
}
