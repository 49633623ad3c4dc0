/*
 * Shows the user's cloud-space plan and lets them buy, renew or upgrade it through Alipay.
 * onCreate binds the three buttons, then initDatas reads the user id and calls updateViews, which
 * sets which buttons are enabled and attaches payment listeners based on the stored type and due
 * date. A payment result of 10001 leads to uploadPayInfo, which reports the order to the server,
 * writes the returned type and date into the cloud preferences and calls updateViews again. When
 * the activity was started with the "service" extra, a successful upload also starts SyncService.
 */
package cn.bridera.calendar.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.bridera.calendar.R;
import cn.bridera.calendar.alipay.Alipay;
import cn.bridera.calendar.cloud.CloudUploadUtils;
import cn.bridera.calendar.cloud.CloudUtils;
import cn.bridera.calendar.cloud.SyncService;
import cn.bridera.calendar.util.Utils;

import java.io.File;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SpaceBuyActivity extends SwipeToDismissBaseActivity {

	private SharedPreferences cloudSetting;
	private SharedPreferences.Editor cloudEditor;
	/**
	 * Combo chosen in the buy dialog, 1-based: list item 0 maps to 1 and item 1 to 2. Starting at
	 * 1 matches the preselected first item when the user confirms without touching the list.
	 */
	private int cloudSpaceComboIndex = 1;
	private String userId;
	
	private Button buyBtn;
	private Button renewalBtn;
	private Button changeBtn;//套餐升级
	
	/**
	 * Read from preferences in updateViews. uploadPayInfo sends this field as the order type, so
	 * the upgrade path sets it to 2 before uploading.
	 */
	private int cloudSpaceType;///免费0，包月1，包年2
	/**
	 * Days from now to the stored due date. updateViews sets it, and the upgrade price is computed
	 * from it.
	 */
	private int days;
	
	/**
	 * Set from the "service" boolean extra. When true, a successful upload starts SyncService.
	 */
	private boolean fromService;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_space_buy);
		
		// Views must be bound first, because initDatas ends in updateViews, which uses the
		// buttons.
		initViews();
		initDatas();
	}
	
	public void click(View v){
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
	
	private void initDatas(){
		fromService=getIntent().getBooleanExtra("service", false);
		cloudSetting=CloudUtils.getCloudSetting(this);
		cloudEditor=CloudUtils.getCloudEditor(this);
		
		String userInfo = cloudSetting.getString("user_information", "");
		// If the stored user JSON is empty or has no "numbers" key, the JSONException is only
		// logged and userId stays null.
		try {
			JSONObject obj = new JSONObject(userInfo);
			userId = obj.getString("numbers");
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		
		updateViews();
	}
	
	private void initViews(){
		buyBtn = (Button) findViewById(R.id.buy);
		renewalBtn = (Button) findViewById(R.id.renewal);
		changeBtn = (Button) findViewById(R.id.change);
	}
	
	private void updateViews(){
		// This also runs after each successful upload, so enabled states and listeners are rebuilt
		// from the newly committed preferences.
		cloudSpaceType=cloudSetting.getInt("cloud_space_type", 0);
		
		if(cloudSpaceType==0){
			
			renewalBtn.setEnabled(false);
			changeBtn.setEnabled(false);
			
			//未购买
			buyBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder=new AlertDialog.Builder(SpaceBuyActivity.this);
					builder.setSingleChoiceItems(R.array.cloud_space_combos, 0, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							cloudSpaceComboIndex=which+1;
						}
					}).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The combo index picks both the display name and the price from
							// CloudUtils.getCloudSpacePrice. Index 1 picks combo 1; any other
							// value picks combo 2.
							Alipay alipay=new Alipay(SpaceBuyActivity.this, getString(R.string.cloud_space_Android), getString(cloudSpaceComboIndex==1?R.string.cloud_space_combo_1:R.string.cloud_space_combo_2), 
									CloudUtils.getCloudSpacePrice(cloudSpaceComboIndex), 2);
							alipay.pay(new Alipay.ResultListener() {
								
								@Override
								public void result(int state) {
									// Only result state 10001 leads to an upload; any other state
									// changes nothing. Operation type 1 marks a first purchase.
									if(state==10001)
										uploadPayInfo(1);
								}
							});
						}
					}).setNegativeButton(R.string.cancel,null).create().show();
				}
			});
			
		}else{
			
			buyBtn.setEnabled(false);
			
			Calendar nowCal=Calendar.getInstance();
			Calendar dueCal=(Calendar) nowCal.clone();
			String dueTime=cloudSetting.getString("cloud_space_date", "");
			
			// If the stored date cannot be parsed, the due date stays at the current time.
			Date dueTimeDate=new Date();
			try {
				dueTimeDate = Utils.yyyynMyddr.parse(dueTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			dueCal.setTime(dueTimeDate);
			
			days=Utils.getDays(nowCal, dueCal);
			// Renewal is offered only when days is 30 or fewer.
			if(days>30){
				renewalBtn.setEnabled(false);
			}else{
				renewalBtn.setEnabled(true);
				renewalBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Renewal charges the price for the current type and reports operation
						// type 2.
						Alipay alipay=new Alipay(SpaceBuyActivity.this, getString(R.string.cloud_space), getString(R.string.cloud_space_combo_2), 
								CloudUtils.getCloudSpacePrice(cloudSpaceType), 2);
						alipay.pay(new Alipay.ResultListener() {
							@Override
							public void result(int state) {
								if(state==10001)
									uploadPayInfo(2);
							}
						});
					}
				});
			}
			
			// A type 2 plan gets no upgrade. The free type never reaches this branch, so only type
			// 1 gets the upgrade button.
			if(cloudSpaceType==2){
				changeBtn.setEnabled(false);
				
			}else{
				changeBtn.setEnabled(true);
				changeBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String[] combos=new String[]{getString(R.string.cloud_space_combo_2)};
						AlertDialog.Builder builder=new AlertDialog.Builder(SpaceBuyActivity.this);
						builder.setSingleChoiceItems(combos, 0, null).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The upgrade price grows with the remaining days and is rounded
								// to one decimal. For days = 20: 0.5479… times 10 is 5.479, which
								// rounds to 5, giving 0.5.
								float priceFloat=(float) (0.0273972602739726*days);
								priceFloat=Math.round(priceFloat*10)/10f;
								
								Alipay alipay=new Alipay(SpaceBuyActivity.this, getString(R.string.cloud_space), getString(R.string.cloud_space_combo_2), 
										priceFloat, 2);//与上面用getCloudSpacePrice方法获取的金额不同
								
								alipay.pay(new Alipay.ResultListener() {
									@Override
									public void result(int state) {
										if(state==10001){
											// Set before the upload so the order is sent with type
											// 2 instead of the previous type.
											cloudSpaceType=2;
											uploadPayInfo(2);
										}
									}
								});
							}
						}).setNegativeButton(R.string.cancel, null).create().show();
					}
				});
			}
		}
	}
	
	/**
	 * Builds a buyflow JSON with the user id, the cloudSpaceType field as a string and the
	 * operation type (1 for buy, 2 for renew or upgrade). It sends this through
	 * CloudUploadUtils.payForSpace and handles the reply in onFinishUpload.
	 */
	private void uploadPayInfo(int type){
		JSONObject obj=new JSONObject();
		try {
			obj.put("numbers", userId);
			obj.put("type", cloudSpaceType+"");
			obj.put("operatetype", type);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("buyflow", obj.toString());
		
		CloudUploadUtils uploadUtils = CloudUploadUtils.getInstance();
		uploadUtils.payForSpace(paramsMap, new CloudUploadUtils.OnUploadProcessListener() {
			@Override
			public void onProcessUpload(int uploadSize) {}
			@Override
			public void onPrepareUpload(long fileSize) {}
			@Override
			public void onFinishUpload(int code, int fileCount, int nowCount,String json, File file) {
				try {
					JSONObject obj = new JSONObject(json);
					// Preferences change only when the reply's message is "success". A parse error
					// or a missing key is caught and logged, and stored state stays as it was.
					if (obj.getString("message").equals("success")) {
						// This local shadows the field. The server's type is what gets stored, and
						// the field picks it up when updateViews runs below.
						int cloudSpaceType=obj.getInt("type");
						String dateStr=obj.getString("buydata");
						Date date=Utils.yyyy_MM_dd_HH_mm_ss.parse(dateStr);
						Calendar cal=Calendar.getInstance();
						cal.setTime(date);
						
						cloudEditor.putInt("cloud_space_type", cloudSpaceType);
						cloudEditor.putString("cloud_space_date", Utils.yyyynMydr.format(cal.getTime()));
						// commit writes synchronously, so the updateViews call right after it
						// reads the new values.
						cloudEditor.commit();
						
						updateViews();
						
						if(fromService){
							Intent serive=new Intent(SpaceBuyActivity.this, SyncService.class);
			    			startService(serive);
						}
					}
		    	} catch (Exception e) {
		            e.printStackTrace();
		        }
			}
		});
	}
}
