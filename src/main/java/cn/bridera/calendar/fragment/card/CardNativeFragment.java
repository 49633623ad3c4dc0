/*
 * Shows one native-ad card. Each time the fragment becomes visible, its source is chosen from the
 * int "ads_native_type" in the "setting" preferences: 1 loads one ad through NativeAD, 5 shows a
 * locally configured entry from JSON stored under "ads_bazi_jsonArry", and 6 loads Mvad ads and
 * then waits for FeedsLoader before showing one. Other values show nothing. All three paths fill
 * the same image, icon, title and description views and reveal nativeLayout, which initViews
 * hides. The card therefore stays hidden until one path supplies content.
 */
package cn.bridera.calendar.fragment.card;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.activity.ShengchenBaziWebActivity;
import cn.bridera.calendar.activity.ShengchenMarryActivity;
import cn.bridera.calendar.activity.ShengchenbabyNameActivity;
import cn.bridera.calendar.activity.ShengchenbaziActivity;
import cn.bridera.calendar.util.FeedItem;
import cn.bridera.calendar.util.FeedsLoader;
import cn.bridera.calendar.util.FeedsLoaderCallback;
import cn.bridera.calendar.util.Utils;
import cn.bridera.calendar.view.CircleImageView;

import com.mediav.ads.sdk.adcore.Mvad;
import com.mediav.ads.sdk.interfaces.IMvNativeAd;
import com.mediav.ads.sdk.interfaces.IMvNativeAdListener;
import com.mediav.ads.sdk.interfaces.IMvNativeAdLoader;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardNativeFragment extends Fragment {
	SharedPreferences setting;
	private ImageView imageView;
	private CircleImageView headerImg;
	private TextView titleView;
	private TextView descView;
	private View nativeLayout;
	private IMvNativeAdLoader nativeLoader;
	/**
	 * Collects every batch delivered to the Mvad listener and is never cleared here, so repeated
	 * loads grow it. listFeeds picks at random from all entries gathered so far.
	 */
	private ArrayList<IMvNativeAd> mvNativeAds=new ArrayList<IMvNativeAd>();
	
	public static Fragment create(){
		CardNativeFragment fragment = new CardNativeFragment();
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setting = getActivity().getSharedPreferences("setting", Activity.MODE_PRIVATE);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			Log.e("msgs", "!hidden");
			getNativeAd();
		}else{
			Log.e("msgs", "hidden");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_card_native, null);
		initViews(view);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void initViews(View view){
		nativeLayout = view.findViewById(R.id.native_layout);
		// Hidden from the start so that a load that fails or never returns leaves no empty card on
		// screen.
		nativeLayout.setVisibility(View.GONE);
		headerImg = (CircleImageView)view.findViewById(R.id.ads_head_photo);
		titleView  = (TextView)view.findViewById(R.id.title);
		imageView  = (ImageView)view.findViewById(R.id.image);
		descView  = (TextView)view.findViewById(R.id.desc);
	}
	
	private void getNativeAd(){
		// Defaults to 1 when the key is absent, which selects the NativeAD path.
		int ads_native_type = setting.getInt("ads_native_type",1);
		switch (ads_native_type) {
			case 1:  getGDTNativeAd();break;
			case 5:  showBaziAds();break;
			case 6:  showJUxiao();break;
		}
	}

	private void showBaziAds(){
		String ImageURL = null;
		int TiaoZhuan = 1;
		// Starts at 0 so that nothing is displayed when no entry is found or the stored JSON
		// cannot be parsed.
		int Show = 0;
		String title = null;
		String content = null;
		
		try {
			SharedPreferences setting = getActivity().getSharedPreferences("setting",Activity.MODE_PRIVATE);
			// An absent key yields an empty string, which throws JSONException. It is caught, and
			// Show stays 0.
			JSONObject obj = new JSONObject( setting.getString("ads_bazi_jsonArry", ""));
			JSONArray jsonarry = obj.getJSONArray("localAd");
			for (int i = 0; i <jsonarry.length(); i++) {
				JSONObject json = (JSONObject) jsonarry.get(i);
				// Only entries with AdWei 2 are read. Each matching entry overwrites the locals,
				// and the loop stops at the first one with Show 1. If none has Show 1, the last
				// match's values remain, and nothing is shown.
				if (json.getInt("AdWei") == 2) {
					Log.e("msgs", "json:"+json.toString());
					ImageURL = json.getString("ImageURL");
					TiaoZhuan = json.getInt("TiaoZhuan");
					Show = json.getInt("Show");
					title = json.getString("title");
					content = json.getString("content");
					if (Show == 1) {
						break;
					}
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	
		// The width is the screen width minus four 5 dp margins, and the height is width × 9/16.
		// On a 1080 px screen at density 3, 5 dp is 15 px, so the width is 1080 − 60 = 1020 and
		// the height is 9180/16 = 573 after integer division.
		int width = Utils.getScreenWidth(getActivity())-Utils.dipToPX(getActivity(), 5)*4;
		final int height = (width*9/16);
		if(Show==1){
			// ImageURL is used as a path relative to the fixed base address.
			Picasso.with(getActivity())
			.load("http://www.app-host.example/android/calendar/"+ImageURL)
			.placeholder(R.drawable.transparent)
			.error(R.drawable.transparent)
			.resize(width, height)
			.centerCrop()
			.into(imageView);
			
			titleView.setText(title);
			descView.setText(content);
			// A final copy so the anonymous click listener can capture it.
			final int out = TiaoZhuan;
			if (out == 1) {
				// The header image is the marry image only for TiaoZhuan 3; every other value uses
				// the bazi image.
				headerImg.setImageDrawable(getResources().getDrawable(R.drawable.bazi_ads_headimg));
			} else if (out == 1) {
				headerImg.setImageDrawable(getResources().getDrawable(R.drawable.bazi_ads_headimg));
			} else if (out == 3) {
				headerImg.setImageDrawable(getResources().getDrawable(R.drawable.marry_ads_headimg));
			}else{
				headerImg.setImageDrawable(getResources().getDrawable(R.drawable.bazi_ads_headimg));
			}
			
			nativeLayout.setVisibility(View.VISIBLE);
			nativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// TiaoZhuan selects the click target. Values 4–6 open the same web activity with
				// different URL string resources, and any value outside 1–6 makes the click do
				// nothing.
				switch (out) {
					case 1: {
						Intent intent = new Intent(getActivity(),
								ShengchenbaziActivity.class);
						startActivity(intent);
					}
					break;
	
					case 2: {
						Intent intent2 = new Intent(getActivity(),
								ShengchenbabyNameActivity.class);
						startActivity(intent2);
					}
					break;
	
					case 3: {
						Intent intent3 = new Intent(getActivity(),
								ShengchenMarryActivity.class);
						startActivity(intent3);
					}
					break;
	
					case 4: {
						Intent baziintent = new Intent(getActivity(),ShengchenBaziWebActivity.class);
						baziintent.putExtra("url",getString(R.string.bazi_jingpi));
						startActivity(baziintent);
					}
					break;
	
					case 5: {
						Intent yinyuanintent = new Intent(getActivity(),ShengchenBaziWebActivity.class);
						yinyuanintent.putExtra("url",getString(R.string.bazi_yinyuan));
						startActivity(yinyuanintent);
					}
					break;
	
					case 6: {
						Intent zhanbuintent = new Intent(getActivity(),ShengchenBaziWebActivity.class);
						zhanbuintent.putExtra("url",getString(R.string.bazi_zhanbu));
						startActivity(zhanbuintent);
					}
					break;
				}
			}
			});
		}
	}
	
	private void showJUxiao() {
		nativeLoader = Mvad.initNativeAdLoader(getActivity(), "YOUR_MVAD_ADSPACE_ID", new IMvNativeAdListener() {

			@Override
			public void onNativeAdLoadSucceeded(ArrayList<IMvNativeAd> nativeAds) {
				// Successful loads are only stored here. Display happens later in listFeeds, and a
				// failed load is ignored.
				mvNativeAds.addAll(nativeAds);
			}

			@Override
			public void onNativeAdLoadFailed() {

			}
		}, false);
		// Both requests start together. The card is filled only when FeedsLoader reports
		// completion, using whatever ads have arrived by then.
		nativeLoader.loadAds();	
		loadFeeds();
	}
	
	private void loadFeeds(){	
		FeedsLoader.getInstance().load(new FeedsLoaderCallback() {
			@Override
			public void onLoaded(ArrayList<FeedItem> items) {
				listFeeds();
			}
		});
	}

	private void listFeeds() {
			// Posting to the main looper ensures the views are touched on the main thread,
			// whichever thread delivers onLoaded.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					// With no ads yet, another load is requested, but this run still shows
					// nothing. Ads from that request are used only by a later listFeeds call.
					if(mvNativeAds.size()<1){
						nativeLoader.loadAds();
					}
					Log.e("msgs", "listFeeds:"+mvNativeAds.size());
					if( mvNativeAds.size() > 0){
						// Math.random() is below 1, so the index stays within the list. For
						// example, a size of 3 gives 0, 1 or 2.
						int index = (int)(Math.random()*(mvNativeAds.size()));
						final IMvNativeAd nativeAd = mvNativeAds.get(index);
						if (null != nativeAd && getActivity() != null) {
							try {
								// Expects the keys contentimg, logo, title and desc. A missing key
								// throws before setVisibility runs, so the card stays hidden,
								// though image loads may already have started.
								JSONObject adjson = nativeAd.getContent();
								Log.e("msgs", ""+adjson.toString());
								int width = Utils.getScreenWidth(getActivity())-Utils.dipToPX(getActivity(), 5)*4;
								final int height = (width*9/16);
								Picasso.with(getActivity())
								.load(adjson.getString("contentimg"))
							    .placeholder(R.drawable.transparent)
							    .error(R.drawable.transparent)
							    .resize(width, height)
								.centerCrop()
								.into(imageView);
								
								Picasso.with(getActivity())
								.load(adjson.getString("logo"))
							    .error(R.drawable.transparent)
								.into(headerImg);
								
								titleView.setText(adjson.getString("title"));
								descView.setText(adjson.getString("desc"));
								nativeLayout.setVisibility(View.VISIBLE);
								nativeLayout.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										nativeAd.onAdClicked();
									}
								});
								// The impression is reported only after the card is visible and
								// its click handler is bound.
								nativeAd.onAdShowed();
								Log.e("msgs", "onAdShowed");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
	
		});
	}
	
	private void getGDTNativeAd() {
		NativeAD nativeAD = new NativeAD(getActivity(),"YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID",new NativeAD.NativeAdListener() {
			@Override
			public void onNoAD(int arg0) {}
			@Override
			public void onADLoaded(List<NativeADDataRef> refs) {
				// Only the first ref is used, matching the single ad requested by loadAD(1).
				if (refs.size() > 0) {
					final NativeADDataRef adItem = refs.get(0);
					// Visibility, the click handler and onExposured are set outside the activity
					// check. If the fragment is detached, only the image and text fill is skipped.
					nativeLayout.setVisibility(View.VISIBLE);
					nativeLayout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (adItem != null)
								adItem.onClicked(v);
						}
					});
					if(getActivity()!=null){
						int width = Utils.getScreenWidth(getActivity())-Utils.dipToPX(getActivity(), 5)*4;
						final int height = (width*9/16);
						Picasso.with(getActivity())
						.load(adItem.getImgUrl())
					    .placeholder(R.drawable.transparent)
					    .error(R.drawable.transparent)
					    .resize(width, height)
						.centerCrop()
						.into(imageView);
						
						Picasso.with(getActivity())
						.load(adItem.getIconUrl())
					    .error(R.drawable.transparent)
						.into(headerImg);
						
						titleView.setText(adItem.getTitle());
						descView.setText(adItem.getDesc());
					}
					
					adItem.onExposured(nativeLayout);
				}
			}
			@Override
			public void onADStatusChanged(NativeADDataRef arg0) {}
		});
		nativeAD.loadAD(1);
	}
}
