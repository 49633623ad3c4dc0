/*
 * Reads phone numbers and birthdays from the contacts provider, merges them per contact, and lists
 * them; a tap returns the chosen Contacts to the caller. findContacts runs once in onCreate and
 * fills list, which both the adapter and the click handler read by position. A failed query is
 * only logged, and whatever was merged before the failure is still listed. An empty result shows
 * the empty view.
 */
package cn.bridera.calendar.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.domian.Contacts;
import cn.bridera.calendar.util.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 从通讯录选择联系人(姓名、电话、已知的生日), 选中后 setResult(1) 带回 "contacts"
 */
public class ContactsBirthdayActivity extends SwipeToDismissBaseActivity {

	private ListView mListView;
	private List<Contacts> list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts_birthday);
		list = findContacts();
		Utils.i("联系人数量 " + list.size());
		mListView = (ListView) findViewById(R.id.listView);
		mListView.setEmptyView(findViewById(R.id.empty));
		mListView.setAdapter(new ContactsAdapter(this));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The chosen entry goes back as a Serializable under "contacts", with result code
				// 1.
				bundle.putSerializable("contacts", list.get(position));
				intent.putExtras(bundle);
				setResult(1, intent);
				finish();
			}
		});
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 读取联系人的第一个电话和生日, 按姓名排序
	 */
	private List<Contacts> findContacts() {
		// contact_id -> {姓名, 电话, 生日}
		Map<Long, String[]> map = new LinkedHashMap<Long, String[]>();
		String[] proj = { Data.CONTACT_ID, Data.DISPLAY_NAME, Data.MIMETYPE, Data.DATA1 };
		// One query returns both phone rows and birthday event rows; rows of other kinds, or other
		// event types, are excluded by the selection.
		String sel = Data.MIMETYPE + "=? or (" + Data.MIMETYPE + "=? and " + Event.TYPE + "=?)";
		String[] args = { Phone.CONTENT_ITEM_TYPE, Event.CONTENT_ITEM_TYPE, String.valueOf(Event.TYPE_BIRTHDAY) };
		Cursor cursor = null;
		try {
			// Sorting by display name, together with the insertion-ordered map, keeps the final
			// list in name order by first appearance.
			cursor = getContentResolver().query(Data.CONTENT_URI, proj, sel, args, Data.DISPLAY_NAME);
			while (cursor != null && cursor.moveToNext()) {
				long id = cursor.getLong(0);
				// One contact spans several rows, so its entry is created the first time its id
				// appears and filled in as later rows arrive.
				String[] info = map.get(id);
				if (info == null) {
					info = new String[] { cursor.getString(1), null, null };
					map.put(id, info);
				}
				String value = cursor.getString(3);
				if (Phone.CONTENT_ITEM_TYPE.equals(cursor.getString(2))) {
					// Only the first non-null number is kept, with spaces and dashes removed; for
					// example, "12-34 56" becomes "123456".
					if (info[1] == null && value != null) {
						info[1] = value.replace(" ", "").replace("-", "");
					}
				} else {
					// A birthday row overwrites any earlier one, and the result is null when the
					// date has no year or can't be parsed.
					info[2] = toBirthday(value);
				}
			}
		} catch (Exception e) {
			Utils.i("读取联系人失败 " + e);
		} finally {
			// The cursor is closed even when the query or a read throws.
			if (cursor != null) {
				cursor.close();
			}
		}
		List<Contacts> result = new ArrayList<Contacts>();
		for (String[] info : map.values()) {
			// The name and phone pass through Utils.convertNullStr, while the birthday stays null
			// when it is unknown.
			result.add(new Contacts(Utils.convertNullStr(info[0]), Utils.convertNullStr(info[1]), info[2]));
		}
		return result;
	}

	/**
	 * 生日统一为 yyyy-MM-dd; 没有年份(如 --05-17)或无法解析时返回 null
	 */
	private String toBirthday(String date) {
		// The pattern requires a four-digit year followed by a one- or two-digit month and day, so
		// a yearless --05-17 is rejected. Trailing text, such as a time, is allowed.
		if (TextUtils.isEmpty(date) || !date.matches("\\d{4}-\\d{1,2}-\\d{1,2}.*")) {
			return null;
		}
		try {
			// Parsing and re-formatting with the same format gives one spelling for each date; a
			// parse error yields null.
			return Utils.yyyy_MM_dd.format(Utils.yyyy_MM_dd.parse(date));
		} catch (Exception e) {
			return null;
		}
	}

	class ContactsAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public ContactsAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused through convertView, and every field is set again, so no stale
			// values remain.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_contacts_birthday, null);
			}
			Contacts contacts = list.get(position);
			((TextView) convertView.findViewById(R.id.name)).setText(contacts.getName());
			((TextView) convertView.findViewById(R.id.tel)).setText(contacts.getTel());
			((TextView) convertView.findViewById(R.id.birthday)).setText(TextUtils.isEmpty(contacts.getBirthday()) ? getString(R.string.contacts_no_birthday)
					: getString(R.string.birthday) + " " + contacts.getBirthday());
			return convertView;
		}
	}
}
