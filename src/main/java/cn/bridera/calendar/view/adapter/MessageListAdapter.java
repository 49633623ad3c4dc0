/*
 * Lists the given array of message category names, one TextView row per string, reusing recycled
 * rows.
 */
package cn.bridera.calendar.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.bridera.calendar.R;

public class MessageListAdapter extends BaseAdapter
{

	private LayoutInflater inflater;
	private String[] messagefiles;
	
	public MessageListAdapter(Context context,String[] messagefiles)
	{
		this.messagefiles = messagefiles;
		this.inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() 
	{
		return messagefiles.length;
	}

	@Override
	public Object getItem(int index) 
	{
		// Returns the name string itself for that position.
		return messagefiles[index];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// Only the inflate is skipped on reuse. The text is set on every bind, so a recycled row
		// shows the name for its new position.
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.adaptor_messagelist, null);
		}
		TextView title = (TextView) convertView.findViewById(R.id.messagefile);
		title.setText(messagefiles[position]);
		return convertView;
	}

}
