/*
 * Lists Shengchenbazi records with a name, a birth time in Gregorian or lunar form, and an age,
 * and supports a multi-select mode. A flag of 0 is browse mode: tapping a row opens the web
 * activity for a bought record that has a usable URL, or opens the details screen otherwise. Any
 * other flag shows check boxes, and a tap toggles the box. Selection lives in the static
 * isSelected map keyed by position, which every constructor call replaces, so all instances share
 * the latest map. getView mirrors that map into delIdSet as the createtime of each checked record.
 */
package cn.bridera.calendar.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.activity.ShengchenBaziWebActivity;
import cn.bridera.calendar.activity.ShengchenDetailsActivity;
import cn.bridera.calendar.domian.Shengchenbazi;
import cn.bridera.calendar.util.DaysDistanceManager;
import cn.bridera.calendar.util.LunarManager;
import cn.bridera.calendar.util.Utils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 生辰八字列表
 */

public class ShengchenAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	public List<Shengchenbazi> list;
	int flag;
	/**
	 * Holds the createtime values of checked records; it is updated only as rows are drawn in
	 * getView.
	 */
	public HashSet<Long> delIdSet;
	private DaysDistanceManager daysDistanceManager;
	/**
	 * Exposed through getCheck and setCheck; getView does not read it.
	 */
	boolean check[] = new boolean[10000];
	public static HashMap<Integer, Boolean> isSelected;
	// 初始化数据
	public void initDate() {
		// Marks positions 0 to size-1 unchecked; positions added later have no entry until one is
		// put.
		for (int i = 0; i < list.size(); i++) {
			getIsSelected().put(i, false);
		}
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getFlag(int flag) {
		return flag;
	}

	public ShengchenAdapter(Context context, List<Shengchenbazi> categories2) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.list = categories2;
		// Assigning through this writes the static field, replacing the selection map for every
		// instance.
		this.isSelected = new HashMap<Integer, Boolean>();
		this.delIdSet = new HashSet<Long>();
		this.daysDistanceManager = new DaysDistanceManager();
		initDate();

	}

	@Override
	public int getCount() {
		return list.size();
	}

	public boolean[] getCheck() {
		return check;
	}

	public void setCheck(boolean[] check) {
		this.check = check;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		ShengchenAdapter.isSelected = isSelected;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_shengchen, null);
			holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.age = (TextView) convertView.findViewById(R.id.age);
			holder.sc_rel = (RelativeLayout) convertView
					.findViewById(R.id.sc_rel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (flag == 0) {
			holder.cb.setVisibility(View.GONE);
		} else {
			holder.cb.setVisibility(View.VISIBLE);
		}

		// Positions with no entry are skipped, so their recycled CheckBox keeps its earlier
		// checked state.
		if (getIsSelected().get(position) != null) {
			holder.cb.setChecked(getIsSelected().get(position));
			if (getIsSelected().get(position)) {
				delIdSet.add(list.get(position).getCreatetime());
			} else {
				delIdSet.remove(list.get(position).getCreatetime());
			}
		}

		Shengchenbazi bazi = list.get(position);
		holder.name.setText(bazi.getName());
		Calendar calendar = Calendar.getInstance();
		// getSecond is in seconds; the cast to long happens before multiplying by 1000, so the
		// product cannot overflow int.
		calendar.setTimeInMillis((long) bazi.getSecond() * 1000);
		// A gnFlag of 0 shows the Gregorian date and hour; any other value builds the lunar year,
		// month and day through LunarManager.
		if (bazi.getGnFlag() == 0) {
			holder.time.setText(context.getString(R.string.gl)
					+ Utils.yyyynMMyddr.format(calendar.getTime()) + " "
					+ Utils.HH.format(calendar.getTime()) + "时");
		} else {

			LunarManager lunar = new LunarManager(
					calendar.getTimeInMillis(), context);

			holder.time.setText(context.getString(R.string.nl)
					+ lunar.getLunarYear()
					+ context.getString(R.string.year)
					+ lunar.getLunarMonthString2()
					+ context.getString(R.string.month)
					+ lunar.getSLunarDayString() + " "
					+ Utils.HH.format(calendar.getTime()) + "时");
		}
		// The age shown is getAge minus 2 when getFlag is positive and minus 1 otherwise; for
		// example getAge 30 shows 28 or 29.
		if (this.daysDistanceManager
				.getFlag(calendar.getTimeInMillis()) > 0) {
			holder.age.setText((this.daysDistanceManager
					.getAge(calendar.getTimeInMillis()) - 2)
					+ "岁");
		} else {
			holder.age.setText((this.daysDistanceManager
					.getAge(calendar.getTimeInMillis()) - 1)
					+ "岁");
		}
		// Final copy so the click listener can reach this row's CheckBox.
		final ViewHolder holder1 = holder;
		// A new listener is set on every bind and captures the current position, so a recycled row
		// acts on the record it now shows.
		holder.sc_rel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (flag == 0) {

					if (list.get(position).getIsbuy() == 1) {
						// A null URL, or one shorter than six characters, is ignored and the tap
						// does nothing.
						if (list.get(position).getUrl() != null
								&& list.get(position).getUrl().length() >= 6) {
							String rootUrl = "http://www.calendar-site.example/bazi/";
							Intent intent = new Intent(context,
									ShengchenBaziWebActivity.class);
							intent.putExtra("url",
									rootUrl + list.get(position).getUrl());
							context.startActivity(intent);
						}
					} else {
						Intent intent = new Intent(context,
								ShengchenDetailsActivity.class);
						intent.putExtra("bazi", list.get(position));
						// NEW_TASK allows starting from a non-activity context; CLEAR_TOP brings
						// back an existing details activity and closes those above it.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(intent);
					}
				} else {
					// Toggles the box, records the new state in isSelected and redraws, so getView
					// brings delIdSet into line.
					holder1.cb.setChecked(!holder1.cb.isChecked());
					getIsSelected().put(position, holder1.cb.isChecked());
					notifyDataSetChanged();
				}
			}
		});

		return convertView;
	}

	static class ViewHolder {
		CheckBox cb;
		TextView name;
		TextView time;
		TextView age;
		RelativeLayout sc_rel;
	}

}
