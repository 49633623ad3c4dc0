/*
 * Binds a list of maps to product rows, reading the keys pic, title, price and volume for each
 * position. Rows are reused through the tagged ViewHolder, so every bind rewrites all four views.
 */
package cn.bridera.calendar.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bridera.calendar.R;

import java.util.List;
import java.util.Map;

/**
 * 为商品列表提供adapter，启用了ViewHolder
 */
public class ItemsAdapter extends BaseAdapter {
	
    private Context context;
    private LayoutInflater inflater;
    private List<Map<String, Object>> list;
    
    public static class ViewHolder{
        ImageView image;
        TextView price;
        TextView title;
        TextView volume;
    }
    
    public ItemsAdapter(Context context, List<Map<String, Object>> list){
    	this.context = context;
    	this.list = list;
    	this.inflater = LayoutInflater.from(this.context);
    }

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int positon) {
		// Returns the whole map for the row.
		return list.get(positon);
	}

	@Override
	public long getItemId(int positon) {
		// The position itself serves as the row id.
		return positon;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		
		if(view == null){
			view = inflater.inflate(R.layout.itemlist_listview , null);
			
			viewHolder = new ViewHolder();
			viewHolder.image = (ImageView) view.findViewById(R.id.imageview_itempic);
			viewHolder.title = (TextView) view.findViewById(R.id.textview_itemname);
			viewHolder.price = (TextView) view.findViewById(R.id.textview_itemprice);
			viewHolder.volume = (TextView) view.findViewById(R.id.textview_itemvolume);
			
			view.setTag(viewHolder);
		}
		else{
			viewHolder = (ViewHolder) view.getTag();
		}
		
		/**根据list中的数据为ViewHolder赋值**/
        viewHolder.image.setAdjustViewBounds(true);
        // The pic value must be a Drawable, or the cast throws ClassCastException.
        viewHolder.image.setImageDrawable( (Drawable) list.get(position).get("pic"));
        // Appending "" turns any value into text and a missing key into "null"; the title is then
        // parsed as HTML, so tags such as <b> render as styling.
        viewHolder.title.setText(Html.fromHtml(list.get(position).get("title")+""));
        viewHolder.price.setText(list.get(position).get("price")+"");
        viewHolder.volume.setText(list.get(position).get("volume")+"");
        
        return view;
	}

}
