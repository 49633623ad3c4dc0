/*
 * Counts elements in the character string passed as "bazi2" and shows three texts: the raw "bazi"
 * string, each character's element, and a summary of present and absent elements. getWXDetails
 * fills the counters and the hava and lack strings, and onCreate reads them, so it has to run
 * before the texts are set.
 */
package cn.bridera.calendar.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.bridera.calendar.R;

public class WuxingActivity extends SwipeToDismissBaseActivity {

	private TextView bzText;
	private TextView wxText;
	private TextView wxdText;

	public String[] shuzi;
	public String[] wuxing;

	private String wxdStr;
	
	/**
	 * One counter for each of the five wuxing entries, with the same indexes; for example, a count
	 * of 2 in wx[1] means two characters fall under wuxing[1].
	 */
	private int[] wx = new int[5];
	private String hava = "";
	private String lack = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wuxing);
		
		shuzi = getResources().getStringArray(R.array.shuziItems);
		wuxing = getResources().getStringArray(R.array.wuxingitems);
		
		String baziStr = getIntent().getStringExtra("bazi");
		String baziStr2 = getIntent().getStringExtra("bazi2");
		
		// "bazi" is only displayed; the analysis runs on the "bazi2" characters.
		char[] bazi = baziStr2.toCharArray();
		getWXDetails(bazi);
		wxdStr = getWXString(bazi);
		
		bzText = (TextView) findViewById(R.id.bazi);
		wxdText = (TextView) findViewById(R.id.wuxing_details);
		wxText = (TextView) findViewById(R.id.wuxing);
		
		bzText.setText(baziStr);
		wxdText.setText(wxdStr);
		wxText.setText(getString(R.string.explains) + hava + "　" + lack);
	}

	public void click (View view) {
		switch(view.getId()) {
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

	/**
	 * Adds one wuxing entry per recognised character and skips any other character. A full-width
	 * space follows each pair, except after the eighth character, so an eight-character input
	 * yields four space-separated pairs.
	 */
	private String getWXString (char[] c) {
		String wxStr = "";
		for (int i = 0; i < c.length; i++) {
			switch (c[i]) {
			case '甲':
			case '寅':
			case '卯':
			case '乙':
				wxStr += wuxing[1];
				break;
			case '丙':
			case '午':
			case '巳':
			case '丁':
				wxStr += wuxing[3];
				break;
			case '戊':
			case '未':
			case '辰':
			case '戌':
			case '丑':
			case '己':
				wxStr += wuxing[4];
				break;
			case '庚':
			case '申':
			case '酉':
			case '辛':
				wxStr += wuxing[0];
				break;
			case '壬':
			case '亥':
			case '子':
			case '癸':
				wxStr += wuxing[2];
				break;
			default:
				break;
			}
			// Odd indexes close a pair: i = 1, 3 and 5 add a space, while i = 7 does not, so the
			// text has no trailing space.
			if (i % 2 == 1 && i != 7) {
				wxStr += "　";
			}
		}
		return wxStr;
	}
	
	/**
	 * Uses the same 22-character table as getWXString, but counts into wx instead of building
	 * text. Each call adds to the existing counts and strings, so it runs once per screen.
	 */
	private void getWXDetails(char[] c) {
		for (int i = 0; i < c.length; i++) {
			switch (c[i]) {
			case '甲':
			case '寅':
			case '卯':
			case '乙':
				wx[1]++;
				break;
			case '丙':
			case '午':
			case '巳':
			case '丁':
				wx[3]++;
				break;
			case '戊':
			case '未':
			case '辰':
			case '戌':
			case '丑':
			case '己':
				wx[4]++;
				break;
			case '庚':
			case '申':
			case '酉':
			case '辛':
				wx[0]++;
				break;
			case '壬':
			case '亥':
			case '子':
			case '癸':
				wx[2]++;
				break;
			default:
				break;
			}
		}
		for (int i = 0; i < wx.length; i++) {
			// For each element present, the count picks its word from shuzi; a count of 3 appends
			// shuzi[3] followed by the element, so shuzi needs an entry for every count that can
			// occur.
			hava += wx[i] > 0 ? new StringBuilder(String.valueOf(shuzi[wx[i]])).append(wuxing[i]).toString() : "";
			// For each element with a count of zero, the que string is added before the element
			// name.
			lack += wx[i] == 0 ? new StringBuilder(String.valueOf(getString(R.string.que))).append(wuxing[i]).toString() : "";
		}
	}
}
