/*
 * Backs a city list in which each entry is a map holding "cityname" and, outside edit mode, a
 * Boolean "flag". In edit mode every entry shows its name on the city background with the delete
 * icon visible. Otherwise an entry whose "flag" is true is drawn as an add button with the addcity
 * background, and the other entries show their names without the delete icon. setFlag only stores
 * the mode, and rows change on their next getView. A fresh row is inflated on every call, so
 * ViewHolder tags are set but never read back here.
 */
package cn.bridera.calendar.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bridera.calendar.R;

import java.util.HashMap;
import java.util.List;

/**
 * @ClassName SelectCityAdapter
 * @Description 选择显示的城市的Adapter
 *
 */
public class SelectCityAdapter extends BaseAdapter {

	private Context context;
	/**
	 * True means edit mode; read on each getView call.
	 */
	private boolean flag;
	private List<HashMap<String, Object>> cityList;
	private LayoutInflater inflater;

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param cityList
	 * @param showFlag
	 */
	public SelectCityAdapter(Context context,
			List<HashMap<String, Object>> cityList, boolean showFlag) {
		super();
		this.context = context;
		this.cityList = cityList;
		flag = showFlag;
		inflater = LayoutInflater.from(this.context);
	}

	/**
	 * 设置显示编辑的标志
	 * 
	 * @param flag
	 */
	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	@Override
	public int getCount() {
		return cityList.size();
	}

	@Override
	public Object getItem(int position) {
		return cityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String city = (String) cityList.get(position).get("cityname");
		// Names longer than four characters keep the first three and add an ellipsis: ABCDE
		// becomes ABC..., while a four-character name is shown whole. "cityname" must be non-null.
		if(city.length()>4){
			city = city.substring(0, 3)+"...";
		}
		if (flag) {// 处于编辑模式，显示所有城市，并且带删除图片
			convertView = inflater.inflate(R.layout.adaptor_selectcity, null);
			ViewHolder holder = new ViewHolder();
			holder.ll_cityname = (LinearLayout) convertView
					.findViewById(R.id.ll_cityname);
			holder.ll_cityname.setBackgroundResource(R.drawable.city);
			holder.tv = (TextView) convertView.findViewById(R.id.tv_cityname);
			holder.delete = (ImageView) convertView
					.findViewById(R.id.iv_citydelete);
			convertView.setTag(holder);
			holder.tv.setText(city);
			holder.delete.setVisibility(View.VISIBLE);
		} else {// 不处于编辑模式，显示所有城市，并且不带删除图片
			// This local Boolean hides the field; unboxing means every entry outside edit mode
			// needs a non-null "flag", or the call throws.
			Boolean flag = (Boolean) cityList.get(position).get("flag");
			// flag = true，说明这个item是一个添加按钮
			if (flag) {
				convertView = inflater.inflate(R.layout.adaptor_selectcity,
						null);
				ViewHolder holder = new ViewHolder();
				holder.ll_cityname = (LinearLayout) convertView
						.findViewById(R.id.ll_cityname);
				// Add-button row: its text is never set, so the label is whatever the layout
				// defines.
				holder.ll_cityname.setBackgroundResource(R.drawable.addcity);
				holder.tv = (TextView) convertView
						.findViewById(R.id.tv_cityname);
				holder.delete = (ImageView) convertView
						.findViewById(R.id.iv_citydelete);
				holder.delete.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				convertView = inflater.inflate(R.layout.adaptor_selectcity,
						null);
				ViewHolder holder = new ViewHolder();
				holder.ll_cityname = (LinearLayout) convertView
						.findViewById(R.id.ll_cityname);
				holder.ll_cityname.setBackgroundResource(R.drawable.city);
				holder.tv = (TextView) convertView
						.findViewById(R.id.tv_cityname);
				holder.delete = (ImageView) convertView
						.findViewById(R.id.iv_citydelete);
				holder.delete.setVisibility(View.GONE);
				convertView.setTag(holder);
				holder.tv.setText(city);
			}
		}
		return convertView;
	}

	public static class ViewHolder {
		LinearLayout ll_cityname;
		TextView tv;
		ImageView delete;
	}
}
