/*
 * Lets the user choose which of three bell sources is active: a built-in list, local music, or
 * system bells. Each row starts its picker for a result with request code 1, 2 or 3. A picker that
 * returns the matching result code with a true "flag" extra moves the tick to that row and records
 * the row's number in temp. The cancel and ensure buttons both save temp under alarmbellstyle in
 * the "setting" preferences and close the screen.
 */
package cn.bridera.calendar.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.bridera.calendar.R;

public class AlarmBellActivity extends SwipeToDismissBaseActivity {

	private RelativeLayout btnSelectAlarmBell, btnLocalAlarmBell, btnSystemAlarmBell;
	private ImageView selectImageView, localImageView, systemImageView;
	private SharedPreferences setting;
	private SharedPreferences.Editor editor;
	/**
	 * Number of the ticked row, 1 to 3. A stored 0, the default when the key is absent, shows the
	 * first row ticked but is saved back as 0 unless a picker succeeds.
	 */
	private int temp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarmbell);
		setting = getSharedPreferences("setting", MODE_PRIVATE);
		editor = setting.edit();
		temp = setting.getInt("alarmbellstyle", 0);
		btnSelectAlarmBell = (RelativeLayout) findViewById(R.id.activity_allset_selectalarmbell);
		btnLocalAlarmBell = (RelativeLayout) findViewById(R.id.activity_allset_localmusic);
		btnSystemAlarmBell = (RelativeLayout) findViewById(R.id.activity_allset_systemalarmbell);

		selectImageView = (ImageView) btnSelectAlarmBell.findViewById(R.id.check);
		localImageView = (ImageView) btnLocalAlarmBell.findViewById(R.id.check);
		systemImageView = (ImageView) btnSystemAlarmBell.findViewById(R.id.check);

		// The default branch covers 0 and any unknown stored value, ticking the first row.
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

		btnSelectAlarmBell.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AlarmBellActivity.this, SelectBellActivity.class);
				startActivityForResult(intent, 1);
			}
		});

		btnLocalAlarmBell.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AlarmBellActivity.this, LocalMusicActivity.class);
				startActivityForResult(intent, 2);
			}
		});
		btnSystemAlarmBell.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AlarmBellActivity.this, SystemAlarmBellActivity.class);
				startActivityForResult(intent, 3);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A picker signals a choice with a result code equal to its request code; any other
		// result, such as RESULT_CANCELED (0) or RESULT_OK (-1), leaves the ticks and temp
		// unchanged.
		switch (requestCode) {
		case 1:
			if (resultCode == 1) {
				boolean flag = data.getBooleanExtra("flag", false);
				if (flag) {
					selectImageView.setVisibility(View.VISIBLE);
					localImageView.setVisibility(View.INVISIBLE);
					systemImageView.setVisibility(View.INVISIBLE);
					temp = 1;
				}
			}
			break;
		case 2:
			if (resultCode == 2) {
				boolean flag = data.getBooleanExtra("flag", false);
				if (flag) {
					selectImageView.setVisibility(View.INVISIBLE);
					localImageView.setVisibility(View.VISIBLE);
					systemImageView.setVisibility(View.INVISIBLE);
					temp = 2;
				}
			}
			break;
		case 3:
			if (resultCode == 3) {
				boolean flag = data.getBooleanExtra("flag", false);
				if (flag) {
					selectImageView.setVisibility(View.INVISIBLE);
					localImageView.setVisibility(View.INVISIBLE);
					systemImageView.setVisibility(View.VISIBLE);
					temp = 3;
				}
			}
			break;
		}
	}

	/**
	 * Both buttons commit temp, so a choice confirmed in a picker is kept whichever button closes
	 * the screen.
	 */
	public void click(View v) {
		switch (v.getId()) {
		case R.id.cancle:
			editor.putInt("alarmbellstyle", temp);
			editor.commit();
			this.finish();
			break;
		case R.id.ensure:
			editor.putInt("alarmbellstyle", temp);
			editor.commit();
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
		super.onDestroy();
	}
}
