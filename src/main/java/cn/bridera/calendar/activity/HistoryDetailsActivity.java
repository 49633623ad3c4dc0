/*
 * Shows one history event: title, an optional remote image, and a body text. The body starts with
 * the event's filtered summary and then adds the sections of every record stored under the same
 * date that has the same title.
 */
package cn.bridera.calendar.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.dbservice.HistoryService;
import cn.bridera.calendar.domian.History;
import cn.bridera.calendar.util.Utils;

import com.squareup.picasso.Picasso;

/**
 * 历史事件详情: extra "history" (History) 与 "time" (MMdd)。
 * 正文为事件的摘要，加上 history 表中同日同名事件的分段介绍。
 */
public class HistoryDetailsActivity extends SwipeToDismissBaseActivity {
	private static final String rootUrl = "http://www.calendar-host.example/historys/";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_details);
		History history = (History) getIntent().getSerializableExtra("history");
		String time = getIntent().getStringExtra("time");
		((TextView) findViewById(R.id.title)).setText(history.getTitle());
		ImageView image = (ImageView) findViewById(R.id.image);
		// With no image name the image view is removed from layout, not just hidden, so it takes
		// no space.
		if (TextUtils.isEmpty(history.getImageTitle())) {
			image.setVisibility(View.GONE);
		} else {
			// The image path is the base address plus the MMdd date and the image name. For
			// example, time "0312" and image "a.jpg" give ".../0312/a.jpg".
			Picasso.with(this).load(rootUrl + time + "/" + history.getImageTitle()).into(image);
		}
		StringBuilder text = new StringBuilder(Utils.filterHtml(history.getContent()));
		// The date query can return several events, so records are matched by title. Every match
		// found contributes its sections.
		for (History h : new HistoryService().findHistoryByDate(time)) {
			if (!h.getTitle().equals(history.getTitle()))
				continue;
			for (int i = 0; i < 10; i++) {
				if (TextUtils.isEmpty(h.getContents()[i]))
					continue;
				// A blank line separates parts, but nothing is added before the very first part.
				// For example, summary "A" plus a section titled "T" with content "C" gives
				// "A\n\nT\nC".
				if (text.length() > 0)
					text.append("\n\n");
				if (!TextUtils.isEmpty(h.getTitles()[i]))
					text.append(h.getTitles()[i]).append("\n");
				text.append(h.getContents()[i]);
			}
		}
		((TextView) findViewById(R.id.content)).setText(text.length() > 0 ? text : "暂无详细介绍");
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
}
