/*
 * Registers a cloud account from an account field and two password fields, sending the request
 * only after every input check passes. The request goes through the shared CloudUploadUtils
 * instance with this activity as listener, so the callbacks drive the UI: onPrepareUpload shows a
 * progress dialog and onFinishUpload dismisses it and turns the response code into a toast. The
 * code needs onPrepareUpload to run before onFinishUpload, because only onPrepareUpload creates
 * the dialog.
 */
package cn.bridera.calendar.cloud;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.bridera.calendar.R;
import cn.bridera.calendar.activity.SwipeToDismissBaseActivity;
import cn.bridera.calendar.util.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudRegistActivity extends SwipeToDismissBaseActivity implements
		CloudUploadUtils.OnUploadProcessListener {

	/**
	 * Endpoint handed to CloudUploadUtils.upload for the registration request.
	 */
	private static final String STRING_URL = "http://cloud.example:8088/AppSystem/RegisterServlet";
	private EditText userIdEditText;
	private String userId, password, repeatPassword;
	private EditText passwordEditText;
	private EditText repeatPasswordEditText;
	/**
	 * Null until onPrepareUpload creates it; onFinishUpload dismisses it.
	 */
	private ProgressDialog mDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloud_regist);
		initViews();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		userIdEditText = (EditText) findViewById(R.id.userId);
		passwordEditText = (EditText) findViewById(R.id.password);
		repeatPasswordEditText = (EditText) findViewById(R.id.repeat_password);
	}

	/**
	 * 点击事件
	 * 
	 * @param v
	 */
	public void click(View v) {
		// Checks run in a fixed order and the first one that fails shows its toast and leaves the
		// switch, so an empty account with mismatched passwords reports only the empty account.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.regist:
			userId = userIdEditText.getText().toString();
			password = passwordEditText.getText().toString();
			repeatPassword = repeatPasswordEditText.getText().toString();
			if (TextUtils.isEmpty(userId)) {
				Utils.toast(this, R.string.sync_register_account_not_null);
				break;
			} else if (TextUtils.isEmpty(password)) {
				Utils.toast(this, R.string.sync_register_psw_not_null);
				break;
			} else if (TextUtils.isEmpty(repeatPassword)) {
				Utils.toast(this, R.string.sync_register_psw_not_null);
				break;
			} else if (!password.equals(repeatPassword)) {
				Utils.toast(this, R.string.sync_register_dif_psw);
				break;
			} else if (!Utils.isEmail(userId)) {
				Utils.toast(this, R.string.sync_email_format_wrong);
				break;
			}

			Map<String, String> paramsMap = new HashMap<String, String>();
			// The password is sent as CloudUtils.MD5 of the typed text, and "type" is always 1;
			// the whole object is sent as one string under the "register" key.
			JSONObject obj = new JSONObject();
			try {
				obj.put("numbers", userId);
				obj.put("pwd", CloudUtils.MD5(password));
				obj.put("type", 1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			paramsMap.put("register", obj.toString());
			CloudUploadUtils uploadUtils = CloudUploadUtils.getInstance();
			uploadUtils.upload(0, 0, null, null, STRING_URL, paramsMap, this);
			break;
		}
	}

	@Override
	public void onProcessUpload(int uploadSize) {

	}

	@Override
	public void onPrepareUpload(long fileLength) {
		mDialog = new ProgressDialog(this);
		mDialog.setMessage(getString(R.string.sync_registering));
		mDialog.show();
	}

	@Override
	public void onFinishUpload(int threadId, int state, int responseCode,
			String message, File file) {

		// Relies on onPrepareUpload having set mDialog earlier in the same upload.
		mDialog.dismiss();
		switch (responseCode) {
		case 1001:
			Utils.toast(this, R.string.sync_register_success);
			// Waits 1000 ms before closing so the success toast shows first.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					CloudRegistActivity.this.finish();
				}
			}, 1000);
			break;
		case 1004:
			Utils.toast(this, R.string.sync_register_account_exist);
			break;
		default:
			Utils.toast(this, R.string.sync_register_fail);
			break;
		}
	}
}
