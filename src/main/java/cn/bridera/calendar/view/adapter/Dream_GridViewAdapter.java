/*
 * Grid of dream names backed by the caller's list. Each cell's click starts DreamDetialActivity
 * with the tapped dream's ID under the extra "DreamID".
 */
package cn.bridera.calendar.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.activity.DreamDetialActivity;
import cn.bridera.calendar.domian.Dream;

import java.util.List;

/**
 * 解梦: one cell per dream name; a tap opens its detail.
 */
public class Dream_GridViewAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The list is held by reference, so the caller's changes appear after notifyDataSetChanged.
	 */
	private List<Dream> list;

	public Dream_GridViewAdapter(Context context, List<Dream> list) {
		this.context = context;
		this.list = list;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_dream_gridview, parent, false);
		}
		final Dream dream = list.get(position);
		TextView name = (TextView) convertView.findViewById(R.id.dream_name);
		name.setText(dream.getDreamName());
		// A click listener is set on every bind, so a reused cell opens the dream it now shows and
		// not the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The activity is started from the adapter's context, so an Activity context is
				// expected.
				Intent intent = new Intent(context, DreamDetialActivity.class);
				intent.putExtra("DreamID", dream.getID());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
