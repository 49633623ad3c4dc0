/*
 * Shows a pairing between two signs, using the intent extras "name", "xingzuo_man" and
 * "xingzuo_nv". The pairing record is looked up by "name" through ConstellationService, and its
 * score, proportion, resolve and note fill four text views. Each sign name is matched against the
 * "constellations" string array, and the resulting position selects a drawable from xingzuoimage.
 * That is why the drawable order has to follow the array order.
 */
package cn.bridera.calendar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.dbservice.ConstellationService;
import cn.bridera.calendar.domian.ConstellationPeiDui;

public class XingZuoPeiDuiActivity extends SwipeToDismissBaseActivity {

	private TextView tv_head;
	 ImageView peidui_man_image;
	private TextView peidui_man;
	 ImageView peidui_nv_image;
	private TextView peidui_nv;
	private TextView tv_point;
	private TextView tv_weight;
	private TextView tv_jieshi;
	private TextView tv_notice;
	private String[] xingzuo;
	private int[] xingzuoimage;
	private ConstellationService cservice;
	private ConstellationPeiDui constellation;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xingzuopeidui);
		//查询星座的名字
		xingzuo = getResources().getStringArray(R.array.constellations);
		// Position i here must match position i in the "constellations" array, because
		// getConstellationPostion returns an array index that is used to pick an entry in this
		// list.
		xingzuoimage = new int[] {
				R.drawable.baiyang,//白羊 0
				R.drawable.jingniu,//金牛 1
				R.drawable.shuangzi,//双子 2
				R.drawable.juxie,//巨蟹 3
				R.drawable.shizi,//狮子 4
				R.drawable.chunv,//处女 5
				R.drawable.tiancheng,//天秤 6
				R.drawable.tianxie,//天蝎 7
				R.drawable.sheshou,//射手 8
				R.drawable.mojie,//摩羯 9
				R.drawable.shuiping,//水瓶 10
				R.drawable.shuangyu,//双鱼 11
		};
		initMain();
	}

	public void initMain() {
		cservice = new ConstellationService();
		tv_head = (TextView) findViewById(R.id.tv_head);
		peidui_man_image = (ImageView) findViewById(R.id.peidui_man_image);
		peidui_man = (TextView) findViewById(R.id.peidui_man);
		peidui_nv_image = (ImageView) findViewById(R.id.peidui_nv_image);
		peidui_nv = (TextView) findViewById(R.id.peidui_nv);
		tv_point = (TextView) findViewById(R.id.tv_point);
		tv_weight = (TextView) findViewById(R.id.tv_weight);
		tv_jieshi = (TextView) findViewById(R.id.tv_jieshi);
		tv_notice = (TextView) findViewById(R.id.tv_notice);
		Intent intent = this.getIntent();
		String name = intent.getStringExtra("name");
		String xingzuo_man = intent.getStringExtra("xingzuo_man");
		String xingzuo_nv = intent.getStringExtra("xingzuo_nv");
		// The returned record supplies the four text values below; the lookup is keyed only by
		// "name", not by the two sign extras.
		constellation = cservice.findPeiDui(name);
		tv_head.setText(name);
		// The man's and woman's sign images are chosen by the sign's position in the name array,
		// not by the pairing record.
		peidui_man_image.setImageResource(xingzuoimage[getConstellationPostion(xingzuo_man)]);
		peidui_man.setText(xingzuo_man + getString(R.string.nan));
		peidui_nv_image.setImageResource(xingzuoimage[getConstellationPostion(xingzuo_nv)]);
		peidui_nv.setText(xingzuo_nv + getString(R.string.nv));
		tv_point.setText(constellation.getScore());
		tv_weight.setText(constellation.getProportion());
		tv_jieshi.setText(constellation.getResolve());
		tv_notice.setText(constellation.getNote());
	}
	
	/**
	 * Scans the names with equals and returns the first match; if nothing matches, the result is
	 * 0, so the drawable at index 0 is shown.
	 */
	private int getConstellationPostion(String xingzuon_ame) {
		for(int i=0;i<xingzuo.length;i++){
			if(xingzuo[i].equals(xingzuon_ame)){
				return i;
			}
		}
		return 0;
	}

	/**
	 * Only the back view is handled here; clicks from any other id do nothing.
	 */
	public void click (View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
