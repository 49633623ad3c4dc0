/*
 * Lets the user pick two constellations on wheels and opens XingZuoPeiDuiActivity with a combined
 * name built from them. onCreateView inflates the layout, registers the button listeners and then
 * builds the wheels with WheelDataInitManager and the constant 8. The confirm listener reads both
 * wheel positions only at click time, so the manager created afterwards is always ready by then.
 */
package cn.bridera.calendar.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import cn.bridera.calendar.R;
import cn.bridera.calendar.activity.ConstellationActivity;
import cn.bridera.calendar.activity.XingZuoPeiDuiActivity;
import cn.bridera.calendar.util.WheelDataInitManager;

import java.util.Calendar;

/**
 * 速配
 */
public class MainspeedFragment extends Fragment{
	
	private ConstellationActivity activity;
	private ImageButton back_peidui;
	private Button btn_peidui_ok;
	private WheelDataInitManager wheelDataInitManger ;
	/**
	 * Names indexed by both wheel positions; loaded from the constellations array in onCreate.
	 */
	String[] xingzuo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (ConstellationActivity) getActivity();
		xingzuo = getResources().getStringArray(R.array.constellations);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_speed,null);
	    btn_peidui_ok = (Button) view.findViewById(R.id.btn_peidui_ok);
		back_peidui =(ImageButton) view.findViewById(R.id.back_peidui);
		
		btn_peidui_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The year wheel gives the first index and the month wheel the second.
				getSuPeiByArray(wheelDataInitManger.wv_year.getCurrentItem(),wheelDataInitManger.wv_month.getCurrentItem());
			}
		});
		
		back_peidui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				activity.finish();
			}
		});
		wheelDataInitManger =  new WheelDataInitManager();
		wheelDataInitManger.init(view, Calendar.getInstance(),8, activity);
		return view;
	}
	
	   
	public void getSuPeiByArray(int year_index,int month_index){   
		Intent intent = new Intent(activity,XingZuoPeiDuiActivity.class);
		// For example, indices 0 and 5 yield xingzuo[0] + m_he + xingzuo[5] + nv, passed as the
		// "name" extra.
		String value = xingzuo[year_index]+getString(R.string.m_he)+xingzuo[month_index]+getString(R.string.nv);
	    intent.putExtra("name", value);
	    startActivity(intent);
	}  
}
