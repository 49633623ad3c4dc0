/*
 * Shows the explanation of one lunar mansion. The index extra picks a name from xingxiu_names, and
 * AlmanacService looks up the text for that name.
 */
package cn.bridera.calendar.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.dbservice.AlmanacService;

/**
 * 二十八星宿解释, extra "index" = LunarManager.getXiuIndex() (0 = 角木蛟).
 */
public class XingxiuExplainActivity extends SwipeToDismissBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mingli_explain);
		String[] names = getResources().getStringArray(R.array.xingxiu_names);
		// The modulo wraps large indexes, e.g. with 28 names, index 30 gives 2; a missing extra
		// gives 0.
		String name = names[getIntent().getIntExtra("index", 0) % names.length];
		((TextView) findViewById(R.id.explain_head)).setText(R.string.xingxiu_explain);
		((TextView) findViewById(R.id.explain_title)).setText(name);
		((TextView) findViewById(R.id.explain_content)).setText(new AlmanacService().findExplainByName(name));
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
}
