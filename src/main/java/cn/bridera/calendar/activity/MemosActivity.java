/*
 * Hosts two memo fragments, upcoming and all, in one container and switches between them by hide
 * and show instead of replacing them. On a fresh start both are added under fixed tags; after a
 * restore they are found again by those tags. The starting page is taken from the "item" extra and
 * shown once in onStart. Visibility hints are used to tell each fragment when to load.
 */
package cn.bridera.calendar.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import cn.bridera.calendar.R;
import cn.bridera.calendar.fragment.MemosAllFragment;
import cn.bridera.calendar.fragment.MemosFutureFragment;
import cn.bridera.calendar.util.Utils;

/**
 * 记事: 即将到来(item=0)和全部(item=1)两页, 每页自带标题栏
 */
public class MemosActivity extends SwipeToDismissBaseActivity {

	private Fragment[] pages;
	/** 首次 onStart 时显示的页 */
	private int item = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_memos);
		FragmentManager fm = getSupportFragmentManager();
		if (savedInstanceState == null) {
			pages = new Fragment[] { new MemosFutureFragment(), new MemosAllFragment() };
			// The tags must match the ones used for lookup after a restore, or pages would hold
			// nulls.
			fm.beginTransaction().add(R.id.memos_content, pages[0], "memos_future").add(R.id.memos_content, pages[1], "memos_all").commit();
			fm.executePendingTransactions();
		} else {
			pages = new Fragment[] { fm.findFragmentByTag("memos_future"), fm.findFragmentByTag("memos_all") };
		}
		// Only 1 selects the all page; any other value, or a missing extra, selects the upcoming
		// page.
		item = getIntent().getIntExtra("item", 0) == 1 ? 1 : 0;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 两页的列表在 setUserVisibleHint(true) 时加载, 须在其视图建好之后
		if (item >= 0) {
			show(item);
			item = -1;
		}
	}

	public void showMemosAll() {
		show(1);
	}

	/**
	 * index must be 0 or 1, since 1 - index picks the other page.
	 */
	private void show(int index) {
		Utils.i("MemosActivity.show " + index);
		getSupportFragmentManager().beginTransaction().hide(pages[1 - index]).show(pages[index]).commit();
		// Running the transaction now makes the show and hide happen before the visibility hints
		// change, so a page that loads on the hint already has its view.
		getSupportFragmentManager().executePendingTransactions();
		pages[1 - index].setUserVisibleHint(false);
		pages[index].setUserVisibleHint(true);
	}
}
