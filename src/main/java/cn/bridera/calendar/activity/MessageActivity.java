/*
 * Lists message folders and the messages in the selected folder, and passes the phone number from
 * the Intent to the message adapter. onResume rebuilds both lists each time the screen returns, so
 * messages made in CreateMessageActivity show up. The folder list keeps a live cursor, while
 * messages are copied into a list and their cursor is closed at once. Tapping a folder reruns the
 * message query by position, and the static MessageFileAdapter.SELECTED records that position
 * until onDestroy resets it.
 */
package cn.bridera.calendar.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.dbservice.MessageFileService;
import cn.bridera.calendar.dbservice.MessageService;
import cn.bridera.calendar.domian.Message;
import cn.bridera.calendar.view.adapter.MessageAdapter;
import cn.bridera.calendar.view.adapter.MessageFileAdapter;

import java.util.ArrayList;

public class MessageActivity extends SwipeToDismissBaseActivity {

	private String phone = null;
	private TextView headTitle;
	private ListView mListView;
	private ListView mfListView;
	private MessageAdapter mAdapter;
	private Cursor mCursor;
	private MessageFileAdapter mfAdapter;
	private Cursor mfCursor;
	private MessageService mService;
	private MessageFileService mfService;
	private ArrayList<Message> list;
	private String type;
	private String fileName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		headTitle = (TextView) findViewById(R.id.headtitle);
		// The birthday label is overwritten below by the "type" extra; fileName starts as the
		// recommended folder's name.
		type = getString(R.string.birthday);
		fileName = getString(R.string.message_recommend);

		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		phone = intent.getStringExtra("phone");
		headTitle.setText(type + getString(R.string.messages));
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.createmessage:
			Intent intent = new Intent(this, CreateMessageActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A non-null mfService marks an earlier resume, whose cursor and services are closed
		// before new ones open.
		if (mfService != null) {
			mfCursor.close();
			mfService.close();
			mService.close();
		}
		mfService = new MessageFileService(this);
		mfCursor = mfService.find();
		mfAdapter = new MessageFileAdapter(this, mfCursor);
		mfListView = (ListView) findViewById(R.id.messagefile);
		mfListView.setAdapter(mfAdapter);

		mService = new MessageService(this);
		// The query is picked by folder name: the collection name reads starred messages,
		// creat_self reads by folder alone, and any other folder reads by type and folder.
		if (getString(R.string.collection).equals(fileName)) {
			mCursor = mService.findByTypeStow();
		} else if (getString(R.string.creat_self).equals(fileName)) {
			mCursor = mService.findByTypeFile(fileName);
		} else {
			mCursor = mService.findByTypeFile(type, fileName);
		}
		list = new ArrayList<Message>();
		// Each row is copied into a Message so the cursor can be closed right away.
		if (mCursor.getCount() > 0) {
			mCursor.moveToFirst();
			while (!mCursor.isAfterLast()) {
				list.add(new Message(mCursor.getInt(mCursor.getColumnIndex("_id")), mCursor.getString(mCursor.getColumnIndex("content")), mCursor.getString(mCursor
						.getColumnIndex("type")), mCursor.getString(mCursor.getColumnIndex("messagefile")), mCursor.getInt(mCursor.getColumnIndex("stow"))));
				mCursor.moveToNext();
			}
		}
		mCursor.close();

		mAdapter = new MessageAdapter(this, list, phone);
		mListView = (ListView) findViewById(R.id.message);
		mListView.setAdapter(mAdapter);
		mListView.setCacheColorHint(0);
		mListView.setVerticalScrollBarEnabled(false);

		mfListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TextView message_file_title = (TextView) view.findViewById(R.id.message_file_title);
				// fileName keeps the tapped title, so the next onResume queries that folder by
				// name.
				fileName = message_file_title.getText().toString().trim();
				// Position 0 queries by type and folder, 1 by folder alone, and any other position
				// reads starred messages.
				if (position == 0) {
					MessageFileAdapter.SELECTED = position;
					mCursor = mService.findByTypeFile(type, message_file_title.getText().toString().trim());
				} else if (position == 1) {
					MessageFileAdapter.SELECTED = position;
					mCursor = mService.findByTypeFile(message_file_title.getText().toString().trim());
				} else {
					MessageFileAdapter.SELECTED = position;
					mCursor = mService.findByTypeStow();
				}
				mfAdapter.notifyDataSetChanged();
				list.clear();
				// On an empty result the list is only cleared and the current adapter notified; a
				// new adapter is built only when rows exist.
				if (mCursor.getCount() > 0) {
					mCursor.moveToFirst();
					while (!mCursor.isAfterLast()) {
						list.add(new Message(mCursor.getInt(mCursor.getColumnIndex("_id")), mCursor.getString(mCursor.getColumnIndex("content")), mCursor.getString(mCursor
								.getColumnIndex("type")), mCursor.getString(mCursor.getColumnIndex("messagefile")), mCursor.getInt(mCursor.getColumnIndex("stow"))));
						mCursor.moveToNext();
					}
					mAdapter = new MessageAdapter(MessageActivity.this, list, phone);
					mListView.setAdapter(mAdapter);
				}
				mCursor.close();
				mAdapter.notifyDataSetChanged();
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Relies on onResume having run, since the cursor and both services are created there.
		mfCursor.close();
		mfService.close();
		mService.close();
		// Reset because the field is static and would otherwise carry this screen's choice into
		// the next instance.
		MessageFileAdapter.SELECTED = 0;
		super.onDestroy();
	}

}
