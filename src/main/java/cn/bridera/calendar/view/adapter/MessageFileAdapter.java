/*
 * Cursor-backed list that shows the name column of each row and highlights the row whose cursor
 * position equals the static SELECTED. Views are created in newView and filled in bindView.
 */
package cn.bridera.calendar.view.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import cn.bridera.calendar.R;

/**
 * 短信文件列表(推荐 / 自创 / 收藏), 游标来自 messagefile 表, 文件名在 name 列。选中行高亮
 */
public class MessageFileAdapter extends CursorAdapter {

	/** 当前选中的行 */
	public static int SELECTED = 0;

	private LayoutInflater inflater;

	public MessageFileAdapter(Context context, Cursor c) {
		// Flags of 0 mean the adapter neither requeries nor watches the cursor for changes, so the
		// caller must swap or change the cursor itself.
		super(context, c, 0);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return inflater.inflate(R.layout.adaptor_messagefile, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		TextView title = (TextView) view.findViewById(R.id.message_file_title);
		// The cursor must include a name column.
		title.setText(cursor.getString(cursor.getColumnIndex("name")));
		// SELECTED is static, so every instance compares against the same value. A change shows
		// only after the list rebinds.
		boolean selected = cursor.getPosition() == SELECTED;
		// The background and text colour are set for both states on each bind, so a reused view
		// loses an old highlight.
		view.setBackgroundColor(context.getResources().getColor(selected ? R.color.white : R.color.message_file_normal));
		title.setTextColor(context.getResources().getColor(selected ? R.color.message_file_selected : R.color.black));
	}
}
