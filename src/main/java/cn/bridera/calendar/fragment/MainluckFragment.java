/*
 * Shows a fortune reading for one constellation, fetched over HTTP as a JSON array and written
 * into rating bars and text views. onCreate loads the name arrays, the screen width and the
 * preferences. onCreateView binds the views and wires the today and tomorrow radio buttons so that
 * checking one fetches file 1 or 2 for the shared index postion. showMyDialog lets the user pick a
 * new index, saves it and reloads today's data, while onResume re-checks the remembered tab and
 * reloads for the intent or saved index. parseApp is asynchronous and touches views only after a
 * response arrives.
 */
package cn.bridera.calendar.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.activity.ConstellationActivity;
import cn.bridera.calendar.domian.LuckyXz;
import cn.bridera.calendar.util.Utils;
import cn.bridera.calendar.util.WheelDataInitManager;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 运程
 */
public class MainluckFragment extends Fragment{
	
	/**
	 * Set in onCreate by casting getActivity(), so the fragment must be hosted by
	 * ConstellationActivity or that cast throws ClassCastException.
	 */
	private ConstellationActivity activity;
	
	private TextView title_luck;
	private ImageButton back_luck;
	private ImageButton select_luck;
	
	private RadioGroup main_radioGroup_menu;
	private RadioButton main_tab_menu_luck_today;//今日运程
	private RadioButton main_tab_menu_luck_tomorrow;//明日运程
	
	private RatingBar fortuneRatingBar;
	private RatingBar loveRatingBar;
	private RatingBar jobRatingBar;
	private RatingBar licaiRatingBar;
	
	private TextView helth_content;//健康
	private TextView color_content;//幸运颜色
	private TextView xz_content;//幸运星座
	private TextView number_content;//幸运数字
	private TextView result_zongj_content;//总述
	
	/**
	 * Id of the checked tab, captured in onCreateView and re-applied in onResume, where it also
	 * decides between the 2.txt and 1.txt files.
	 */
	private int select;
	private String[] xingzuoNames;
	/**
	 * Static, so the chosen index is shared by all instances and kept while the process lives; the
	 * dialog and onResume write it, and the tab listeners read it.
	 */
	private static int postion ;// 指定星座
	/**
	 * Holds the entries parsed from the latest response; only the first entry is ever displayed.
	 */
	private List<LuckyXz> list;
	
	/**
	 * Display names indexed by the same position as xingzuoNames, so the two resource arrays must
	 * keep the same length and order.
	 */
	private static String[] xingzuo;
	
	/**
	 * Screen width in pixels, used only to size the picker dialog.
	 */
	private int widthPixels;
	
	private WheelDataInitManager  wheelDataInitManger;
	private SharedPreferences setting;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (ConstellationActivity) getActivity();
		xingzuo = getResources().getStringArray(R.array.constellation_items);
		xingzuoNames = getResources().getStringArray(R.array.constellation_filenames);
		
		DisplayMetrics displaysMetrics =  new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);
		widthPixels = displaysMetrics.widthPixels;
		list  = new ArrayList<LuckyXz>();
		// Private preferences file whose "xingzuo" key remembers the last picked index across
		// launches.
		setting = activity.getSharedPreferences("setting",Context.MODE_PRIVATE);  
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_luck,null);
		title_luck = (TextView) view.findViewById(R.id.title_luck);
		back_luck = (ImageButton) view.findViewById(R.id.back_luck);
		select_luck =(ImageButton) view.findViewById(R.id.select_luck);
		
		main_radioGroup_menu = (RadioGroup) view.findViewById(R.id.main_radioGroup_menu);
		main_tab_menu_luck_today = (RadioButton) view.findViewById(R.id.main_tab_menu_luck_today);
		main_tab_menu_luck_tomorrow = (RadioButton) view.findViewById(R.id.main_tab_menu_luck_tomorrow);
		fortuneRatingBar = (RatingBar) view.findViewById(R.id.fortune_ratingbar);
		loveRatingBar = (RatingBar) view.findViewById(R.id.love_ratingbar);
		jobRatingBar = (RatingBar) view.findViewById(R.id.job_ratingbar);
		licaiRatingBar = (RatingBar) view.findViewById(R.id.licai_ratingbar);
		helth_content = (TextView) view.findViewById(R.id.helth_content);
		color_content = (TextView) view.findViewById(R.id.color_content);
		xz_content= (TextView) view.findViewById(R.id.xz_content);
		number_content= (TextView) view.findViewById(R.id.number_content);
		result_zongj_content= (TextView) view.findViewById(R.id.result_zongj_content);
		
		back_luck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		select_luck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMyDialog();
			}
		});
		
		//默认选中的
		select = main_radioGroup_menu.getCheckedRadioButtonId();
		// Fires on any check change, including setChecked calls from code; unchecking is ignored
		// because only the isChecked branch acts.
		main_tab_menu_luck_today.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					if (Utils.isNetConnected(activity)) {
						// For example, with postion 3 the request goes to the folder named
						// xingzuoNames[3] and file 1.txt.
						parseApp("http://www.calendar-data.example/Constellation/"+xingzuoNames[postion]+"/1.txt",postion);
					} else {
						Utils.toast(getActivity(), getString(R.string.newwork_null));
					}
				}
			}
		});
		// Same as the today listener but requests file 2.txt.
		main_tab_menu_luck_tomorrow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if (isChecked) {
					
					if (Utils.isNetConnected(activity)) {
						parseApp("http://www.calendar-data.example/Constellation/"+xingzuoNames[postion]+"/2.txt",postion);
					} else {
						Utils.toast(getActivity(), getString(R.string.newwork_null));
					}
				}
			}
		});
		return view;
	}
	
	/**
	 * Refreshes select from the group when called with either tab's view; any other view id leaves
	 * it unchanged.
	 */
	public void onclick(View view){
		switch (view.getId()) {
			case R.id.main_tab_menu_luck_today:
			case R.id.main_tab_menu_luck_tomorrow:
			 select = main_radioGroup_menu.getCheckedRadioButtonId();
			break;
		
		}
	}
	
	/**
	 * Issues an asynchronous GET with xUtils and fills the views from the first JSON entry; index
	 * picks the title from xingzuo, and onFailure leaves the display as it was.
	 */
	private void parseApp(final String urlStr,final int index) {
		HttpUtils http = new HttpUtils();
		
		 http.send(HttpRequest.HttpMethod.GET,urlStr,new RequestCallBack<String>() {
			
			@Override
			public void onLoading(long total, long current, boolean isUploading) {}
			
			@Override
			public void onStart() {}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The response can arrive after the fragment is detached, when getActivity() is
				// null and getString would have no context.
				if (getActivity() == null) {
					return;
				}
				// Cleared before parsing so entries from an earlier response never mix with the
				// new ones.
				list.clear();
				String result = responseInfo.result;
				LuckyXz luckxz;
				try {
					JSONArray jsonArray = new JSONArray(result);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						luckxz = new LuckyXz();
						luckxz.setFortune(jsonObject.getString("fortune"));
						luckxz.setLove(jsonObject.getString("love"));
						luckxz.setWork(jsonObject.getString("work"));
						luckxz.setMoney(jsonObject.getString("money"));
						luckxz.setHelth(jsonObject.getString("helth"));
						luckxz.setDiscuss(jsonObject.getString("discuss"));
						luckxz.setColor(jsonObject.getString("color"));
						luckxz.setNumber(jsonObject.getString("number"));
						luckxz.setXz(jsonObject.getString("xz"));
						luckxz.setResult_zongj(jsonObject.getString("result_zongj"));
						list.add(luckxz);
					}
					// An empty array leaves the previous reading on screen.
					if (list.isEmpty()) {
						return;
					}
					luckxz = list.get(0);
				    // A summary equal to "0" is treated as a no-data marker: a toast is shown and
				    // the views keep their old values.
				    if("0".equals(luckxz.getResult_zongj())){
				    	Utils.toast(getActivity(), getString(R.string.no_data_update));
						return;
					}
				    title_luck.setText(xingzuo[index]);
					// Ratings arrive as integer strings; for example "4" fills four stars.
					fortuneRatingBar.setRating(Integer.parseInt(luckxz.getFortune()));
					loveRatingBar.setRating(Integer.parseInt(luckxz.getLove()));
					jobRatingBar.setRating(Integer.parseInt(luckxz.getWork()));
					licaiRatingBar.setRating(Integer.parseInt(luckxz.getMoney()));
					helth_content.setText(luckxz.getHelth());
					color_content.setText(luckxz.getColor());
					xz_content.setText(luckxz.getXz());
					number_content.setText(luckxz.getNumber());
					String tem = luckxz.getResult_zongj().replace("\n","\n\n　　");
					result_zongj_content.setText("       "+tem);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {}
			
		});
	}
	
	/**
	 * Builds a title-less dialog holding a wheel picker; WheelDataInitManager.init receives the
	 * inflated view, the current date and the constant 9.
	 */
	public void showMyDialog(){
		final Dialog dialog = new Dialog(activity,R.style.date_picker_dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window win = dialog.getWindow();
		WindowManager.LayoutParams params = win.getAttributes();
		// Half the screen width, for example 540 px on a 1080 px display.
		params.width = (widthPixels/2); 
		win.setAttributes(params);
		LayoutInflater mInflater = (LayoutInflater)  activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		View view = mInflater.inflate(R.layout.xingzuo_wheel, null);
		Button btn_sure = (Button)view.findViewById(R.id.btn_datetime_sure);
		Button btn_cancel = (Button)view.findViewById(R.id.btn_datetime_cancel);
		
		wheelDataInitManger =  new WheelDataInitManager();
		wheelDataInitManger.init(view, Calendar.getInstance(),9, activity);
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
				// The wheel's current item becomes the new index and is saved before fetching, so
				// a later onResume reloads the same choice.
				postion = wheelDataInitManger.wv_year.getCurrentItem();
				SharedPreferences.Editor editor_zimi = setting.edit(); 
				editor_zimi.putInt("xingzuo",postion);
				editor_zimi.commit();
				if (Utils.isNetConnected(activity)) {
					// If today was not already checked this also fires the today listener, which
					// starts its own request for the new postion alongside the one below.
					main_tab_menu_luck_today.setChecked(true);
					parseApp("http://www.calendar-data.example/Constellation/"+xingzuoNames[wheelDataInitManger.wv_year.getCurrentItem()]+"/1.txt",wheelDataInitManger.wv_year.getCurrentItem());
				} else {
					Utils.toast(getActivity(),getString(R.string.newwork_null));
				}
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Restores the tab remembered in select before the reload below reads it.
		main_radioGroup_menu.check(select);
		
		// An intent extra "xingzuo" takes precedence over the saved choice, and -1 means it is
		// absent. Every resume reloads the checked tab's data.
		int indexs = activity.getIntent().getIntExtra("xingzuo",-1);
		if(indexs>-1){
			postion = indexs;
			if (Utils.isNetConnected(activity)) {
				parseApp("http://www.calendar-data.example/Constellation/"+xingzuoNames[indexs]+(select == R.id.main_tab_menu_luck_tomorrow ? "/2.txt" : "/1.txt"),indexs);
			} else {
				Utils.toast(getActivity(),getString(R.string.newwork_null));
			}
		}else{
			// With no saved choice the first entry, index 0, is used.
			int index = setting.getInt("xingzuo", 0);
			postion = index;
			if (Utils.isNetConnected(activity)) {
				parseApp("http://www.calendar-data.example/Constellation/"+xingzuoNames[index]+(select == R.id.main_tab_menu_luck_tomorrow ? "/2.txt" : "/1.txt"),index);
			} else {
				Utils.toast(getActivity(),getString(R.string.newwork_null));
			}
		}
	}
	
}
