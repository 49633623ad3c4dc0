/*
 * Builds a letter-indexed list over a cursor with name and alphname columns. Each row shows its
 * name, and a header with the first character of alphname appears above the first row of each run
 * of equal letters. The constructor walks the cursor once to record where each letter run starts
 * and sorts those letters into sections, which getPositionForSection uses to jump to a letter.
 * getView, getItem and getItemId all move the one shared cursor, so its position reflects only the
 * most recent call.
 */
package cn.bridera.calendar.view.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.bridera.calendar.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

public class ExplainBaseAdapter extends BaseAdapter implements SectionIndexer{
	
	private Context context;
    private LayoutInflater inflater;
    private Cursor cursor;
    private HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();//存放存在的汉语拼音首字母和与之对应的列表位置
    private String[] sections;//存放存在的汉语拼音首字母
 
    public ExplainBaseAdapter(Context c,Cursor cursor){
    	sections = new String[cursor.getCount()]; 
        this.context = c;
        this.cursor = cursor;
        this.inflater = LayoutInflater.from(this.context);
        /**
         * 1.为了便于查询，以HashMap<String, Integer>的形式存放存在的汉语拼音首字母和与之对应的列表位置
         * 2.将首字母放在String数组里
         */
        String perAlphname = "";//上一个
        // i counts cursor rows, so the value stored for a letter is that row's list position.
        int i=0;
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
        	String alphname = getAsString(cursor.getString(cursor.getColumnIndex("alphname")));
        	// Only a change of letter records a position: for alphnames an, ba, bo, ca the map
        	// becomes a→0, b→1, c→3. A letter that returns after a different one overwrites its
        	// entry with the later start.
        	if(!perAlphname.equals(alphname)){
        		alphaIndexer.put(alphname, i);
        	}
        	perAlphname = alphname;
        	i++;
        	cursor.moveToNext();
        }
        
        Set<String> sectionLetters = alphaIndexer.keySet();// 返回键的Set集合
        ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);    
        Collections.sort(sectionList);// 将Set里的键值转换成ArrayList<String>，并排序
        // Section index k in getPositionForSection refers to this sorted order, not to cursor
        // order.
        sections = new String[sectionList.size()];    
        sectionList.toArray(sections);
    }
    
    @Override
    public int getCount() {
        return cursor != null ? cursor.getCount() : 0;
    }

    @Override
    public Object getItem(int position) {
        if (cursor!= null) {
            cursor.moveToPosition(position);
            // The cursor is returned still sitting on this row; any later call that moves it
            // changes what the caller reads.
            return cursor;
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        if (cursor != null && cursor.moveToPosition(position)) {
            // Requires an _id column; getColumnIndexOrThrow throws if it is absent.
            return cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        } else {
            return 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
		// A new row view is inflated on every call, and convertView is not reused.
		View view = inflater.inflate(R.layout.adaptor_explain, null);
		TextView textView = (TextView) view.findViewById(R.id.item);
		TextView textView_alph = (TextView) view.findViewById(R.id.alph);
		if (cursor != null) {
			String preAlphname = "";
			
			// 获得第i-1项信息
			if (position - 1 >= 0) {
			// For position 0, preAlphname stays "", so the first row shows its header unless its
			// own letter is also empty.
			cursor.moveToPosition(position - 1);
			preAlphname = getAsString(cursor.getString(cursor
					.getColumnIndex("alphname")));
			}
			
			// Moves back to the current row after reading the previous one.
			cursor.moveToPosition(position);
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String curAlphname = getAsString(cursor.getString(cursor
					.getColumnIndex("alphname")));
			
			//比较前后两项信息是否相同
			if (!preAlphname.equals(curAlphname)) {
				//不同的情况下，显示首字母，并显示
				textView_alph.setVisibility(View.VISIBLE);
				textView_alph.setText(curAlphname);
			} else {
				//相同的情况下，隐藏首字母
				textView_alph.setVisibility(View.GONE);
			}
			textView.setText(name);
		} else {
			view = null;
		}
		return view;
    }
    
    //返回一级字符即首字母
    private String getAsString(String Alphname)
	{
	  // TextUtils.isEmpty treats null and "" alike, so both map to ""; otherwise only the first
	  // character is kept, so "Li" gives "L".
	  if(TextUtils.isEmpty(Alphname))
	  {
	    return "";
	  }else{
	    return Alphname.substring(0, 1);
	  }
	}

	@Override
	public int getPositionForSection(int section) {    
	    // Turns a section index into its letter's start position; with sections [a, b, c] and the
	    // map above, section 2 returns 3.
	    String letter = sections[section];
	    return alphaIndexer.get(letter);    
	}
	
	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}
	
	@Override
	public Object[] getSections() {    
	    return sections;    
	}
    
    
}
