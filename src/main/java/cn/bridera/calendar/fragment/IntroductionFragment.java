/*
 * Shows the details of one Explain entry: a banner image, name, time, description and, for two of
 * its types, a start year and a count derived from it. create() stores the Explain in the
 * arguments, and onCreate() reads it back together with the "setting" preferences and a
 * BitmapUtils loader configured with loading and failure placeholders. onCreateView() sizes or
 * hides the image by the "no_picture" preference, then fills the text views. onTouch() reports the
 * scroll position through the static ViewPagerScrollView.top flag.
 */
package cn.bridera.calendar.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.domian.Explain;
import cn.bridera.calendar.util.StringManager;
import cn.bridera.calendar.util.Utils;
import cn.bridera.calendar.view.ViewPagerScrollView;

import com.lidroid.xutils.BitmapUtils;

import java.util.Calendar;

public class IntroductionFragment extends Fragment implements View.OnTouchListener {
	private static final String ARG_PAGE = "explain";
	private ScrollView mScrollView;
	private Explain explain;
	private TextView start_year, total_year;
	private ImageView netImageView;
	private TextView title, time, content;
	private BitmapUtils mBitmapUtils;
	private SharedPreferences setting;

	public static Fragment create(Explain explain) {
		IntroductionFragment fragment = new IntroductionFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_PAGE, explain);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs arguments set by create(); a fragment built any other way has no Explain here.
		explain = (Explain) getArguments().getSerializable(ARG_PAGE);
		setting = getActivity().getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		mBitmapUtils = new BitmapUtils(getActivity());
		// The placeholders show while the banner downloads and when the download fails.
		mBitmapUtils.configDefaultLoadingImage(R.drawable.net_loading);
		mBitmapUtils.configDefaultLoadFailedImage(R.drawable.net_default);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_introduction, container,
				false);
		initViews(view);
		// A missing "no_picture" key counts as 1, so images show unless the preference was set to
		// 0.
		if (setting.getInt("no_picture", 1) == 0) {
			netImageView.setVisibility(View.GONE);
		} else {
			ViewGroup.LayoutParams params = netImageView.getLayoutParams();
			// The banner is the screen width minus 5dp, with a 25:12 aspect ratio; e.g. a 1080 px
			// screen where 5dp is 15 px gives 1065 x 511, the height truncated from 511.2 by
			// integer division.
			params.width = Utils.getWindows(getActivity()).widthPixels
					- Utils.dipToPX(getActivity(), 5.0F);
			params.height = (Utils.getWindows(getActivity()).widthPixels - Utils
					.dipToPX(getActivity(), 5.0F)) * 12 / 25;
			netImageView.setLayoutParams(params);
			Utils.i("http : http://www.calendar-service.example/images/jieri/"
					+ explain.get_id() + ".jpg");
			// 加载图片
			mBitmapUtils.display(netImageView,
					"http://www.calendar-service.example/images/jieri/" + explain.get_id()
							+ ".jpg");

		}
		title.setText(explain.getName());
		time.setText(explain.getTime());
		content.setText(StringManager.ToSBC(explain.getExplain()));
		if (explain.getType() == 1) {
			start_year.setText(getString(R.string.start_is)
					+ explain.getYear() + getString(R.string.year));
			// Type 1 counts sessions inclusively: a start year Y seen in year Y+24 gives the 25th
			// session.
			int years = Calendar.getInstance().get(Calendar.YEAR)
					- explain.getYear() + 1;
			total_year.setText(getString(R.string.di) + years
					+ getString(R.string.Session));
		} else if (explain.getType() == 2) {
			start_year.setText(getString(R.string.start_is)
					+ explain.getYear() + getString(R.string.year));
			// Type 2 counts full years since the start, so the same Y and Y+24 gives 24 and the
			// start year itself gives 0.
			int years = Calendar.getInstance().get(Calendar.YEAR)
					- explain.getYear();
			total_year.setText(years + getString(R.string.zhounian));
		} else {
			// INVISIBLE rather than GONE keeps the space the two labels take in the layout.
			start_year.setVisibility(View.INVISIBLE);
			total_year.setVisibility(View.INVISIBLE);
		}

		return view;
	}

	private void initViews(View view) {
		mScrollView = (ScrollView) view.findViewById(R.id.scrollview);
		mScrollView.setOnTouchListener(this);
		netImageView = (ImageView) view.findViewById(R.id.netImage);
		title = (TextView) view.findViewById(R.id.title);
		time = (TextView) view.findViewById(R.id.time);
		content = (TextView) view.findViewById(R.id.content);
		start_year = (TextView) view.findViewById(R.id.start_year);
		total_year = (TextView) view.findViewById(R.id.total_year);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Start from -1 (neither end) and narrow it down: 2 when the content exactly fits, 1
			// at the top, 0 at the bottom; the bottom check runs last and wins when both hold.
			ViewPagerScrollView.top = -1;
			if (mScrollView.getChildAt(0).getMeasuredHeight() == mScrollView
					.getHeight()) {
				ViewPagerScrollView.top = 2;
				break;
			}
			if (mScrollView.getScrollY() == 0) {
				ViewPagerScrollView.top = 1;
			}
			if (mScrollView.getChildAt(0).getMeasuredHeight() == mScrollView
					.getHeight() + mScrollView.getScrollY()) {
				ViewPagerScrollView.top = 0;
			}
			break;
		}
		return false;
	}

}
