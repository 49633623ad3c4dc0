/*
 * Runs a compound-interest calculator with three modes chosen by radio buttons: final amount from
 * principal, required principal from a target, and required years from a target. Each radio
 * listener sets the shared `select` field, relabels the four rows and clears every field. The
 * button's click handler validates the first three fields, parses them per `select`, computes, and
 * writes a two-decimal result into the fourth field. Touches outside a focused `EditText` also
 * hide the soft keyboard.
 */
package cn.bridera.calendar.activity;

import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.bridera.calendar.R;
import cn.bridera.calendar.util.LoanTools;

import java.text.DecimalFormat;

/**
 * 复利计算公式
 * 本息和 = 本金（1+2%）的N次方
 */

public class Fuli_calculatorActivity extends SwipeToDismissBaseActivity {

	private RadioButton fuliRadioButton;
	private RadioButton benjinRadioButton;
	private RadioButton yearsRadioButton;
	/**
	 * 1 = compound amount, 2 = required principal, 3 = required years; it starts at 1, so the
	 * first press of the button computes in mode 1 even before any radio changes.
	 */
	private int select = 1;			  //记录当前的选中的radio


	
	TextView benjing;
	TextView year_rate;
	TextView year_s;
	TextView benxihe;

	TextView years_fuhao;
	TextView benxihe_fuhao;

	EditText edit_benjing;	//编辑框1（本金/目标金额）
	EditText edit_rate;		//编辑框2（年利率r）
	EditText edit_years;	//编辑框3（年数N/目标金额）
	EditText edit_benxihe;	//编辑框4（计算结果）

	Button calcultor;	//计算
	
	//双精度值，本金
	double benjin;
	//双精度值，利率
	double rate;
	//整形，年数
	int n;	
	//双精度值，本息和
	double amount;	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fuli_calculator);
		
		fuliRadioButton = (RadioButton) findViewById(R.id.fuliRadioButton);
		benjinRadioButton = (RadioButton) findViewById(R.id.benjinRadioButton);
		yearsRadioButton = (RadioButton) findViewById(R.id.yearsRadioButton);
		benjing = (TextView) findViewById(R.id.benjing);
		year_rate = (TextView) findViewById(R.id.year_rate);
		year_s = (TextView) findViewById(R.id.year_s);
		benxihe = (TextView) findViewById(R.id.benxihe);

		edit_benjing = (EditText) findViewById(R.id.edit_benjing);
		edit_rate = (EditText) findViewById(R.id.edit_rate);
		edit_years = (EditText) findViewById(R.id.edit_years);
		edit_benxihe = (EditText) findViewById(R.id.edit_benxihe);

		years_fuhao = (TextView) findViewById(R.id.years_fuhao);
		benxihe_fuhao = (TextView) findViewById(R.id.benxihe_fuhao);
		calcultor = (Button) findViewById(R.id.calcultor);

		fuliRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// onCheckedChanged fires for the button being unchecked as well as the one being
				// checked, so the isChecked guard applies only the newly selected mode's labels
				// and clearing.
				if(isChecked){
					select = 1;
					benjing.setText("本金");
					year_rate.setText("年利率");
					year_s.setText("年数");
					benxihe.setText("本息和");
					
					years_fuhao.setText("年");
					benxihe_fuhao.setText("万");
					
					edit_benjing.setText("");
					edit_rate.setText("");
					edit_years.setText("");
					edit_benxihe.setText("");
				}
			}
		});
		benjinRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked){
					select = 2;
					benjing.setText("目标金额");
					year_rate.setText("年利率");
					year_s.setText("年数");
					benxihe.setText("需要本金");
					
					years_fuhao.setText("年");
					benxihe_fuhao.setText("万");
					
					edit_benjing.setText("");
					edit_rate.setText("");
					edit_years.setText("");
					edit_benxihe.setText("");
				}
			}
		});
		yearsRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked){
					// In this mode the third field holds the target amount and the fourth shows
					// years, so the unit labels swap ("万" and "年").
					select = 3;
					benjing.setText("本金");
					year_rate.setText("年利率");
					year_s.setText("目标金额");
					benxihe.setText("需要年限");
					
					years_fuhao.setText("万");
					benxihe_fuhao.setText("年");
					
					edit_benjing.setText("");
					edit_rate.setText("");
					edit_years.setText("");
					edit_benxihe.setText("");
				}
			}
		});

		calcultor.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.e("msgs","calcultor点击 。。。。。。。。select="+select);
				
				// 校验内容
				if(( edit_benjing.getText().toString() == null || "".equals(edit_benjing.getText().toString() ))
						|| ( edit_rate.getText().toString() == null || "".equals(edit_rate.getText().toString() ))
						|| ( edit_years.getText().toString() == null || "".equals(edit_years.getText().toString() ))
				){
					// Only the first three fields are inputs; the fourth field is output and is
					// not checked.
					Toast.makeText(getApplicationContext(), "数据不能为空！", Toast.LENGTH_LONG).show();
				}else {
					// Modes 1 and 2 parse the third field with Integer.parseInt, so it must pass
					// isNumeric first; mode 3 parses it as a double, and a bad value there is
					// caught at the NumberFormatException handler.
					if((select == 1 || select == 2 ) 
							&& !LoanTools.isNumeric(edit_years.getText().toString())){
						Toast.makeText(getApplicationContext(), "年数格式错误！", Toast.LENGTH_LONG).show();
					}else {

						// Two decimals with at least one integer digit, e.g. 10.404 becomes
						// "10.40" and 0.5 becomes "0.50".
						DecimalFormat df = new DecimalFormat("######0.00");
						try {
						switch (select) {
						
						case 1:

							benjin = Double.parseDouble(edit_benjing.getText().toString());
							rate = Double.parseDouble(edit_rate.getText().toString()) / 100;
							n = Integer.parseInt(edit_years.getText().toString());
							Log.e("msgs", "本金：" + benjin + " 利率：" +rate + " 年数：" + n );
							amount = benjin;
							// Multiplies by (1 + rate) once per year: principal 10, rate 2 (0.02),
							// 2 years gives 10.2 and then 10.404. If n is 0 or negative the loop
							// is skipped and the principal is shown unchanged.
							for (int i = 1; i <= n; i++) {
								amount = benjin * (1 + rate) * 1.0;
								benjin = amount;
							}
							edit_benxihe.setText( "" + df.format(amount));
							Log.e("msgs", "复利。。"+amount);

							break;

						case 2:

							amount = Double.parseDouble(edit_benjing.getText().toString());
							rate = Double.parseDouble(edit_rate.getText().toString()) / 100;
							n = Integer.parseInt(edit_years.getText().toString());
							Log.e("msgs", "目标金额：" + amount + " 利率：" +rate + " 年数：" + n );
	
							benjin = amount;
							// Divides by (1 + rate) once per year, undoing mode 1: target 10.404,
							// rate 2%, 2 years gives 10.2 and then 10.0.
							for (int i = 1; i <= n; i++) {
								benjin = amount / (1 + rate * 1.0);
								amount = benjin;
							}
							edit_benxihe.setText( "" + df.format(benjin));
	
							Log.e("msgs", "本金。。"+benjin);
							break;

						case 3:

							benjin = Double.parseDouble(edit_benjing.getText().toString());
							rate = Double.parseDouble(edit_rate.getText().toString()) / 100;
							amount = Double.parseDouble(edit_years.getText().toString());
							
							//求解时间上面不好计算 本息和 = 本金（1+2%）的N次方 N的求解 使用 对数log
							double ns = ( Math.log(amount/benjin) ) / (Math.log(1+rate));
							// Years = ln(target/principal) / ln(1 + rate): principal 10, target
							// 10.404, rate 2% gives about 2.00. With a zero rate the divisor is 0,
							// so the double result is infinite or NaN rather than an exception.
							edit_benxihe.setText("" + df.format(ns));
	
							break;
						}
						} catch (NumberFormatException e) {
							// Catches parse failures from any mode, e.g. a rate field containing
							// only ".".
							Toast.makeText(getApplicationContext(), "数据格式错误！", Toast.LENGTH_LONG).show();
						}
						
					}
				}
				
				
				
				
			}

		});

	}
	
	/**
	 * Finishes the activity for the back view's id; any other id is ignored.
	 */
	public void click(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Acts only on the initial press; the event is always passed on to the superclass
		// afterwards, so normal touch handling still happens.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * Returns true only when the focused view is an EditText and the touch falls outside its
	 * on-screen rectangle. The strict comparisons mean a touch exactly on the edge counts as
	 * outside.
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击EditText的事件，忽略它。
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
	
	// 获取InputMethodManager，隐藏软键盘
	private void hideSoftInput(IBinder token) {
		// With no window token there is nothing to hide the keyboard from, so the call is skipped.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
