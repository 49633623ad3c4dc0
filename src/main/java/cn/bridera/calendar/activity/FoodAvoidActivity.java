/*
 * Shows the food-avoid list from FoodAvoidService and filters it as the user types. Each edit of
 * the search field passes the trimmed text to findDesignOrder. It queries by name for non-empty
 * text or reloads the full list when the field is empty, then puts the result into a new list
 * adapter. A fresh FoodAvoidService is created for each query.
 */
package cn.bridera.calendar.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.dbservice.FoodAvoidService;
import cn.bridera.calendar.domian.FoodAvoid;
import cn.bridera.calendar.view.adapter.SearchFoodAvoidAdapter;

import java.util.ArrayList;
import java.util.List;

public class FoodAvoidActivity extends SwipeToDismissBaseActivity {

	ListView listView;
	EditText orderSearchInput;
	public FoodAvoidService foodavoidService;
	private SearchFoodAvoidAdapter searchAdapter;
	private List<FoodAvoid> searchList;
	/**
	 * Latest trimmed search text, updated on every edit.
	 */
	String search = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_food_avoid);
		listView = (ListView) findViewById(R.id.listView);
		orderSearchInput = (EditText) findViewById(R.id.searchText);
		foodavoidService=new FoodAvoidService();
		searchList = new ArrayList<FoodAvoid>();
		searchList.clear();
		searchList =foodavoidService.SelectAllFoodAvoidname();
		searchAdapter = new SearchFoodAvoidAdapter(getApplicationContext(), searchList);
		listView.setAdapter(searchAdapter);
		listView.setVisibility(View.VISIBLE);
		orderSearchInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				search = orderSearchInput.getText().toString().trim();
				findDesignOrder(search);
			}
		});
	}

	public void findDesignOrder(String serch) {
		Log.e("msgs", "输入的搜索字为：" + serch);
		// Non-empty text searches by name; null or empty text restores the full list.
		if (serch != null&& !serch.equals("")) {
			foodavoidService=new FoodAvoidService();
			searchList = new ArrayList<FoodAvoid>();
			searchList.clear();
			searchList =foodavoidService.findFoodAvoidSearchname(serch);
			Log.e("msgs", "searchList大小为：" + searchList.size());
			// With no matches the list is only hidden; its previous adapter stays set until the
			// next non-empty result or a cleared field replaces it.
			if (searchList.size() <= 0) {
				listView.setVisibility(View.INVISIBLE);
			} else {
				searchAdapter = new SearchFoodAvoidAdapter(getApplicationContext(),searchList);
				listView.setAdapter(searchAdapter);
				listView.setVisibility(View.VISIBLE);
			}
		} else {
			foodavoidService=new FoodAvoidService();
			searchList = new ArrayList<FoodAvoid>();
			Log.e("msgs", "searchList大小为：" + searchList.size());
			searchList.clear();
			searchList =foodavoidService.SelectAllFoodAvoidname();
			Log.e("msgs", "searchList大小为：" + searchList.size());
			searchAdapter = new SearchFoodAvoidAdapter(getApplicationContext(),searchList);
			listView.setAdapter(searchAdapter);
			listView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only the back id finishes the activity; other ids are ignored.
	 */
	public void click(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		default:
			break;
		}
	}
}
