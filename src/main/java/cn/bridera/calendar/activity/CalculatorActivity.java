/*
 * Menu screen for the calculator tools: click starts one tool activity chosen by the tapped view's
 * id. Four of the tools receive an int extra "ID" from 1 to 4; the date tool gets none.
 */
package cn.bridera.calendar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.bridera.calendar.R;

public class CalculatorActivity extends SwipeToDismissBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calculator);
	}

	/**
	 * Unlisted ids do nothing; this screen stays open under each started tool, so back returns
	 * here.
	 */
	public void click(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.fili_calculator:
			Intent intent = new Intent(this, Fuli_calculatorActivity.class);
			intent.putExtra("ID", 1);
			startActivity(intent);
			break;
		case R.id.loan_calculator:
			intent = new Intent(this, Loan_calculatorActivity.class);
			intent.putExtra("ID", 2);
			startActivity(intent);
			break;
		case R.id.tax_calculator:
			intent = new Intent(this, Tax_calculatorActivity.class);
			intent.putExtra("ID", 3);
			startActivity(intent);
			break;
		case R.id.Convert_calculator:
			intent = new Intent(this, ConvertActivity.class);
			intent.putExtra("ID", 4);
			startActivity(intent);
			break;
		case R.id.rqts_calculator:
			intent = new Intent(this, DateToolActivity.class);
			startActivity(intent);
			break;
		}

	}
}
