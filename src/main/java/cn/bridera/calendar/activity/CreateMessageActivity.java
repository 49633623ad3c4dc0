/*
 * Lets the user type a note and stores it through MessageService when the ensure button is
 * pressed. Empty or whitespace-only text is not stored, but the screen closes either way. A Timer
 * opens the soft keyboard shortly after creation. onDestroy releases both the service and the
 * timer.
 */
package cn.bridera.calendar.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.dbservice.MessageService;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * *********************创建新留言界面*********************
 */
public class CreateMessageActivity extends SwipeToDismissBaseActivity {

    private TextView headTitle;
    private EditText editText;
    private MessageService mService;
    private InputMethodManager imm;
    private Timer timer;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input);
		  headTitle = (TextView) findViewById(R.id.headtitle);
	        editText = (EditText) findViewById(R.id.beizhu);
	        headTitle.setText(getString(R.string.Text_editor));

	        mService = new MessageService(this);
	        timer = new Timer();
	        // Runs once, 400 ms later, on the Timer's own thread. toggleSoftInput flips keyboard
	        // visibility rather than forcing it shown.
	        timer.schedule(new TimerTask() {
	            @Override
	            public void run() {
	                imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	            }
	        }, 400);
	
	}


	public void click(View v) {
		switch (v.getId()) {
        case R.id.ensure:
            // The trimmed text is checked for emptiness and is also what gets stored.
            if(!"".equals(editText.getText().toString().trim())){
                 mService.addMessage(editText.getText().toString().trim());
            }
            finish();
            break;
        case R.id.back:
            finish();
            break;
        default:
            break;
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
	    // Closing the service and cancelling the timer here stops a pending keyboard task from
	    // firing after the screen is gone.
	    mService.close();
	    timer.cancel();
	    super.onDestroy();
	}


}
