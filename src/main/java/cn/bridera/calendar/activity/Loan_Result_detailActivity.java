/*
 * Shows a repayment schedule built by Loan_Calculator_ResultActivity. onCreate reads the
 * Serializable list of month maps and three totals from the Intent, binds each map's five keys to
 * row views through a SimpleAdapter, and fills the header labels and values. The payment label
 * depends on the "select" extra: 1 shows a monthly payment, and any other value a first-month
 * payment.
 */
package cn.bridera.calendar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.bridera.calendar.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Loan_Result_detailActivity extends SwipeToDismissBaseActivity {

	TextView yue_gong,yue_gong_tv
	,lixi_total,lixi_total_tv,benxi_total,benxi_total_tv;
	ListView cal_listview;
	List<HashMap<String, Object>>  Hashdata;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loan__result_detail);
		
		yue_gong = (TextView) findViewById(R.id.yue_gong);
		yue_gong_tv = (TextView) findViewById(R.id.yue_gong_tv);
		lixi_total = (TextView) findViewById(R.id.lixi_total);
		lixi_total_tv = (TextView) findViewById(R.id.lixi_total_tv);
		benxi_total = (TextView) findViewById(R.id.benxi_total);
		benxi_total_tv = (TextView) findViewById(R.id.benxi_total_tv);
		
		cal_listview = (ListView) findViewById(R.id.cal_listview);
		Hashdata = new ArrayList<HashMap<String,Object>>();
		Intent intent = getIntent();
		// Replaces the list created above with the one passed as "mapList"; the cast is unchecked.
		Hashdata=(List<HashMap<String, Object>>) getIntent().getSerializableExtra("mapList");
		double equalReback = intent.getDoubleExtra("equalReback", 0);//月供
		double total_lixi = intent.getDoubleExtra("total_lixi", 0);//利息总额
		double total_benxi = intent.getDoubleExtra("total_benxi", 0);//本息总额
		int select = intent.getIntExtra("select", 1);
		Log.e("msgs", "得到的数据Hashdata："+Hashdata.size());
		Log.e("msgs", "得到的数据Hashdata："+Hashdata);
		// Keys map by position to view ids, so "ci" fills cal_result_ci, "equalReback" fills
		// cal_result_gong, and so on. SimpleAdapter shows each value as text, so both Doubles and
		// formatted Strings display.
		SimpleAdapter adapter = new SimpleAdapter(Loan_Result_detailActivity.this,Hashdata,
				R.layout.activity_loan_result_buju, new String[]{"ci","equalReback",
				"benjin","lixi","etr_benjin"}, new int[]{R.id.cal_result_ci,R.id.cal_result_gong,
			R.id.cal_result_benjin,R.id.cal_result_lixi,R.id.cal_result_shengyu_lixi});
		cal_listview.setAdapter(adapter);
		if (select==1) {
			yue_gong.setText("每月月供");
			// Totals appear as the Double's plain string, e.g. 10327.97, without the currency
			// suffix the result screen adds.
			yue_gong_tv.setText(""+equalReback);
			lixi_total.setText("利息合计");
			lixi_total_tv.setText(""+total_lixi);
			benxi_total.setText("本息合计");
			benxi_total_tv.setText(""+total_benxi);
		} else {
			yue_gong.setText("首月月供");
			yue_gong_tv.setText(""+equalReback);
			lixi_total.setText("利息合计");
			lixi_total_tv.setText(""+total_lixi);
			benxi_total.setText("本息合计");
			benxi_total_tv.setText(""+total_benxi);
		}		
		
		
		
						
	}
	
	
	
	/**
	 * Only the back view is handled here; tapping it finishes this screen.
	 */
	public void click(View v){
		
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		
		default:
			break;
		}
	}
	

}
