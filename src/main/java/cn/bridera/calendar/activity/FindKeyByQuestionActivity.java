/*
 * Shows the stored security question from the "setting" preferences and reveals the stored "key"
 * once the user types the matching "answer". A blank entry or a mismatch sets an error on the
 * answer field, while a match hides the sure button and shows the key text.
 */
package cn.bridera.calendar.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.bridera.calendar.R;

public class FindKeyByQuestionActivity extends SwipeToDismissBaseActivity {
	private SharedPreferences setting;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findkeybyquestion);
		setting = getSharedPreferences("setting", Context.MODE_PRIVATE);
		EditText et_question = (EditText) findViewById(R.id.et_question);
		et_question.setText(setting.getString("question", ""));
		final EditText et_answer = (EditText)findViewById(R.id.et_answer);
		final TextView tv_key = (TextView) findViewById(R.id.tv_key);
		final Button btn_sure = (Button) findViewById(R.id.btn_sure);

		btn_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Concatenating with "" turns the Editable into a String.
				String answer = et_answer.getText()+"";
				// The blank check trims, but the comparison below uses the untrimmed text, so the
				// typed answer must match the stored one exactly, spaces included.
				if (answer.trim().equals("")) {
					et_answer.setError(getString(R.string.answer_null));
				} else if (!answer.equals(setting.getString("answer", ""))) {
					et_answer.setError(getString(R.string.answer_wrong));
				} else {
					// Hiding the button stops further checks once the key is shown.
					btn_sure.setVisibility(View.GONE);
					tv_key.setText(getString(R.string.answer_is)
							+ setting.getString("key", ""));
					tv_key.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
