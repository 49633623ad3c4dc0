/*
 * Lets the user choose and order the cards kept in CardService. The selected cards sit in a
 * drag-sort list and the others in a plain list, and each list is backed by its own
 * CardManagerAdapter. Dragging reorders the selected cards, the remove button deselects one, and
 * an unselected row's add button moves its card to the end of the selected list. Every change
 * writes the affected cards back through CardService.update before the adapters are notified,
 * which keeps the selected cards' stored positions equal to their list order.
 */
package cn.bridera.calendar.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.bridera.calendar.R;
import cn.bridera.calendar.dbservice.CardService;
import cn.bridera.calendar.domian.Card;
import cn.bridera.calendar.view.FullSizeDragSortListView;
import cn.bridera.calendar.view.FullSizeListView;
import cn.bridera.calendar.view.adapter.CardManagerAdapter;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.List;

public class CardManagerActivity extends SwipeToDismissBaseActivity {
	/**
	 * Cards in the drag-sort list, in position order; after a reorder or removal their positions
	 * run 0 to size-1.
	 */
	private List<Card> selectedCards;
	/**
	 * Backing list for the second view; it is refilled from CardService after a removal.
	 */
	private List<Card> unSelectedCards;
	private CardService mCardService;
	private FullSizeDragSortListView selectedListView;
	private FullSizeListView unSelectedListView;
	private CardManagerAdapter selectedAdapter;
	private CardManagerAdapter unSelectedAdapter;
	private DragSortController mController;
	private int dragStartMode = 0;
	private boolean removeEnabled = true;
	private int removeMode = 0;
	private boolean sortEnabled = true;
	private boolean dragEnabled = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_manager);
		mCardService = new CardService(this);
    	selectedCards = new ArrayList<Card>();
    	unSelectedCards = new ArrayList<Card>();
    	selectedCards.addAll(mCardService.getSelectedCards());
		unSelectedCards.addAll(mCardService.getUnSelectedCards());
		selectedListView = (FullSizeDragSortListView) findViewById(R.id.selected_listview);
		// The controller starts drags from the drager handle and turns a tap on delete_or_add into
		// a call to the RemoveListener below.
		mController = new DragSortController(selectedListView);
		mController.setDragHandleId(R.id.drager);
		mController.setClickRemoveId(R.id.delete_or_add);
		mController.setRemoveEnabled(removeEnabled);
		mController.setSortEnabled(sortEnabled);
		mController.setDragInitMode(dragStartMode);
		mController.setRemoveMode(removeMode);
		selectedListView.setFloatViewManager(mController);
		selectedListView.setOnTouchListener(mController);
		selectedListView.setDragEnabled(dragEnabled);
		selectedAdapter = new CardManagerAdapter(this, selectedCards);
		selectedListView.setAdapter(selectedAdapter);
		selectedListView.setDropListener(new DragSortListView.DropListener() {
			
			@Override
			public void drop(int from, int to) {
				// A drop back in place is skipped, so no database writes happen for it.
				if (from != to) {
					positionCard(from, to);
				}
			}
		});
		selectedListView.setRemoveListener(new DragSortListView.RemoveListener() {
			
			@Override
			public void remove(int which) {
				// Removal is refused while fewer than four cards are selected, so this path never
				// takes the list below three; with exactly four, one card can go, leaving three.
				if(selectedCards.size() < 4) {
					Toast.makeText(CardManagerActivity.this, "卡片数太少了！", Toast.LENGTH_SHORT).show();
				} else {
					removeCard(which);
				}
			}
		});
		unSelectedListView = (FullSizeListView) findViewById(R.id.unselected_listview);
		unSelectedAdapter = new CardManagerAdapter(this, unSelectedCards);
		unSelectedListView.setAdapter(unSelectedAdapter);
		unSelectedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
			public void onItemClick(AdapterView<?> parent, View view,
		                                final int position, long id) {
		    	// The add button gets its listener only after its row has been tapped. The
		    	// listener keeps that row's position, and addCard reads the unselected list at
		    	// that index when the button is clicked.
		    	view.findViewById(R.id.delete_or_add).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						addCard(position);
					}
				});
			}
		});
	}
	
	public void click(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
	
	/**
	 * Moves the card within the list, then renumbers every selected card from its index and writes
	 * each one back, so stored positions match the new order; for example, moving index 0 to 2 in
	 * A,B,C gives B,C,A with positions 0,1,2.
	 */
	private void positionCard(int from, int to) {
		Card card = selectedCards.get(from);
		card.setPosition(to);
		selectedCards.remove(from);
		selectedCards.add(to, card);
		selectedAdapter.notifyDataSetChanged();
		for(int i = 0; i < selectedCards.size(); i++) {
			Card mCard = selectedCards.get(i);
			mCard.setPosition(i);
			mCardService.update(mCard);
		}
	}
	
	/**
	 * Appends the card at the end of the selected list with a position equal to the old size (3
	 * when three cards were selected). The card is marked selected in the store before either
	 * adapter is refreshed.
	 */
	private void addCard(int position) {
		int count = selectedCards.size();
		Card card = unSelectedCards.get(position);
		card.setSelected(1);
		card.setPosition(count);
		mCardService.update(card);
		unSelectedCards.remove(position);
		unSelectedAdapter.notifyDataSetChanged();
		selectedCards.add(count, card);
		selectedAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Marks the card unselected, drops it from the list and renumbers only the cards after it; for
	 * example, removing index 1 from A,B,C,D leaves A,C,D with C at 1 and D at 2. The unselected
	 * list is then reloaded from the service instead of being edited locally, so the removed card
	 * shows up in the order the service returns.
	 */
	private void removeCard(int position) {
		Card card = selectedCards.get(position);
		card.setSelected(0);
		mCardService.update(card);
		selectedCards.remove(position);
		for(int i = position; i < selectedCards.size(); i++) {
			Card c = selectedCards.get(i);
			c.setPosition(i);
			mCardService.update(c);
			selectedCards.remove(i);
			selectedCards.add(i, c);
		}
		selectedAdapter.notifyDataSetChanged();
		unSelectedCards.clear();
		unSelectedCards.addAll(mCardService.getUnSelectedCards());
		unSelectedAdapter.notifyDataSetChanged();
	}
}
