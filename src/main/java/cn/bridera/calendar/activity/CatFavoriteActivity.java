/*
 * Calls only the base onCreate, so it sets no layout or data.
 */
package cn.bridera.calendar.activity;

import android.os.Bundle;

public class CatFavoriteActivity extends SwipeToDismissBaseActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
