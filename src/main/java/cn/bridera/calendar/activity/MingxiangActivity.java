/*
 * Looks up one MingXiang record by the "name" string extra and shows its fields in six text views.
 * A back button closes the screen. The ShengChenService is created once in onCreate and closed in
 * both onStop and onDestroy, so the lookup runs only while the activity is being created.
 */
package cn.bridera.calendar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.dbservice.ShengChenService;
import cn.bridera.calendar.domian.MingXiang;

/**
 * This class is used to 命相
 */
public class MingxiangActivity extends SwipeToDismissBaseActivity {
	private MingXiang mingxiang;
	private TextView headtitle, sheng, ke, zhu, yue, xingge;
	private Intent intent;
	private ShengChenService shengchen;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mingxiang);
		
		headtitle = (TextView) findViewById(R.id.headtitle);
		sheng = (TextView) findViewById(R.id.sheng);
		ke = (TextView) findViewById(R.id.ke);
		zhu = (TextView) findViewById(R.id.zhu);
		yue = (TextView) findViewById(R.id.yue);
		xingge = (TextView) findViewById(R.id.xingge);
		
		intent = getIntent();
		String name = intent.getStringExtra("name");
		
		shengchen = new ShengChenService();
		// The result of findMingXiang is used without a null check, so the launching intent must
		// carry a "name" that the service resolves to a record, or the setText calls below throw.
		mingxiang = shengchen.findMingXiang(name);
		
		headtitle.setText(mingxiang.getName());
		sheng.setText(mingxiang.getSheng());
		ke.setText(mingxiang.getKe());
		zhu.setText(mingxiang.getZhu());
		yue.setText(mingxiang.getYue());
		xingge.setText(mingxiang.getXingge());
	}
	
	public void click(View v){
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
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
		shengchen.close();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		shengchen.close();
	}
	
}
