/*
 * Rebuilds the topic list from the JSON array stored under topic_cache in the setting preferences,
 * shows the titles and opens TopicActivity with the tapped Topic. The topics and titles lists are
 * filled together, so one row position indexes both.
 */
package cn.bridera.calendar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.domian.Topic;
import cn.bridera.calendar.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部热门话题 (话题卡片存下的 topic_cache)，点击打开话题页
 */
public class TopicListActivity extends SwipeToDismissBaseActivity {
	private final List<Topic> topics = new ArrayList<Topic>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_list);
		List<String> titles = new ArrayList<String>();
		try {
			// A missing key falls back to an empty array, which gives an empty list rather than an
			// error.
			JSONArray array = new JSONArray(getSharedPreferences("setting", MODE_PRIVATE).getString("topic_cache", "[]"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				Topic topic = new Topic();
				topic.setTitle(o.getString("title"));
				topic.setUrl(o.getString("url"));
				topics.add(topic);
				titles.add(topic.getTitle());
			}
		} catch (JSONException e) {
			Utils.i("topic list " + e);
		}
		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.item_topic_list, R.id.title, titles));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(TopicListActivity.this, TopicActivity.class);
				intent.putExtra("topic", topics.get(position));
				startActivity(intent);
			}
		});
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
}
