/*
 * Opens the encyclopedia page for a history event in the shared web page screen, using the "url"
 * extra.
 */
package cn.bridera.calendar.activity;

import android.os.Bundle;

/**
 * 历史事件的百科页面: extra "url"
 */
public class HistoryBaikeWebActivity extends WebPageActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		show("百科", getIntent().getStringExtra("url"));
	}
}
