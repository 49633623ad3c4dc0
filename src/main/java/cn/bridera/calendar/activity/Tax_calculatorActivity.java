/*
 * Computes income tax and take-home pay from gross income, optional deductions and a tax-free
 * threshold prefilled with 3500. The button handler checks and parses the fields; when income
 * after deductions is above the threshold it calls salaryAfterTax, which picks a rate and quick
 * deduction by the bracket of the taxable amount. Results are shown with two decimals. Touches
 * outside the focused text field hide the soft keyboard.
 */
package cn.bridera.calendar.activity;

import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.bridera.calendar.R;

import java.text.DecimalFormat;

public class  Tax_calculatorActivity extends SwipeToDismissBaseActivity {
    EditText edit_total_revenue,edit_three_goal,edit_limit_tax,edit_tax_pay,edit_tax_income;
    Button calcultor;
    /**
     * At least one integer digit and exactly two decimals, e.g. 545.0 becomes "545.00".
     */
    DecimalFormat df=new DecimalFormat("######0.00");
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tax_calculator);
        edit_total_revenue=(EditText)findViewById(R.id.edit_total_revenue);
        edit_three_goal=(EditText)findViewById(R.id.edit_three_goal);
        edit_limit_tax=(EditText)findViewById(R.id.edit_limit_tax);
        edit_tax_pay=(EditText)findViewById(R.id.edit_tax_pay);
        edit_tax_income=(EditText)findViewById(R.id.edit_tax_income);
        calcultor=(Button)findViewById(R.id.calcultor);
        edit_limit_tax.setText("3500");
        calcultor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(edit_total_revenue.getText().toString()!=null&&edit_limit_tax.getText().toString()!=null){
                    // Income and threshold are required and show a toast when empty; the deduction
                    // field may be left empty and then counts as 0.
                    if(edit_total_revenue.getText().toString().length()==0||edit_limit_tax.getText().toString().length()==0){
                        Toast.makeText(getApplicationContext(), "数据不能为空！", Toast.LENGTH_LONG).show();
                    }else{
                        try {
                        double salaryBeforeTax = Double.parseDouble(edit_total_revenue.getText().toString());
                        double three_goal;
                        if(edit_three_goal.getText().toString().toString()!=null&&edit_three_goal.getText().toString().toString().length()!=0){
                            three_goal=Double.parseDouble(edit_three_goal.getText().toString());
                        }else{
                            three_goal=0.0;
                        }
                        double limit_tax = Double.parseDouble(edit_limit_tax.getText().toString());
                        // Taxable amount; at or below zero no tax is due and take-home is income
                        // minus deductions.
                        double youseprice=salaryBeforeTax-three_goal-limit_tax;
                        double tax_pay;
                        if(youseprice<=0) {
                            edit_tax_pay.setText("0");
                            edit_tax_income.setText(df.format(salaryBeforeTax-three_goal));
                            return;
                        }else{
                            // Example: income 10000, deductions 1000, threshold 3500 gives base
                            // 5500, bracket 20% with 555 off, tax 545 and take-home 8455.
                            tax_pay=salaryAfterTax(salaryBeforeTax-three_goal,limit_tax);
                            edit_tax_pay.setText(df.format(tax_pay));
                            edit_tax_income.setText(df.format(salaryBeforeTax-three_goal-tax_pay));
                        }
                        } catch (NumberFormatException e) {
                            Toast.makeText(getApplicationContext(), "数据格式不正确！", Toast.LENGTH_LONG).show();
                        }
                    }
                }else{
                    Toast.makeText(getApplicationContext(), "数据不能为空！", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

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
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // Hides the keyboard only when focus is on an EditText and the touch lands outside its
            // bounds.
            if (isShouldHideInput(v, ev)) {

                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The comparisons are strict, so a touch exactly on an edge counts as outside and
            // hides the keyboard.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {

                return true;
            }
        }
        return false;
    }

    private void hideSoftInput(IBinder token) {
        // A null token means the view has no window, so there is nothing to hide.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    // Tax due by the progressive bracket table above the given threshold; at or below it no tax is due.
    public static double salaryAfterTax(double salaryBeforeTax,double limit_tax){
        double taxpay;
        double Taxbase;
        // These starting values are always replaced by one of the branches below.
        double Taxrate = 10;
        double Quickdeduction = 105;
        Taxbase = salaryBeforeTax - limit_tax;
        if (Taxbase <= 0) {
            return 0;
        }

        // Upper bounds are inclusive, so a base of exactly 1500 is taxed at 3%.
        if (Taxbase <= 1500) {
            Taxrate = 3.0;
            Quickdeduction = 0;
        } else if (Taxbase <= 4500) {
            Taxrate = 10.0;
            Quickdeduction = 105;
        } else if (Taxbase <= 9000) {
            Taxrate = 20.0;
            Quickdeduction = 555;
        } else if (Taxbase <= 35000) {
            Taxrate = 25.0;
            Quickdeduction = 1005;
        } else if (Taxbase <= 55000) {
            Taxrate = 30.0;
            Quickdeduction = 2755;
        } else if (Taxbase <= 80000) {
            Taxrate = 35.0;
            Quickdeduction = 5505;
        } else {
            Taxrate = 45.0;
            Quickdeduction = 13505;
        }

        // Rate times base minus quick deduction gives the same result as taxing each slice at its
        // own rate, so tax rises smoothly: base 1500 gives 45, and 1501 gives 150.1 - 105 = 45.1.
        taxpay=(salaryBeforeTax - limit_tax) * Taxrate / 100 - Quickdeduction;
        return taxpay;
    }
}
