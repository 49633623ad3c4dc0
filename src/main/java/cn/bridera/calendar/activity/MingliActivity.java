/*
 * Shows ten labelled readings passed in as string extras and opens an explanation screen for eight
 * of them. initData copies each extra into a field and its TextView. taohua and guiren are always
 * shown, and the other eight rows are hidden when their extra is missing or empty. click sends the
 * tapped row's text as the title and a matching explanation string as the content to
 * MingliExplainActivity.
 */
package cn.bridera.calendar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.bridera.calendar.R;

public class MingliActivity extends SwipeToDismissBaseActivity{

	private TextView mingli_neitaohua,mingli_waitaohua,mingli_tiande,mingli_yuede,mingli_taohua,mingli_3qi,mingli_jiangxing,mingli_wenchang,mingli_tianyi,mingli_guiren;
	private String taohua,neitaohua,waitaohua,guiren,tiande,yuede,is3qi,jiangxing,wenchang,tianyi;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mingli);
		initData();
	}

	public void click(View view){
		// A new Intent is built on every click, even for the back button. Ids with no case,
		// including the taohua and guiren rows, fall through without starting anything.
		Intent intent = new Intent(this, MingliExplainActivity.class);
		switch(view.getId()){
		case R.id.mingli_back:
			finish();
			break;
		case R.id.mingli_neitaohua:
			// The title is the same text the row shows, so the explanation screen is headed by the
			// reading itself.
			intent.putExtra("title", neitaohua);
			intent.putExtra("content", getResources().getString(R.string.explain_neitaohua));
			startActivity(intent);
			break;
		case R.id.mingli_waitaohua:
			intent.putExtra("title", waitaohua);
			intent.putExtra("content", getResources().getString(R.string.explain_waitaohua));
			startActivity(intent);
			break;
		case R.id.mingli_tiande:
			intent.putExtra("title", tiande);
			intent.putExtra("content", getResources().getString(R.string.explain_tiande));
			startActivity(intent);
			break;
		case R.id.mingli_yuede:
			intent.putExtra("title", yuede);
			intent.putExtra("content", getResources().getString(R.string.explain_yuede));
			startActivity(intent);
			break;
		case R.id.mingli_3qi:
			intent.putExtra("title", is3qi);
			intent.putExtra("content", getResources().getString(R.string.explain_3qi));
			startActivity(intent);
			break;
		case R.id.mingli_jiangxing:
			intent.putExtra("title", jiangxing);
			intent.putExtra("content", getResources().getString(R.string.explain_jiangxing));
			startActivity(intent);
			break;
		case R.id.mingli_wenchang:
			intent.putExtra("title", wenchang);
			intent.putExtra("content", getResources().getString(R.string.explain_wenchang));
			startActivity(intent);
			break;
		case R.id.mingli_tianyi:
			intent.putExtra("title", tianyi);
			intent.putExtra("content", getResources().getString(R.string.explain_tianyi));
			startActivity(intent);
			break;
		}
	}
	/**
	 * Runs after setContentView in onCreate, since every view lookup here needs the inflated
	 * layout.
	 */
	private void initData(){
		Intent intent = getIntent();
		taohua = intent.getStringExtra("taohua");
		neitaohua = intent.getStringExtra("neitaohua");
		waitaohua = intent.getStringExtra("waitaohua");
		guiren = intent.getStringExtra("guiren");
		tiande = intent.getStringExtra("tiande");
		yuede = intent.getStringExtra("yuede");
		is3qi = intent.getStringExtra("is3qi");
		jiangxing = intent.getStringExtra("jiangxing");
		wenchang = intent.getStringExtra("wenchang");
		tianyi = intent.getStringExtra("tianyi");
		
		mingli_taohua = (TextView) findViewById(R.id.mingli_taohua);
		mingli_neitaohua = (TextView) findViewById(R.id.mingli_neitaohua);
		mingli_waitaohua = (TextView) findViewById(R.id.mingli_waitaohua);
		mingli_guiren = (TextView) findViewById(R.id.mingli_guiren);
		mingli_tiande = (TextView) findViewById(R.id.mingli_tiande);
		mingli_yuede = (TextView) findViewById(R.id.mingli_yuede);
		mingli_3qi = (TextView) findViewById(R.id.mingli_3qi);
		mingli_jiangxing = (TextView) findViewById(R.id.mingli_jiangxing);
		mingli_wenchang = (TextView) findViewById(R.id.mingli_wenchang);
		mingli_tianyi = (TextView) findViewById(R.id.mingli_tianyi);
		
		// These two get no visibility change, so they keep the layout's setting even when their
		// text is empty.
		mingli_taohua.setText(taohua);
		mingli_guiren.setText(guiren);
		// TextUtils.isEmpty is true for null as well as a zero-length string, so a missing extra
		// hides the row rather than showing blank text.
		mingli_neitaohua.setVisibility(TextUtils.isEmpty(neitaohua)? View.GONE: View.VISIBLE);
		mingli_neitaohua.setText(neitaohua);
		mingli_waitaohua.setVisibility(TextUtils.isEmpty(waitaohua)? View.GONE: View.VISIBLE);
		mingli_waitaohua.setText(waitaohua);
		mingli_tiande.setVisibility(TextUtils.isEmpty(tiande)? View.GONE: View.VISIBLE);
		mingli_tiande.setText(tiande);
		mingli_yuede.setVisibility(TextUtils.isEmpty(yuede)? View.GONE: View.VISIBLE);
		mingli_yuede.setText(yuede);
		mingli_3qi.setVisibility(TextUtils.isEmpty(is3qi)? View.GONE: View.VISIBLE);
		mingli_3qi.setText(is3qi);
		mingli_jiangxing.setVisibility(TextUtils.isEmpty(jiangxing)? View.GONE: View.VISIBLE);
		mingli_jiangxing.setText(jiangxing);
		mingli_wenchang.setVisibility(TextUtils.isEmpty(wenchang)? View.GONE: View.VISIBLE);
		mingli_wenchang.setText(wenchang);
		mingli_tianyi.setVisibility(TextUtils.isEmpty(tianyi)? View.GONE: View.VISIBLE);
		mingli_tianyi.setText(tianyi);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
}
