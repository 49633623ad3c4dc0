/*
 * Builds a dialog in code. The Builder collects a title, item labels, a checked-state array, an
 * item listener and two button actions. create() lays out a title, a multiple-choice list and a
 * row of two equal-width buttons. Item clicks write the list's state back into the caller's array,
 * so getCheckedItems holds the final choices when a button fires, and each button dismisses the
 * dialog before calling its listener.
 */
package cn.bridera.calendar.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.bridera.calendar.R;

/**
 * 多选对话框: 标题、多选列表和两个按钮; 勾选状态直接写回传入的数组
 */
public class CustomMultiChoiceDialog extends Dialog {

	public CustomMultiChoiceDialog(Context context) {
		super(context, R.style.date_picker_dialog);
	}

	public static class Builder {
		private Context context;
		private String title, positiveText, negativeText;
		private String[] items;
		private boolean[] checkedItems;
		private DialogInterface.OnMultiChoiceClickListener multiChoiceListener;
		private DialogInterface.OnClickListener positiveListener, negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(int resId) {
			title = context.getString(resId);
			return this;
		}

		public Builder setMultiChoiceItems(String[] items, boolean[] checkedItems,
				DialogInterface.OnMultiChoiceClickListener listener) {
			this.items = items;
			// The array reference is kept rather than copied, so the caller's array changes as the
			// user clicks.
			this.checkedItems = checkedItems;
			multiChoiceListener = listener;
			return this;
		}

		public Builder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
			positiveText = context.getString(resId);
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public boolean[] getCheckedItems() {
			return checkedItems;
		}

		/**
		 * items and checkedItems must be set before this call, and checkedItems needs at least
		 * items.length entries because every item's state is read from it.
		 */
		public CustomMultiChoiceDialog create() {
			final CustomMultiChoiceDialog dialog = new CustomMultiChoiceDialog(context);
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setBackgroundColor(0xFFFFFFFF);
			TextView titleView = new TextView(context);
			titleView.setText(title);
			titleView.setTextSize(18);
			titleView.setPadding(30, 30, 30, 30);
			layout.addView(titleView);

			final ListView list = new ListView(context);
			// Multiple-choice mode toggles an item on click before onItemClick runs, so the
			// listener reads the new state.
			list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			list.setAdapter(new ArrayAdapter<String>(context,
					android.R.layout.simple_list_item_multiple_choice, items));
			for (int i = 0; i < items.length; i++) {
				// Seeds the on-screen ticks from the caller's array.
				list.setItemChecked(i, checkedItems[i]);
			}
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// e.g. clicking unticked position 2 sets checkedItems[2] to true, then
					// notifies the optional listener with that value.
					checkedItems[position] = list.isItemChecked(position);
					if (multiChoiceListener != null) {
						multiChoiceListener.onClick(dialog, position, checkedItems[position]);
					}
				}
			});
			layout.addView(list);

			LinearLayout buttons = new LinearLayout(context);
			// Zero width with weight 1 splits the row evenly, with the negative button on the left
			// and the positive button on the right.
			buttons.addView(button(dialog, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE),
					new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			buttons.addView(button(dialog, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE),
					new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			layout.addView(buttons);
			dialog.setContentView(layout);
			return dialog;
		}

		private Button button(final Dialog dialog, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			Button button = new Button(context);
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is dismissed even when the listener is null, so a null action
					// just closes it.
					dialog.dismiss();
					if (listener != null) {
						listener.onClick(dialog, which);
					}
				}
			});
			return button;
		}
	}
}
