/*
 * Shows one unit-conversion category as a grid and fills in converted values on demand. The
 * "position" extra picks a string array of unit names from resId. The adapter is built over those
 * names and over the result list `list`. When the complete button is pressed, the text at the
 * adapter's tagged cell is parsed and ConvertUtil.convert refills that same list in place. The
 * grid is then refreshed.
 */
package cn.bridera.calendar.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.util.ConvertUtil;
import cn.bridera.calendar.view.adapter.ConvertDetailsAdapter;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * **************************换算界面******************
 */
public class ConvertDetailsActivity extends SwipeToDismissBaseActivity {

	private GridView mGridView;
	private ConvertDetailsAdapter mAdapter;
	private List<Double> list;
	private int[] resId = { R.array.convert_length, R.array.convert_weight,
			R.array.convert_area, R.array.convert_bulk, R.array.convert_temp,
			R.array.convert_memory };
    private int type;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_convertdetails);
		type=getIntent().getIntExtra("position", 0);
		final String[] items = getResources().getStringArray(resId[type]);
		list = new ArrayList<Double>();
		mAdapter = new ConvertDetailsAdapter(this, items, list);
		mGridView = (GridView) findViewById(R.id.convert_gridview);
		// Categories with fewer than four units are laid out in a single column.
		if (items.length < 4)
			mGridView.setNumColumns(1);
		mGridView.setAdapter(mAdapter);
	}

	public void click(View view) {
			switch (view.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.complete:
			    InputMethodManager inputMethodManager=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                // getTag names the cell the user edited. The same index picks the EditText to read
                // and is passed to convert as the source unit.
                int position = mAdapter.getTag();
				EditText mEditText = (EditText) mAdapter.getItem(position);
				// If the text does not parse, nothing is converted.
				double value = -1;
				try {
					// Parsing uses the shared NumberFormat from ConvertUtil rather than
					// Double.parseDouble. On a ParseException the method returns before the list
					// is cleared, so earlier results stay on screen.
					value = ConvertUtil.getNumberFormat()
							.parse(mEditText.getText().toString()).doubleValue();
				} catch (ParseException e) {
					e.printStackTrace();
					return;
				}
                // Clearing and refilling the list the adapter already holds, instead of assigning
                // a new list, is what lets notifyDataSetChanged show the new values.
                list.clear();
                list.addAll(ConvertUtil.convert(type, value, position));
                mAdapter.notifyDataSetChanged();
                break;
            default:
                break;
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

}
