/*
 * Renders card rows whose look depends on whether card.getSelected() equals 1. Selected cards get
 * the selected background colour, a delete icon and a visible drag handle. Other cards get the
 * unselected colour and an add icon, and their drag handle is made invisible while still taking up
 * space. Rows are recycled, with child views looked up again on each bind.
 */
package cn.bridera.calendar.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.domian.Card;

import java.util.List;

public class CardManagerAdapter extends BaseAdapter {

	private Context context; 
	private LayoutInflater inflater;//用于创建视图
	
	private List<Card> list;
	
	public CardManagerAdapter(Context context,List<Card> list) {
		this.context=context;
		inflater=LayoutInflater.from(context);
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			// Inflating with the parent and attachToRoot false lets the row's layout parameters
			// resolve against the list.
			convertView=inflater.inflate(R.layout.item_card_list, parent, false);
		}
		Card card=list.get(position);
		RelativeLayout bg=(RelativeLayout) convertView.findViewById(R.id.bg);
		ImageView delete_or_add=(ImageView) convertView.findViewById(R.id.delete_or_add);
		TextView name=(TextView) convertView.findViewById(R.id.name);
		ImageView drager=(ImageView) convertView.findViewById(R.id.drager);
		// Only a selected value of exactly 1 counts as selected; every other value gets the
		// unselected colour, the add icon and a hidden drag handle.
		bg.setBackgroundColor(context.getResources().getColor(card.getSelected()==1?R.color.card_selected_bg_color:R.color.card_unselected_bg_color));
		delete_or_add.setImageResource(card.getSelected()==1?R.drawable.card_delete:R.drawable.card_add);
		name.setText(card.getName());
		drager.setVisibility(card.getSelected()==1?View.VISIBLE:View.INVISIBLE);
		return convertView;
	}

}
