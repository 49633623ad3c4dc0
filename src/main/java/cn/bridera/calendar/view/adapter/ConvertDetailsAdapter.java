/*
 * Unit-conversion rows: the constructor inflates one row per unit and tracks which field the user
 * last touched in tag. The caller reads getTag, computes values into the shared list, and calls
 * notifyDataSetChanged. That call writes the results into every other field and never touches the
 * row being edited.
 */
package cn.bridera.calendar.view.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.util.ConvertUtil;

import java.util.List;

/**
 * 换算界面: 每个单位一行 (单位名 + 输入框); 行只创建一次, 输入框一直是同一个
 */
public class ConvertDetailsAdapter extends BaseAdapter {

	/**
	 * items holds the unit names. list holds the caller's results by the same index and is read
	 * directly each time the fields are filled.
	 */
	private String[] items;
	private List<Double> list;
	private View[] views;
	private EditText[] editTexts;
	/** 最后编辑的单位下标 */
	private int tag = 0;
	/** 填结果时不算用户编辑 */
	private boolean filling = false;

	public ConvertDetailsAdapter(Context context, String[] items, List<Double> list) {
		this.items = items;
		this.list = list;
		views = new View[items.length];
		editTexts = new EditText[items.length];
		LayoutInflater inflater = LayoutInflater.from(context);
		for (int i = 0; i < items.length; i++) {
			// A final copy of the index, so each row's listeners record their own position.
			final int position = i;
			views[i] = inflater.inflate(R.layout.item_convert_details, null);
			((TextView) views[i].findViewById(R.id.convert_unit)).setText(items[i]);
			editTexts[i] = (EditText) views[i].findViewById(R.id.convert_value);
			// Focusing a field makes it the source row even before anything is typed.
			editTexts[i].setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus)
						tag = position;
				}
			});
			editTexts[i].addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				// afterTextChanged also fires for setText, so the filling flag stops the adapter's
				// own writes from moving tag.
				@Override
				public void afterTextChanged(Editable s) {
					if (!filling)
						tag = position;
				}
			});
		}
	}

	public int getTag() {
		return tag;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	/** 该行的输入框 */
	@Override
	public Object getItem(int position) {
		return editTexts[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** 行不回收, 每个位置总是它自己的行 */
	@Override
	public int getItemViewType(int position) {
		// Because of ITEM_VIEW_TYPE_IGNORE, the list never hands a row back for reuse. Each
		// position keeps its own EditText, along with its text and listeners.
		return AdapterView.ITEM_VIEW_TYPE_IGNORE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return views[position];
	}

	/** 把结果填进各行; 没有结果 (输入无效) 时清空其他行 */
	@Override
	public void notifyDataSetChanged() {
		// For example, with tag 1 and three results, rows 0 and 2 get formatted values. With an
		// empty list those same rows are cleared. The row being edited keeps its text and cursor
		// in both cases.
		filling = true;
		for (int i = 0; i < editTexts.length; i++) {
			if (i < list.size() && i != tag)
				editTexts[i].setText(ConvertUtil.getNumberFormat().format(list.get(i)));
			else if (i != tag)
				editTexts[i].setText("");
		}
		// Reset before super, so edits made after this point count as the user's again.
		filling = false;
		super.notifyDataSetChanged();
	}
}
