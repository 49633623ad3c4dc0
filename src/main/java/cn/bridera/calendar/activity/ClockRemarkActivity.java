/*
 * Edits an alarm's remark text and returns it to the caller with result code 5 under the ring_bemo
 * key.
 */
package cn.bridera.calendar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.bridera.calendar.R;

/**
 * 备注输入界面
 */
public class ClockRemarkActivity extends SwipeToDismissBaseActivity {
	EditText input_content;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remark_clock);
		input_content = (EditText)findViewById(R.id.input_content);

		Intent intent = getIntent();
		String remark= intent.getStringExtra("remarks");
		// Prefixing an empty string turns a missing remarks extra into the text "null" in the
		// field.
		input_content.setText(""+remark);
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			break;
		case R.id.add_complete:
			String contents = input_content.getText().toString();
			// Empty text keeps the screen open with a short toast and sets no result.
			if(contents.equals("")||contents==null){
				Toast.makeText(this, "亲，内容不能为空!", 0).show();
				break;
			}else{
				Intent intent = this.getIntent();

				Bundle data = new Bundle();
				data.putString("ring_bemo", contents);
				intent.putExtras(data);
				this.setResult(5, intent);

				finish();
			}
			break;
		default:
			break;
		}
	}
}
