/*
 * Shows a festival in a vertical pager. Page 0 is the introduction built from the whole Explain,
 * and each later page is one non-empty title/content section. Sections are gathered before the
 * adapter is set, so the page count is fixed at the number of sections plus one. SectionFragment
 * reports its scroll state through the static ViewPagerScrollView.top, which is reset to -1 here
 * before the pager starts.
 */
package cn.bridera.calendar.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.domian.Explain;
import cn.bridera.calendar.fragment.IntroductionFragment;
import cn.bridera.calendar.util.StringManager;
import cn.bridera.calendar.view.ScrollViewViewPager;
import cn.bridera.calendar.view.ViewPagerScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 节日详情：纵向翻页，第一页是节日介绍，其后每页一段(来历、习俗……)
 * extra "explaindata" (Explain)
 */
public class FestivalDetailsActivity extends SwipeToDismissBaseActivity {

	private Explain explain;
	private List<String[]> sections = new ArrayList<String[]>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_festival_details);
		explain = (Explain) getIntent().getSerializableExtra("explaindata");
		((TextView) findViewById(R.id.headtitle)).setText(explain.getName());
		// Ten fixed slots are checked in order and empty contents are skipped, so page numbers
		// follow only the sections that are present.
		addSection(explain.getTitle1(), explain.getContent1());
		addSection(explain.getTitle2(), explain.getContent2());
		addSection(explain.getTitle3(), explain.getContent3());
		addSection(explain.getTitle4(), explain.getContent4());
		addSection(explain.getTitle5(), explain.getContent5());
		addSection(explain.getTitle6(), explain.getContent6());
		addSection(explain.getTitle7(), explain.getContent7());
		addSection(explain.getTitle8(), explain.getContent8());
		addSection(explain.getTitle9(), explain.getContent9());
		addSection(explain.getTitle10(), explain.getContent10());
		// Reset the shared scroll flag so no earlier value carries over into this screen.
		ViewPagerScrollView.top = -1;
		ScrollViewViewPager pager = (ScrollViewViewPager) findViewById(R.id.viewpager);
		pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				if (position == 0) {
					return IntroductionFragment.create(explain);
				}
				// Page n shows section n - 1, because page 0 is the introduction.
				return SectionFragment.create(sections.get(position - 1));
			}

			@Override
			public int getCount() {
				return sections.size() + 1;
			}
		});
	}

	private void addSection(String title, String content) {
		// Only empty content drops a section; a missing title alone does not.
		if (!TextUtils.isEmpty(content)) {
			sections.add(new String[] { title, content });
		}
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	/**
	 * 一段介绍(标题+内容)，按下时把滚动位置告诉纵向 ViewPager
	 */
	public static class SectionFragment extends Fragment implements View.OnTouchListener {
		private ScrollView mScrollView;

		public static Fragment create(String[] section) {
			SectionFragment fragment = new SectionFragment();
			Bundle args = new Bundle();
			// The arguments bundle is kept across recreation, so onCreateView re-reads the section
			// from it.
			args.putStringArray("section", section);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.fragment_festival_section, container, false);
			String[] section = getArguments().getStringArray("section");
			((TextView) view.findViewById(R.id.section_title)).setText(section[0]);
			((TextView) view.findViewById(R.id.section_content)).setText(StringManager.ToSBC(section[1]));
			mScrollView = (ScrollView) view.findViewById(R.id.scrollview);
			mScrollView.setOnTouchListener(this);
			return view;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The flag is recomputed on each press. It is 2 when the content fits without
			// scrolling, 1 at the top, 0 at the bottom, and -1 in between. For example, content
			// 1200 tall in an 800-tall view scrolled by 400 gives 1200 = 800 + 400, so 0.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				int childHeight = mScrollView.getChildAt(0).getMeasuredHeight();
				ViewPagerScrollView.top = -1;
				if (childHeight <= mScrollView.getHeight()) {
					ViewPagerScrollView.top = 2;
				} else if (mScrollView.getScrollY() == 0) {
					ViewPagerScrollView.top = 1;
				} else if (childHeight == mScrollView.getHeight() + mScrollView.getScrollY()) {
					ViewPagerScrollView.top = 0;
				}
			}
			// Returning false lets the ScrollView still handle the touch itself.
			return false;
		}
	}
}
