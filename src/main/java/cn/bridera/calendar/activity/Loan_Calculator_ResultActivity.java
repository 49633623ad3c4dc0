/*
 * Shows loan repayment results for two schemes, equal monthly payments and equal principal. It
 * works from the amount, the annual rate in percent and the years passed in the launching Intent.
 * onCreate reads "select": 1 means one loan, and any other value adds a second loan (fundamouns at
 * fundrates) with the same term, so every shown figure sums both loans. Each scheme fills its
 * summary TextViews and builds a per-month list of maps keyed "ci", "equalReback", "benjin",
 * "lixi" and "etr_benjin". click then passes the chosen list and its totals to
 * Loan_Result_detailActivity, so it depends on onCreate having filled these fields first.
 */
package cn.bridera.calendar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.bridera.calendar.R;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Loan_Calculator_ResultActivity extends SwipeToDismissBaseActivity {

	TextView edt_er_amount,edt_er_yearback,edt_er_total_lixi,edt_er_total_benxi;// 等额本息计算出来的贷款总额，月供，利息总和，本息总和
	TextView edt_ben_total_amount,edt_ben_month_first,edt_ben_month_reduce,edt_ben_total_lixi,edt_ben_total_benxi;// 等额本金计算出来的贷款总额，首月月供，每月递减，利息总和，本息总和
	Button detail_er,detail_ben;
	double equalReback,total_lixi,total_benxi,equalReback_fund,total_lixi_fund,total_benxi_fund;// 等额本息的月供金额，利息总额，本息总额
	double amounts,rates,fundamouns,fundrates,Allbenxi=0;// 商贷总额，商贷年利率，公积金贷款总额，公积金年利率，组合本息总和
	double ben_pay_month_gong,ben_lixi_total,fund_ben_pay_month_gong,fund_ben_lixi_total;// 等额本金方式计算出来的首月供，利息总和，公积首月供，公积利息总和
	double ben_etr_benjin,fund_ben_etr_benjin;
	int years;// 贷款总时长(年)
	int select; //贷款类型：1 为单项贷款，其他为组合贷款
	double ben_pay_sum=0,fund_ben_pay_sum=0;
	List<HashMap<String, Object>> BussessHashdata, GroupHashdata;;// 还款集合,等额本金的还款集合
		
	/**
	 * Formats with at least one integer digit and exactly two decimals. Many results are formatted
	 * and then parsed back, so the stored values are rounded to cents, e.g. 10327.9688 becomes
	 * 10327.97.
	 */
	DecimalFormat df = new DecimalFormat("######0.00");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loan__calculator__result);
		
		edt_er_amount = (TextView) findViewById(R.id.edt_er_amount);
		edt_er_yearback = (TextView) findViewById(R.id.edt_er_yearback);
		edt_er_total_lixi = (TextView) findViewById(R.id.edt_er_total_lixi);
		edt_er_total_benxi = (TextView) findViewById(R.id.edt_er_total_benxi);
		
		edt_ben_total_amount = (TextView) findViewById(R.id.edt_ben_total_amount);
		edt_ben_month_first = (TextView) findViewById(R.id.edt_ben_month_first);
		edt_ben_month_reduce = (TextView) findViewById(R.id.edt_ben_month_reduce);
		edt_ben_total_lixi = (TextView) findViewById(R.id.edt_ben_total_lixi);
		edt_ben_total_benxi = (TextView) findViewById(R.id.edt_ben_total_benxi);
		
		BussessHashdata = new ArrayList<HashMap<String, Object>>();
		GroupHashdata = new ArrayList<HashMap<String, Object>>();
		
		Intent intent = getIntent();
		// Defaults to 1, so an Intent without "select" is treated as a single loan.
		select = intent.getIntExtra("select", 1);
		if (select==1) { //单项贷款
			amounts = intent.getDoubleExtra("amounts", 0);// 贷款总额						
			rates = intent.getDoubleExtra("rates", 0);// 贷款年利率	
			years = intent.getIntExtra("years", 0);// 贷款总时长(年)
			// Keeps the original principal, because the equal-payment schedule loop below lowers
			// amounts month by month and leaves the final remaining balance in it.
			double amounts_er = amounts;
			
			Log.e("msgs", "得到的数据amounts："+amounts);
			Log.e("msgs", "得到的数据rates："+rates);
			Log.e("msgs", "得到的数据years："+years);
			Log.e("msgs", "得到的数据月供："+Count(amounts,rates/100,years));
			// 还款金额
			equalReback = Double.parseDouble(df.format(Count(amounts,rates/100,years)));
			// Interest comes from the cent-rounded payment times the month count, e.g. 10327.97 ×
			// 12 − 120000 = 3935.64.
			total_lixi = Double.parseDouble(df.format(equalReback * years * 12 - amounts));//利息总和			
			total_benxi = amounts + total_lixi;//本息总和
			
			edt_er_amount.setText(df.format(amounts)+"元");
			edt_er_yearback.setText(df.format(equalReback)+"元");
			edt_er_total_lixi.setText(df.format(total_lixi)+"元");
			edt_er_total_benxi.setText(df.format(total_benxi)+"元");
			
			
			// 还款集合
			// 每月利息 = 剩余本金 * 月利率
			// 每月本金 = 月供 - 每月利息
			// 剩余本金 = 上月剩余本金 - 当月本金
			double ermir = (rates/100)/12;
			// For each month, erinterest gets the principal part of the payment (payment minus
			// balance × monthly rate) and etr_benjin gets the balance left after that month; both
			// have one slot per month.
			double[] erinterest = new double[years * 12];	
			double[] etr_benjin = new double[years * 12];
	        for (int i = 0; i < erinterest.length; i++) {
	        	erinterest[i] = equalReback - amounts * ermir;
	        	// Each pass lowers amounts by that month's principal, so the next month's interest
	        	// uses the new balance. E.g. 120000 at 6% over 1 year: interest 600, principal
	        	// 9727.97, balance 110272.03.
	        	amounts =amounts - erinterest[i];
	        	etr_benjin[i] = amounts;
	        }
			
			for (int i = 0; i < years * 12; i++) {
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("ci", i + 1);
				item.put("equalReback", equalReback);
				// The principal part goes under "benjin" and the payment minus it, which is the
				// interest, under "lixi". "equalReback" holds the rounded Double itself, not a
				// formatted String.
				item.put("benjin", df.format(erinterest[i]));
				item.put("lixi", df.format(equalReback - erinterest[i]));
				// Because the payment is rounded to cents, the last balance can end slightly below
				// zero; it is shown as 0.00 instead.
				if (etr_benjin[i]<=0) {
					item.put("etr_benjin", df.format(0.00));
				} else {
					item.put("etr_benjin", df.format(etr_benjin[i]));
				}
				
				BussessHashdata.add(item);
			}
	        
	        
	        // 等额本金计算		
	        
	        // 每月应还本金：贷款金额/还款月数
			double ben_pay_month_first = amounts_er/(years*12);		 	
			// 还款利息 
	        double mir = (rates/100)/12;
	        // Equal principal: each month repays amounts_er / months, and interest is charged on
	        // the balance still owed at the start of that month. E.g. 120000 at 6% for 1 year:
	        // principal 10000, interest[0] 600, interest[1] 550.
	        double[] interest = new double[years * 12];
	        for (int i = 0; i < interest.length; i++) {
	            // 当月利息：（贷款本金-累计已还本金）*月利率
	        	interest[i] = (amounts_er - i * ben_pay_month_first) * mir;
	        }
	        
	        // Adds up the whole amount repaid in ben_pay_sum while adding one row per month; each
	        // row's payment is the fixed principal plus that month's interest.
	        for (int i = 0; i < interest.length; i++) {
	        	HashMap<String, Object> item = new HashMap<String, Object>();
	        	
	        	// 总还款
	        	ben_pay_sum+= ben_pay_month_first + interest[i];
	        	System.out.println("第"+(i+1) +"个月还款"+ben_pay_month_first+ 
	        			"利息"+interest[i]);
	        	item.put("ci", i + 1);				
				item.put("equalReback", df.format(interest[i]+ben_pay_month_first));
				item.put("benjin", df.format(ben_pay_month_first));
				item.put("lixi", df.format(interest[i]));
				
				// Remaining principal after month i+1. At the last month it is zero up to
				// floating-point error, hence the clamp to zero.
				double ben_etr_benjin = amounts_er - (i+1)* ben_pay_month_first;
				if (ben_etr_benjin <=0) {
					item.put("etr_benjin", 0.0);
				} else {
					item.put("etr_benjin", df.format(ben_etr_benjin));
				}
	        	
				GroupHashdata.add(item);
	        }
	        // Under equal principal the first-month payment is the largest, e.g. 10000 + 600 =
	        // 10600.
	        ben_pay_month_gong = Double.parseDouble(df.format(ben_pay_month_first + interest[0]));
	        ben_lixi_total = Double.parseDouble(df.format(ben_pay_sum-amounts_er));	
	        ben_pay_sum = Double.parseDouble(df.format(ben_pay_sum));
	        System.out.println("还款总额为:"+ben_pay_sum);
	        edt_ben_total_amount.setText(df.format(amounts_er)+"元");					
	        edt_ben_month_first.setText(df.format(ben_pay_month_gong)+"元");
	        // Payments fall by the same amount every month, principal × monthly rate, so the first
	        // two months give it: 600 − 550 = 50.
	        edt_ben_month_reduce.setText(df.format(interest[0]-interest[1])+"元");
	        edt_ben_total_lixi.setText(df.format(ben_lixi_total)+"元");
	        edt_ben_total_benxi.setText(df.format(ben_pay_sum)+"元");
	        
		} else {  //组合贷款
			amounts = intent.getDoubleExtra("amounts", 0);// 贷款总额						
			rates = intent.getDoubleExtra("rates", 0);// 贷款年利率	
			years = intent.getIntExtra("years", 0);// 贷款总时长(年)
			fundamouns = intent.getDoubleExtra("fundamouns", 0);// 公积金贷款总额						
			fundrates = intent.getDoubleExtra("fundrates", 0);// 公积金贷款年利率		
			// Both principals are copied before the schedule loops lower amounts and fundamouns.
			double amounts_er = amounts;
			double amounts_er_fund = fundamouns;
			
	        
			// 等额本息的月供金额
			equalReback = Double.parseDouble(df.format(Count(amounts,rates/100,years)));
			total_lixi = Double.parseDouble(df.format(equalReback * years * 12 - amounts));//利息总和			
			total_benxi = Double.parseDouble(df.format(amounts + total_lixi));//本息总和
			  		
			// The second loan uses the same term but its own rate. Its payment and totals are
			// rounded separately and then added to the first loan's for display.
			equalReback_fund = Double.parseDouble(df.format(Count(fundamouns,fundrates/100,years)));
			total_lixi_fund = Double.parseDouble(df.format(equalReback_fund * years * 12 - fundamouns));//利息总和			
			total_benxi_fund = Double.parseDouble(df.format(fundamouns + total_lixi_fund));//本息总和
			
			// Kept in a field because click passes it as the combined total repaid.
			Allbenxi = Double.parseDouble(df.format(total_benxi + total_benxi_fund));
			
			edt_er_amount.setText(df.format(amounts+fundamouns)+"元");
			edt_er_yearback.setText(df.format(equalReback+equalReback_fund)+"元");
			edt_er_total_lixi.setText(df.format(total_lixi+total_lixi_fund)+"元");
			edt_er_total_benxi.setText(df.format(Allbenxi)+"元");
			
			
						
			// 商贷还款集合
			// 每月利息 = 剩余本金 * 月利率
			// 每月本金 = 月供 - 每月利息
			// 剩余本金 = 上月剩余本金 - 当月本金
			double ermir = (rates/100)/12;
			double[] erinterest = new double[years * 12];	
			double[] etr_benjin = new double[years * 12];
	        for (int i = 0; i < erinterest.length; i++) {
	        	erinterest[i] = equalReback - amounts * ermir;
	        	amounts =amounts - erinterest[i];
	        	etr_benjin[i] = amounts;
	        }
	     // 公积金还款集合
			// 每月利息 = 剩余本金 * 月利率
			// 每月本金 = 月供 - 每月利息
			// 剩余本金 = 上月剩余本金 - 当月本金
			double fundermir = (fundrates/100)/12;
			// Same balance walk as above, for the second loan. Both loans' arrays line up month by
			// month because they share the term.
			double[] fund_erinterest = new double[years * 12];	
			double[] fund_etr_benjin = new double[years * 12];
	        for (int i = 0; i < fund_erinterest.length; i++) {
	        	fund_erinterest[i] = equalReback_fund - fundamouns * fundermir;
	        	fundamouns =fundamouns - fund_erinterest[i];
	        	fund_etr_benjin[i] = fundamouns;
	        }
			
			// Each combined row adds the two loans' payment, principal, interest and remaining
			// balance for the same month.
			for (int i = 0; i < years * 12; i++) {
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("ci", i + 1);
				item.put("equalReback", df.format(equalReback+equalReback_fund));
				item.put("benjin", df.format(erinterest[i]+fund_erinterest[i]));
				item.put("lixi", df.format(equalReback - erinterest[i] + equalReback_fund - fund_erinterest[i]));
				if (etr_benjin[i]+fund_etr_benjin[i]<=0) {
					item.put("etr_benjin", df.format(0.00));
				} else {
					item.put("etr_benjin", df.format(etr_benjin[i]+fund_etr_benjin[i]));
				}
				
				BussessHashdata.add(item);
			}
	        
	        
	        // 等额本金计算		
	        
	        // 每月应还本金：贷款金额/还款月数
			double ben_pay_month_first = amounts_er/(years*12);		 	
			// 还款利息 
	        double mir = (rates/100)/12;
	        double[] interest = new double[years * 12];
	        for (int i = 0; i < interest.length; i++) {
	            // 当月利息：（贷款本金-累计已还本金）*月利率
	        	interest[i] = (amounts_er - i * ben_pay_month_first) * mir;
	        }
	        
	        //公积金
	        double fund_ben_pay_month_first = amounts_er_fund/(years*12);		 	
			// 还款利息 
	        double fund_mir = (fundrates/100)/12;
	        double[] fund_interest = new double[years * 12];
	        for (int i = 0; i < fund_interest.length; i++) {
	            // 当月利息：（贷款本金-累计已还本金）*月利率
	        	fund_interest[i] = (amounts_er_fund - i * fund_ben_pay_month_first) * fund_mir;
	        }
	                
	        // Each row and the two running sums add both loans' equal-principal amounts for the
	        // same month.
	        for (int i = 0; i < interest.length; i++) {
	        	HashMap<String, Object> item = new HashMap<String, Object>();
	        	
	        	// 总还款
	        	ben_pay_sum+= ben_pay_month_first + interest[i];
	        	fund_ben_pay_sum+= fund_ben_pay_month_first + fund_interest[i];
	        	System.out.println("第"+(i+1) +"个月还款"+ben_pay_month_first+ 
	        			"利息"+interest[i]);
	        	item.put("ci", i + 1);				
				item.put("equalReback", df.format(interest[i]+ben_pay_month_first+fund_ben_pay_month_first+fund_interest[i]));
				item.put("benjin", df.format(ben_pay_month_first+fund_ben_pay_month_first));
				item.put("lixi", df.format(interest[i]+fund_interest[i]));
				// Combined remaining principal of both loans after month i+1.
				double ben_etr_benjin = amounts_er - (i+1)* ben_pay_month_first+amounts_er_fund - (i+1)* fund_ben_pay_month_first;
				if (ben_etr_benjin <=0) {
					item.put("etr_benjin", 0.0);
				} else {
					item.put("etr_benjin", df.format(ben_etr_benjin));
				}
	        	
				GroupHashdata.add(item);
	        }
	        ben_pay_month_gong = Double.parseDouble(df.format(ben_pay_month_first + interest[0]+fund_ben_pay_month_first + fund_interest[0]));
	        // Total interest is each loan's total repaid minus its own principal, summed over both
	        // loans.
	        ben_lixi_total = Double.parseDouble(df.format(ben_pay_sum-amounts_er + fund_ben_pay_sum-amounts_er_fund));	
	        ben_pay_sum = Double.parseDouble(df.format(ben_pay_sum+fund_ben_pay_sum));
	        edt_ben_total_amount.setText(df.format(amounts_er+amounts_er_fund)+"元");					
	        edt_ben_month_first.setText(df.format(ben_pay_month_gong)+"元");
	        edt_ben_month_reduce.setText(df.format((interest[0]-interest[1]+fund_interest[0]-fund_interest[1]))+"元");
	        edt_ben_total_lixi.setText(df.format(ben_lixi_total)+"元");
	        edt_ben_total_benxi.setText(df.format(ben_pay_sum)+"元");
			
		}
					
	}
	
	
	
	/**
	 * Handles taps by view id. back closes the screen. detail_er sends the equal-payment list with
	 * its payment, interest and total. detail_ben sends the equal-principal list with the
	 * first-month payment in the "equalReback" extra. The lists travel as Serializable, which
	 * relies on ArrayList and HashMap being serializable.
	 */
	public void click(View v){
		
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.detail_er:
			// For one loan the values are re-rounded to cents here; for two loans the sums are
			// rounded after adding.
			if (select==1) {
				Intent intent = new Intent(Loan_Calculator_ResultActivity.this, Loan_Result_detailActivity.class);
				intent.putExtra("mapList", (Serializable)BussessHashdata);
				intent.putExtra("equalReback", Double.parseDouble(df.format(equalReback)));
				intent.putExtra("total_lixi", Double.parseDouble(df.format(total_lixi)));
				intent.putExtra("total_benxi", Double.parseDouble(df.format(total_benxi)));
				intent.putExtra("select", select);
				startActivity(intent);
			} else {
				Intent intent = new Intent(Loan_Calculator_ResultActivity.this, Loan_Result_detailActivity.class);
				intent.putExtra("mapList", (Serializable)BussessHashdata);
				intent.putExtra("equalReback", Double.parseDouble(df.format(equalReback+equalReback_fund)));
				intent.putExtra("total_lixi", Double.parseDouble(df.format(total_lixi+total_lixi_fund)));
				intent.putExtra("total_benxi", Allbenxi);
				intent.putExtra("select", select);
				startActivity(intent);
			}
			
			break;
		case R.id.detail_ben:
			if (select==1) {
				Intent intent_B = new Intent(Loan_Calculator_ResultActivity.this, Loan_Result_detailActivity.class);
				intent_B.putExtra("mapList", (Serializable)GroupHashdata);
				intent_B.putExtra("equalReback", Double.parseDouble(df.format(ben_pay_month_gong)));
				intent_B.putExtra("total_lixi", Double.parseDouble(df.format(ben_lixi_total)));
				intent_B.putExtra("total_benxi", Double.parseDouble(df.format(ben_pay_sum)));
				intent_B.putExtra("select", select);
				startActivity(intent_B);
			} else {
				Intent intent_B = new Intent(Loan_Calculator_ResultActivity.this, Loan_Result_detailActivity.class);
				intent_B.putExtra("mapList", (Serializable)GroupHashdata);
				intent_B.putExtra("equalReback", Double.parseDouble(df.format(ben_pay_month_gong)));
				intent_B.putExtra("total_lixi", Double.parseDouble(df.format(ben_lixi_total)));
				intent_B.putExtra("total_benxi", ben_pay_sum);
				intent_B.putExtra("select", select);
				startActivity(intent_B);
			}
			break;

		default:
			break;
		}
	}
	
	// 等额本息月供：cash 贷款本金，rate 年利率，year 贷款年数
    public static double Count(double cash,double rate,double year){
    	// Monthly rate from the annual rate as a fraction; callers pass percent / 100.
    	double ri = rate/12;
        double ri2 = 1+ri; 
        // Raises 1 + monthly rate to the power of the month count by repeated multiplication: it
        // starts with one factor and multiplies in 12·year − 1 more.
        for (int i = 0; i < (12*year-1); i++) {
            ri2=ri2*(1+ri);
        }
        // Annuity payment P = cash · r(1+r)^n / ((1+r)^n − 1). E.g. 120000 at 0.06 for 1 year: r =
        // 0.005, (1.005)^12 ≈ 1.061678, P ≈ 10327.97.
        double P = cash * ri2 * ri / (ri2 - 1);
        return P;
    }
	
}
