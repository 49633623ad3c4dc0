/*
 * Shows the locally stored Shengchenbazi records in a list and keeps them in step with a remote
 * service. On create it loads the local records into the adapter, posts any pending backup rows,
 * and, until a download has succeeded once, requests the server's records for this device's
 * identifier. Edit mode toggles a bottom action bar and the adapter's flag, and selections are
 * tracked by createtime in the adapter's delIdSet. Deleting re-runs the backup upload. Two
 * listeners handle the server replies: one inserts downloaded records and sets the ISgetSCBZ flag,
 * the other clears the backup table.
 */
package cn.bridera.calendar.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.cloud.CloudUploadUtils;
import cn.bridera.calendar.cloud.CloudUtils;
import cn.bridera.calendar.dbservice.SCBZService;
import cn.bridera.calendar.domian.Shengchenbazi;
import cn.bridera.calendar.util.Utils;
import cn.bridera.calendar.view.adapter.ShengchenAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShengchenListActivity extends SwipeToDismissBaseActivity {

    private ListView mListView;
    RelativeLayout chaozuo;
    private ShengchenAdapter mAdapter;
    /**
     * Rows read from the backup table for uploading; uploadScbz clears and refills it on every
     * call.
     */
    private List<Shengchenbazi> scbzList;
    /**
     * The list the adapter displays, passed to it by reference, so it is only ever changed in
     * place (clear then addAll) followed by notifyDataSetChanged.
     */
    private List<Shengchenbazi> list;
    private SCBZService scbzService;
    Button w_All;
    Button w_delete;
    Button w_cancel;


    private static final String SCBZ_STRING_URL = "http://sync.example:8088/CalendarSystem/ShengChenServlet";
    private static final String SCBZ_SELECT_PHONEMA_URL = "http://sync.example:8088/CalendarSystem/GetShengChenByPhoneMaServlet";
    /**
     * Form field names: the upload request carries the record array under shengchenjson, and the
     * download request carries the phonema object under ScbzPhoneMa.
     */
    private static final String SCBZ_PARAMS_KEY = "shengchenjson";
    private static final String SCBZ_PHONEMA_PARAMS_KEY = "ScbzPhoneMa";
    private SharedPreferences cloudSetting;
    private SharedPreferences.Editor cloudEditor;
    /**
     * Stays empty if user_information is missing or is not valid JSON with a numbers key.
     */
    private String userId = "";
    /**
     * Device identifier used as phonema in both requests; each use passes it through
     * Utils.convertNullStr.
     */
    String szImei = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shengchen_list);

        scbzList = new ArrayList<Shengchenbazi>();
        list = new ArrayList<Shengchenbazi>();
        scbzService = new SCBZService(ShengchenListActivity.this);
        // Load local records before the adapter is built so the first layout already shows them.
        list.addAll(scbzService.findAllBazi());

        TelephonyManager TelephonyMgr = (TelephonyManager) this
                .getSystemService(TELEPHONY_SERVICE);

        szImei = TelephonyMgr.getDeviceId();

        mListView = (ListView) findViewById(R.id.listView);
        chaozuo = (RelativeLayout) findViewById(R.id.chaozuo);
        w_All = (Button) findViewById(R.id.w_All);
        w_delete = (Button) findViewById(R.id.w_delete);
        w_cancel = (Button) findViewById(R.id.w_cancel);


        TextView emptyView = new TextView(this);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView.setText("亲，还没有数据哦！");
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) mListView.getParent()).addView(emptyView);
        mListView.setEmptyView(emptyView);


        mAdapter = new ShengchenAdapter(ShengchenListActivity.this, list);
        mListView.setAdapter(mAdapter);
        cloudSetting = CloudUtils.getCloudSetting(this);
        cloudEditor = CloudUtils.getCloudEditor(this);
        String message1 = cloudSetting.getString(
                "user_information", "");
        // An empty default string fails to parse, so JSONException is caught and userId keeps its
        // empty default.
        try {
            JSONObject obj1 = new JSONObject(message1);
            userId = obj1.getString("numbers");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Pending backup rows are posted on every create, before any download.
        uploadScbz();
        //需要判断是否下载过生成八字数据
        if (cloudSetting.getInt("ISgetSCBZ", 0) == 0) {
            getWebSCBZ(szImei);
        }


    }

    public void getWebSCBZ(final String szImei) {
        // doInBackground only builds the request and hands it to CloudUploadUtils; the task's own
        // result is always an empty string, and the records arrive through scbzListener.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                //按手机标识获取服务器上的生辰八字数据
                getScbz(szImei);
                return "";
            }

            @Override
            protected void onPostExecute(String result) {
                Utils.i("result" + result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Serialises every backup row into a JSON array and posts it; UploadscbzListener clears the
     * backup table when the server answers 1001.
     */
    private void uploadScbz() {

        scbzList.clear();
        scbzList.addAll(scbzService.findAllBaziBackup());
        Log.e("msgs", "scbzList.size()" + scbzList.size());
        // scbzList is refilled even when no backup exists, but nothing is sent in that case.
        if (scbzService.findsIsHaveBaziBackup()) {
            Log.e("msgs", "scbzList.size()" + scbzList.size());
            JSONObject obj = new JSONObject();
            JSONObject childObj;
            JSONArray array = new JSONArray();
            try {
                for (int i = 0; i < scbzList.size(); i++) {
                    childObj = new JSONObject();
                    // Every field is sent as a string, with numbers joined to "" and nullable
                    // strings passed through convertNullStr, so null getters never reach the JSON
                    // as null.
                    childObj.put("numbers", Utils.convertNullStr(userId));
                    childObj.put("name", Utils.convertNullStr(scbzList.get(i).getName()));
                    childObj.put("year", scbzList.get(i).getYear() + "");
                    childObj.put("month", scbzList.get(i).getMonth() + "");
                    childObj.put("day", scbzList.get(i).getDay() + "");
                    childObj.put("hour", scbzList.get(i).getHour() + "");
                    childObj.put("second", scbzList.get(i).getSecond() + "");
                    childObj.put("hourString", Utils.convertNullStr(scbzList.get(i).getHourString()));
                    childObj.put("gnFlag", scbzList.get(i).getGnFlag() + "");
                    childObj.put("createtime", scbzList.get(i).getCreatetime() + "");
                    // The row's sync_type goes out under the key operate.
                    childObj.put("operate", scbzList.get(i).getSync_type() + "");
                    childObj.put("phonema", "" + Utils.convertNullStr(szImei));
                    childObj.put("gender", scbzList.get(i).getGender() + "");
                    array.put(childObj);
                }
                obj.put(SCBZ_PARAMS_KEY, array);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put(SCBZ_PARAMS_KEY, obj.toString());

            CloudUploadUtils uploadUtils = CloudUploadUtils.getInstance();

            //调用参数中需要注册的上传监听器
            uploadUtils.upload(0, 0, null, null, SCBZ_STRING_URL, paramsMap, UploadscbzListener);
        }
    }

    // 按手机标识获取服务器上的生辰八字列表
    private void getScbz(String szImei) {
        // The download request body holds only the phonema value, for example {"phonema":"<id>"},
        // under the ScbzPhoneMa key.
        JSONObject obj = new JSONObject();
        try {
            obj.put("phonema", "" + Utils.convertNullStr(szImei));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put(SCBZ_PHONEMA_PARAMS_KEY, obj.toString());

        CloudUploadUtils uploadUtils = CloudUploadUtils.getInstance();

        //调用参数中需要注册的上传监听器
        uploadUtils.upload(0, 0, null, null, SCBZ_SELECT_PHONEMA_URL, paramsMap, scbzListener);
    }

    /**
     * Routes clicks by view id: back closes, create opens the editor, delete toggles edit mode,
     * and the three bar buttons select all, delete or cancel.
     */
    public void click(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.create:
                Intent intent = new Intent(ShengchenListActivity.this, ShengchenbaziActivity.class);
                // CLEAR_TOP removes any activities above an existing ShengchenbaziActivity instead
                // of stacking a second one.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.delete:
                // 编辑
                if (chaozuo.getVisibility() == View.VISIBLE) {
                    chaozuo.setVisibility(View.GONE);
                    mAdapter.setFlag(0);
                } else {

                    chaozuo.setVisibility(View.VISIBLE);
                    mAdapter.setFlag(1);

                }
                mAdapter.notifyDataSetChanged();

                break;
            case R.id.w_All:
                // Marks every position selected and records each row's createtime, so deletion
                // works by createtime rather than by position.
                for (int i = 0; i < mAdapter.getCount(); i++) {
                    mAdapter.getIsSelected().put(i, true);
                    mAdapter.delIdSet.add(mAdapter.list.get(i).getCreatetime());
                }
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.w_delete:
                // Only shows the confirm dialog when at least one createtime has been collected;
                // otherwise a toast asks for a selection.
                if (mAdapter.delIdSet.iterator().hasNext()) {
                    Dialog dialog = new AlertDialog.Builder(this,
                            R.style.holo_dialog).setTitle(R.string.delete_confirm).setPositiveButton(
                            R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Long createTime;
                                    // Each selected createtime becomes a bare Shengchenbazi
                                    // carrying only that key for deleteBazi; the list is reloaded
                                    // and edit mode closed after each deletion.
                                    Iterator<Long> it = mAdapter.delIdSet.iterator();
                                    while (it.hasNext()) {
                                        createTime = it.next();
                                        Log.e("msgs", "测试数据：" + createTime);
                                        Shengchenbazi bazi = new Shengchenbazi();
                                        bazi.setCreatetime(createTime);
                                        scbzService.deleteBazi(bazi);
                                        list.clear();
                                        list.addAll(scbzService.findAllBazi());
                                        mAdapter.setFlag(0);
                                        chaozuo.setVisibility(View.GONE);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                    // Selection flags and delIdSet are reset after deleting so
                                    // stale positions or keys are not reused by the next
                                    // selection.
                                    for (int i = 0; i < mAdapter.getCount(); i++) {
                                        mAdapter.getIsSelected().put(i, false);
                                    }
                                    mAdapter.delIdSet.clear();
                                    // Runs the backup upload once all deletions are done.
                                    uploadScbz();
                                }
                            }).setNegativeButton(R.string.cancel, null).create();
                    dialog.show();
                } else {
                    Utils.toast(this, "亲，你还没有选中！");
                }
                break;
            case R.id.w_cancel:
                // Leaves edit mode, drops every selection and redraws without touching stored
                // data.
                chaozuo.setVisibility(View.GONE);
                mAdapter.setFlag(0);
                for (int i = 0; i < mAdapter.getCount(); i++) {
                    mAdapter.getIsSelected().put(i, false);
                }
                mAdapter.delIdSet.clear();
                mAdapter.notifyDataSetChanged();
                break;
        }
    }


    /**
     * 同步生成八字
     */
    private CloudUploadUtils.OnUploadProcessListener scbzListener = new CloudUploadUtils.OnUploadProcessListener() {

        // Handles the reply to the download request made by getScbz.
        @Override
        public void onFinishUpload(int taskId, int isMulti, int responseCode,
                                   String responseMessage, File file) {
            switch (responseCode) {
                // 同步服务器生辰八字备份数据成功
                case 1001:
                    Log.e("msgs", "scbzListener==success");
                    Log.e("msgs", "message==" + responseMessage);
                    // The flag is committed before the body is parsed, so a 1001 reply marks the
                    // download done even if parsing then fails.
                    cloudEditor.putInt("ISgetSCBZ", 1);
                    cloudEditor.commit();
                    JSONObject obj;
                    try {
                        obj = new JSONObject(responseMessage);
                        // Records are read from the ShengchenJson array; a missing key in any
                        // element throws JSONException, which stops the remaining inserts and
                        // skips the list refresh.
                        JSONArray array = obj.getJSONArray("ShengchenJson");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj1 = (JSONObject) array.get(i);
                            Shengchenbazi bazi = new Shengchenbazi();
                            bazi.setName(obj1.getString("name"));
                            bazi.setYear(obj1.getInt("year"));
                            bazi.setMonth(obj1.getInt("month"));
                            bazi.setDay(obj1.getInt("day"));
                            bazi.setHour(obj1.getInt("hour"));
                            bazi.setHourString(obj1.getString("hourString"));
                            bazi.setGnFlag(obj1.getInt("gnFlag"));
                            bazi.setSecond(obj1.getLong("second"));
                            bazi.setCreatetime(obj1.getLong("createtime"));
                            bazi.setUrl(obj1.getString("url"));
                            bazi.setIsbuy(obj1.getInt("isbuy"));
                            bazi.setGender(obj1.getInt("gender"));
                            bazi.setPhoneMa(obj1.getString("phonema"));
                            // Each parsed record is written through insertCloudBazi2, including
                            // the url, isbuy and phonema fields that the upload does not send.
                            scbzService.insertCloudBazi2(bazi);
                        }
                        // Reload from storage rather than appending parsed records, so the list
                        // reflects what the service actually stored.
                        list.clear();
                        list.addAll(scbzService.findAllBazi());
                        mAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }

        // Progress callbacks are not used by either request.
        @Override
        public void onProcessUpload(int uploadSize) {
        }

        @Override
        public void onPrepareUpload(long totalSize) {
        }

    };


    /**
     * 上传同步生成八字备份表数据
     */
    private CloudUploadUtils.OnUploadProcessListener UploadscbzListener = new CloudUploadUtils.OnUploadProcessListener() {

        @Override
        public void onFinishUpload(int taskId, int isMulti, int responseCode,
                                   String responseMessage, File file) {
            // Only response code 1001 clears the backup table; any other code leaves the rows in
            // place, so they are posted again on the next uploadScbz call.
            switch (responseCode) {
                // 上传服务器生辰八字备份数据成功
                case 1001:
                    Log.e("msgs", "UploadscbzListener==success");
                    scbzService.clearBaziBackup();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onProcessUpload(int uploadSize) {
        }

        @Override
        public void onPrepareUpload(long totalSize) {
        }

    };
}
