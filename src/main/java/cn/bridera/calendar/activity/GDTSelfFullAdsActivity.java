/*
 * Shows a full-screen native ad from the GDT SDK, loading exactly one ad when the activity is
 * created. The first ad's image is drawn into an ImageView with Picasso, and the ad's exposure is
 * reported on the container. A tap on the image reports the click, saves today's date in the
 * "setting" preferences and closes the screen. The screen also closes when no ad is returned or
 * when the close view is tapped.
 */
package cn.bridera.calendar.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.bridera.calendar.R;
import cn.bridera.calendar.util.Utils;

import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.List;

public class GDTSelfFullAdsActivity extends Activity {

	RelativeLayout ads_image_rel;
	ImageView gdtads_img;
	private SharedPreferences setting;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gdtself_full_ads);
		ads_image_rel = (RelativeLayout) findViewById(R.id.ads_image_rel);
		gdtads_img = (ImageView) findViewById(R.id.gdtads_img);

		// Mode 0 is Context.MODE_PRIVATE.
		setting = this.getSharedPreferences("setting", 0);
		showSelfGDTFullAds();
	}
	
	private void showSelfGDTFullAds(){
		// (Activity activity, String appId, String posId,
		// NativeAD.NativeAdListener listener)
		new NativeAD(this, "YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID", new NativeAD.NativeAdListener() {
			@Override
			public void onNoAD(int errorCode) {
				Log.e("msgs", "onNoAD");
				// Without an ad the screen would stay blank, so it closes at once.
				finish();
			}

			@Override
			public void onADLoaded(List<NativeADDataRef> arg0) {
				// Only the first ad is used; with an empty list nothing is shown and only the
				// close view exits.
				if(arg0.size()>0){
					final NativeADDataRef adItem = arg0.get(0);

					gdtads_img.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							if(adItem!=null){
								adItem.onClicked(v);
							}
							
							// The date is recorded only on an ad click; closing through close_ads
							// leaves it unchanged.
							setAdsIsShown();
							finish();
							
						}
						
					});
					
					if(this != null){
						Log.e("msgs", "url:" + adItem.getIconUrl());
						Log.e("msgs", "url:" + adItem.getImgUrl());
						//TODO 需要优化，因为没有设置x，y的实际大小所以加载的图可能有问题
						int width = Utils.dipToPX(GDTSelfFullAdsActivity.this, 800);
						int height = Utils.dipToPX(GDTSelfFullAdsActivity.this, 1200);
						Picasso.with(GDTSelfFullAdsActivity.this).load(adItem.getImgUrl()).placeholder(R.drawable.transparent).
								error(R.drawable.transparent).resize(width, height).centerCrop().into(gdtads_img);
					}

					adItem.onExposured(GDTSelfFullAdsActivity.this.ads_image_rel);
				}
				
				
				
			}

			@Override
			public void onADStatusChanged(NativeADDataRef arg0) {
				
			}
			
		}).loadAD(1);
	}
	
	/**
	 * Writes today's date, formatted by Utils.yyyyMMdd, under "ads_date"; commit() writes
	 * synchronously before finish() runs.
	 */
	private void setAdsIsShown() {
		Calendar today = Calendar.getInstance();
		SharedPreferences.Editor editor = setting.edit();
		editor.putString("ads_date", Utils.yyyyMMdd.format(today.getTime()));
		editor.commit();
	}

	public void click(View v){
		
		switch (v.getId()) {
		case R.id.close_ads:
			finish();
			break;

		default:
			break;
		}
		
	}
	
}
