/*
 * Shows holidays from JiaQi objects: the name, a single date or a date range, the number of days
 * off, and any make-up work dates with weekday names. Date strings are parsed with Utils.yyyyMMdd
 * and printed with Utils.Mydr. weeks holds the weekday names, loaded once from R.array.week_names.
 */
package cn.bridera.calendar.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.domian.JiaQi;
import cn.bridera.calendar.util.Utils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class JiaqiListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<JiaQi> list;
	private String[] weeks;
	private Context context;

	public JiaqiListAdapter(Context context, List<JiaQi> list) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.weeks = context.getResources().getStringArray(R.array.week_names);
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_jiaqi_list, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_day = (TextView) convertView.findViewById(R.id.tv_day);
			holder.tv_days = (TextView) convertView.findViewById(R.id.tv_days);
			holder.tv_dayoff = (TextView) convertView.findViewById(R.id.tv_dayoff);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Colors are set on every bind because a recycled view arrives with whatever the last row
		// left on it.
		holder.tv_name.setTextColor(Color.RED);
		holder.tv_day.setTextColor(Color.BLACK);
		holder.tv_days.setTextColor(Color.RED);
		JiaQi jiaQi = list.get(position);
		holder.tv_name.setText(jiaQi.getName());
		Calendar startCal = Calendar.getInstance();
		// Both calendars start at the current time; a failed parse is only printed, so the
		// matching calendar keeps that time.
		Calendar endCal = (Calendar) startCal.clone();
		try {
			Date startDate = Utils.yyyyMMdd.parse(jiaQi.getStartDate());
			Date endDate = Utils.yyyyMMdd.parse(jiaQi.getEndDate());
			startCal.setTime(startDate);
			endCal.setTime(endDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// A single holiday date shows the start alone; more dates show the start, the R.string.go
		// text, and the end.
		holder.tv_day.setText(jiaQi.getHolidayDates().size() == 1 ? Utils.Mydr.format(startCal.getTime()) : 
			Utils.Mydr.format(startCal.getTime()) + context.getString(R.string.go) + Utils.Mydr.format(endCal.getTime()));
		// The day count is the number of holiday dates, not the span from start to end.
		holder.tv_days.setText(context.getString(R.string.fangjia) + jiaQi.getHolidayDates().size() + context.getString(R.string.tian));
		List<String> workDates = jiaQi.getWorkDates();
		if (workDates.size() > 0) {
			holder.tv_dayoff.setVisibility(View.VISIBLE);
			StringBuffer sb = new StringBuffer();
			for (String workDate : workDates) {
				// A work date that fails to parse is shown as today's date.
				Calendar cal = Calendar.getInstance();
				Date date;
				try {
					date = Utils.yyyyMMdd.parse(workDate);
					cal.setTime(date);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// DAY_OF_WEEK runs from SUNDAY=1 to SATURDAY=7, so weeks[0] is used for Sunday and
				// the array needs seven names in that order.
				sb.append(Utils.Mydr.format(cal.getTime()) + "(" + weeks[cal.get(Calendar.DAY_OF_WEEK) - 1] + ")" + ",");
			}
			// Drops the comma after the last date; there is always one, because this branch only
			// runs with at least one work date.
			sb.deleteCharAt(sb.length() - 1);
			sb.append(context.getString(R.string.go_work));
			holder.tv_dayoff.setText(sb.toString());
		} else {
			// INVISIBLE still takes up layout space, unlike GONE.
			holder.tv_dayoff.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	
	public static class ViewHolder{
		TextView tv_name;
		TextView tv_day;
		TextView tv_days;
		TextView tv_dayoff;
	}
	
}
