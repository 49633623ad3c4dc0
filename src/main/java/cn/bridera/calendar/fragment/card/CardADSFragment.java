/*
 * Shows a single native ad card, and asks for a new ad each time the fragment goes from hidden to
 * shown. The value stored under "ads_native_type2" in the "setting" preferences picks the source.
 * With 1 it requests one NativeAD item. With 5 it picks an entry from a JSON ad list kept in those
 * preferences. With 6 it loads Mvad ads and shows one of them once the FeedsLoader callback fires.
 * Every source fills the same image, icon, title and description views that initViews looks up,
 * makes the hidden layout visible and sets its click action. Because of this, onCreate and
 * onCreateView must have run before a show.
 */
package cn.bridera.calendar.fragment.card;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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

public class CardADSFragment extends Fragment {

	/**
	 * Opened in onCreate; getNativeAd reads the ad source type from it.
	 */
	SharedPreferences setting;

	private IMvNativeAdLoader nativeLoader;
	/**
	 * Every batch that the Mvad listener delivers is appended here, and this class never removes
	 * entries, so repeated showings add to the pool that listFeeds picks from at random.
	 */
	private ArrayList<IMvNativeAd> mvNativeAds = new ArrayList<IMvNativeAd>();

	/**
	 * The root of the whole card; it starts GONE and each source sets it VISIBLE only after it has
	 * data.
	 */
	private View nativeLayout;
	private CircleImageView headerImg;
	private ImageView imageView;
	private TextView titleView;
	private TextView descView;

	public static Fragment create() {
		CardADSFragment cardADSFragment = new CardADSFragment();
		return cardADSFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setting = getActivity().getSharedPreferences("setting",
				Context.MODE_PRIVATE);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {// 显示
			Log.e("msgs", "!hidden");
			getNativeAd();
		} else {// 隐藏
			Log.e("msgs", "hidden");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_card_native, null);
		initViews(view);

		return view;
	}

	private void initViews(View view) {
		nativeLayout = view.findViewById(R.id.native_layout);
		// Kept hidden so that an empty card is never drawn before an ad arrives or when no source
		// matches.
		nativeLayout.setVisibility(View.GONE);
		headerImg = (CircleImageView) view.findViewById(R.id.ads_head_photo);
		imageView = (ImageView) view.findViewById(R.id.image);
		titleView = (TextView) view.findViewById(R.id.title);
		descView = (TextView) view.findViewById(R.id.desc);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void getNativeAd() {
		// If the key is absent the default is 1. Values other than 1, 5 and 6 fall through the
		// switch, so the card stays hidden.
		int ads_native_type2 = setting.getInt("ads_native_type2", 1);

		switch (ads_native_type2) {
		case 1:
			getGDTNativeAd();
			break;
		case 5:
			showBaziAds();
			break;
		case 6:
			showJUxiao();
			break;
		}

	}

	private void showBaziAds() {
		String ImageURL = null;
		int TiaoZhuan = 1;
		int Show = 1;
		String title = null;
		String content = null;
		// Parsing the stored text fails when it is empty or malformed; the JSONException then
		// returns early and leaves the card hidden.
		try {
			final SharedPreferences setting = getActivity()
					.getSharedPreferences("setting", Context.MODE_PRIVATE);
			JSONObject obj = new JSONObject(setting.getString(
					"ads_bazi_jsonArry", ""));
			JSONArray jsonarry = obj.getJSONArray("localAd");
			for (int i = 0; i < jsonarry.length(); i++) {
				JSONObject json = (JSONObject) jsonarry.get(i);
				// Each AdWei 2 entry overwrites the fields, and the loop stops at the first one
				// with Show 1. For example, with [AdWei 2 Show 0, AdWei 2 Show 1] the second entry
				// wins; with only [AdWei 2 Show 0], Show ends as 0 and nothing is shown.
				if (json.getInt("AdWei") == 2) {// 取广告位为2的广告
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
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}

		// The width is the screen width minus four 5dp margins, and the height is 16:9 of that.
		// For example, a 1080px screen at 3x density gives 1080 - 60 = 1020 wide and 1020*9/16 =
		// 573 high after integer division.
		int width = Utils.getScreenWidth(getActivity())
				- Utils.dipToPX(getActivity(), 5) * 4;
		int height = width * 9 / 16;

		// The click listener below captures this final copy of TiaoZhuan.
		final int out = TiaoZhuan;

		if (Show == 1) {

			Picasso.with(getActivity())
					.load("http://calendar.example/android/calendar/"
							+ ImageURL).placeholder(R.drawable.transparent)
					.error(R.drawable.transparent).resize(width, height)
					.centerCrop().into(imageView);

			titleView.setText(title);
			descView.setText(content);

			// Only target 3 gets the marriage icon; every other value gets the bazi icon.
			if (out == 1) {
				headerImg.setImageDrawable(getResources().getDrawable(
						R.drawable.bazi_ads_headimg));
			} else if (out == 1) {
				headerImg.setImageDrawable(getResources().getDrawable(
						R.drawable.bazi_ads_headimg));
			} else if (out == 3) {
				headerImg.setImageDrawable(getResources().getDrawable(
						R.drawable.marry_ads_headimg));
			} else {
				headerImg.setImageDrawable(getResources().getDrawable(
						R.drawable.bazi_ads_headimg));
			}

			nativeLayout.setVisibility(View.VISIBLE);
			nativeLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Targets 1 to 3 open native activities, and 4 to 6 open the web activity with
					// a URL taken from string resources; any other value makes a click do nothing.
					switch (out) {
					// 1：内置八字；2：宝宝起名；3：婚姻；4：八字精批；5：八字姻缘；6：八字占卜
					case 1:
						Intent intent = new Intent(getActivity(),
								ShengchenbaziActivity.class);
						startActivity(intent);
						break;
					case 2:
						Intent intent2 = new Intent(getActivity(),
								ShengchenbabyNameActivity.class);
						startActivity(intent2);
						break;
					case 3:
						Intent intent3 = new Intent(getActivity(),
								ShengchenMarryActivity.class);
						startActivity(intent3);
						break;
					case 4:
						Intent baziintent = new Intent(getActivity(),
								ShengchenBaziWebActivity.class);
						baziintent.putExtra("url",
								getString(R.string.bazi_jingpi));
						startActivity(baziintent);
						break;
					case 5:
						Intent yinyuanintent = new Intent(getActivity(),
								ShengchenBaziWebActivity.class);
						yinyuanintent.putExtra("url",
								getString(R.string.bazi_yinyuan));
						startActivity(yinyuanintent);
						break;
					case 6:
						Intent zhanbuintent = new Intent(getActivity(),
								ShengchenBaziWebActivity.class);
						zhanbuintent.putExtra("url",
								getString(R.string.bazi_zhanbu));
						startActivity(zhanbuintent);
						break;
					}
				}
			});
		}
	}

	private void showJUxiao() {
		// The listener only adds the loaded ads to mvNativeAds; it does not display anything
		// itself. Display happens in listFeeds, which runs when the feeds loader calls back, so
		// the card appears only if ads have arrived by then.
		nativeLoader = Mvad.initNativeAdLoader(getActivity(), "YOUR_MVAD_ADSPACE_ID",
				new IMvNativeAdListener() {

					@Override
					public void onNativeAdLoadSucceeded(
							ArrayList<IMvNativeAd> nativeAds) {
						mvNativeAds.addAll(nativeAds);
					}

					@Override
					public void onNativeAdLoadFailed() {

					}
				}, false);
		nativeLoader.loadAds();

		loadFeeds();

	}

	private void loadFeeds() {
		// The feed list is ignored; the callback serves only as the point at which listFeeds runs.
		FeedsLoaderCallback callback = new FeedsLoaderCallback() {
			@Override
			public void onLoaded(ArrayList<FeedItem> feeds) {
				listFeeds();
			}
		};
		FeedsLoader loader = FeedsLoader.getInstance();
		loader.load(callback);
	}

	private void listFeeds() {
		// Posting to the main looper keeps the view updates on the UI thread, whatever thread
		// onLoaded arrives on.
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				// With no ads yet, this starts another load but shows nothing on this pass; a
				// later showing can use the result.
				if (mvNativeAds.size() < 1) {
					nativeLoader.loadAds();
				}

				Log.e("msgs", "listFeeds:" + mvNativeAds.size());

				if (mvNativeAds.size() > 0) {
					// Math.random() lies in [0,1), so the index runs from 0 to size-1. For
					// example, with size 3 a draw of 0.7 gives 2.1, which truncates to 2.
					int index = (int) (Math.random() * mvNativeAds.size());
					final IMvNativeAd nativeAd = mvNativeAds.get(index);
					// getActivity() is null once the fragment is detached, so the views are not
					// touched then.
					if (nativeAd != null && getActivity() != null) {
						try {
							// The keys contentimg, logo, title and desc are read in order. If a
							// later key is missing, the JSONException stops the update after the
							// images are already requested, and the layout stays hidden.
							JSONObject adjson = nativeAd.getContent();// 获取广告的各类元素
							Log.e("msgs", "" + adjson.toString());

							int width = Utils.getScreenWidth(getActivity())
									- Utils.dipToPX(getActivity(), 5) * 4;
							int height = width * 9 / 16;

							Picasso.with(getActivity())
									.load(adjson.getString("contentimg"))
									.placeholder(R.drawable.transparent)
									.error(R.drawable.transparent)
									.resize(width, height).centerCrop()
									.into(imageView);
							Picasso.with(getActivity())
									.load(adjson.getString("logo"))
									.error(R.drawable.transparent)
									.into(headerImg);

							titleView.setText(adjson.getString("title"));
							descView.setText(adjson.getString("desc"));
							nativeLayout.setVisibility(View.VISIBLE);

							nativeLayout
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											nativeAd.onAdClicked();
										}
									});

							// The impression is reported only after the card is filled and
							// visible; clicks are passed to the ad through onAdClicked.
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

		// Only the first item of a successful load is used. onNoAD and status changes do nothing,
		// so on failure the card stays hidden.
		final NativeAD nativeAD = new NativeAD(getActivity(), "YOUR_GDT_APP_ID",
				"YOUR_GDT_POS_ID", new NativeAD.NativeAdListener() {

					@Override
					public void onADLoaded(List<NativeADDataRef> list) {
						if (list.size() > 0) {
							final NativeADDataRef adItem = list.get(0);
							// 展示信息流原生广告
							nativeLayout.setVisibility(View.VISIBLE);
							// 设置广告的点击事件
							nativeLayout
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											if (adItem != null) {
												adItem.onClicked(v);
											}
										}
									});

							// Only the image and text filling is guarded by the activity check;
							// visibility, the click handler and the exposure report happen in any
							// case.
							if (getActivity() != null) {

								int width = Utils.getScreenWidth(getActivity())
										- Utils.dipToPX(getActivity(), 5) * 4;
								int height = width * 9 / 16;

								Picasso.with(getActivity())
										.load(adItem.getImgUrl())
										.placeholder(R.drawable.transparent)
										.error(R.drawable.transparent)
										.resize(width, height).centerCrop()
										.into(imageView);
								Picasso.with(getActivity())
										.load(adItem.getIconUrl())
										.error(R.drawable.transparent)
										.into(headerImg);

								titleView.setText(adItem.getTitle());
								descView.setText(adItem.getDesc());
							}

							// Reports the impression against the card layout that now shows this
							// ad.
							adItem.onExposured(nativeLayout);

						}

					}

					@Override
					public void onNoAD(int arg0) {

					}

					@Override
					public void onADStatusChanged(NativeADDataRef arg0) {

					}
				});
		// 发起广告请求，收到广告数据后会展示数据
		nativeAD.loadAD(1);
	}

}
