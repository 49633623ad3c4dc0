/*
 * Builds the "today" screen as a stack of card fragments for the calendar date passed in the
 * intent. Each resume, addCards reads the user's selected cards, inserts a native-ad card at index
 * 3 and appends a second ad card, then replaces all fragments only if that sequence differs from
 * the one already shown. Every fragment is added hidden: gaining window focus shows all of them
 * except the native-ad one, which onScroll reveals once the scroll view passes 260 pixels. The
 * shared FragmentManager, the TAGS array and the per-case tags tie the removal, add and show steps
 * together.
 */
package cn.bridera.calendar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.dbservice.CardService;
import cn.bridera.calendar.domian.Card;
import cn.bridera.calendar.fragment.card.BeautyGirlsFragment;
import cn.bridera.calendar.fragment.card.CardADSFragment;
import cn.bridera.calendar.fragment.card.CardCarLimitFragment;
import cn.bridera.calendar.fragment.card.CardCateFragment;
import cn.bridera.calendar.fragment.card.CardConstellationFragment;
import cn.bridera.calendar.fragment.card.CardHealthyFragment;
import cn.bridera.calendar.fragment.card.CardHistoryFragment;
import cn.bridera.calendar.fragment.card.CardHumorousFragment;
import cn.bridera.calendar.fragment.card.CardKGMoviesFragment;
import cn.bridera.calendar.fragment.card.CardNativeFragment;
import cn.bridera.calendar.fragment.card.CardTopicFragment;
import cn.bridera.calendar.fragment.card.CardZakerNewsFragment;
import cn.bridera.calendar.fragment.card.ChildParentFragment;
import cn.bridera.calendar.fragment.card.EconomicNewsFragment;
import cn.bridera.calendar.fragment.card.EntertainmentCircleFragment;
import cn.bridera.calendar.fragment.card.FashionFragment;
import cn.bridera.calendar.fragment.card.HeartStoryFragment;
import cn.bridera.calendar.fragment.card.MoneyFragment;
import cn.bridera.calendar.fragment.card.SportsFragment;
import cn.bridera.calendar.fragment.card.VacationFragment;
import cn.bridera.calendar.util.Utils;
import cn.bridera.calendar.view.MyScrollViewInformation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TodayActivity extends SwipeToDismissBaseActivity implements MyScrollViewInformation.OnScrollListener {
	private Calendar mCalendar;
	private TextView time;
	private MyScrollViewInformation myScrollView;
	private CardService mCardService;
	/**
	 * Card sequence currently on screen, including both ad cards; addCards compares the new
	 * sequence with it to decide whether to rebuild.
	 */
	private List<Card> list;

	private Card mNativeCard;
	private Card mDomobCard;
	/**
	 * Negative ids cannot clash with the positive card ids in the addCards switch: -1 selects
	 * CardNativeFragment and -2 selects CardADSFragment.
	 */
	private static final int mNativeAdsId = -1;
	private static final int mDomobId = -2;
	private int mNativePos;

	/**
	 * Every tag that addCards can assign; removal and showing loop over this array, so a new card
	 * type needs its tag here too. Index 3 is "native_ad", which onWindowFocusChanged skips and
	 * onScroll shows.
	 */
	private static final String[] TAGS = { "history", "humorous", "zaker_news", "native_ad", "economic_news", "healthy",
			"heart_story", "entertainment_circle", "kg_movies", "constellation", "beauty_girls", "topic", "child_Parent",
			"cate", "fashion", "money", "sport", "vacation", "xianxing", "ads" };

	private static final String TAG_HISTORY = "history";
	private static final String TAG_HUMOROUS = "humorous";
	private static final String TAG_ZAKER_NEWS = "zaker_news";
	private static final String TAG_NATIVE_AD = "native_ad";
	private static final String TAG_economic_news = "economic_news";
	private static final String TAG_healthy = "healthy";
	private static final String TAG_heart_story = "heart_story";
	private static final String TAG_entertainment_circle = "entertainment_circle";

	private static final String TAG_KG_MOVIES = "kg_movies";
	private static final String TAG_CONSTELLATION = "constellation";
	private static final String TAG_beauty_girls = "beauty_girls";
	private static final String TAG_TOPIC = "topic";

	private static final String TAG_CATE = "cate";
	private static final String TAG_child_Parent = "child_Parent";
	private static final String TAG_fashion = "fashion";
	private static final String TAG_money = "money";
	private static final String TAG_sport = "sport";
	private static final String TAG_vacation = "vacation";
	private static final String TAG_ADS = "ads";
	private static final String TAG_XianXing = "xianxing";

	private FragmentManager fm;
	private FragmentTransaction ft;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_today);
		mCalendar = (Calendar) getIntent().getSerializableExtra("calendar");
		myScrollView = (MyScrollViewInformation) findViewById(R.id.scrollView);
		time = (TextView) findViewById(R.id.time);
		time.setText(Utils.yyyynMyddr_E.format(mCalendar.getTime()));
		mCardService = new CardService(this);
		list = new ArrayList<Card>();
		fm = getSupportFragmentManager();
		myScrollView.setOnScrollListener(this);
		// Runs onScroll with the current offset after each layout, so a view already past the
		// threshold shows the native ad without waiting for a scroll event.
		myScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				onScroll(myScrollView.getScrollY());
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Called on every resume, so changes made in CardManagerActivity take effect when the user
		// comes back.
		addCardsDelay();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void addCardsDelay() {
		addCards();
	}

	private void addCards() {
		List<Card> temp = new ArrayList<Card>();
		// Ad cards go into this new list, never into the list returned by the service.
		temp.addAll(mCardService.getSelectedCards());
		mNativePos = (temp.size() + 1) / 2;
		mNativeCard = new Card(mNativeAdsId, "", 3, 1);
		// The native card is inserted at index 3, so at least three selected cards are needed or
		// add throws IndexOutOfBoundsException; with five selected it lands fourth and the list
		// grows to six.
		temp.add(3, mNativeCard);
		mDomobCard = new Card(mDomobId, "", temp.size(), 1);
		// Appended last: with five selected cards the current size 6 is passed in and it goes to
		// index 6, giving seven entries.
		temp.add(temp.size(), mDomobCard);
		// Skip rebuilding the fragments when the card list is unchanged
		if (list.size() == temp.size()) {
			boolean changed = false;
			// Positions are compared by Card.hashCode, so the sequence counts as unchanged only
			// when the sizes match and every pair hashes equal.
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).hashCode() != temp.get(i).hashCode()) {
					changed = true;
					break;
				}
			}
			if (!changed)
				return;
		}
		// Removes the fragment for every known tag, one transaction each, before re-adding, so the
		// old cards do not stay next to new ones under the same tags.
		for (int i = 0; i < TAGS.length; i++) {
			ft = fm.beginTransaction();
			Fragment fragment = fm.findFragmentByTag(TAGS[i]);
			if (fragment != null) {
				ft.remove(fragment);
			}
			// commitAllowingStateLoss does not throw when the activity state has already been
			// saved; the change is just not kept in that saved state.
			ft.commitAllowingStateLoss();
		}
		list.clear();
		list.addAll(temp);
		// Fragments are added to R.id.content in list order and hidden at once; an id with no
		// matching case still commits an empty transaction.
		for (int i = 0; i < list.size(); i++) {
			ft = fm.beginTransaction();
			Fragment fragment0;
			Fragment fragment1;
			Fragment fragment2;
			Fragment fragment4;
			Fragment fragment5;
			Fragment fragment6;
			Fragment fragment8;
			Fragment fragment10;
			Fragment fragment12;
			Fragment fragment13;
			Fragment fragment14;
			Fragment fragment15;
			Fragment fragment16;
			Fragment fragment17;
			Fragment fragment18;
			Fragment fragment19;
			Fragment fragment20;
			// Each case's tag must match a TAGS entry, or the remove and show loops will not find
			// the fragment.
			switch (list.get(i).getId()) {
			case 1:
				fragment0 = CardHistoryFragment.create(mCalendar);
				ft.add(R.id.content, fragment0, TAG_HISTORY);
				ft.hide(fragment0);
				break;
			case 2:
				fragment1 = CardZakerNewsFragment.create();
				ft.add(R.id.content, fragment1, TAG_ZAKER_NEWS);
				ft.hide(fragment1);
				break;
			case 3:
				fragment2 = CardHumorousFragment.create(mCalendar);
				ft.add(R.id.content, fragment2, TAG_HUMOROUS);
				ft.hide(fragment2);
				break;
			case 4:
				fragment4 = CardCarLimitFragment.create(mCalendar);
				ft.add(R.id.content, fragment4, TAG_XianXing);
				ft.hide(fragment4);
				break;
			case 5:
				fragment5 = CardKGMoviesFragment.create();
				ft.add(R.id.content, fragment5, TAG_KG_MOVIES);
				ft.hide(fragment5);
				break;
			case 6:
				fragment6 = CardConstellationFragment.create();
				ft.add(R.id.content, fragment6, TAG_CONSTELLATION);
				ft.hide(fragment6);
				break;
			case 8:
				fragment8 = CardTopicFragment.create();
				ft.add(R.id.content, fragment8, TAG_TOPIC);
				ft.hide(fragment8);
				break;
			case 9:
				fragment10 = CardCateFragment.create();
				ft.add(R.id.content, fragment10, TAG_CATE);
				ft.hide(fragment10);
				break;
			case 10:
				fragment12 = EconomicNewsFragment.create();
				ft.add(R.id.content, fragment12, TAG_economic_news);
				ft.hide(fragment12);
				break;
			case 11:
				fragment13 = CardHealthyFragment.create();
				ft.add(R.id.content, fragment13, TAG_healthy);
				ft.hide(fragment13);
				break;
			case 12:
				fragment14 = HeartStoryFragment.create();
				ft.add(R.id.content, fragment14, TAG_heart_story);
				ft.hide(fragment14);
				break;
			case 13:
				fragment15 = EntertainmentCircleFragment.create();
				ft.add(R.id.content, fragment15, TAG_entertainment_circle);
				ft.hide(fragment15);
				break;
			case 14:
				fragment16 = BeautyGirlsFragment.create();
				ft.add(R.id.content, fragment16, TAG_beauty_girls);
				ft.hide(fragment16);
				break;
			case 15:
				fragment17 = ChildParentFragment.create();
				ft.add(R.id.content, fragment17, TAG_child_Parent);
				ft.hide(fragment17);
				break;
			case 16:
				fragment18 = FashionFragment.create();
				ft.add(R.id.content, fragment18, TAG_fashion);
				ft.hide(fragment18);
				break;
			case 17:
				fragment19 = MoneyFragment.create();
				ft.add(R.id.content, fragment19, TAG_money);
				ft.hide(fragment19);
				break;
			case 18:
				fragment20 = SportsFragment.create();
				ft.add(R.id.content, fragment20, TAG_sport);
				ft.hide(fragment20);
				break;
			case 19:
				fragment20 = VacationFragment.create();
				ft.add(R.id.content, fragment20, TAG_vacation);
				ft.hide(fragment20);
				break;
			case -1:
				Fragment fragment = CardNativeFragment.create();
				ft.add(R.id.content, fragment, TAG_NATIVE_AD);
				ft.hide(fragment);
				break;
			case -2:
				Fragment fragment21 = CardADSFragment.create();
				ft.add(R.id.content, fragment21, TAG_ADS);
				ft.hide(fragment21);
				break;
			}
			ft.commitAllowingStateLoss();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Only gaining focus has an effect: every tagged fragment is shown except index 3, the
		// native ad; losing focus hides nothing.
		if (hasFocus) {
			for (int i = 0; i < TAGS.length; i++) {
				if (i == 3) {
					Log.e("msgs", "i==3的Fragment不显示");
				} else {
					ft = fm.beginTransaction();
					Fragment fragment = fm.findFragmentByTag(TAGS[i]);
					if (fragment != null) {
						ft.show(fragment);
					}
					ft.commitAllowingStateLoss();
				}
			}
		}
	}

	/**
	 * Back finishes the screen; manager opens CardManagerActivity, and addCards applies any change
	 * on the next resume.
	 */
	public void click(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.manager:
			intent = new Intent(this, CardManagerActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onScroll(int scrollY) {
		Log.e("msgs", "scrollY:" + scrollY);
		// The native ad is shown only past 260 pixels and is never hidden again when the user
		// scrolls back up.
		if (scrollY > 260) {
			ft = fm.beginTransaction();
			Fragment fragment = fm.findFragmentByTag(TAGS[3]);
			if (fragment != null) {
				ft.show(fragment);
			}
			ft.commitAllowingStateLoss();
		}
	}

}
