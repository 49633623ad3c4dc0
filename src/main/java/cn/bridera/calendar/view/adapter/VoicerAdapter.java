/*
 * Shows a fixed array of strings as list rows from item_voicer and marks with a check the row
 * whose position equals the stored id. The id comes from the constructor or setId, and getView
 * reads it on each bind, so the mark moves only when rows are drawn again.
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

public class VoicerAdapter extends BaseAdapter {
    private String[] items;
    private LayoutInflater inflater;
    /**
     * Position of the checked row; a value outside 0..items.length-1 leaves every row unchecked.
     */
    private int id;

    public VoicerAdapter(Context context, String[] items, int id) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.id = id;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    public void setId(int id) {
        this.id = id;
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_voicer, null);
        }
        TextView item = (TextView) convertView.findViewById(R.id.item);
        ImageView check = (ImageView) convertView.findViewById(R.id.check);
        item.setText(items[position]);
        // Both branches set visibility because a recycled row may still carry the mark from
        // another position.
        if (position == id) {
            check.setVisibility(View.VISIBLE);
        } else {
            check.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
}
