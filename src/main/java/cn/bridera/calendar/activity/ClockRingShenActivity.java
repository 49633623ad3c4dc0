/*
 * Lets the user pick where the alarm bell comes from: a recommended bell, local music or a system
 * bell, each opened as a child screen with request codes 1, 2 and 3. The saved alarmbellstyle in
 * the setting preferences, default 1, decides which row shows its check mark. A child that returns
 * its own request code as the result code, with flag true, moves the mark and sets temp. Both back
 * and save return result 1 with the alarmbell path currently stored, which child screens write
 * themselves; only save also stores temp as the style.
 */
package cn.bridera.calendar.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.bridera.calendar.R;

/**
 * 铃声选择主界面
 */
public class ClockRingShenActivity extends SwipeToDismissBaseActivity {

	private ImageView selectImageView, localImageView, systemImageView;
	private RelativeLayout btnCommendAlarmBell, btnLocalAlarmBell,
			btnSystemAlarmBell;
	private SharedPreferences setting;
	private SharedPreferences.Editor editor;
	/**
	 * Current bell style: 1 recommended, 2 local, 3 system; 4 replaces the returned name with a
	 * fixed text.
	 */
	private int temp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ring_shen);

		btnCommendAlarmBell = (RelativeLayout) findViewById(R.id.activity_allset_Commendalarmbell);
		btnLocalAlarmBell = (RelativeLayout) findViewById(R.id.activity_allset_localmusic);
		btnSystemAlarmBell = (RelativeLayout) findViewById(R.id.activity_allset_systemalarmbell);

		selectImageView = (ImageView) btnCommendAlarmBell
				.findViewById(R.id.check);
		localImageView = (ImageView) btnLocalAlarmBell.findViewById(R.id.check);
		systemImageView = (ImageView) btnSystemAlarmBell
				.findViewById(R.id.check);

		// 取出已存的样式
		setting = getSharedPreferences("setting", MODE_PRIVATE);
		editor = setting.edit();
		temp = setting.getInt("alarmbellstyle", 1);
		// Any unknown stored value falls back to the recommended row.
		switch (temp) {
		case 1:
			selectImageView.setVisibility(View.VISIBLE);
			break;
		case 2:
			localImageView.setVisibility(View.VISIBLE);
			break;
		case 3:
			systemImageView.setVisibility(View.VISIBLE);
			break;
		default:
			selectImageView.setVisibility(View.VISIBLE);
			break;
		}

		// 推荐铃声
		btnCommendAlarmBell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ClockRingShenActivity.this,
						ClockCommendBellActivity.class);
				startActivityForResult(intent, 1);
			}
		});

		// 本地铃声
		btnLocalAlarmBell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Intent intent = new Intent(ClockRingShenActivity.this,
						ClockLocalMusicActivity.class);
				startActivityForResult(intent, 2);
			}
		});
		// 系统铃声
		btnSystemAlarmBell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Intent intent = new Intent(ClockRingShenActivity.this,
						ClockSystemAlarmBellActivity.class);
				startActivityForResult(intent, 3);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// A child closed without setResult gives RESULT_CANCELED, so the data intent is read
			// only when the code matches.
			if (resultCode == 1) {
				boolean flag1 = data.getBooleanExtra("flag", false);
				// The other marks are hidden first because showisCheck only makes one mark
				// visible.
				if (flag1 == true) {
					selectImageView.setVisibility(View.VISIBLE);
					localImageView.setVisibility(View.INVISIBLE);
					systemImageView.setVisibility(View.INVISIBLE);
					temp = 1;
					showisCheck(temp);
				}
			}
			break;
		case 2:
			if (resultCode == 2) {
				boolean flag2 = data.getBooleanExtra("flag", false);
				if (flag2 == true) {
					selectImageView.setVisibility(View.INVISIBLE);
					localImageView.setVisibility(View.VISIBLE);
					systemImageView.setVisibility(View.INVISIBLE);
					temp = 2;
					showisCheck(temp);
				}
			}
			break;
		case 3:
			if (resultCode == 3) {
				boolean flag3 = data.getBooleanExtra("flag", false);
				if (flag3 == true) {
					selectImageView.setVisibility(View.INVISIBLE);
					localImageView.setVisibility(View.INVISIBLE);
					systemImageView.setVisibility(View.VISIBLE);
					temp = 3;
					showisCheck(temp);
				}
			}
			break;

		default:
			break;
		}
	}

	// 点击事件
	public void click(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			// 更新音乐
			editor = setting.edit();
			// Back does not store temp, but the bell is read from preferences, so a path a child
			// screen already saved is still returned.
			String music1 = setting.getString("alarmbell", "");
			if (temp == 4) {
				music1 = "自动报时";
			}
			Intent intent1 = getIntent();
			Bundle data1 = new Bundle();
			data1.putString("ring_music", music1);
			intent1.putExtras(data1);
			this.setResult(1, intent1);

			finish();
			break;
		case R.id.add_complete:
			// 保存铃声样式
			editor.putInt("alarmbellstyle", temp);
			editor.commit();
			// 更新音乐
			editor = setting.edit();
			String music = setting.getString("alarmbell", "");
			if (temp == 4) {
				music = "自动报时";
			}

			Intent intent = getIntent();
			Bundle data = new Bundle();
			data.putString("ring_music", music);
			intent.putExtras(data);
			this.setResult(1, intent);

			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Makes exactly one mark visible and never hides the others, so callers hide those first.
	 */
	public void showisCheck(int tem) {
		switch (tem) {
		case 1:
			selectImageView.setVisibility(View.VISIBLE);
			break;
		case 2:
			localImageView.setVisibility(View.VISIBLE);
			break;
		case 3:
			systemImageView.setVisibility(View.VISIBLE);
			break;
		default:
			selectImageView.setVisibility(View.VISIBLE);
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

		super.onDestroy();
	}
}
