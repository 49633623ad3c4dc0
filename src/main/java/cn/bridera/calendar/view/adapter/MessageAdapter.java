/*
 * Shows saved message texts, each row with a favorite toggle and a delete button. The in-memory
 * list and the MessageService store are kept in step: each tap changes the list entry and writes
 * the same change by message id. Tapping the text opens the device's messaging app with that text
 * filled in, addressed to phone when the three-argument constructor supplied one. The list is held
 * by reference and changed in place, so deletions also remove items from the caller's list.
 */
package cn.bridera.calendar.view.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.dbservice.MessageService;
import cn.bridera.calendar.domian.Message;

import java.util.ArrayList;

public class MessageAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private ArrayList<Message> list;
	private MessageService mService;
	/**
	 * Null means no recipient; the text click handler then opens a new message without an address.
	 */
	private String phone = null;

	public MessageAdapter(Context context, ArrayList<Message> list) {
		this.context = context;
		this.list = list;
		this.mService = new MessageService(context);
		this.inflater = LayoutInflater.from(context);
	}
	
	public MessageAdapter(Context context, ArrayList<Message> list, String phone) {
		this.context = context;
		this.list = list;
		this.mService = new MessageService(context);
		this.inflater = LayoutInflater.from(context);
		this.phone = phone;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int index) {
		return list.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.part_message, null);
			holder = new ViewHolder();
			holder.message_content = (TextView) convertView.findViewById(R.id.message_content);
			holder.stow = (ImageView) convertView.findViewById(R.id.stow);
			holder.stowL = (LinearLayout) convertView.findViewById(R.id.stowL);
			holder.delete = (ImageView) convertView.findViewById(R.id.delete);
			holder.deleteL = (LinearLayout) convertView.findViewById(R.id.deleteL);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.message_content.setText(list.get(position).getContent());

		// Messages whose messagefile equals the recommend string cannot be deleted, and those
		// equal to the self-created string cannot be starred, so those buttons are hidden.
		// Otherwise they are set visible again, because rows are reused.
		if (context.getString(R.string.message_recommend).equals(list.get(position).getMessagefile())) {
			holder.deleteL.setVisibility(View.GONE);
		} else {
			holder.deleteL.setVisibility(View.VISIBLE);
		}
		if (context.getString(R.string.creat_self).equals(list.get(position).getMessagefile())) {
			holder.stowL.setVisibility(View.GONE);
		} else {
			holder.stowL.setVisibility(View.VISIBLE);
		}

		if (list.get(position).getStow() == 1) {
			holder.stow.setImageResource(R.drawable.message_stow_red);
		} else {
			holder.stow.setImageResource(R.drawable.message_stow_gray);
		}

		// Flips stow between 1 and 0; any value other than 1 counts as unstarred and becomes 1.
		// The list is refreshed first so the icon changes at once, and then the new value is
		// stored.
		holder.stowL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (list.get(position).getStow() == 1) {
					list.get(position).setStow(0);
					notifyDataSetChanged();
					mService.updateStow(0, list.get(position).get_id());
				} else {
					list.get(position).setStow(1);
					notifyDataSetChanged();
					mService.updateStow(1, list.get(position).get_id());
				}
			}
		});

		holder.deleteL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The stored row is deleted by id before the entry leaves the list, since the id
				// is read from that entry. notifyDataSetChanged then rebinds the rows so their
				// listeners pick up the shifted positions.
				mService.deleteMessage(list.get(position).get_id());
				list.remove(position);
				notifyDataSetChanged();
			}
		});

		holder.message_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Without phone, a generic view intent with the SMS type opens a new message;
					// with phone, an smsto URI addresses it. If no app can handle the intent, the
					// exception is caught and the tap does nothing.
					if (phone == null) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.putExtra("sms_body", list.get(position).getContent());
						intent.setType("vnd.android-dir/mms-sms");
						context.startActivity(intent);
					} else {
						Uri uri = Uri.parse("smsto:" + phone);
						Intent it = new Intent(Intent.ACTION_SENDTO, uri);
						it.putExtra("sms_body", list.get(position).getContent());
						context.startActivity(it);
					}
				} catch (ActivityNotFoundException e) {
				}
			}
		});

		return convertView;
	}

	static class ViewHolder {
		ImageView stow, delete;
		TextView message_content;
		LinearLayout stowL, deleteL;
	}

}
