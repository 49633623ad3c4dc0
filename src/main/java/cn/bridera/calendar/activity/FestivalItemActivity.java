/*
 * Lists the names carried in the launching intent's "fesitemdata" string, split on two spaces, and
 * opens a detail page for the tapped name. Each tap closes the previous query cursors and looks
 * the name up through JieQiService or ExplainService. It passes the first row, as a serializable
 * JieQi or Explain, to JieQiDetailsActivity or FestivalDetailsActivity. The "isjieqi" extra picks
 * which lookup order applies. A banner ad can show until it is closed on a given day, tracked by a
 * date kept in the "setting" preferences, and onDestroy closes any open cursors and both services.
 */
package cn.bridera.calendar.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.bridera.calendar.R;
import cn.bridera.calendar.dbservice.ExplainService;
import cn.bridera.calendar.dbservice.JieQiService;
import cn.bridera.calendar.domian.Explain;
import cn.bridera.calendar.domian.JieQi;
import cn.bridera.calendar.util.Utils;
import cn.bridera.calendar.view.adapter.FesBaseAdapter;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;

import java.util.Calendar;

public class FestivalItemActivity extends SwipeToDismissBaseActivity {

	/**
	 * Cursors from the most recent tap, kept as fields so the next tap and onDestroy can close
	 * them.
	 */
	private Cursor cursor;
	private ExplainService explainService;
	private Cursor cursor_jieqi;
	private JieQiService jieQiService;
	private ListView fesView;
	private FesBaseAdapter adapter;
	/**
	 * Set from the "isjieqi" extra; chooses the lookup branch in ItemClickListener.
	 */
	private boolean isJieQi;
	private SharedPreferences setting;
	private SharedPreferences.Editor editor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_festivalitem);
		// The preferences must be opened before showBanner, which reads both the ad type and the
		// closed-banner date from them.
		setting = getSharedPreferences("setting", Context.MODE_PRIVATE);
		editor = setting.edit();
		// 显示Banner广告
		showBanner();
		explainService=new ExplainService();
		jieQiService=new JieQiService();
		fesView = (ListView) findViewById(R.id.fesitem);
		Intent intent = getIntent();
		// getExtras() is used without a null check, so the activity must be started with a bundle
		// holding "fesitemdata".
		String name = intent.getExtras().getString("fesitemdata");
		isJieQi = intent.getExtras().getBoolean("isjieqi");
		// Names are separated by exactly two spaces, e.g. "A  B" gives ["A", "B"];
		// FestivalRemindActivity sends its name here only when it contains two spaces.
		String[] split = name.split("  ");	
		adapter = new FesBaseAdapter(FestivalItemActivity.this,split);
		fesView.setAdapter(adapter);
		fesView.setFocusable(false);
		fesView.setCacheColorHint(0);
		fesView.setVerticalScrollBarEnabled(false);
		fesView.setOnItemClickListener(new ItemClickListener());
	}

	/**
	 * Only the back id finishes the activity; other ids are ignored.
	 */
	public void click(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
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
		// Closes whatever cursors the last tap left open, then both services, which onCreate
		// always creates.
		super.onDestroy();
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		if (cursor_jieqi != null) {
			cursor_jieqi.close();
			cursor_jieqi = null;
		}
		explainService.close();
		jieQiService.close();
	}

	private class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// The adapter item is the split name string at that position.
			String name=(String) fesView.getItemAtPosition(position);
			// Earlier cursors are closed first because every branch below overwrites these fields.
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			if (cursor_jieqi != null) {
				cursor_jieqi.close();
				cursor_jieqi = null;
			}
			if(isJieQi){
				// In term mode a first entry that the term table holds opens its term page. Other
				// entries try explainService first and fall back to jieQiService when it returns
				// no rows.
				cursor_jieqi=jieQiService.find(name);
				if(position==0 && cursor_jieqi.getCount()>0){
					if(cursor_jieqi!=null){
						cursor_jieqi.moveToFirst();
						JieQi jieqi = JieQi.getJieQi(cursor_jieqi);
						Bundle jieqidata = new Bundle();
						jieqidata.putSerializable("jieqidata", jieqi);
						Intent introduction_jieqi = new Intent(FestivalItemActivity.this,JieQiDetailsActivity.class);
						introduction_jieqi.putExtras(jieqidata);
						startActivity(introduction_jieqi);
					}		
				}else{
					cursor =explainService.find(name);
					if (cursor.getCount() == 0) {
						if(cursor_jieqi!=null){
							cursor_jieqi.moveToFirst();
							JieQi jieqi = JieQi.getJieQi(cursor_jieqi);
							Bundle jieqidata = new Bundle();
							jieqidata.putSerializable("jieqidata", jieqi);
							Intent introduction_jieqi = new Intent(FestivalItemActivity.this,JieQiDetailsActivity.class);
							introduction_jieqi.putExtras(jieqidata);
							startActivity(introduction_jieqi);
						}
					}else{
						if (cursor != null) {
							cursor.moveToFirst();
							Explain explain = Explain.getExplain(cursor);
							Bundle explaindata = new Bundle();
							explaindata.putSerializable("explaindata", explain);
							Intent introduction = new Intent(FestivalItemActivity.this,FestivalDetailsActivity.class);
							introduction.putExtras(explaindata);
							startActivity(introduction);
						}
					}
				}
			}else{
				// Outside term mode every tap goes to FestivalDetailsActivity with the first
				// Explain row.
				cursor =explainService.find(name);
				if(cursor!=null){
					cursor.moveToFirst();
					Explain explain = Explain.getExplain(cursor);
					Bundle explaindata = new Bundle();
					explaindata.putSerializable("explaindata", explain);
					Intent introduction = new Intent(FestivalItemActivity.this,FestivalDetailsActivity.class);
					introduction.putExtras(explaindata);
					startActivity(introduction);
				}
			}
		}
	}

	
	/**
	 * 显示Banner广告
	 */
	private void showBanner() {
		// Skips the banner once it has been closed today; see getAdsIsShown.
		if (getAdsIsShown()) {
            return;
        }
		final RelativeLayout bannerContainer = (RelativeLayout) findViewById(R.id.adsContainer);
		final FrameLayout adsLayout = (FrameLayout) findViewById(R.id.adsLayout);
		// Only type 1 shows an ad; with no stored value the default 2 falls to the default branch
		// and nothing is added.
		int bugly = setting.getInt("ads_banner_type", 2); 
		switch (bugly) {
		case 1:
			// 创建广告View
	        final BannerView bv = new BannerView(this, ADSize.BANNER, "1104432930", "8060606233169398");
	        // 设置广告轮播时间，单位为秒
	        bv.setRefresh(30);
	        bv.setADListener(new AbstractBannerADListener() {
	            @Override
	            public void onNoAD(int arg0) {
	            }
	            @Override
	            public void onADReceiv() {
	            	// The ad frame is made visible only once an ad arrives.
	            	adsLayout.setVisibility(View.VISIBLE);
	            }
	        });
	        bannerContainer.addView(bv);
	        bv.loadAD();
	        // Tapping the frame saves today's date, hides the frame and destroys the banner, so
	        // getAdsIsShown returns true for the rest of the day.
	        adsLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					FestivalItemActivity.this.setAdsIsShown();
					adsLayout.setVisibility(View.GONE);
					bannerContainer.removeAllViews();
					bv.destroy();
				}
			});
			break;
		default:
			break;
		}
	}
	
	/**
	 * 当天是否已关闭过广告
	 */
	private boolean getAdsIsShown() {
		// The default is "first_boot" followed by today's date, which never equals today's date
		// alone, so with nothing stored this returns false and the banner shows. If the stored
		// value is today's yyyyMMdd string the banner is skipped; on the next day the strings
		// differ and it shows again.
		String date = setting.getString(
				"banner_show_date",
				"first_boot"
						+ Utils.yyyyMMdd.format(Calendar.getInstance()
								.getTime()));
		return date.equals(Utils.yyyyMMdd.format(Calendar.getInstance().getTime()));
	}

	/**
	 * 当天只显示一次即可
	 */
	private void setAdsIsShown() {
		// commit writes synchronously, so the date is saved before the banner is torn down.
		editor.putString("banner_show_date", Utils.yyyyMMdd.format(Calendar.getInstance().getTime()));
		editor.commit();
	}
}
