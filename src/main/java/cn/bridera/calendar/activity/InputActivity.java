/*
 * Lets the user edit one note text, passed in under the "beizhu" extra, and returns it through the
 * activity result. A timer raises the soft keyboard shortly after creation. Either button lowers
 * it again, and onDestroy cancels the timer if its task is still pending.
 */
package cn.bridera.calendar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.bridera.calendar.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 备注
 * 
 */
public class InputActivity extends SwipeToDismissBaseActivity {

	private EditText editText;
	private InputMethodManager imm;
	private Timer timer;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input);
		editText = (EditText) findViewById(R.id.beizhu);
		Intent intent = getIntent();
		editText.setText(intent.getStringExtra("beizhu"));
		timer = new Timer();
		// After 400 ms the soft keyboard is toggled. This runs on the Timer's own background
		// thread, not the UI thread.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}

		}, 400);
	}

	/**
	 * 按钮监听
	 * 
	 * @param v
	 */
	public void click(View v) {
		switch (v.getId()) {
		case R.id.ensure:
			Intent intent = getIntent();
			Bundle data = new Bundle();
			data.putString("beizhu", editText.getText().toString());
			intent.putExtras(data);
			// The edited text goes back with RESULT_CANCELED, the same code a plain finish()
			// leaves. The caller therefore has to read the "beizhu" extra rather than branch on
			// RESULT_OK.
			setResult(RESULT_CANCELED, intent);
			closeinput();
			finish();
			break;
		case R.id.back:
			closeinput();
			finish();
			break;
		}
	}

	/**
	 * 隐藏输入键盘
	 */
	private void closeinput() {
		InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (m.isActive()) {
			m.toggleSoftInput(1, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			// Cancelling drops the keyboard task if the activity is destroyed before its 400 ms
			// delay has passed.
			timer.cancel();
		}
		super.onDestroy();
	}
}
