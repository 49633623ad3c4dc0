/*
 * Shows one constellation's profile, with an image, a title, details and a feature text. The index
 * comes from the launching intent's "xingzuo" extra when present, and otherwise from the saved
 * preference, which defaults to 0. initMain looks up the record by the name at that index and
 * takes the image from a parallel drawable array. The select button opens a wheel dialog, and
 * confirming it both shows the chosen index and saves it as the new preference. The back button
 * finishes the host activity.
 */
package cn.bridera.calendar.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.dbservice.ConstellationService;
import cn.bridera.calendar.domian.Constellation;
import cn.bridera.calendar.util.Utils;
import cn.bridera.calendar.util.WheelDataInitManager;

import java.util.Calendar;

public class MaincharacterFragment extends Fragment
{
	private SharedPreferences setting;
    private String[] xingzuo;
    private int widthPixels;
    private ImageButton back_new;
    private ImageView iv_head;
    private int[] xingzuoimage;
    private ImageButton select_new;
 
    private TextView tv_xingge_title, tv_xingge_content,
            tv_jieshi;
    private Constellation constellation;
    private ConstellationService cservice;
    private WheelDataInitManager wheelDataInitManger;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		xingzuo = getResources().getStringArray(R.array.constellation_items);

		// Parallel to the constellation_items string array, so any index passed to initMain must
		// be valid in both and point to the same sign.
		xingzuoimage = new int[] { R.drawable.baiyang, R.drawable.jingniu,
                R.drawable.shuangzi, R.drawable.juxie,
                R.drawable.shizi, R.drawable.chunv,
                R.drawable.tiancheng, R.drawable.tianxie,
                R.drawable.sheshou, R.drawable.mojie,
                R.drawable.shuiping, R.drawable.shuangyu };
		
		cservice = new ConstellationService();
		widthPixels = Utils.getScreenWidth(getActivity());
		setting = getActivity().getSharedPreferences("setting",Activity.MODE_PRIVATE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_character,
				null);
		iv_head = (ImageView) view.findViewById(R.id.iv_head_new);
		tv_xingge_title = (TextView) view.findViewById(R.id.tv_xingge_title_new);
		tv_xingge_content = (TextView) view
				.findViewById(R.id.tv_xingge_content_new);

		tv_jieshi = (TextView) view.findViewById(R.id.tv_jieshi_new);
		select_new=(ImageButton) view.findViewById(R.id.select_new);
		back_new=(ImageButton) view.findViewById(R.id.back_new);
		// An absent extra yields -1, so any non-negative extra takes priority over the saved
		// choice.
		int indexs = getActivity().getIntent().getIntExtra("xingzuo", -1);
		if (indexs > -1) {
			initMain(indexs);
		}else {
			int index=setting.getInt("xingzuo",0);
			initMain(index);
		}
		

		back_new.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
				
			}
		});
		
		select_new.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				showMyDialog();
			}
		});
		return view;
	}

	public void initMain(int index) {
        // The record is found by the display name at this index, then used without a null check
        // for the text fields below.
        constellation = cservice.findConstellation(xingzuo[index]);

        iv_head.setImageResource(xingzuoimage[index]);
        tv_xingge_title.setText(constellation.getName() + "  (" + constellation.getEname() + ")");
        // Joins the time range, lucky colour, lucky number and best match on separate lines, each
        // with its localized label.
        tv_xingge_content.setText(constellation.getCtime() + "\n" + getString(R.string.yanse)
        							+ constellation.getLuckycolor() + "\n" + getString(R.string.shuzi)
									+ constellation.getLuckynumber() + "\n" + getString(R.string.shupei)
                        			+ constellation.getBestmatch());
        tv_jieshi.setText(constellation.getFeature());

	}

	public void showMyDialog() {
		final Dialog dialog = new Dialog(getActivity(), R.style.date_picker_dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window win = dialog.getWindow();
		WindowManager.LayoutParams params = win.getAttributes();
		// Limits the dialog to half the screen width, measured once in onCreate.
		params.width = widthPixels / 2;
		win.setAttributes(params);

    	LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.xingzuo_wheel, null);
		final Button btn_sure = (Button) view.findViewById(R.id.btn_datetime_sure);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_datetime_cancel);
		wheelDataInitManger = new WheelDataInitManager();
		// The wheel's wv_year current item is read below as the constellation index.
		wheelDataInitManger.init(view, Calendar.getInstance(),9,getActivity());
		
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The wheel view still holds its selection after the dialog is cancelled, so
				// reading it afterwards is fine.
				dialog.cancel();
				initMain(wheelDataInitManger.wv_year.getCurrentItem());
				SharedPreferences.Editor editor_zimi = setting.edit();
				// Saved so that a later opening without an intent extra shows the same
				// constellation.
				editor_zimi.putInt("xingzuo", wheelDataInitManger.wv_year.getCurrentItem());
				editor_zimi.commit();

			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		dialog.setContentView(view);
		dialog.show();

	}

	@Override
	public void onResume() {
		// Nothing is refreshed on resume, so the view only changes through onCreateView or the
		// dialog.
		super.onResume();
	}
}
