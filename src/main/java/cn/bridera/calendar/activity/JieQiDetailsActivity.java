/*
 * Shows one solar term from the "jieqidata" extra: its name in the header and title, its time, and
 * a section view for each non-empty content block. Sections are inflated from a shared item layout
 * into a vertical container.
 */
package cn.bridera.calendar.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.domian.JieQi;
import cn.bridera.calendar.util.StringManager;

/**
 * 节气详情：名称、时间和各段介绍
 * extra "jieqidata" (JieQi)
 */
public class JieQiDetailsActivity extends SwipeToDismissBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jieqi_details);
		JieQi jieqi = (JieQi) getIntent().getSerializableExtra("jieqidata");
		((TextView) findViewById(R.id.headtitle)).setText(jieqi.getName());
		((TextView) findViewById(R.id.title)).setText(jieqi.getName());
		((TextView) findViewById(R.id.time)).setText(jieqi.getTime());
		LinearLayout sections = (LinearLayout) findViewById(R.id.sections);
		String[] titles = jieqi.getTitles();
		String[] contents = jieqi.getContents();
		// The loop is bounded by the titles array, and contents is read at the same index, so each
		// section pairs titles[i] with contents[i].
		for (int i = 0; i < titles.length; i++) {
			if (TextUtils.isEmpty(contents[i])) {
				continue;
			}
			// Inflating with the container as parent but without attaching it gives the item the
			// container's layout params. addView then attaches it once.
			View item = getLayoutInflater().inflate(R.layout.item_details_section, sections, false);
			((TextView) item.findViewById(R.id.section_title)).setText(titles[i]);
			((TextView) item.findViewById(R.id.section_content)).setText(StringManager.ToSBC(contents[i]));
			sections.addView(item);
		}
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
}
