/*
 * Lists the menu items and decides, row by row, whether to show a count badge or a "new" marker.
 * An item's index in the R.array.mf_new string array picks the rule, and items not in that array
 * show neither. The constructor reads the "setting" preferences and captures today's date. It also
 * casts the context to Activity to reach MyApplication, so it must be given an Activity.
 */
package cn.bridera.calendar.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.util.MyApplication;
import cn.bridera.calendar.util.Utils;

import java.util.Calendar;

public class MoreFunctionAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private String[] items;
	private String[] newItems;
	private SharedPreferences setting;
	private Calendar todayCalendar;
	private MyApplication myApp;
	private Context context;

	public MoreFunctionAdapter(Context context, String[] items) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		newItems = context.getResources().getStringArray(R.array.mf_new);

		setting = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		todayCalendar = Calendar.getInstance();
		myApp = (MyApplication) ((Activity) context).getApplication();
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_more_function, null);
		}
		TextView item = (TextView) convertView.findViewById(R.id.setting_item_tv);
		final TextView alarm = (TextView) convertView.findViewById(R.id.setting_alarm_txt);
		final ImageView newImg = (ImageView) convertView.findViewById(R.id.setting_new_img);

		// Before a match is found, each pass through the loop hides both markers. An item found
		// nowhere in newItems therefore ends with both hidden.
		for (int i = 0; i < newItems.length; i++) {
			if (items[position].equals(newItems[i])) {
				// Index 0 shows a 20dp square badge holding myApp.getRandomNumber(), unless the
				// stored "msgDate" equals today's date. With nothing stored, the default is
				// "first" plus today's date, which never equals the plain date, so the badge
				// shows.
				if (i == 0) {
					newImg.setVisibility(View.INVISIBLE);
					ViewGroup.LayoutParams params = alarm.getLayoutParams();

					params.width = Utils.dipToPX(context, 20.0F);
					params.height = Utils.dipToPX(context, 20.0F);
					alarm.setLayoutParams(params);

					String msgDateStr = setting.getString("msgDate", "first" + Utils.yyyy_MM_dd.format(todayCalendar.getTime()));
					if (msgDateStr.equals(Utils.yyyy_MM_dd.format(todayCalendar.getTime()))) {
						alarm.setVisibility(View.INVISIBLE);
					} else {
						alarm.setText(myApp.getRandomNumber() + "");
						alarm.setVisibility(View.VISIBLE);
					}
				} else if (i == 1) {
					alarm.setVisibility(View.INVISIBLE);
					// Indexes 1 and 2 show the "new" marker only while a given package is not
					// installed. getPackageInfo throws when the package is missing, which leaves
					// packageInfo null.
					PackageInfo packageInfo = null;
					try {
						packageInfo = context.getPackageManager()
								.getPackageInfo("com.caiyi.lottery.wnlhl", 0);
					} catch (Exception e) {}
					if (packageInfo != null) {
						newImg.setVisibility(View.INVISIBLE);
					} else {
						newImg.setVisibility(View.VISIBLE);
					}
				} else if (i == 2) {
					alarm.setVisibility(View.INVISIBLE);
					PackageInfo packageInfo = null;
					try {
						packageInfo = context.getPackageManager()
								.getPackageInfo("cn.bridera.album", 0);
					} catch (Exception e) {}
					if (packageInfo != null) {
						newImg.setVisibility(View.INVISIBLE);
					} else {
						newImg.setVisibility(View.VISIBLE);
					}
				} else {
					// Any later index always shows the "new" marker and hides the badge.
					newImg.setVisibility(View.VISIBLE);
					alarm.setVisibility(View.INVISIBLE);
				}
				break;
			}
			newImg.setVisibility(View.INVISIBLE);
			alarm.setVisibility(View.INVISIBLE);
		}

		item.setText(items[position]);
		return convertView;
	}

}
