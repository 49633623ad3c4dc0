/*
 * One country's festival list. The constructor asks WidgetHolidayService once per title whether it
 * is a public holiday for countryId, and getView shows or hides the holiday mark from those stored
 * flags.
 */
package cn.bridera.calendar.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.dbservice.WidgetHolidayService;

import java.util.List;

/**
 * 一国节日列表; 该国法定放假的节日标"假"
 */
public class JieriListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<String> titles;
	/**
	 * Flags stored in the same order as titles and sized at construction, so titles must not grow
	 * afterwards.
	 */
	private boolean[] holidays;

	public JieriListAdapter(Context context, int countryId, List<String> titles) {
		this.inflater = LayoutInflater.from(context);
		this.titles = titles;
		holidays = new boolean[titles.size()];
		WidgetHolidayService holidayService = new WidgetHolidayService();
		// One lookup per title, run on the constructing thread, using the trimmed title.
		for (int i = 0; i < titles.size(); i++)
			holidays[i] = holidayService.isHoliday(titles.get(i).trim(), countryId);
	}

	@Override
	public int getCount() {
		return titles.size();
	}

	@Override
	public Object getItem(int position) {
		return titles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.adaptor_jierilist, parent, false);
		((TextView) convertView.findViewById(R.id.item)).setText(titles.get(position).trim());
		// Visibility is set on every bind so a reused row does not keep a stale mark. GONE also
		// frees the mark's space.
		convertView.findViewById(R.id.holiday).setVisibility(holidays[position] ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
