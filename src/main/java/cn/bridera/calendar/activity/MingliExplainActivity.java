/*
 * Shows the title and content strings passed as the "title" and "content" extras.
 */
package cn.bridera.calendar.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.bridera.calendar.R;

/**
 * 命理 (神煞) 解释: the item from MingliActivity and its explanation.
 */
public class MingliExplainActivity extends SwipeToDismissBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mingli_explain);
		((TextView) findViewById(R.id.explain_title)).setText(getIntent().getStringExtra("title"));
		((TextView) findViewById(R.id.explain_content)).setText(getIntent().getStringExtra("content"));
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
}
