/*
 * Uploads locally pending backup records to a sync server in a fixed chain each time the service
 * is started: category files first, then Shengchenbazi records, then memos one request per memo.
 * Each stage starts the next only from its upload listener's success branch, so a failed category
 * or Shengchenbazi upload ends the chain with a "fail" report. Memos are checked against a cloud
 * space quota before sending, and the memo listener moves on by index whether or not that memo
 * succeeded. Status goes out as a broadcast delayed by one second, and the service stops itself
 * once a finished status is sent.
 */
package cn.bridera.calendar.cloud;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import cn.bridera.calendar.R;
import cn.bridera.calendar.activity.SpaceBuyActivity;
import cn.bridera.calendar.dbservice.BFileService;
import cn.bridera.calendar.dbservice.BMemoService;
import cn.bridera.calendar.dbservice.SCBZService;
import cn.bridera.calendar.domian.BFile;
import cn.bridera.calendar.domian.BMemo;
import cn.bridera.calendar.domian.Shengchenbazi;
import cn.bridera.calendar.util.FileTool;
import cn.bridera.calendar.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: SyncService
 * @Description: 同步服务
 */
public class SyncService extends Service {

	/**
	 * Category endpoints: the string URL takes only the JSON form field, and the file URL is used
	 * when a zip of cover images is attached under the "img" part.
	 */
	private static final String FILE_STRING_URL = "http://sync.example:8088/CloudSystem/FileSynServlet";
	private static final String FILE_PARAMS_KEY = "filesynjson";
	private static final String FILE_FILE_URL = "http://sync.example:8088/CloudSystem/synclassify.action";
	private static final String FILE_FILE_KEY = "img";

	/**
	 * Memo endpoints follow the same pattern: the JSON field only, or the JSON plus one zip of
	 * attachments.
	 */
	private static final String MEMO_STRING_URL = "http://sync.example:8088/CloudSystem/SynServlet";
	private static final String MEMO_PARAMS_KEY = "synjson";
	private static final String MEMO_FILE_URL = "http://sync.example:8088/CloudSystem/syn.action";
	private static final String MEMO_FILE_KEY = "img";

	/**
	 * The Shengchenbazi upload always goes to the string URL. The update-number URL is used only
	 * by updateNumberByPhoneMa.
	 */
	private static final String SCBZ_STRING_URL = "http://sync.example:8088/CloudSystem/ShengChenServlet";
	private static final String SCBZ_UPDATE_NUMBER_URL = "http://sync.example:8088/CloudSystem/ShengChenUpdateNumberServlet";
	private static final String SCBZ_PARAMS_KEY = "shengchenjson";
	private static final String SCBZ_UPDATE_PARAMS_KEY = "ScbzUpdateNumber";

	/**
	 * Holds "user_information" (JSON), "cloud_space_type" and "cloud_space_size". The editor
	 * writes back the server-reported used size and "cloud_memo_count".
	 */
	private SharedPreferences cloudSetting;
	private SharedPreferences.Editor cloudEditor;

	/**
	 * Snapshot of pending memos taken in onStart. uploadMemo indexes into it by position, so it
	 * must not change while the memo chain runs.
	 */
	private List<BMemo> memoList;
	private BMemoService bMemoService;

	/** 分类存储 */
	private List<BFile> backupFileList;
	private BFileService bFileService;

	/**
	 * Parsed from "user_information" in onStart. If parsing fails they keep their previous values,
	 * which are null and 0 on the first start.
	 */
	private String userId;
	private int type;

	/** 生辰八字 */
	private List<Shengchenbazi> scbzList;
	private SCBZService scbzService;

	/**
	 * Returning null means the service can only be started, not bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * The lists and database helpers are created once per service instance. onStart refills the
	 * lists on every start.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		cloudSetting = CloudUtils.getCloudSetting(SyncService.this);
		cloudEditor = CloudUtils.getCloudEditor(SyncService.this);
		memoList = new ArrayList<BMemo>();
		bMemoService = new BMemoService(SyncService.this);

		backupFileList = new ArrayList<BFile>();
		bFileService = new BFileService(this);

		scbzList = new ArrayList<Shengchenbazi>();
		scbzService = new SCBZService(SyncService.this);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		// If the setting is missing or is not valid JSON, the exception is only printed and the
		// upload chain still runs.
		String message = cloudSetting.getString("user_information", "");
		try {
			JSONObject jsonObj = new JSONObject(message);
			userId = jsonObj.getString("numbers");

			type = jsonObj.getInt("type");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The pending rows are read before any upload begins. Later stages work from these
		// snapshots, except that uploadScbz checks the database for pending rows.
		backupFileList.clear();
		backupFileList.addAll(bFileService.findBFileBackup());
		memoList.clear();
		memoList.addAll(bMemoService.findBMemoBackup());
		scbzList.clear();
		scbzList.addAll(scbzService.findAllBaziBackup());

		// Only the first stage is started here. Every later step is triggered from an upload
		// callback.
		uploadFile();
	}

	/**
	 * 分类同步
	 */
	private void uploadFile() {
		// With no pending categories, the chain goes straight to the Shengchenbazi stage and no
		// request is sent.
		if (backupFileList.size() == 0) {
			uploadScbz();
			return;
		}
		JSONObject fileObj = new JSONObject();
		JSONArray fileArray = new JSONArray();
		try {
			// Every pending category becomes one entry under "allJson", and sid and createtime are
			// sent as strings.
			for (int i = 0; i < backupFileList.size(); i++) {
				JSONObject obj = new JSONObject();
				obj.put("user_number", userId);
				obj.put("filename", Utils.convertNullStr(backupFileList.get(i).getName()));
				obj.put("sid", "" + backupFileList.get(i).getSid());
				obj.put("cover", Utils.convertNullStr(backupFileList.get(i).getCover()));
				obj.put("createtime", "" + backupFileList.get(i).getCreatetime());
				obj.put("sync_type", backupFileList.get(i).getSync_type());
				fileArray.put(obj);
			}
			fileObj.put("allJson", fileArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		/**
		 * 文本数据
		 */
		Map<String, String> textMap = new HashMap<String, String>();
		textMap.put(FILE_PARAMS_KEY, fileObj.toString());
		/**
		 * 文件数据
		 */
		Map<String, File> fileMap = new HashMap<String, File>();
		List<File> files = new ArrayList<File>();
		// Only covers whose file exists in DIR_FILE_COVER are zipped. A record whose cover file is
		// absent is still sent as text.
		for (int i = 0; i < backupFileList.size(); i++) {
			String cover = backupFileList.get(i).getCover();
			if (!TextUtils.isEmpty(cover)) {
				File file = new File(FileTool.DIR_FILE_COVER, cover);
				if (file.exists()) {
					files.add(file);
				}
			}
		}
		File zipFile = null;
		if (files.size() > 0) {
			// The zip always goes to the same temporary path. A null result leaves fileMap empty,
			// so the text-only URL is used.
			zipFile = CloudUtils.zipFiles(files, new File(FileTool.TEMP_FILE_ZIP_PATH));
		}

		if (zipFile != null) {
			fileMap.put(zipFile.getName(), zipFile);
		}
		CloudUploadUtils uploadUtils = CloudUploadUtils.getInstance();
		// Index 0 of total 0 marks a single-request upload. The listener ignores these values.
		if (fileMap.size() > 0) {
			uploadUtils.upload(0, 0, fileMap, FILE_FILE_KEY, FILE_FILE_URL, textMap, fileListener);
		} else {
			uploadUtils.upload(0, 0, null, null, FILE_STRING_URL, textMap, fileListener);
		}
	}

	private CloudUploadUtils.OnUploadProcessListener fileListener = new CloudUploadUtils.OnUploadProcessListener() {

		@Override
		public void onFinishUpload(int currentIndex, int totalSize, int responseCode, String message, File deleteFile) {
			// Only response code 1001 counts as success. Success clears the category backup rows
			// and starts the next stage. Any other code sends a finished "fail", which stops the
			// service before the Shengchenbazi records and memos are tried.
			switch (responseCode) {
			case 1001:
				Utils.i("分类同步成功" + message);
				if (deleteFile != null) deleteFile.delete();
				bFileService.clearBFileBackup();
				uploadScbz();
				break;

			default:
				if (deleteFile != null) deleteFile.delete();
				sendBroadcast2Act(true, "fail");
				break;
			}
		}

		@Override
		public void onProcessUpload(int uploadSize) {
		}

		@Override
		public void onPrepareUpload(long fileSize) {
		}
	};

	/**
	 * 生辰八字数据同步
	 */
	private void uploadScbz() {
		// The check queries the database rather than scbzList. If no rows are pending, the memo
		// stage starts directly at index 0.
		if (!scbzService.findsIsHaveBaziBackup()) {
			uploadMemo(0, memoList);
			return;
		}

		JSONObject jsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();

		try {
			// All records go in one request. Numeric fields are sent as strings, and sync_type is
			// sent under the name "operate".
			for (int i = 0; i < scbzList.size(); i++) {
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("numbers", userId);
				jsonObj.put("name", Utils.convertNullStr(scbzList.get(i).getName()));

				jsonObj.put("year", "" + scbzList.get(i).getYear());
				jsonObj.put("month", "" + scbzList.get(i).getMonth());
				jsonObj.put("day", "" + scbzList.get(i).getDay());
				jsonObj.put("hour", "" + scbzList.get(i).getHour());
				jsonObj.put("second", "" + scbzList.get(i).getSecond());
				jsonObj.put("hourString", Utils.convertNullStr(scbzList.get(i).getHourString()));
				jsonObj.put("gnFlag", "" + scbzList.get(i).getGnFlag());

				jsonObj.put("createtime", "" + scbzList.get(i).getCreatetime());
				jsonObj.put("operate", "" + scbzList.get(i).getSync_type());

				jsonObj.put("phonema", "" + Utils.convertNullStr(scbzList.get(i).getPhoneMa()));
				jsonObj.put("gender", "" + scbzList.get(i).getGender());// 主人性别

				jsonArray.put(jsonObj);
			}

			// The array is wrapped under the same key it is posted with, so the form field
			// "shengchenjson" carries {"shengchenjson":[...]}.
			jsonObject.put(SCBZ_PARAMS_KEY, jsonArray);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		Map<String, String> textMap = new HashMap<String, String>();
		textMap.put(SCBZ_PARAMS_KEY, jsonObject.toString());

		CloudUploadUtils uploadUtils = CloudUploadUtils.getInstance();
		uploadUtils.upload(0, 0, null, null, SCBZ_STRING_URL, textMap, scbzListener);
	}

	/**
	 * @param ownerId
	 * @Title: updateNumberByPhoneMa
	 * @Description: 通过phoneMa更新服务器上内容的number值
	 */
	private void updateNumberByPhoneMa(String phoneMa, String ownerId) {
		// Sends the owner id and phoneMa with a null listener, so the request's result is never
		// observed.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("numbers", ownerId);

			jsonObject.put("phonema", "" + phoneMa);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, String> textMap = new HashMap<String, String>();
		textMap.put(SCBZ_UPDATE_PARAMS_KEY, jsonObject.toString());

		CloudUploadUtils uploadUtils = CloudUploadUtils.getInstance();
		uploadUtils.upload(0, 0, null, null, SCBZ_UPDATE_NUMBER_URL, textMap, null);

	}

	private CloudUploadUtils.OnUploadProcessListener scbzListener = new CloudUploadUtils.OnUploadProcessListener() {

		@Override
		public void onProcessUpload(int uploadSize) {
			// Progress callbacks send an unfinished status with an empty message, so receivers
			// only learn that work is ongoing.
			sendBroadcast2Act(false, "");
		}

		@Override
		public void onPrepareUpload(long fileSize) {
			sendBroadcast2Act(false, "");
		}

		@Override
		public void onFinishUpload(int currentIndex, int totalSize, int responseCode, String message, File deleteFile) {
			switch (responseCode) {
			// Success clears the pending Shengchenbazi rows and then starts the memo loop at index
			// 0. Failure ends the whole chain.
			case 1001:
				scbzService.clearBaziBackup();
				uploadMemo(0, memoList);
				break;

			default:
				sendBroadcast2Act(true, "fail");
				break;
			}
		}
	};

	/**
	 * 备忘录数据同步
	 * 
	 * @param index
	 */
	private void uploadMemo(final int index, List<BMemo> memoList) {
		// An empty snapshot has nothing to upload, so the method reports a finished "success" at
		// once, which stops the service.
		if (memoList.size() == 0) {
			sendBroadcast2Act(true, "success");
		} else {
			// The quota test is local: the limit comes from the space type, saveSize is the last
			// used size reported by the server, and addSize is the sum of this memo's attachment
			// file lengths. Example: a 100 MB limit, 99 MB saved and 2 MB of pictures give 101 MB
			// > 100 MB, so the memo is blocked.
			long limitSize = CloudUtils.getCloudSpaceSize(cloudSetting.getInt("cloud_space_type", 0));
			Utils.i("限制空间大小 ： " + (limitSize / 1024 / 1024) + "M");
			long saveSize = cloudSetting.getLong("cloud_space_size", 0);
			long addSize = 0;

			// The index must be below memoList.size(). The listener stops advancing once
			// currentIndex equals the last index that is passed along.
			BMemo bMemo = memoList.get(index);

			JSONObject jsonObject = new JSONObject();
			try {

				jsonObject.put("numbers", userId);
				jsonObject.put("createtime", bMemo.getCreatetime());
				jsonObject.put("modifytime", bMemo.getModifytime());
				jsonObject.put("time", bMemo.getTime());
				jsonObject.put("memo_type", bMemo.getMemo_type());
				jsonObject.put("title", Utils.convertNullStr(bMemo.getTitle()));
				jsonObject.put("content", Utils.convertNullStr(bMemo.getContent()));
				jsonObject.put("icon", Utils.convertNullStr(bMemo.getIcon()));
				jsonObject.put("file", bMemo.getFile());
				jsonObject.put("pictures", Utils.convertNullStr(bMemo.getPictures()));
				jsonObject.put("records", Utils.convertNullStr(bMemo.getRecords()));
				jsonObject.put("phone_num", Utils.convertNullStr(bMemo.getPhone_num()));
				jsonObject.put("syear", bMemo.getSyear());
				jsonObject.put("smonth", bMemo.getSmonth());
				jsonObject.put("sdate", bMemo.getSdate());
				jsonObject.put("rsyear", bMemo.getRsyear());
				jsonObject.put("rsmonth", bMemo.getRsmonth());
				jsonObject.put("rsdate", bMemo.getRsdate());
				jsonObject.put("nyear", bMemo.getNyear());
				jsonObject.put("nmonth", bMemo.getNmonth());
				jsonObject.put("ndate", bMemo.getNdate());
				jsonObject.put("rnyear", bMemo.getRnyear());
				jsonObject.put("rnmonth", bMemo.getRnmonth());
				jsonObject.put("rndate", bMemo.getRndate());
				jsonObject.put("hour", bMemo.getHour());
				jsonObject.put("minute", bMemo.getMinute());
				jsonObject.put("rhour", bMemo.getRhour());
				jsonObject.put("rminute", bMemo.getRminute());
				jsonObject.put("week_of_month", bMemo.getWeek_of_month());
				jsonObject.put("day_of_week", bMemo.getDay_of_week());
				jsonObject.put("rday_of_week", bMemo.getRday_of_week());
				jsonObject.put("weeks", Utils.convertNullStr(bMemo.getWeeks()));
				jsonObject.put("rweeks", Utils.convertNullStr(bMemo.getRweeks()));
				jsonObject.put("interval", bMemo.getInterval());
				jsonObject.put("cycle", bMemo.getCycle());
				jsonObject.put("remind_type", bMemo.getRemind_type());
				jsonObject.put("country", bMemo.getCountry());
				jsonObject.put("sync_type", bMemo.getSync_type());
				jsonObject.put("type", type);

			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			Map<String, String> textMap = new HashMap<String, String>();
			textMap.put(MEMO_PARAMS_KEY, jsonObject.toString());

			Map<String, File> fileMap = new HashMap<String, File>();

			String pictures = bMemo.getPictures();
			String records = bMemo.getRecords();
			List<File> files = new ArrayList<File>();

			if (!TextUtils.isEmpty(pictures)) {
				// pictures and records are '|'-separated file names, each relative to its own
				// directory; for example, "a.jpg|b.jpg" yields two files in DIR_PHOTO. A name with
				// no file on disk adds 0 bytes to addSize but is still listed for zipping.
				String[] picPathArray = pictures.split("\\|");
				File picDir = new File(FileTool.DIR_PHOTO);
				for (int i = 0; i < picPathArray.length; i++) {
					File file = new File(picDir, picPathArray[i]);
					files.add(file);
					addSize += file.length();
				}
			}
			if (!TextUtils.isEmpty(records)) {
				String[] micPathArray = records.split("\\|");
				File micDir = new File(FileTool.DIR_RECORD);
				for (int i = 0; i < micPathArray.length; i++) {
					File file = new File(micDir, micPathArray[i]);
					files.add(file);
					addSize += file.length();
				}
			}
			String icon = bMemo.getIcon();
			if (!TextUtils.isEmpty(icon)) {
				File file = new File(FileTool.DIR_ICON, icon);
				files.add(file);
				addSize += file.length();
			}
			// Posting to the main looper lets the toast show whichever thread runs this method.
			if (addSize + saveSize > limitSize) {
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {

					@Override
					public void run() {
						Utils.toast(getApplicationContext(), R.string.cloud_space_not_enough_tip);
					}
				});
				// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context.
				// The "service" extra tells the purchase screen it was opened from here.
				Intent i = new Intent(this, SpaceBuyActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("service", true);
				startActivity(i);
				// Going over the quota ends the whole chain, and the memos after this one are not
				// attempted.
				sendBroadcast2Act(true, "fail");
			} else {
				File zipFile = null;
				if (files.size() > 0) {
					zipFile = CloudUtils.zipFiles(files, new File(FileTool.TEMP_ZIP_PATH));
				}
				if (zipFile != null) {
					fileMap.put(zipFile.getName(), zipFile);
				}
				CloudUploadUtils uploadUtils = CloudUploadUtils.getInstance();
				if (fileMap.size() > 0) {

					// The current index and the last index travel with the request so the listener
					// can continue. With 3 memos, the calls are (0,2), (1,2) and (2,2).
					uploadUtils.upload(index, memoList.size() - 1, fileMap, MEMO_FILE_KEY, MEMO_FILE_URL, textMap, memoListener);
				} else {
					uploadUtils.upload(index, memoList.size() - 1, null, null, MEMO_STRING_URL, textMap, memoListener);
				}
			}
		}
	}

	private CloudUploadUtils.OnUploadProcessListener memoListener = new CloudUploadUtils.OnUploadProcessListener() {

		@Override
		public void onProcessUpload(int uploadSize) {
			sendBroadcast2Act(false, "");
		}

		@Override
		public void onPrepareUpload(long fileSize) {
			sendBroadcast2Act(false, "");
		}

		@Override
		public void onFinishUpload(int currentIndex, int totalSize, int responseCode, String message, File deleteFile) {
			// The server's reply is read as JSON. Its createtime selects the local backup row to
			// delete, and its filesize replaces the stored used space for the next quota check.
			switch (responseCode) {
			case 1001:
				Utils.i("备忘同步成功" + message);
				try {
					JSONObject json = new JSONObject(message);
					String createtime = json.getString("createtime");
					long serverSize = json.getLong("filesize");
					bMemoService.deleteBackup(createtime);
					cloudEditor.putLong("cloud_space_size", serverSize);
					cloudEditor.commit();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				// A failed memo is only logged. Its backup row stays pending and the loop still
				// goes on to the next memo.
				Utils.i("备忘同步失败");
				break;
			}
			if (deleteFile != null) deleteFile.delete();
			// The next memo is requested before this memo's status is broadcast. Only the last
			// index reports finished, and it reports "success" even if earlier memos failed.
			if (currentIndex != totalSize) {
				uploadMemo(currentIndex + 1, memoList);
			}
			sendBroadcast2Act(currentIndex == totalSize, "success");
		}
	};

	/**
	 * On finish, cloud_memo_count is set to all memos minus those still pending, clamped at 0.
	 * Example: 10 memos with 3 pending gives 7.
	 */
	private void sendBroadcast2Act(final boolean isFinished, final String msg) {
		if (isFinished) {
			List<BMemo> allMemoList = bMemoService.findAllMemo();
			List<BMemo> backupMemoList = bMemoService.findBMemoBackup();
			int cloudCount = allMemoList.size() - backupMemoList.size();
			cloudEditor.putInt("cloud_memo_count", cloudCount > 0 ? cloudCount : 0);
			cloudEditor.commit();
		}
		// new Handler() binds to the calling thread's Looper, so that thread must have one. The
		// broadcast is sent after 1000 ms.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// Receivers get "isFinished" and "msg", where msg is "success", "fail" or empty.
				Intent intent = new Intent("cn.bridera.calendar.sync.done");
				intent.putExtra("isFinished", isFinished);
				intent.putExtra("msg", msg);
				sendBroadcast(intent);
				if (isFinished) {
					// The service stops only after a finished status, so progress broadcasts leave
					// it running.
					stopSelf();
				}
			}
		}, 1000);
	}
}
