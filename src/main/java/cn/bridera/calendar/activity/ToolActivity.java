/*
 * Tools menu screen: each click opens a tool activity and switches to the login or sync screen
 * from the avatar. Four "new" badges are driven by boolean flags in the "setting" preferences;
 * each flag defaults to true and is cleared on the first click of its tool. On each resume the
 * login flag is reread from the cloud preferences and showHeaderImage picks the avatar: a cached
 * file, a Picasso download, or the default drawable.
 */
package cn.bridera.calendar.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.cloud.CloudLoginActivity;
import cn.bridera.calendar.cloud.CloudSyncActivity;
import cn.bridera.calendar.cloud.CloudUtils;
import cn.bridera.calendar.util.FileTool;
import cn.bridera.calendar.util.Utils;
import cn.bridera.calendar.view.CircleImageView;

import com.squareup.picasso.Picasso;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ToolActivity extends SwipeToDismissBaseActivity {

	/** SharedPreferences */
	private SharedPreferences.Editor editor;
	private SharedPreferences setting;
	private SharedPreferences cloudSetting;
	/**
	 * Set in onResume; click reads the value from the last resume to choose between sync and
	 * login.
	 */
	private Boolean islogin;

	/** UI */
	private CircleImageView headerImg;
	private ImageView ysImageView;
	private ImageView calImageView;
	private ImageView setting_tool_marry_new;
	private ImageView setting_tool_bbayname_new;

	/**
	 * ROOT_URL, the user id, HEADER_URL and the photo file name are joined to form the avatar
	 * download address.
	 */
	private static final String ROOT_URL = "http://www.calendar-host.example/AAAAA/";
	private static final String HEADER_URL = "/headphoto/";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tool);
		setting = getSharedPreferences("setting", Context.MODE_PRIVATE);
		editor = setting.edit();
		cloudSetting = CloudUtils.getCloudSetting(this);
		headerImg = (CircleImageView) findViewById(R.id.setting_head_photo);
		ysImageView = (ImageView) findViewById(R.id.setting_tool_ys_new);
		// Flags default to true, so each badge stays visible until its tool is clicked once.
		ysImageView.setVisibility(setting.getBoolean("ys_new", true) ? View.VISIBLE : View.INVISIBLE);
		calImageView = (ImageView) findViewById(R.id.setting_tool_cal_new);
		calImageView.setVisibility(setting.getBoolean("cal_new", true) ? View.VISIBLE : View.INVISIBLE);

		setting_tool_marry_new = (ImageView) findViewById(R.id.setting_tool_marry_new);
		setting_tool_marry_new.setVisibility(setting.getBoolean("marry_new", true) ? View.VISIBLE : View.INVISIBLE);

		setting_tool_bbayname_new = (ImageView) findViewById(R.id.setting_tool_bbayname_new);
		setting_tool_bbayname_new.setVisibility(setting.getBoolean("babyname_new", true) ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reread on each resume, so returning from CloudLoginActivity after logging in updates the
		// avatar.
		islogin = cloudSetting.getBoolean("islogin", false);
		showHeaderImage(islogin);
	}

	public void click(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.setting_head_photo:
			if (islogin) {
				intent = new Intent(this, CloudSyncActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(this, CloudLoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.setting_tool_scbz:
			Intent creatememo = new Intent(this, ShengchenbaziActivity.class);
			startActivity(creatememo);
			break;
		case R.id.setting_tool_hlzr:
			Intent zeji = new Intent(this, ZejiActivity.class);
			startActivity(zeji);
			break;
		case R.id.setting_tool_marry:
			Intent marry = new Intent(this, ShengchenMarryActivity.class);
			startActivity(marry);
			// The flag is cleared only once; commit writes it synchronously and the badge is
			// hidden at once, so later clicks just launch the tool.
			if (setting.getBoolean("marry_new", true)) {
				editor.putBoolean("marry_new", false);
				editor.commit();
				setting_tool_marry_new.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.setting_tool_babyname:
			Intent babyname = new Intent(this, ShengchenbabyNameActivity.class);
			startActivity(babyname);
			if (setting.getBoolean("babyname_new", true)) {
				editor.putBoolean("babyname_new", false);
				editor.commit();
				setting_tool_bbayname_new.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.setting_tool_zgjm:
			Intent jiemeng = new Intent(this, DreamActivity.class);
			startActivity(jiemeng);
			break;
		case R.id.setting_tool_ys:
			// The badge flag is cleared before the tool is launched, unlike the marry and
			// baby-name cases; the outcome is the same.
			if (setting.getBoolean("ys_new", true)) {
				editor.putBoolean("ys_new", false);
				editor.commit();
				ysImageView.setVisibility(View.INVISIBLE);
			}
			Intent yunshi = new Intent(this, YunshiActivity.class);
			startActivity(yunshi);
			break;
		case R.id.setting_tool_food_avoid:
			Intent date = new Intent(this, FoodAvoidActivity.class);
			startActivity(date);
			break;
		case R.id.setting_tool_snsn:
			Intent shengnanshengnv = new Intent(this, ShengNanShengNvActivity.class);
			startActivity(shengnanshengnv);
			break;
		case R.id.setting_tool_srgj:
			Intent birthday = new Intent(this, BirthdaysActivity.class);
			startActivity(birthday);
			break;
		case R.id.setting_tool_slq:
			Intent menses = new Intent(this, MensesActivity.class);
			startActivity(menses);
			break;
		case R.id.setting_tool_dxzf:
			Intent message = new Intent(this, MessageListActivity.class);
			startActivity(message);
			break;
		case R.id.setting_tool_jrcd:
			Intent cidian = new Intent(this, FestivalDictionaryActivity.class);
			startActivity(cidian);
			break;
		case R.id.setting_tool_cal:
			if (setting.getBoolean("cal_new", true)) {
				editor.putBoolean("cal_new", false);
				editor.commit();
				calImageView.setVisibility(View.INVISIBLE);
			}
			Intent calculator = new Intent(this, CalculatorActivity.class);
			startActivity(calculator);
			break;
		case R.id.setting_tool_xztm:
			Intent xingzuotanmi = new Intent(this, ConstellationActivity.class);
			startActivity(xingzuotanmi);
			break;
		case R.id.setting_tool_clxx:
			Intent xianxing = new Intent(this, CarLimitActivity.class);
			startActivity(xianxing);
			break;
		case R.id.setting_tool_setting:
			Intent moreSetting = new Intent(this, SettingActivity.class);
			startActivity(moreSetting);
			break;
		}
	}

	public void showHeaderImage(Boolean isLogin) {
		if (isLogin) {
			// Stored user data is JSON whose "numbers" field is the user id and "photo" the avatar
			// file name; with no stored data the empty string fails to parse.
			String message = cloudSetting.getString("user_information", "");
			String headerImgUrl = null, userId = null;
			JSONObject obj;
			try {
				obj = new JSONObject(message);
				userId = obj.getString("numbers");
				headerImgUrl = obj.getString("photo");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (TextUtils.isEmpty(headerImgUrl)) {
				headerImg.setBorderWidth(0);
				headerImg.setBorderColor(getResources().getColor(R.color.transparent));
				headerImg.setImageResource(R.drawable.default_header);
			} else {
				// A cached copy in FileTool.DIR_HEADER is preferred over a download.
				File file = new File(FileTool.DIR_HEADER + File.separator + headerImgUrl);
				if (file.exists()) {
					headerImg.setBorderWidth(Utils.dipToPX(this, 1.5f));
					headerImg.setBorderColor(getResources().getColor(R.color.white));
					headerImg.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
				} else {
					if (Utils.isNetConnected(this)) {
						headerImg.setBorderWidth(Utils.dipToPX(this, 1.5f));
						headerImg.setBorderColor(getResources().getColor(R.color.white));
						// For id "42" and photo "a.jpg" the address is ROOT_URL + "42" +
						// "/headphoto/" + "a.jpg"; if the download fails Picasso shows
						// default_header.
						Picasso.with(this).load(ROOT_URL + userId + HEADER_URL + headerImgUrl).error(R.drawable.default_header)
								.into(headerImg);
					} else {
						// Offline with no cached file: default avatar with no border, as for
						// logged-out users.
						headerImg.setBorderWidth(0);
						headerImg.setBorderColor(getResources().getColor(R.color.transparent));
						headerImg.setImageResource(R.drawable.default_header);
					}
				}
			}
		} else {
			headerImg.setBorderWidth(0);
			headerImg.setBorderColor(getResources().getColor(R.color.transparent));
			headerImg.setImageResource(R.drawable.default_header);
		}
	}
}
