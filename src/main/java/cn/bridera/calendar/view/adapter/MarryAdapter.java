/*
 * Binds a list of Marry records to rows that each show two names, and turns each row into a link.
 * Tapping a row's clickable area starts ShengchenMarryWebActivity with a "url" extra built from a
 * fixed root prefix plus that record's own URL part. Rows are recycled through a ViewHolder stored
 * as the view's tag.
 */
package cn.bridera.calendar.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.activity.ShengchenMarryWebActivity;
import cn.bridera.calendar.domian.Marry;

import java.util.Calendar;
import java.util.List;

public class MarryAdapter extends BaseAdapter
{
	
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Kept by reference, so the caller's later changes show up after notifyDataSetChanged. Each
	 * click also reads the entry from this list again.
	 */
	private List<Marry> list;
	
	public MarryAdapter(Context context,List<Marry> list)
	{
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}
	

	@Override
	public int getCount() 
	{
		return list.size();
	}

	@Override
	public Object getItem(int index) 
	{
		return list.get(index);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup)
	{
		ViewHolder holder = null;
		// A null convertView means there is no row to reuse, so one is inflated and its child
		// views are looked up only once. A recycled row gets its holder back through getTag.
		if(convertView == null)
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_marry, null);
			holder.name1 = (TextView) convertView.findViewById(R.id.name1);
			holder.name3 = (TextView) convertView.findViewById(R.id.name3);
			holder.sc_rel = (RelativeLayout) convertView.findViewById(R.id.sc_rel);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		Marry marry = list.get(position);
		holder.name1.setText(marry.getBname());
		holder.name3.setText(marry.getGname());
		
		final Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(marry.getBsecond()*1000L);
		// The listener is set again on every bind. That way a recycled row opens the record at its
		// current position, not the record it showed before.
		holder.sc_rel.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				final String rootUrl = "http://www.calendar.example/marry/";
				Intent intent = new Intent(context,ShengchenMarryWebActivity.class);
				intent.putExtra("url", rootUrl+(list.get(position).getUrl()));
				context.startActivity(intent);
				
			}
		});
		
		
		return convertView;
	}
	
	static class ViewHolder
	{
		TextView name1;
		TextView name3;
		RelativeLayout sc_rel;
	}
	

}
