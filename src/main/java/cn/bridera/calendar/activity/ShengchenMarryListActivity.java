/*
 * Shows the locally stored marriage-match records in a list and, until one fetch succeeds, pulls
 * this device's records from a remote servlet. onCreate loads the database rows into the list that
 * backs the adapter, then starts a background request if the cloud flag "ISgetMarry" is still 0.
 * The request posts the device ID as JSON, and the reply comes back through scbzListener. On code
 * 1001 the listener sets the flag, inserts each returned record and reloads the list from the
 * database.
 */
package cn.bridera.calendar.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.cloud.CloudUploadUtils;
import cn.bridera.calendar.cloud.CloudUtils;
import cn.bridera.calendar.dbservice.MarryService;
import cn.bridera.calendar.domian.Marry;
import cn.bridera.calendar.util.Utils;
import cn.bridera.calendar.view.adapter.MarryAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShengchenMarryListActivity extends SwipeToDismissBaseActivity {

	private static final String SCBZ_SELECT_PHONEMA_URL = "http://api.example:8088/SyncSystem/GetMarryByPhoneMaServlet";
	private static final String SCBZ_PHONEMA_PARAMS_KEY = "MarryPhoneMa";
	
	private ListView mListView;
	private MarryAdapter mAdapter;
	/**
	 * Shared with mAdapter, so it is cleared and refilled in place rather than replaced, keeping
	 * the adapter's reference valid.
	 */
	private List<Marry> list;
	private MarryService marryService;
	/**
	 * Device ID from TelephonyManager, sent to the server as "phonema" to select this device's
	 * records.
	 */
	String szImei = "";
	
	private SharedPreferences cloudSetting;
	private SharedPreferences.Editor cloudEditor;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shengchen_marry_list);
		list = new ArrayList<Marry>();
		marryService = new MarryService(this);
		list.addAll(marryService.findAllMarry());
		
		TelephonyManager TelephonyMgr = (TelephonyManager)this.getSystemService(TELEPHONY_SERVICE); 
		szImei = TelephonyMgr.getDeviceId();
	
		//获得ListView
		mListView = (ListView) findViewById(R.id.listView);

		// 若没有数据显示以下文字
		TextView emptyView = new TextView(this);
		emptyView.setLayoutParams(
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		emptyView.setText("亲，还没有数据哦！");
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setVisibility(View.GONE);
		((ViewGroup) mListView.getParent()).addView(emptyView);
		mListView.setEmptyView(emptyView);
		
		mAdapter = new MarryAdapter(this, list);
		mListView.setAdapter(mAdapter);

		cloudSetting = CloudUtils.getCloudSetting(this);
		cloudEditor = CloudUtils.getCloudEditor(this);
		// The flag defaults to 0, so every launch tries the remote fetch until a 1001 response
		// stores 1.
		if (cloudSetting.getInt("ISgetMarry", 0) == 0) {
			getWebMarry(szImei);
		}
	}
	
	/**
	 * Runs getMarry off the main thread; the task's own result is unused because the data arrives
	 * through scbzListener.
	 */
	public void getWebMarry(final String szImei) {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				getMarry(szImei);
				return "";
			}

			@Override
			protected void onPostExecute(String result) {

			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	//获取婚配姻缘数据
	private void getMarry(String szImei) {
		JSONObject obj = new JSONObject();

		try {
			obj.put("phonema", "" + Utils.convertNullStr(szImei));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The request carries one form field, MarryPhoneMa, whose value is a JSON string such as
		// {"phonema":"<device id>"}.
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put(SCBZ_PHONEMA_PARAMS_KEY, obj.toString());

		CloudUploadUtils uploadUtils = CloudUploadUtils.getInstance();
		uploadUtils.upload(0, 0, null, null,
				SCBZ_SELECT_PHONEMA_URL, paramsMap, scbzListener);
	}
	//结果数据回调
	private CloudUploadUtils.OnUploadProcessListener scbzListener = new CloudUploadUtils.OnUploadProcessListener() {
		@Override
		public void onFinishUpload(int index, int length, int responseCode, String message, File file) {
			switch (responseCode) {
			case 1001:
				// The flag is committed before parsing, so a malformed 1001 reply still stops
				// later fetches.
				cloudEditor.putInt("ISgetMarry", 1);
				cloudEditor.commit();
				JSONObject jObj =null;
				JSONArray scbzArray = null;
				try {
					jObj = new JSONObject(message);
					scbzArray = jObj.getJSONArray("MarryJson");
					// Each array element becomes one inserted Marry; a missing key throws
					// JSONException, which skips the remaining elements and the list refresh but
					// keeps earlier inserts.
					for (int i = 0; i < scbzArray.length(); i++) {
						JSONObject scbzObj = (JSONObject) scbzArray.get(i);
						Marry bazi = new Marry();
						bazi.setCreatetime(scbzObj.getLong("createtime"));
						bazi.setPhonema(scbzObj.getString("phonema"));
						bazi.setBname(scbzObj.getString("bname"));
						bazi.setBsecond(scbzObj.getLong("bsecond"));
						bazi.setGname(scbzObj.getString("gname"));
						bazi.setGsecond(scbzObj.getLong("gsecond"));
						bazi.setUrl(scbzObj.getString("url"));
						marryService.insertMarry(bazi);
					}
					// The list is rebuilt from the database, not from the parsed items, so it
					// shows local and downloaded rows together.
					list.clear();
					list.addAll(marryService.findAllMarry());
					mAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Any other code leaves the flag at 0, so the next onCreate retries.
			default:
				break;
			}
		}

		@Override
		public void onProcessUpload(int progress) {
		}

		@Override
		public void onPrepareUpload(long size) {
		}
	};
	
	public void click(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.create:
			Intent intent = new Intent(ShengchenMarryListActivity.this,
					ShengchenMarryActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		}
	}

}
