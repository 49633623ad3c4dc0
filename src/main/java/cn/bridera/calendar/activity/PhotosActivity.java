/*
 * Shows one memo photo chosen by the "index" extra from the "photos" path list, with a counter in
 * the header. The delete button only reports the request back to the caller; this screen does not
 * remove the file.
 */
package cn.bridera.calendar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.util.Utils;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * 查看备忘录图片：显示 photos 中第 index 张；删除时返回结果码 30 和 delete=true（调用方按打开时的序号移除）
 */
public class PhotosActivity extends SwipeToDismissBaseActivity {

	private ImageView photoView;
	private TextView titleView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photos);
		photoView = (ImageView) findViewById(R.id.photo);
		titleView = (TextView) findViewById(R.id.headtitle);

		ArrayList<String> photos = getIntent().getStringArrayListExtra("photos");
		int index = getIntent().getIntExtra("index", 0);
		// A missing list or an index outside 0 to size-1 shows a toast and closes the screen at
		// once.
		if (photos == null || index < 0 || index >= photos.size()) {
			Utils.toast(this, "图片不存在");
			finish();
			return;
		}
		// The counter is one-based. For example, index 0 of 3 photos shows "1/3".
		titleView.setText((index + 1) + "/" + photos.size());
		int w = Utils.getScreenWidth(this);
		int h = Utils.getScreenHeight(this);
		// Resizing to the screen and then centerInside fits the whole image within the screen and
		// keeps its aspect ratio.
		Picasso.with(this).load(new File(photos.get(index))).resize(w, h).centerInside().into(photoView);
	}

	public void click(View v) {
		switch (v.getId()) {
		// Back sets no result, so the caller gets the default canceled code and deletes nothing.
		case R.id.back:
			finish();
			break;
		case R.id.delete:
			Intent data = new Intent();
			data.putExtra("delete", true);
			// The caller has to check for result code 30 to act on the delete flag.
			setResult(30, data);
			finish();
			break;
		}
	}
}
