/*
 * Dream-lookup start screen with eleven category buttons and a search box. Button labels come from
 * DreamService.findType. Tapping a category opens DreamTypeActivity with that button's label as
 * the "type" extra. A search runs findDreamName here first, and only a non-empty result opens
 * DreamSearchActivity. That screen receives the query text as "DreamNames" and runs the same query
 * again.
 */
package cn.bridera.calendar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.dbservice.DreamService;
import cn.bridera.calendar.domian.Dream;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * *********************梦界面*********************
 */
public class DreamActivity extends SwipeToDismissBaseActivity {
	public EditText tv_dream;

	public ImageView search;
	/**
	 * lei1 to lei11 are bound, in order, to the first eleven entries of mDreamNames.
	 */
	public Button lei1;
	public Button lei2;
	public Button lei3;
	public Button lei4;
	public Button lei5;
	public Button lei6;
	public Button lei7;
	public Button lei8;
	public Button lei9;
	public Button lei10;
	public Button lei11;
	public DreamService dreamSerivice;
	/**
	 * Holds the latest search result. It is only used here to check for a match before moving to
	 * the next screen.
	 */
	public List<Dream> list_dream;
	private List<Dream> mDreamNames;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dream);
		dreamSerivice = new DreamService();
		list_dream = new ArrayList<Dream>();

		// This list must hold at least eleven entries, or the get(10) call below throws
		// IndexOutOfBoundsException.
		mDreamNames = dreamSerivice.findType();

		tv_dream = (EditText) findViewById(R.id.tv_dream);
		search = (ImageView) findViewById(R.id.search);

		lei1 = (Button) findViewById(R.id.lei1);
		lei2 = (Button) findViewById(R.id.lei2);
		lei3 = (Button) findViewById(R.id.lei3);
		lei4 = (Button) findViewById(R.id.lei4);
		lei5 = (Button) findViewById(R.id.lei5);
		lei6 = (Button) findViewById(R.id.lei6);
		lei7 = (Button) findViewById(R.id.lei7);
		lei8 = (Button) findViewById(R.id.lei8);
		lei9 = (Button) findViewById(R.id.lei9);
		lei10 = (Button) findViewById(R.id.lei10);
		lei11 = (Button) findViewById(R.id.lei11);
		// Label order follows the order findType returns, so button position has no fixed meaning
		// beyond that list.
		lei1.setText(mDreamNames.get(0).getType());
		lei2.setText(mDreamNames.get(1).getType());
		lei3.setText(mDreamNames.get(2).getType());
		lei4.setText(mDreamNames.get(3).getType());
		lei5.setText(mDreamNames.get(4).getType());
		lei6.setText(mDreamNames.get(5).getType());
		lei7.setText(mDreamNames.get(6).getType());
		lei8.setText(mDreamNames.get(7).getType());
		lei9.setText(mDreamNames.get(8).getType());
		lei10.setText(mDreamNames.get(9).getType());
		lei11.setText(mDreamNames.get(10).getType());

		lei1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DreamActivity.this,
						DreamTypeActivity.class);
                // The label is read at click time and passed as "type". DreamTypeActivity looks up
                // names in the category with that value.
                intent.putExtra("type", lei1.getText());
				startActivity(intent);
			}
		});
		lei2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DreamActivity.this,
						DreamTypeActivity.class);
                intent.putExtra("type", lei2.getText());

				startActivity(intent);
			}
		});
		lei3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DreamActivity.this,
						DreamTypeActivity.class);
                intent.putExtra("type", lei3.getText());

				startActivity(intent);
			}
		});
		lei4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DreamActivity.this,
						DreamTypeActivity.class);
                intent.putExtra("type", lei4.getText());

				startActivity(intent);
			}
		});
		lei5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DreamActivity.this,
						DreamTypeActivity.class);
                intent.putExtra("type", lei5.getText());
				startActivity(intent);
			}
		});
		lei6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DreamActivity.this,
						DreamTypeActivity.class);
                intent.putExtra("type", lei6.getText());
				startActivity(intent);
			}
		});
		lei7.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DreamActivity.this,
						DreamTypeActivity.class);
                intent.putExtra("type", lei7.getText());
				startActivity(intent);
			}
		});
		lei8.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DreamActivity.this,
						DreamTypeActivity.class);
                intent.putExtra("type", lei8.getText());
				startActivity(intent);
			}
		});
		lei9.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DreamActivity.this,
						DreamTypeActivity.class);
                intent.putExtra("type", lei9.getText());
				startActivity(intent);
			}
		});
		lei10.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DreamActivity.this,
						DreamTypeActivity.class);
                intent.putExtra("type", lei10.getText());
				startActivity(intent);
			}
		});
		lei11.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DreamActivity.this,
						DreamTypeActivity.class);
                intent.putExtra("type", lei11.getText());
				startActivity(intent);
			}
		});
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty or whitespace-only input shows the Text_null error and clears the field,
				// so leftover spaces are removed.
				String s = tv_dream.getText().toString().trim();
				if (s == null || "".equals(s)) {
				    tv_dream.setError(getString(R.string.Text_null));
				    tv_dream.requestFocus();
				    tv_dream.setText("");
				} else {

					// The query runs here to decide between an error and navigation. Only the
					// query string, not this list, is passed on.
					list_dream = dreamSerivice.findDreamName(s);
					if (list_dream.size() <=0 ) {
					    // With no match the user stays on this screen with the want_null error on
					    // the field. The typed text is kept.
					    tv_dream.setError(getString(R.string.want_null));
					    tv_dream.requestFocus();
					} else {
						Intent intent = new Intent(DreamActivity.this,
								DreamSearchActivity.class);
						intent.putExtra("DreamNames", s);
						startActivity(intent);
					}
				}
			}
		});
	}

	/**
	 * 该界面监听事件
	 * 
	 * @param view
	 */
	public void click(View view) {
		// Only the back button is handled; other ids fall through and do nothing.
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

}
