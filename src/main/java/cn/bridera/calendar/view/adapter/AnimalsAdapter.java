/*
 * Shows a list of twelve animals, pairing each name from the yunshi_animals string array with the
 * drawable at the same index in animalIds. Rows are reused through convertView, and the image and
 * text are reset on every bind.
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

public class AnimalsAdapter extends BaseAdapter {

	private String[] animals;//动物名称
	/**
	 * Ordered to match the string array. getCount uses the string array's length, so that array
	 * must hold no more than these twelve entries.
	 */
	private int[] animalIds=new int[]{  //动物图片资源id
			R.drawable.yunshi_mouse,R.drawable.yunshi_ox,R.drawable.yunshi_tiger,R.drawable.yunshi_rabbit,
			R.drawable.yunshi_dragon,R.drawable.yunshi_snake,R.drawable.yunshi_horse,R.drawable.yunshi_sheep,
			R.drawable.yunshi_monkey,R.drawable.yunshi_chicken,R.drawable.yunshi_dog,R.drawable.yunshi_pig};
	
	private LayoutInflater inflater;
	
	public AnimalsAdapter(Context context) {
		inflater=LayoutInflater.from(context);
		animals=context.getResources().getStringArray(R.array.yunshi_animals);
	}
	
	@Override
	public int getCount() {
		return animals.length;
	}

	@Override
	public Object getItem(int position) {
		return animals[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only inflate when there is no recycled row. Both child views are looked up again on each
		// call because no holder is cached.
		if(convertView==null){
			convertView=inflater.inflate(R.layout.adapter_yunshilist, null);
		}
		ImageView iv=(ImageView) convertView.findViewById(R.id.animal_iv);
		TextView tv=(TextView) convertView.findViewById(R.id.animal_tv);
		iv.setImageResource(animalIds[position]);
		tv.setText(animals[position]);
		return convertView;
	}

}
