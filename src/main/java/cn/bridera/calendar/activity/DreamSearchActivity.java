/*
 * Lists the dream names matching the query in the "DreamNames" extra and lets the user search
 * again on the same screen. Each match is copied into a new Dream holding only its ID and name,
 * with the Women_dream string removed from the name. The grid adapter is bound to listziyuan, so
 * each new search refills that list in place and notifies the adapter.
 */
package cn.bridera.calendar.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.dbservice.DreamService;
import cn.bridera.calendar.domian.Dream;
import cn.bridera.calendar.view.adapter.Dream_GridViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * *********************搜梦界面*********************
 */
public class DreamSearchActivity extends SwipeToDismissBaseActivity {

	EditText tv_dream_search;
	ImageView search_search;
	GridView gridview_dream_search;
	public DreamService dreamSerivice;
	Dream_GridViewAdapter dreamAdapter;
	List<Dream> list_dream;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dream_search);
		tv_dream_search = (EditText) findViewById(R.id.tv_dream_search);
		search_search = (ImageView) findViewById(R.id.search_search);
		gridview_dream_search = (GridView) findViewById(R.id.gridview_dream_search);
		Intent intent = getIntent();
		// The query is run again here rather than passed as results, so it must still match when
		// this screen opens.
		String ss = intent.getExtras().getString("DreamNames");
		dreamSerivice = new DreamService();
		list_dream = dreamSerivice.findDreamName(ss);
		// Final and shared with the adapter and the click listeners. It must be cleared and
		// refilled, never replaced, or the grid would keep showing the old list.
		final List<Dream> listziyuan = new ArrayList<Dream>();
		for (Dream m : list_dream) {
			if (m.getDreamName().contains(getString(R.string.Women_dream))) {
				// String.replace removes every occurrence, so a name containing the Women_dream
				// string twice loses both.
				listziyuan.add(new Dream(m.getID(), m.getDreamName().replace(getString(R.string.Women_dream),
                        "")));
			} else {
				listziyuan.add(new Dream(m.getID(), m.getDreamName()));
			}
		}
		dreamAdapter = new Dream_GridViewAdapter(this, listziyuan);
		gridview_dream_search.setAdapter(dreamAdapter);

		gridview_dream_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Dream mDream = listziyuan.get(position);
			}

		});
		search_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String s = tv_dream_search.getText().toString().trim();
				if (s == null || "".equals(s)) {
				    tv_dream_search.setError(getString(R.string.Text_null));
					tv_dream_search.requestFocus();
					tv_dream_search.setText("");
				} else {
					// The old result list is emptied and then the field is pointed at the new
					// query result.
					list_dream.clear();
					list_dream = dreamSerivice.findDreamName(s);
					// Only a non-empty result replaces the grid. With no match the previous
					// results stay visible, the want_null error is shown and the field is cleared.
					if (list_dream.size() > 0) {
						listziyuan.clear();
						for (Dream m : list_dream) {
							if (m.getDreamName().contains(getString(R.string.Women_dream))) {
								listziyuan.add(new Dream(m.getID(), m.getDreamName().replace(getString(R.string.Women_dream),
                                        "")));
							} else {
								listziyuan.add(new Dream(m.getID(), m.getDreamName()));
							}
						}
						dreamAdapter.notifyDataSetChanged();
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						// After a successful search the keyboard visibility is toggled so the
						// refreshed grid is in view.
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					} else {
					    tv_dream_search.setError(getString(R.string.want_null));
					    tv_dream_search.requestFocus();
					    tv_dream_search.setText("");
					}
				}
			}
		});
	}

	/**
	 * Only the back button is handled.
	 */
	public void click(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
}
