/*
 * Collects a one- or two-character given name to go with the surname passed in, checks that each
 * character is a CJK ideograph, and opens a result page for the full name. onCreate reads the
 * name, gender and second extras and shows the surname. click validates the input, sets
 * danorshuang to the character count, and forwards everything plus a query URL to
 * ShengchenBabyNameWebActivity.
 */
package cn.bridera.calendar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.util.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShengchenBabyNamecesuanActivity extends SwipeToDismissBaseActivity{

	private Intent intent;
	String name;
	int gender;
	long second;
	int danorshuang;
	EditText edit_ming;
	String rooturl = "http://names.example:8088/NameSystem/NameDetailServlet?";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shengchen_baby_namecesuan);

		intent= getIntent();
		name = intent.getStringExtra("name");
		gender = intent.getIntExtra("gender", 1);
		// second defaults to 0 when the extra is absent; it is passed on unchanged, both in the
		// query and as an extra.
		second = intent.getLongExtra("second", 0);
		TextView baby_xing = (TextView)findViewById(R.id.baby_xing);
     	edit_ming = (EditText)findViewById(R.id.edit_ming);
		baby_xing.setText(name);
	}

	public void click(View v) {
		Pattern p; 
    	switch(v.getId()){
    	case R.id.back:
    		finish();
    		break;
    	case R.id.cesuan:
    		String ming=edit_ming.getText().toString();
    		// The class matches a single character in U+4E00–U+9FA5, and matches() needs the whole
    		// input to be that one character, so a two-character name is tested one character at a
    		// time.
    		String regEx="[\u4e00-\u9fa5]"; 
    		p = Pattern.compile(regEx);

    	    if(TextUtils.isEmpty(ming)){
    	    	Utils.toast(this, R.string.cezi_babyname_nonull);
    	    	return;
    	    }else if(ming.length()>2){
				Utils.toast(this, R.string.cezi_babyname_longzi);
				return;
    	    }else if(ming.length()==1){
				danorshuang = 1;
    	    	 Matcher m = p.matcher(ming);  
    	            if (!m.matches()) {  
    	            	Utils.toast(this, R.string.cezi_babyname_zi);
    	            	return;
    	            }
    	    }else{
				danorshuang = 2;
    	    	 Matcher m = p.matcher(ming.substring(0, 1));  
    	            if (!m.matches()) {  
    	            	Utils.toast(this, R.string.cezi_babyname_zi);
    	            	return;
    	            }
    	           m = p.matcher(ming.substring(1, 2));  
  	            if (!m.matches()) {  
  	            	Utils.toast(this, R.string.cezi_babyname_zi);
  	            	return;
  	            }
    	    }
    	    Intent intent=new Intent(this,ShengchenBabyNameWebActivity.class);
    	    // Values are joined without encoding: surname 李, given name 明, danorshuang 1 and
    	    // second 0 append "name=李明&danorshuang=1&second=0" to rooturl.
    	    intent.putExtra("url", rooturl+"name="+name+ming+"&danorshuang="+danorshuang+"&second="+second);
    	    intent.putExtra("name", name);
    	    intent.putExtra("gender", gender);
    	    intent.putExtra("second", second);
    	    intent.putExtra("danorshuang", danorshuang);
    	    startActivity(intent);
    		break;
    	}
    }
}
