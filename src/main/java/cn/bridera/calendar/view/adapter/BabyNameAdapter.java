/*
 * Lists saved baby-name records as rows showing the name with a "宝宝" suffix and the birth date and
 * hour. Tapping a row's container opens ShengchenBabyNameWebActivity for that record, passing a
 * page address built from a fixed base plus the record's url part, along with its name, gender,
 * second and danorshuang values. Rows are recycled through a ViewHolder tag.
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
import cn.bridera.calendar.activity.ShengchenBabyNameWebActivity;
import cn.bridera.calendar.domian.ShengchenbabyName;
import cn.bridera.calendar.util.Utils;

import java.util.Calendar;
import java.util.List;

public class BabyNameAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Public, so callers can change the backing list directly; the new contents appear on the next
	 * bind.
	 */
	public List<ShengchenbabyName> list;
	private Context context;

	public BabyNameAdapter(Context context,List<ShengchenbabyName> list) {
		this.context = context;
		inflater = LayoutInflater.from(context);	
		this.list=list;
		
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

	static class ViewHolder {
		TextView name;
		TextView time;
		TextView age;
		CheckBox cb;
		RelativeLayout sc_rel;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// On first inflation the child views are cached in a ViewHolder tag; recycled rows reuse
		// it.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_babyname, null);
			vh.cb=(CheckBox)convertView.findViewById(R.id.cb);
			vh.name = (TextView) convertView.findViewById(R.id.name);
			vh.time = (TextView) convertView.findViewById(R.id.time);
			vh.age = (TextView) convertView.findViewById(R.id.age);
			vh.sc_rel=(RelativeLayout)convertView.findViewById(R.id.sc_rel);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		ShengchenbabyName bazi=list.get(position);
		vh.name.setText(bazi.getName()+"宝宝");
		Calendar calendar=Calendar.getInstance();
		// getSecond is in seconds. Multiplying by 1000L in long arithmetic gives milliseconds
		// without int overflow; for example, 1,000,000,000 s becomes 1,000,000,000,000 ms.
		calendar.setTimeInMillis(bazi.getSecond()*1000L);
		// Date and hour are formatted separately, with "时" after the hour; a birth at 14:30 shows
		// the date, then "14时".
		vh.time.setText(Utils.yyyynMMyddr.format(calendar.getTime())+" "+Utils.HH.format(calendar.getTime())+"时");

		// A new listener is attached on each bind, so a recycled row opens the record at its
		// current position. The record's fields are read from the list at click time.
		vh.sc_rel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String url="http://www.app.example/babyname/";
				// The detail screen receives the full address plus the record's raw fields as
				// extras under fixed keys.
				Intent intent=new Intent(context, ShengchenBabyNameWebActivity.class);
				intent.putExtra("url", url+list.get(position).getUrl());
				intent.putExtra("name", list.get(position).getName());
				intent.putExtra("gender",list.get(position).getGender());
				intent.putExtra("second", list.get(position).getSecond());
				intent.putExtra("danorshuang", list.get(position).getDanorshuang());
				context.startActivity(intent);
				
			}
		});
		return convertView;
	}

}
