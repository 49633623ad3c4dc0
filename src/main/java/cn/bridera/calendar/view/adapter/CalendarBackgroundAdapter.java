/*
 * Lists option strings and shows a check image on the single row whose position equals id. Rows
 * are recycled, so the check's visibility is set both ways on every bind.
 */
package cn.bridera.calendar.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bridera.calendar.R;

public class CalendarBackgroundAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private String[] items;//选项
	/**
	 * The position of the selected option; a value outside 0 to items.length - 1 leaves every row
	 * unchecked.
	 */
	private int id;
	
	public CalendarBackgroundAdapter(Context context,String[] items,int id) {
		inflater=LayoutInflater.from(context);
		this.items=items;
		this.id=id;
	}
	
	@Override
	public int getCount() {
		return items.length;
	}

	/**
	 * Moves the selection mark. The change shows only when rows are bound again.
	 */
	public void setId(int id){
		this.id=id;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView=inflater.inflate(R.layout.adapter_calendar_background, null);
		}
		TextView item=(TextView) convertView.findViewById(R.id.item);
		ImageView check=(ImageView) convertView.findViewById(R.id.check);
		item.setText(items[position]);
		// Set in both directions because a recycled row may still show the previous row's check.
		if(position==id){
			check.setVisibility(View.VISIBLE);
		}else{
			check.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

}
