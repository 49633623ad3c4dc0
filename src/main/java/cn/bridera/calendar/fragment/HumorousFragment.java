/*
 * Shows one day's humorous story in a scrolling page, fetching it over HTTP in the background for
 * the calendar day it was created with. create() clones the day into a field and into the
 * arguments, and onCreate() recovers it from the arguments after recreation. onCreateView() either
 * redisplays the cached Humorous or starts the AsyncTask, whose worker calls the blocking
 * getHumorous(String) and whose onPostExecute splits the "|||" text into title and content.
 * onTouch() records into the static ViewPagerScrollView.top whether the scroll view sits at its
 * top, its bottom, or fits exactly.
 */
package cn.bridera.calendar.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.domian.Humorous;
import cn.bridera.calendar.util.StringManager;
import cn.bridera.calendar.util.Utils;
import cn.bridera.calendar.view.ViewPagerScrollView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

public class HumorousFragment extends Fragment implements View.OnTouchListener {
	private static final String humorousUrl = "http://www.calendar-service.example/humorous/";
	private LinearLayout main;
	private ViewPagerScrollView mScrollView;
	private Calendar mCalendar;
	private TextView title, content;
	/**
	 * Last parsed story; while this instance lives, onCreateView redisplays it instead of
	 * downloading the text again.
	 */
	private Humorous humorous;
	public static Fragment create(Calendar mCalendar) {
		HumorousFragment fragment = new HumorousFragment();
		// Cloned so later changes to the caller's Calendar do not move this page's day.
		fragment.mCalendar = (Calendar) mCalendar.clone();
		Bundle args = new Bundle();
		// Also put in the arguments because the field is lost when the system recreates the
		// fragment; onCreate reads it back only when the field is null.
		args.putSerializable("calendar", fragment.mCalendar);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mCalendar == null && getArguments() != null) {
			mCalendar = (Calendar) getArguments().getSerializable("calendar");
		}
	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_humorous, null);
		main = (LinearLayout) view.findViewById(R.id.main);
		main.setOnTouchListener(this);
		mScrollView = (ViewPagerScrollView) view.findViewById(R.id.myScroll);
		title = (TextView) view.findViewById(R.id.title);
		content = (TextView) view.findViewById(R.id.content);
		mScrollView.setOnTouchListener(this);
		// The first view creation triggers the download; after a successful fetch, later view
		// creations reuse the stored story.
		if (humorous == null) {
			getHumorous();
		}else {
			title.setText(humorous.getTitle());
			content.setText(StringManager.ToSBC(humorous.getContent()));
		}
		return view;
	}
	

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Touch-down state goes into a static field shared by every fragment using this logic,
			// so the most recent touch wins: 2 when the content is exactly as tall as the
			// viewport, 1 at the top, 0 at the bottom, otherwise -1.
			ViewPagerScrollView.top = -1;
			if (mScrollView.getChildAt(0).getMeasuredHeight() == mScrollView
					.getHeight()) {
				ViewPagerScrollView.top = 2;
				break;
			}
			if (mScrollView.getScrollY() == 0) {
				ViewPagerScrollView.top = 1;
			}
			// The bottom check runs after the top check, so content that is scrolled to 0 and also
			// ends at the viewport bottom is reported as 0.
			if (mScrollView.getChildAt(0).getMeasuredHeight() == mScrollView
					.getHeight() + mScrollView.getScrollY()) {
				ViewPagerScrollView.top = 0;
			}
			break;
		}
		return false;
	}
	private Bitmap compressBitmap(Bitmap bm){
		// 将Bitmap压缩成字节数组输出流
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 100;
		Log.e("msgs", "size:" + baos.toByteArray().length);
		bm.compress(Bitmap.CompressFormat.JPEG, options, baos);// 将Bitmap压缩成字节数组输出流
		if (3276800 / baos.toByteArray().length != 0)
			options = 3276800 / baos.toByteArray().length;
		else
			options = 20;
		bm.compress(Bitmap.CompressFormat.JPEG, 10, baos);// 以10%质量再次压缩，追加到baos中
		// 将字节数组输出流转化为字节数组输入流
		ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
		Bitmap bitmap = BitmapFactory.decodeStream(bais);
		return bitmap;
	}

	

	/**
	 * 获取幽默故事
	 */
	private void getHumorous(){
		new AsyncTask<Void, Void, String>(){

			@Override
			protected String doInBackground(Void... params) {
				// The day becomes part of the file name, e.g. the base address followed by the
				// yyyyMMdd date and ".txt".
				final String url = humorousUrl+Utils.yyyyMMdd.format(mCalendar.getTime())+".txt";
				return getHumorous(url);
			}
			@Override
			protected void onPostExecute(String result) {
				Utils.i("result"+result);
				// Requiring "|||" guarantees the split yields at least two pieces, so texts[1]
				// below exists; null (no network) or empty text leaves the views unchanged.
				if (!TextUtils.isEmpty(result)&&result.contains("|||")) {
					// The -1 limit keeps trailing empty pieces, so "Title|||" still gives
					// ["Title", ""] with an empty content.
					final String[] texts = result.split("\\|\\|\\|", -1);
					if(getActivity() != null){
						Utils.i(getActivity().getString(R.string.youmo)+result);
					}
					// The id is always 0 and the stored date uses the dashed format, unlike the
					// compact one in the URL.
					humorous = new Humorous(0, Utils.yyyy_MM_dd.format(mCalendar.getTime()), texts[0], texts[1]);
					title.setText(humorous.getTitle());
					content.setText(StringManager.ToSBC(humorous.getContent()));
				}
			}
			
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}


	private String getHumorous(String humorousUrl) {
		String result = "";
		// Returns null without a network; the caller treats null the same as empty text.
		if(!Utils.isNetConnected(getActivity())){
			return  null;
		}
		ByteArrayOutputStream baos = null;
		HttpURLConnection conn = null;
		InputStream inStream = null;
		try {
			URL url = new URL(humorousUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(5000);
			conn.setRequestMethod("GET");
			inStream = conn.getInputStream();
			// The buffer is created only after getInputStream succeeds, so a failure while
			// connecting leaves it null and the method returns "".
			baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = inStream.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		if(baos != null ){
			byte[] data = baos.toByteArray();
			// Bytes are decoded with the platform default charset; if reading fails midway, the
			// bytes read so far are still returned.
			result = new String(data);
			return result;
		}
		return result;
	}

}
