/*
 * Pairs two string lists by index into rows of item_yiji_explain: the name comes from the first
 * list and its explanation from the second.
 */
package cn.bridera.calendar.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.bridera.calendar.R;

import java.util.List;

public class YijiAdapter extends BaseAdapter {
    private List<String> list;
    private List<String> explain;
    private LayoutInflater inflater;

    public YijiAdapter(Context context, List<String> list, List<String> explain) {
        inflater = LayoutInflater.from(context);
        this.list = list;
        this.explain = explain;
    }

    @Override
    public int getCount() {
        // The row count follows explain alone, so list must hold at least as many entries; a
        // shorter list makes getView throw IndexOutOfBoundsException at the first missing index.
        return explain.size();
    }

    @Override
    public Object getItem(int position) {
        return explain.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing the parent with attachToRoot false lets the row take layout params from the
            // list without being added to it here.
            convertView = inflater.inflate(R.layout.item_yiji_explain, parent, false);
        }
        TextView name_tv = (TextView) convertView.findViewById(R.id.name_tv);
        TextView explain_tv = (TextView) convertView.findViewById(R.id.explain_tv);

        name_tv.setText(list.get(position));
        explain_tv.setText(explain.get(position));

        return convertView;
    }
}
