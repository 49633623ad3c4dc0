/*
 * Fetches the MingZhong entry named by the "name" extra through ShengChenService and fills the
 * title, poem and explanation views. The back button finishes the activity. The service is opened
 * in onCreate and closed in both onStop and onDestroy.
 */
package cn.bridera.calendar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.dbservice.ShengChenService;
import cn.bridera.calendar.domian.MingZhong;

/**
 * Shows the title, poem and explanation of a MingZhong entry
 */
public class MingzhongActivity extends SwipeToDismissBaseActivity {
	private MingZhong mingzhong;
	private Intent intent;
	private TextView headtitle, poem, explain;
	private ShengChenService shengchen;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mingzhong);
		
		headtitle = (TextView) findViewById(R.id.headtitle);
		poem = (TextView) findViewById(R.id.poem);
		explain = (TextView) findViewById(R.id.explain);
		
		intent = getIntent();
		// Despite the variable name, the key read here is "name", the same extra MingxiangActivity
		// reads.
		String viedId = intent.getStringExtra("name");
		
		shengchen = new ShengChenService();
		// No null check follows, so the id must resolve to an entry or the setText calls below
		// throw.
		mingzhong  = shengchen.findMingZhong(viedId);
		
		headtitle.setText(mingzhong.getTitle());
		poem.setText(mingzhong.getPoem());
		explain.setText(mingzhong.getExplain());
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
