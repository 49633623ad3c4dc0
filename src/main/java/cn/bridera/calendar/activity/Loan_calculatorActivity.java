/*
 * Loan input screen: it reads an amount in units of ten thousand, a term in whole years and an
 * annual rate (plus a provident-fund amount and rate in combined mode), checks them and passes
 * them to Loan_Calculator_ResultActivity as Intent extras. Base rates come from JSON text holding
 * "Businessloan" and "Providentloans" arrays, and the "rate" of each array's last entry is used.
 * That text is cached in SharedPreferences together with the day it was saved, and it is
 * downloaded again on a worker thread on any other day. The field select, set by the two radio
 * buttons, decides which inputs are checked and sent, and the rate buttons open wheel dialogs of
 * multiples of the base rates.
 */
package cn.bridera.calendar.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bridera.calendar.R;
import cn.bridera.calendar.util.LoanTools;
import cn.bridera.calendar.util.Utils;
import cn.bridera.calendar.util.WheelDataInitManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Loan_calculatorActivity extends SwipeToDismissBaseActivity {
	
	
	/**
	 * Taken once when the activity is created, so both the cache-date comparison and the date
	 * stamped after a download use the creation day, not the moment the download ends.
	 */
	Calendar todayCalendar = Calendar.getInstance();
	
	RadioButton bussessRadioButton,combineRadioButton;
	TextView loan_amount,loan_years,loan_rate,loan_fund,fund_rate;
	EditText edit_loan_amount,edit_loan_years,edit_loan_rate,edit_loan_fund,edit_fund_rate;
	RelativeLayout rel_fund_loan,rel_fund_rate;
	ImageButton btn_loan_rate,btn_fund_rate;
	Button calcultor;
	/**
	 * 1 means business loan only and 2 means combined. It stays 1 until the combined radio button
	 * is checked, and the calculate button switches on it.
	 */
	private int select = 1;
	// 输入的金额，年数，利率,公积金，公积金利率
	double amounts,rates,fundamouns,fundrates,t_rates,t_fundrates;
	int years;
	/**
	 * Wheel positions from the last confirmed pick. They index the rate arrays built in click().
	 */
	int loan_postion,fund_postion;
    private WheelDataInitManager wheelDataInitManger;
    public SharedPreferences setting;
    /**
     * Volatile because the download thread writes it while onCreate and click() read it on the UI
     * thread.
     */
    volatile String jsonData = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_loan_calculator);
		
		setting=getSharedPreferences("sharepreferences", Context.MODE_PRIVATE);
		
		bussessRadioButton = (RadioButton) findViewById(R.id.bussessRadioButton);
		combineRadioButton = (RadioButton) findViewById(R.id.combineRadioButton);
		
		loan_amount = (TextView) findViewById(R.id.loan_amount);
		loan_years = (TextView) findViewById(R.id.loan_years);
		loan_rate = (TextView) findViewById(R.id.loan_rate);
		loan_fund = (TextView) findViewById(R.id.loan_fund);
		fund_rate = (TextView) findViewById(R.id.fund_rate);
		
		calcultor = (Button) findViewById(R.id.calcultor);
		
		edit_loan_amount = (EditText) findViewById(R.id.edit_loan_amount);
		edit_loan_years = (EditText) findViewById(R.id.edit_loan_years);
		edit_loan_rate = (EditText) findViewById(R.id.edit_loan_rate);
		edit_loan_fund = (EditText) findViewById(R.id.edit_loan_fund);
		edit_fund_rate = (EditText) findViewById(R.id.edit_fund_rate);

		rel_fund_loan = (RelativeLayout) findViewById(R.id.rel_fund_loan);
		rel_fund_rate = (RelativeLayout) findViewById(R.id.rel_fund_rate);
		btn_loan_rate = (ImageButton) findViewById(R.id.btn_loan_rate);
		btn_fund_rate = (ImageButton) findViewById(R.id.btn_fund_rate);
		
		// The default "2015" has four characters and can never equal an eight-digit yyyyMMdd
		// string, so a first launch with nothing saved always takes the else branch.
		if(setting.getString("loan_datetime", "2015").equals(Utils.yyyyMMdd.format(todayCalendar.getTime()))){
			jsonData = setting.getString("loan_jsonData", "");

		}else{
			
			if(CheckNetworkState()){
				// The download runs on its own thread. It writes jsonData, saves the text with
				// today's date (so later launches on the same day take the cache branch) and
				// then fills the rate fields.
				getRateData();
			}else{
				// Offline fallback: the cached text may be from an earlier day or empty, and empty
				// text falls to the default rates in the parse below.
				jsonData = setting.getString("loan_jsonData", "");
			}

		}

		// In the download branch the worker thread may not have set jsonData yet, so it is often
		// still null here and the defaults are used until the thread refreshes the fields.
		Log.e("msgs", "进入..jsonData:" + jsonData);

		if(jsonData!=null){
			
			try {
				// Empty or malformed text throws JSONException, which is caught here. t_rates and
				// t_fundrates then fall back to the defaults.
				JSONObject jsonObject = new JSONObject(jsonData);
				JSONArray bussessArry = jsonObject.getJSONArray("Businessloan");
				// The rate must be stored as a JSON string, because it is cast to String and then
				// parsed. For example, a last Businessloan entry of {"rate":"4.9"} gives t_rates
				// 4.9.
				t_rates = Double.parseDouble((String)((JSONObject) bussessArry.get(bussessArry.length()-1)).get("rate"));
				
				JSONArray ProvidentloansArry = jsonObject.getJSONArray("Providentloans");
				t_fundrates = Double.parseDouble((String)((JSONObject) ProvidentloansArry.get(ProvidentloansArry.length()-1)).get("rate"));
				
			} catch (JSONException e) {
				e.printStackTrace();
				t_rates = 5.4;
				t_fundrates = 3.5;
			}
		}else{
			// These defaults apply when jsonData is null. An empty cached string goes through
			// the parse path and gets the same defaults there.
			t_rates = 5.4;
			t_fundrates = 3.5;
		}


		
		// String concatenation shows the double as Java prints it, for example 5.4 becomes "5.4".
		edit_loan_rate.setText("" +t_rates);
		edit_fund_rate.setText("" +t_fundrates);
		bussessRadioButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the checked event acts. Checking one radio button also fires the other's
                // listener with false, which must not change select.
                if(isChecked){
                    select = 1 ;

                    loan_amount.setText("贷款金额");
                    loan_years.setText("贷款年数");
                    loan_rate.setText("贷款利率");

                    rel_fund_loan.setVisibility(View.GONE);
                    rel_fund_rate.setVisibility(View.GONE);
                }
            }
        });
		
		combineRadioButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Combined mode relabels the first fields for the commercial part and shows the
                // two fund rows, which case 2 of the calculate listener then requires.
                if(isChecked){
                    select = 2 ;

                    loan_amount.setText("商业贷款");
                    loan_years.setText("贷款年数");
                    loan_rate.setText("商贷利率");

                    rel_fund_loan.setVisibility(View.VISIBLE);
                    rel_fund_rate.setVisibility(View.VISIBLE);
                }
            }
        });
		
		
		// Checks run in a fixed order: amount, years and rate must be non-empty, years must pass
		// LoanTools.isNumeric, and only then are values parsed and tested for being above zero.
		// Each failure shows its own toast and stops there.
		calcultor.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                switch (select) {
                    case 1:
                        if(!edit_loan_amount.getText().toString().equals("") && edit_loan_amount.getText().toString()!=null){
                            if(!edit_loan_years.getText().toString().equals("") && edit_loan_years.getText().toString()!=null){
                                if(!edit_loan_rate.getText().toString().equals("") && edit_loan_rate.getText().toString()!=null){
                                    if (LoanTools.isNumeric(edit_loan_years.getText().toString())) {
                                        amounts = Double.parseDouble(edit_loan_amount.getText().toString());
                                        // After isNumeric passes, a digit string too long for an
                                        // int still throws NumberFormatException here, which the
                                        // catch at the end turns into the format-error toast.
                                        years = Integer.parseInt(edit_loan_years.getText().toString());
                                        rates = Double.parseDouble(edit_loan_rate.getText().toString());
                                        // Zero or negative values are rejected before any Intent
                                        // is built, so the result screen only gets positive
                                        // amounts, years and rates.
                                        if(amounts<=0 || years<=0 || rates<=0){
                                            Toast.makeText(getApplicationContext(), "数据格式错误！", Toast.LENGTH_LONG).show();
                                        }else{
                                            Intent intent = new Intent(Loan_calculatorActivity.this,Loan_Calculator_ResultActivity.class);
                                            // Amounts are typed in units of ten thousand and sent
                                            // as plain values, for example 30 is sent as 300000.0.
                                            intent.putExtra("amounts", amounts*10000);
                                            intent.putExtra("years", years);
                                            intent.putExtra("rates", rates);

                                            // select tells the result screen which mode to
                                            // compute. Fund extras are only sent in mode 2.
                                            intent.putExtra("select", select);
                                            startActivity(intent);
                                        }
                                    }else{
                                        Toast.makeText(getApplicationContext(), "年数格式错误！", Toast.LENGTH_LONG).show();
                                    }
                                }else{
                                    Toast.makeText(getApplicationContext(), "数据不能为空！", Toast.LENGTH_LONG).show();
                                }
                            }else{
                                Toast.makeText(getApplicationContext(), "数据不能为空！", Toast.LENGTH_LONG).show();
                            }
                        }else{
                            Toast.makeText(getApplicationContext(), "数据不能为空！", Toast.LENGTH_LONG).show();
                        }
                        break;
                    // Combined mode adds two more non-empty checks for the fund amount and fund
                    // rate after the years check, and all five parsed values must be positive.
                    case 2:
                        if(!edit_loan_amount.getText().toString().equals("") && edit_loan_amount.getText().toString()!=null){
                            if(!edit_loan_years.getText().toString().equals("") && edit_loan_years.getText().toString()!=null){
                                if(!edit_loan_rate.getText().toString().equals("") && edit_loan_rate.getText().toString()!=null){
                                    if (LoanTools.isNumeric(edit_loan_years.getText().toString())) {
                                        if(!edit_loan_fund.getText().toString().equals("") && edit_loan_fund.getText().toString()!=null) {
                                            if(!edit_fund_rate.getText().toString().equals("") && edit_fund_rate.getText().toString()!=null) {
                                                amounts = Double.parseDouble(edit_loan_amount.getText().toString());
                                                years = Integer.parseInt(edit_loan_years.getText().toString());
                                                rates = Double.parseDouble(edit_loan_rate.getText().toString());
                                                fundamouns = Double.parseDouble(edit_loan_fund.getText().toString());
                                                fundrates = Double.parseDouble(edit_fund_rate.getText().toString());
                                                if (amounts <= 0 || years <= 0 || rates <= 0 || fundamouns <= 0 || fundrates <= 0) {
                                                    Toast.makeText(getApplicationContext(), "数据格式错误！", Toast.LENGTH_LONG).show();
                                                } else {
                                                    Intent intent = new Intent(Loan_calculatorActivity.this, Loan_Calculator_ResultActivity.class);
                                                    intent.putExtra("amounts", amounts * 10000);
                                                    intent.putExtra("years", years);
                                                    intent.putExtra("rates", rates);
                                                    // The fund amount uses the same ten-thousand scaling
                                                    // as the commercial amount, for example 20 becomes
                                                    // 200000.0.
                                                    intent.putExtra("fundamouns", fundamouns * 10000);
                                                    intent.putExtra("fundrates", fundrates);
                                                    intent.putExtra("select", select);
                                                    startActivity(intent);
                                                }
                                            }else{
                                                Toast.makeText(getApplicationContext(), "数据不能为空！", Toast.LENGTH_LONG).show();
                                            }
                                        }else{
                                            Toast.makeText(getApplicationContext(), "数据不能为空！", Toast.LENGTH_LONG).show();
                                        }
                                    }else{
                                        Toast.makeText(getApplicationContext(), "年数格式错误！", Toast.LENGTH_LONG).show();
                                    }
                                }else{
                                    Toast.makeText(getApplicationContext(), "数据不能为空！", Toast.LENGTH_LONG).show();
                                }
                            }else{
                                Toast.makeText(getApplicationContext(), "数据不能为空！", Toast.LENGTH_LONG).show();
                            }
                        }else{
                            Toast.makeText(getApplicationContext(), "数据不能为空！", Toast.LENGTH_LONG).show();
                        }
                        break;
                }
                } catch (NumberFormatException e) {
                    Toast.makeText(getApplicationContext(), "数据格式错误！", Toast.LENGTH_LONG).show();
                }
            }
		});
	}
	
	/**
	 * The check runs only on ACTION_DOWN, and the event is always passed on to super, so the touch
	 * still reaches its target after the keyboard is hidden.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
	    // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹球）
	    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
	        View v = getCurrentFocus();

	        if (isShouldHideInput(v, ev)) {

	            hideSoftInput(v.getWindowToken());
	        }
	    }
	    return super.dispatchTouchEvent(ev);
	}


	/**
	 * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
	 *
	 * @param v
	 * @param event
	 * @return
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
	    // Only a focused EditText can lead to hiding. The touch is compared with the view's window
	    // bounds using strict inequalities, so a touch exactly on an edge counts as outside. For
	    // example, a field at left 40, top 200, 300 wide and 60 high keeps the keyboard only for
	    // 40<x<340 and 200<y<260.
	    if (v != null && (v instanceof EditText)) {
	    	boolean type = false;
	        int[] leftTop = { 0, 0 };
	        //获取输入框当前的location位置
	        v.getLocationInWindow(leftTop);
	        int left = leftTop[0];
	        int top = leftTop[1];
	        int bottom = top + v.getHeight();
	        int right = left + v.getWidth();
	        if (event.getX() > left && event.getX() < right
	                && event.getY() > top && event.getY() < bottom) {
	            // 点击的是输入框区域，保留点击EditText的事件
	            type = false;
	        } else {
	            // 使EditText触发一次失去焦点事件
	        	type =  true;
	        }
	        return type;
	    }
	    return false;
	}


	/**
	 * 隐藏软键盘
	 *
	 * @param token
	 */
	private void hideSoftInput(IBinder token) {
	    // A null token means the view has no attached window, and then nothing is hidden.
	    if (token != null) {
	        InputMethodManager im = (InputMethodManager) getSystemService(
	                INPUT_METHOD_SERVICE);
	        // HIDE_NOT_ALWAYS hides the keyboard unless it was originally shown with SHOW_FORCED.
	        im.hideSoftInputFromWindow(token,
	                InputMethodManager.HIDE_NOT_ALWAYS);
	    }
	}
	
	
	/*
	 * 对返回键和按钮事件监听
	 */
	
	
	public void click(View v){
		// Handles clicks by view id. Ids not listed fall to default and do nothing.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.lili_table:
			// The rate table needs some rate text. If the cache is empty, or nothing has been
			// downloaded or cached yet, a toast is shown instead.
			if(jsonData!=null && jsonData.length()>0){
				Intent intent = new Intent(Loan_calculatorActivity.this,RateTableActivity.class);
				intent.putExtra("ratedata", jsonData);
				startActivity(intent);
			}else{
				Toast.makeText(this, "请检查网络！", Toast.LENGTH_SHORT).show();

			}
			break;
		case R.id.btn_loan_rate:
			// Twelve choices: the base rate, then multiples from 1.3 down to 0.7. With t_rates
			// 5.4, index 1 is 7.02 and index 7 is 4.752. The wheel's current item is used directly
			// as the index, so the wheel's item order must match this array.
			final double[] loan_rates = {t_rates,t_rates*1.3,t_rates*1.2,t_rates*1.1,t_rates*1.05,t_rates*0.95,t_rates*0.9,t_rates*0.88,t_rates*0.85,t_rates*0.8,t_rates*0.75,t_rates*0.7};

            final Dialog dialog = new Dialog(this,R.style.date_picker_dialog);  
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);  
            LayoutInflater inflater = (LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.xingzuo_wheel, null);

            Button btn_sure = (Button) view.findViewById(R.id.btn_datetime_sure);
            Button btn_cancel = (Button) view.findViewById(R.id.btn_datetime_cancel);
            // 利率选择器  
            wheelDataInitManger = new WheelDataInitManager();
            // Each dialog builds a new manager in the shared field, so the confirm listener reads
            // the wheel of the most recently opened dialog.
            wheelDataInitManger.init(view, Calendar.getInstance(),10,this);

            // 确定  
            btn_sure.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {  
                    dialog.cancel();
                    // The pattern gives at least one integer digit and exactly two decimals, for
                    // example 4.752 is shown as "4.75".
                    DecimalFormat df = new DecimalFormat("######0.00");
                    // The position is kept in loan_postion, and only the formatted rate goes into
                    // the input field.
                    loan_postion = wheelDataInitManger.wv_year.getCurrentItem();
                    edit_loan_rate.setText(df.format(loan_rates[loan_postion]));  
                    Log.e("msgs", "loan_postion" + loan_postion);
                    Log.e("msgs", "loan_rates:" + loan_rates[loan_postion]);
                }  
            });  
            // 取消  
            btn_cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {  
                    dialog.cancel();
                }  
            });
            dialog.setContentView(view);  
            dialog.show();

            break;
		case R.id.btn_fund_rate:
			// Three fund choices: base, +10% and +20%. With 3.5 they are 3.5, about 3.85 and 4.2,
			// and the 3.85 is shown as "3.85" after formatting.
			final double[] fund_rates = {t_fundrates,t_fundrates*1.1,t_fundrates*1.2};
				
			
            final Dialog dialog_fund = new Dialog(this,R.style.date_picker_dialog);   
            dialog_fund.requestWindowFeature(Window.FEATURE_NO_TITLE);  
            LayoutInflater inflater_fund = (LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            View view_fund = inflater_fund.inflate(R.layout.xingzuo_wheel, null);

            Button btn_sure_fund = (Button) view_fund.findViewById(R.id.btn_datetime_sure);
            Button btn_cancel_fund = (Button) view_fund.findViewById(R.id.btn_datetime_cancel);
            // 利率选择器
            wheelDataInitManger = new WheelDataInitManager();
            // Same dialog layout as the loan-rate wheel, but the fund confirm listener reads an
            // index into the three-entry fund_rates array.
            wheelDataInitManger.init(view_fund, Calendar.getInstance(),11,this);
            // 确定
            btn_sure_fund.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {  
                    dialog_fund.cancel();
                    DecimalFormat df = new DecimalFormat("######0.00");
                    fund_postion = wheelDataInitManger.wv_year.getCurrentItem();
                    edit_fund_rate.setText(df.format(fund_rates[fund_postion]));
                }  
            });  
            // 取消  
            btn_cancel_fund.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {  
                    dialog_fund.cancel();
                }  
            });
            dialog_fund.setContentView(view_fund);
            dialog_fund.show();
			// These logs run as soon as the dialog opens, before any pick, so they print the
			// position kept from the last confirmed fund pick (0 at first).
			Log.e("msgs", "fund_postion" + fund_postion);
			Log.e("msgs", "fund_rates:" + fund_rates[fund_postion]); 
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 
	 * @param cash		贷款金额
	 * @param rate		年利率
	 * @param year		年数
	 * @return
	 */
	public static double Count(double cash,double rate,double year) {
	    // rate must be a fraction, for example 0.06 and not 6, because the monthly rate d is added
	    // to 1 as is.
	    double d=rate/12;
	    double trate=1+d;
	    // trate starts at 1+d and is multiplied year*12-1 more times, so it ends as
	    // (1+d)^(year*12).
	    for(int i=0;i<year*12-1;i++)
	    trate=trate*(1+d);
	    // This is the equal-installment monthly payment cash·d·(1+d)^n/((1+d)^n−1). For example,
	    // cash 120000, rate 0.06 and year 1 give d=0.005, n=12 and P≈10327.97. A rate of 0 makes
	    // this 0/0, which is NaN.
	    double P=cash*trate*d/(trate-1);
	    return P;
	}

		
		/*
		 *读取网络数据
		 */

		public void getRateData(){
			
			// Runs the network read off the UI thread. Results reach the views only through
			// runOnUiThread below.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					
					try {
						Looper.prepare();
						String jsonPath = "http://www.calendar-app.example/PM2D5/ratetable.txt";   
						URL url = new URL(jsonPath);
						HttpURLConnection connection = (HttpURLConnection) url.openConnection();  
						// The connect timeout is 5 seconds. A timeout or any I/O error is thrown
						// to the catch at the end, which leaves jsonData and the cache as they
						// were.
						connection.setConnectTimeout(5000);  
						//这个地方是GET请求
						connection.setRequestMethod("GET");  
						int responseCode = connection.getResponseCode();  
						// Only a 200 reply is used. Any other code ends the thread without
						// touching jsonData, the cache or the fields.
						if (responseCode == 200) {  
							InputStream inputStream = connection.getInputStream();  
							// LoanTools.read gathers the stream into a byte array, which is then
							// decoded as UTF-8.
							byte []data = LoanTools.read(inputStream);
				            jsonData = new String(data, "UTF-8");
				            
							Log.e("msgs", "jsonData:" + jsonData);
							// The date and text are saved before they are parsed, so text that
							// fails to parse stays cached for the rest of the day and later
							// launches that day get the default rates.
							Editor editor = setting.edit();
							editor.putString("loan_datetime", Utils.yyyyMMdd.format(todayCalendar.getTime()));
							editor.putString("loan_jsonData", jsonData);
							editor.commit();
							// The rate fields were filled before the download ended, so they take the
							// newest downloaded rates now.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										JSONObject jsonObject = new JSONObject(jsonData);
										JSONArray bussessArry = jsonObject.getJSONArray("Businessloan");
										JSONArray ProvidentloansArry = jsonObject.getJSONArray("Providentloans");
										t_rates = Double.parseDouble((String)((JSONObject) bussessArry.get(bussessArry.length()-1)).get("rate"));
										t_fundrates = Double.parseDouble((String)((JSONObject) ProvidentloansArry.get(ProvidentloansArry.length()-1)).get("rate"));
										// These writes replace whatever is in the rate fields at
										// that moment, including a rate the user has already typed
										// or picked.
										edit_loan_rate.setText("" +t_rates);
										edit_fund_rate.setText("" +t_fundrates);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
				            
						}  
					} catch (Exception e) {
						e.printStackTrace();
						Looper.myLooper().quit();
						Looper.loop();  //不要少
						
					}
					
				}
			}).start();
		}
		
		
		/*
		 * 判断网络是否处于连接的转态
		 */
		public Boolean CheckNetworkState(){
			// A null NetworkInfo for a network type gives a null state, which counts as not
			// connected.
			ConnectivityManager manager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
			//获取GPRS状态
			NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			State gprs = mobileInfo == null ? null : mobileInfo.getState();
			//获取WIFI状态
			NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			State wifi = wifiInfo == null ? null : wifiInfo.getState();
			// CONNECTING counts as available too, so a download can start before the link is
			// usable, and its failure then goes to the worker thread's catch.
			if(gprs == State.CONNECTED || gprs == State.CONNECTING){
				return true;
			}else if(wifi == State.CONNECTED || wifi == State.CONNECTING){
				return true;
			}
			return false;
		}
}
