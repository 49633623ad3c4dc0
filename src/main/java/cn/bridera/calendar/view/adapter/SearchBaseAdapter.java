/*
 * Shows one row per Cursor record, with the row text taken from the "name" column. getItem and
 * getItemId move the shared cursor to the requested position, so its position reflects whichever
 * call ran last. getItemId reads the "_id" column and returns 0 when the cursor is null or the
 * move fails. A null cursor gives a count of 0.
 */
package cn.bridera.calendar.view.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.bridera.calendar.R;

public class SearchBaseAdapter extends BaseAdapter{
	private Context context;
	private Cursor cursor;
	private LayoutInflater inflater;
	public SearchBaseAdapter(Context c,Cursor cursor){
		context=c;
		this.cursor=cursor;
		inflater=LayoutInflater.from(context);
	}
	@Override
	public int getCount(){
		return cursor != null ? cursor.getCount() : 0;
	}

	@Override
	public Object getItem(int position){
		if(cursor != null){
			cursor.moveToPosition(position);
			return cursor;
		}else{
			return null;
		}
	}

	@Override
	public long getItemId(int position){
		return cursor != null && cursor.moveToPosition(position) ? 
				cursor.getLong(cursor.getColumnIndexOrThrow("_id")) : 0 ;
	}

	@Override
	public View getView(int position,View convertView,ViewGroup parent){
		// convertView is ignored, so a new row is inflated on every call.
		View view = inflater.inflate(R.layout.adaptor_fesandseritem, null);
		TextView name=(TextView) view.findViewById(R.id.item);
		if(cursor != null){
			cursor.moveToPosition(position);
			String item_name=cursor.getString(cursor.getColumnIndex("name"));
			name.setText(item_name);
		}else{
			// With no cursor the method returns null instead of a row.
			view=null;
		}
		return view;
	}

}
