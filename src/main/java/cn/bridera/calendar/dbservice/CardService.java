/*
 * Reads and updates home-page cards in the card table, where selected is 1 or 0 and position
 * orders the selected cards. Each method reopens the connection only when the field is null, then
 * ends with close(), which closes it and nulls the field so the next call reopens.
 */
package cn.bridera.calendar.dbservice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.bridera.calendar.domian.Card;

import java.util.ArrayList;
import java.util.List;

public class CardService {
	
	private DBOpenHelper openHelper;
	private SQLiteDatabase database;
	
	public CardService(Context context){
		openHelper = new DBOpenHelper(context);
		database = openHelper.getWritableDatabase();
	}
	
	/**
	 * 获取选择的首页卡片
	 * @return
	 */
	public List<Card> getSelectedCards(){
		// Only a null field triggers reopening; close() always nulls the field after closing, so
		// this check covers connections closed here.
		if(database==null)
			database = openHelper.getWritableDatabase();
		List<Card> cards = new ArrayList<Card>();
		// Selected cards come back in ascending position order, for display.
		Cursor cursor = database.rawQuery("select * from card where selected = 1 order by position asc", null);
		if(cursor!=null && cursor.getCount()>0){
			cards.addAll(getCardList(cursor));
		}
		if(cursor!=null)
			cursor.close();
		close();
		return cards;
	}
	
	/**
	 * 获取未选择的首页卡片
	 * @return
	 */
	public List<Card> getUnSelectedCards(){
		if(database==null)
			database = openHelper.getWritableDatabase();
		List<Card> cards = new ArrayList<Card>();
		// Unselected cards have no ORDER BY, so their order is whatever SQLite returns.
		Cursor cursor = database.rawQuery("select * from card where selected = 0", null);
		if(cursor!=null && cursor.getCount()>0){
			cards.addAll(getCardList(cursor));
		}
		if(cursor!=null)
			cursor.close();
		close();
		return cards;
	}
	
	/**
	 * 更新首页卡片位置和选择状态
	 * @param card
	 */
	public void update(Card card){
		if(database==null)
			database = openHelper.getWritableDatabase();
		
		// Position and selected are written together, matched by id; an unknown id updates no
		// rows.
		database.execSQL("update card set position=?,selected=? where id=?", new String[]{card.getPosition()+"",card.getSelected()+"",card.getId()+""});
		
		close();
	}
	
	private List<Card> getCardList(Cursor cursor){
		List<Card> cardlist = new ArrayList<Card>();
		// Reads from the cursor's current position, which is before the first row on a fresh
		// cursor.
		while(cursor.moveToNext()){
			Card card = new Card();
			card.setId(cursor.getInt(cursor.getColumnIndex("id")));
			card.setName(cursor.getString(cursor.getColumnIndex("name")));
			card.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
			card.setSelected(cursor.getInt(cursor.getColumnIndex("selected")));
			cardlist.add(card);
		}
		return cardlist;
	}
	
	public void close(){
		if(database!=null && database.isOpen()){
			database.close();
			database = null;
		}
	}

}
