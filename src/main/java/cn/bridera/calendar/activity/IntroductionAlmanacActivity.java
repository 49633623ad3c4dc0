/*
 * Shows one almanac entry as a title and a scrollable explanation. The entry arrives as a
 * Serializable Almanac under "explaindata". The share button opens a choice list only when the
 * title text appears inside the joined "messagefiles" string array. Choosing the item at index 1
 * opens MessageActivity with the title as its "type".
 */
package cn.bridera.calendar.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.domian.Almanac;

/**
 * 黄历
 */
public class IntroductionAlmanacActivity extends SwipeToDismissBaseActivity {

	private DisplayMetrics dm;
	private Almanac almanac;
	private TextView headTitle, title, content;
	private ScrollView scroll;
	private ImageButton share;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_almanac);
		String[] messagefiles = getResources().getStringArray(
				R.array.messagefiles);
		// The messagefiles entries are joined with no separator, so the later contains() check can
		// also match a title that spans two neighbouring entries.
		StringBuffer sb = new StringBuffer();
		for (String str : messagefiles) {
			sb.append(str);
		}
		share = (ImageButton) findViewById(R.id.share);
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		headTitle = (TextView) findViewById(R.id.headtitle);
		headTitle.setText(getString(R.string.huangli));
		title = (TextView) findViewById(R.id.title);
		content = (TextView) findViewById(R.id.content);
		scroll = (ScrollView) findViewById(R.id.scroll);
		Intent intent = getIntent();
		// The intent must carry extras that hold an Almanac under "explaindata". Missing extras
		// fail on this line, and a missing value fails when init() reads the almanac.
		almanac = (Almanac) intent.getExtras().getSerializable("explaindata");
		init();

		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The title is trimmed before the check. A blank title becomes the empty string,
				// which contains() always finds, so the dialog then opens.
				if (sb.toString().contains(title.getText().toString().trim())) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							IntroductionAlmanacActivity.this);
					String[] items = getResources().getStringArray(
							R.array.shareitems);
					builder.setItems(items,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Only the choice at index 1 starts anything; every other
									// choice just closes the dialog.
									switch (which) {
									case 1:
										Intent message = new Intent(
												IntroductionAlmanacActivity.this,
												MessageActivity.class);
										message.putExtra("type", title.getText()
												.toString().trim());
										startActivity(message);
										break;
									default:
										break;
									}
								}
							});
					builder.create().show();
				}
			}
		});
	}

	/**
	 * 初始化
	 */
	private void init() {
		title.setText(almanac.getName());
		String string = almanac.getExplain();
		content.setText(string);
		// Returns the scroll position to the top after the title and explanation text are set.
		scroll.scrollTo(0, 0);
	}

	/**
	 * 按钮监听
	 * 
	 * @param v
	 */
	public void click(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	/**
	 * Results sent back to this screen are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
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
