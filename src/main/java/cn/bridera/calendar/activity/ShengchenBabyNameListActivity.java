/*
 * Lists the baby-name records kept in the local BabyNameService store and, while a stored flag is
 * unset, pulls this device's records from the server into that store. onCreate loads the rows into
 * list, wires BabyNameAdapter and an empty-state view, and starts getWebSCBZ when ISgetBabyname is
 * 0. That runs getScbz on a pool thread, which posts the device id. scbzListener handles the reply
 * by setting the flag, inserting each returned record and reloading list from the database. click
 * handles back and opening the creation screen.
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
import cn.bridera.calendar.dbservice.BabyNameService;
import cn.bridera.calendar.domian.ShengchenbabyName;
import cn.bridera.calendar.util.Utils;
import cn.bridera.calendar.view.adapter.BabyNameAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShengchenBabyNameListActivity extends SwipeToDismissBaseActivity {
    /**
     * The list is shared with mAdapter and refilled in place with clear then addAll, so the
     * adapter keeps seeing the same instance.
     */
    private List<ShengchenbabyName> list;
    private ListView mListView;
    private BabyNameAdapter mAdapter;
    private BabyNameService babynameService;
    private SharedPreferences cloudSetting;
    private SharedPreferences.Editor cloudEditor;
    /**
     * The endpoint getScbz posts the device id to.
     */
    private static final String SCBZ_SELECT_PHONEMA_URL = "http://www.calendar-service.example:8088/NameSystem/GetBabyNameByPhoneMaServlet";
    // http上传参数值
    private static final String SCBZ_PHONEMA_PARAMS_KEY = "BabynamePhoneMa";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shengchen_baby_name_list);
		list=new ArrayList<ShengchenbabyName>();
		babynameService= new BabyNameService(this);
		list.addAll(babynameService.findAllBabyName());
        
        TelephonyManager TelephonyMgr = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
        szImei = TelephonyMgr.getDeviceId();        
        
        mListView = (ListView) findViewById(R.id.listView);
        // The empty view starts GONE and is added to the ListView's parent. setEmptyView then
        // shows it whenever list has no rows.
        TextView emptyView = new TextView(this);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView.setText("亲，还没有数据哦！");
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) mListView.getParent()).addView(emptyView);
        mListView.setEmptyView(emptyView);
        mAdapter=new BabyNameAdapter(this,list);
        mListView.setAdapter(mAdapter);
        
        cloudSetting=CloudUtils.getCloudSetting(this);
        cloudEditor=CloudUtils.getCloudEditor(this);
        
        String message = cloudSetting.getString("user_information", "");

        // userId stays "" when user_information is empty or lacks a "numbers" key. The exception
        // is only logged.
        try {
        JSONObject jsonObject = new JSONObject(message);
        userId=jsonObject.getString("numbers");
        } catch (JSONException e) {
        e.printStackTrace();
        }
        
        // The fetch runs only while ISgetBabyname is 0. scbzListener sets it to 1 on response code
        // 1001, so later visits show only local rows.
        if (cloudSetting.getInt("ISgetBabyname",0) == 0) {
        	getWebSCBZ(szImei);
        }
	}
	public void getWebSCBZ(final String szImei) {

        // getScbz runs off the main thread. onPostExecute only logs the constant empty result, not
        // the server reply.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                getScbz(szImei);
                return "";
            }

            @Override
            protected void onPostExecute(String result) {
                Utils.i("result"+result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    private CloudUploadUtils.OnUploadProcessListener  scbzListener=new CloudUploadUtils.OnUploadProcessListener() {
        @Override
        public void onProcessUpload(int datas) {
        }
        @Override
        public void onPrepareUpload(long allsize) {
        }
        @Override
        public void onFinishUpload(int code, int code2, int responseCode,
                String message, File file) {
            // Only responseCode 1001 is handled. Any other code leaves the flag at 0, so the next
            // onCreate fetches again.
            switch(responseCode){
            case 1001:
            	// The flag is committed before parsing, so even a malformed body stops future
            	// fetches.
            	cloudEditor.putInt("ISgetBabyname", 1);
                cloudEditor.commit();
            	try {
					JSONObject js = new JSONObject(message);
					JSONArray scbzArray = js.getJSONArray("BabyNameJson");
					// Each entry needs all seven keys. A missing key throws and skips the
					// remaining entries and the reload, but rows already inserted stay in the
					// database.
					for (int i = 0; i <scbzArray.length(); i++) {
						JSONObject scbzObj = (JSONObject) scbzArray.get(i);
						
						ShengchenbabyName bazi=new ShengchenbabyName();
						bazi.setName(scbzObj.getString("name"));
						bazi.setGender(scbzObj.getInt("gender"));
						bazi.setSecond(scbzObj.getLong("second"));
						bazi.setCreatetime(scbzObj.getLong("createtime"));
						bazi.setPhonema(scbzObj.getString("phonema"));
						bazi.setUrl(scbzObj.getString("url"));
						bazi.setDanorshuang(scbzObj.getInt("danorshuang"));
		                babynameService.insertBabyname(bazi);
		                
					}
					// The list is reloaded from the database rather than from the parsed objects,
					// so it matches what findAllBabyName returns.
					list.clear();
		            list.addAll(babynameService.findAllBabyName());
		            mAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
            	
            	break;
            }
        }
    };
    private void getScbz(String szImei) {
        JSONObject obj = new JSONObject();
        try {
            // The device id goes through Utils.convertNullStr and is sent as JSON under
            // SCBZ_PHONEMA_PARAMS_KEY.
            obj.put("phonema", "" + Utils.convertNullStr(szImei));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put(SCBZ_PHONEMA_PARAMS_KEY, obj.toString());
        CloudUploadUtils uploadUtils = CloudUploadUtils.getInstance();
        uploadUtils.upload(0, 0, null, null, SCBZ_SELECT_PHONEMA_URL,
                paramsMap, scbzListener);
    }
    
	public void click(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.create:
			Intent intent=new Intent(this,ShengchenbabyNameActivity.class);
			// CLEAR_TOP reuses an existing creation activity in the task instead of stacking
			// another.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;

		}
	}
	
	 String szImei = "";   
	    private String userId = "";
}
