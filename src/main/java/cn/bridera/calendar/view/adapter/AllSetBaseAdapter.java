/*
 * Builds a checked-state array for one settings list from the "setting" preferences, with the type
 * code choosing which key to read and how to map it to rows, then shows each string in a freshly
 * inflated row with a check image where checked. Types 0 and 3 read multi-value strings; the
 * index-based types mark the single stored position, falling back to a default when nothing is
 * saved. Types 5 and 6 walk the external or internal audio store sorted by title key, so their
 * marks line up with arr only if arr follows that same order. getB and setB let callers read or
 * replace the marks.
 */
package cn.bridera.calendar.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bridera.calendar.R;

public class AllSetBaseAdapter extends BaseAdapter {

	private String[] arr;
	private LayoutInflater inflater;

	private boolean[] checked;

	private SharedPreferences setting;

	public boolean[] getB() {
		return checked;
	}

	public void setB(boolean[] checked) {
		this.checked = checked;
	}

	public AllSetBaseAdapter(Context contex, String[] arr, int type) {
		this.arr = arr;
		inflater = LayoutInflater.from(contex);
		// All selections come from the private "setting" preferences file shared across the app's
		// settings screens.
		setting = contex.getSharedPreferences("setting", Activity.MODE_PRIVATE);
		/** 单选区分类型 */
		if (type == 0) {
			checked = new boolean[arr.length];
			// 将设置的国家代号从数组安排到checked相应的位置中
			String[] cinfos = setting.getString("holidays", "1").split(",");
			// 国家国家表中的国家id
			int[] countyIds = contex.getResources().getIntArray(
					R.array.countryIds);
			// 设置中的国家代号
			int infoid;
			// Holidays are saved as comma-separated country ids, default "1". Each id is looked up
			// in the countryIds resource, and the index where it matches is marked, not the id
			// itself. An entry that fails to parse stays at -1.
			for (int i = 0; i < cinfos.length; i++) {
				infoid = -1;
				try {
					infoid = Integer.parseInt(cinfos[i]);
				} catch (Exception e) {
				}
				for (int j = 0; j < countyIds.length; j++) {
					if (infoid == countyIds[j]) {
						checked[j] = true;
						break;
					}
				}
			}

		} else if (type == 1) {
			checked = new boolean[arr.length];
			// The saved value is a row index; an unset value and 0 both mark the first row.
			int position = setting.getInt("festivalfirst", 0);
			if (position == 0) {
				checked[0] = true;
			} else {
				checked[position] = true;
			}

		} else if (type == 2) {
			checked = new boolean[arr.length];

			// When nothing is saved (-1), row 1 is marked by default.
			int position = setting.getInt("holiday", -1);
			if (position == -1) {
				checked[1] = true;
			} else {
				checked[position] = true;
			}
		} else if (type == 3) {
			checked = new boolean[arr.length];
			// memoset is a flag string read one character at a time, where a '1' at character i
			// marks row i; for example, "101" marks rows 0 and 2. When the key is unset, only row
			// 0 is marked.
			String memoset = setting.getString("memoset", null);
			if (memoset == null) {
				checked[0] = true;
			} else {
				char[] carr = memoset.toCharArray();
				for (int i = 0; i < carr.length; i++) {
					if (carr[i] == '1') {
						checked[i] = true;
					}
				}
			}

		} else if (type == 4) {
			checked = new boolean[arr.length];
			// alarmbell holds a ringtone path. An empty value marks row 2; otherwise, every row
			// whose text equals the path is marked.
			String memoringpath = setting.getString("alarmbell", "");
			if ("".equals(memoringpath)) {
				checked[2] = true;
			} else {
				for (int i = 0; i < arr.length; i++) {
					if (memoringpath.equals(arr[i])) {
						checked[i] = true;
					}
				}
			}
		} else if (type == 5) { // sd卡中的铃声显示
			checked = new boolean[arr.length];
			String memoringpath = setting.getString("alarmbell", "");
			// A null projection returns all columns, so the _data path column can be compared with
			// the saved ringtone path.
			Cursor cursor = contex.getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null,
					null, MediaStore.Audio.Media.TITLE_KEY);
			while (cursor.moveToNext()) {
				if (memoringpath.equals(cursor.getString(cursor
						.getColumnIndex("_data")))) {
					// External tracks map straight to the cursor position, the order that
					// LocalMusicActivity lists them in.
					checked[cursor.getPosition()] = true;
				}
			}
			cursor.close();

		} else if (type == 6) {// 系统中的铃声显示
			checked = new boolean[arr.length];
			String memoringpath = setting.getString("alarmbell", "");
			Cursor cursor = contex.getContentResolver().query(
					MediaStore.Audio.Media.INTERNAL_CONTENT_URI, null, null,
					null, MediaStore.Audio.Media.TITLE_KEY);
			while (cursor.moveToNext()) {
				if (memoringpath.equals(cursor.getString(cursor
						.getColumnIndex("_data")))) {
					// Internal tones are matched by cursor position in the same way as the
					// external ones above.
					checked[cursor.getPosition()] = true;
				}
			}
			cursor.close();

		} else if (type == 7) {
			checked = new boolean[arr.length];
			int position = setting.getInt("ziticolorindex", 1); // white, as the widgets and SetChaJianZiTiActivity default to
			checked[position] = true;
		} else if (type == 8) {
			checked = new boolean[arr.length];
			// The saved index defaults to 2, and the xianxing_city index below defaults to 1.
			int position = setting.getInt("weather_index", 2);
			checked[position] = true;

		}

		else if (type == 9) {
			checked = new boolean[arr.length];
			int position = setting.getInt("xianxing_city", 1);
			checked[position] = true;

		}
	}

	@Override
	public int getCount() {
		return arr.length;
	}

	@Override
	public Object getItem(int position) {
		return arr[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// No view reuse here: a new row is inflated on every call, so the check image only needs
		// handling for checked rows.
		v = inflater.inflate(R.layout.adaptor_allset, null);
		ImageView iv = (ImageView) v.findViewById(R.id.check);
		TextView tv = (TextView) v.findViewById(R.id.item);
		tv.setText(arr[position]);
		if (checked[position]) {
			iv.setVisibility(View.VISIBLE);
		}
		return v;
	}

}
