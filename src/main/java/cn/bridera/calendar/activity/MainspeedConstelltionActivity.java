/*
 * Lets the user pick two constellations on a pair of wheels and opens XingZuoPeiDuiActivity with
 * that pair. WheelDataInitManager builds the wheels. The OK button reads their current indices,
 * and getSuPeiByArray maps those indices to names from the constellations resource array.
 */
package cn.bridera.calendar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import cn.bridera.calendar.R;
import cn.bridera.calendar.util.WheelDataInitManager;

import java.util.Calendar;

public class MainspeedConstelltionActivity extends SwipeToDismissBaseActivity {

	private WheelDataInitManager wheelDataInitManger;
	String[] xingzuo;
	private Button btn_peidui_ok;
	private ImageButton back_peidui;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(this, R.layout.fragment_speed, null);
		setContentView(view);
		xingzuo = getResources().getStringArray(R.array.constellations);

		btn_peidui_ok = (Button) findViewById(R.id.btn_peidui_ok);
		back_peidui = (ImageButton) findViewById(R.id.back_peidui);
		btn_peidui_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The field is read when the button is pressed, not when the listener is created,
				// so assigning it at the end of onCreate is early enough.
				getSuPeiByArray( wheelDataInitManger.wv_year.getCurrentItem(),  wheelDataInitManger.wv_month.getCurrentItem());
			}
		});
		back_peidui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		wheelDataInitManger = new WheelDataInitManager();
		wheelDataInitManger.init(view, Calendar.getInstance(),
				8, this);

	}

	public void getSuPeiByArray(int year_i, int month_i) {
		Intent intent = new Intent(this, XingZuoPeiDuiActivity.class);
		// Both indices go straight into xingzuo. The name is the first sign, the m_he string, the
		// second sign, then the nv string, and each sign is also sent as its own extra.
		String name = new StringBuilder(String.valueOf(xingzuo[year_i]))
				.append(getString(R.string.m_he)).append(xingzuo[month_i])
				.append(getString(R.string.nv)).toString();
		intent.putExtra("name", name);
		intent.putExtra("xingzuo_man", xingzuo[year_i]);
		intent.putExtra("xingzuo_nv", xingzuo[month_i]);

		startActivity(intent);
	}

}
