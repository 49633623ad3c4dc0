/*
 * Shows the birth-chart details of one saved baby-name record, passed in the "bazi" extra, and
 * sells the naming service through a payment flow. onCreate reads the record and derives the
 * Gregorian and lunar dates, constellation, pillars, elements, zodiac animal and shisheng labels,
 * then fills the views bound by inintView. click routes taps: bazi_btn opens the price dialog
 * built by showdialogPay, and pow_pay calls showpay, which pays through Alipay and dismisses that
 * dialog. When the payment callback reports 10001, uploadPayInfo sends the order. A "success"
 * reply stores the returned url through BabyNameService and opens the list activity, and other
 * replies resend up to a fixed count.
 */
package cn.bridera.calendar.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.alipay.Alipay;
import cn.bridera.calendar.cloud.CloudUploadUtils;
import cn.bridera.calendar.cloud.CloudUtils;
import cn.bridera.calendar.dbservice.BabyNameService;
import cn.bridera.calendar.domian.ShengchenbabyName;
import cn.bridera.calendar.util.DateFormatManager;
import cn.bridera.calendar.util.DaysDistanceManager;
import cn.bridera.calendar.util.LunarManager;
import cn.bridera.calendar.util.Scbz_Lunar;
import cn.bridera.calendar.util.Utils;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShengchenBabyNameDetailsActivity extends SwipeToDismissBaseActivity {
	private  Dialog Paydialog;
	private TextView time, nltime, xingzuo, bazi, wuxing_textview, animal,
			shisheng_textview, bazi_gender, bazi_name;
	private TextView bazi_dashi_qq;
	private Intent intent;
	private LunarManager lunar;
	private String baziStr, baziStr2, xingzuoStr, wxdStr, mingzhongName;
	private String[] mingzhongs;
	public String[] wuxing, xingzuos; // 五行、星座列表
	private Calendar scCal;
	private DaysDistanceManager daysDistanceManager;
	/**
	 * Twelve two-hour periods indexed 0..11. onCreate picks one with ((hour+1)%24)/2, so 23:00 and
	 * 00:00 both land on index 0.
	 */
	public static String[] shichen = new String[] { "子时", "丑时", "寅时", "卯时",
			"辰时", "巳时", "午时", "未时", "申时", "酉时", "戌时", "亥时" };
	private BabyNameService babyname;
	/**
	 * second is the birth time in epoch seconds, multiplied by 1000 in onCreate. createtime and
	 * danorshuang are copied from the record and sent back unchanged in uploadPayInfo.
	 */
	long second,createtime;
	int danorshuang;
	private SharedPreferences cloudSetting;

    /**
     * The amount shown in the pay dialog and passed to Alipay comes from this one field, so the
     * two always match.
     */
    private int bazi_price = 66;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shengchen_baby_name_details);

        mingzhongs = getResources().getStringArray(R.array.mingzhongsItems);
        xingzuos = getResources().getStringArray(R.array.constellation_items);
        wuxing = getResources().getStringArray(R.array.wuxingitems);
        babyname = new BabyNameService(this);
        intent = getIntent();
        // The extra must be present, because every following line dereferences mBazi.
        mBazi = (ShengchenbabyName) intent.getSerializableExtra("bazi");
        name = mBazi.getName();
        gender=mBazi.getGender();
        szImei=mBazi.getPhonema();
        createtime=mBazi.getCreatetime();
        second=mBazi.getSecond();
        danorshuang=mBazi.getDanorshuang();
        
        Log.e("msgs", "gender="+gender);
        Log.e("msgs", "second="+second);
        Log.e("msgs", "danorshuang="+danorshuang);
        Log.e("msgs", "createtime="+createtime);
        Log.e("msgs", "name="+name);
        // This Calendar is truncated to whole seconds and cloned only to get an instance in the
        // default zone. The clone's time is then overwritten with the stored birth second.
        Calendar call = Calendar.getInstance();
        call.setTimeInMillis(call.getTimeInMillis()/1000*1000);

        scCal=(Calendar) call.clone();

        scCal.setTimeInMillis(mBazi.getSecond() * 1000);
        // Only this copy is moved. scCal keeps the real clock hour for the display and the hour
        // index, while only the lunar lookup sees the next day.
        Calendar temp = (Calendar) scCal.clone();
        // 23点以后按次日计算农历
        if (temp.get(Calendar.HOUR_OF_DAY) >= 23)
            temp.add(Calendar.DATE, 1);
        lunar = new LunarManager(temp.getTimeInMillis(), ShengchenBabyNameDetailsActivity.this);
        daysDistanceManager = new DaysDistanceManager();

        inintView();
        bazi_name.setText(name);
        showgender(gender);
        // hour_index is the 0-23 hour. For example, 13 gives ((13+1)%24)/2 = 7 (未时), and 1 gives 1
        // (丑时).
        int hour_index = Integer.parseInt(DateFormatManager.getDate24Hour(scCal));
        time.setText(DateFormatManager.getDateAll(scCal));
        nltime.setText(lunar.getLunarYear() + getString(R.string.year)
                + lunar.getLunarMonthString2() + getString(R.string.month)
                + lunar.getSLunarDayString() + "  "
                + DateFormatManager.getDate24Hour(scCal) + "时" + "  "
                + shichen[((hour_index + 1) % 24) / 2]);

        xingzuoStr = daysDistanceManager.getConstellation(
                scCal.getTimeInMillis(), ShengchenBabyNameDetailsActivity.this);
        xingzuo.setText(xingzuoStr);
        baziStr = lunar.getBazi();
        baziStr2 = lunar.getBazi2();
        this.bazi.setText(baziStr);
        // Each character of baziStr2 is mapped separately. getWXString's spacing assumes eight
        // characters, four pairs.
        char[] bazi = baziStr2.toCharArray();
        wxdStr = getWXString(bazi); // 八字的五行
        wuxing_textview.setText(wxdStr);
        animal.setText(lunar.getAnimalString());
        
        // The stem-branch strings are read here, before lunar is replaced below. Only the first
        // character of each is used for the shisheng labels.
        String ganziyear=lunar.getCyclicaYear();
        String ganzimonth=lunar.getCyclicaMonth();
        String ganziday=lunar.getCyclicaDay();
        String ganzitime=lunar.getTimeTianganString()+lunar.getTimeDizhiString();
        Log.e("msgs", ":"+ganziyear);
        Log.e("msgs", ":"+ganzimonth);
        Log.e("msgs", ":"+ganziday);
        Log.e("msgs", ":"+ganzitime);
        
        Calendar todaycall = Calendar.getInstance();
        todaycall.setTimeInMillis(todaycall.getTimeInMillis()/1000*1000);  
        // From here lunar points at the current time. Every birth-based lunar value was already
        // read above.
        lunar = new LunarManager(todaycall.getTimeInMillis(), ShengchenBabyNameDetailsActivity.this);
       
        // The first characters of the year, month and hour pillars are each compared with the day
        // pillar's first character by Scbz_Lunar.getShisheng. The day pillar itself is labelled
        // 日元, giving four labels separated by full-width spaces.
        shisheng_textview.setText(Scbz_Lunar.getShisheng(ganziyear.substring(0, 1), ganziday.substring(0,1))+"　"+
        		Scbz_Lunar.getShisheng(ganzimonth.substring(0, 1), ganziday.substring(0,1))+"　"+
        		"日元"+"　"+
        		Scbz_Lunar.getShisheng(ganzitime.substring(0, 1), ganziday.substring(0,1)));
     
        bazi_dashi_qq=(TextView)findViewById(R.id.bazi_dashi_qq);
        String str = getResources().getString(R.string.bazi_dashi_qq);
        SpannableString ss = new SpannableString(str);
        // Characters from index 5 to the end get the underline, blue colour and click handler. The
        // string resource therefore needs at least five characters, and the first five stay plain.
        ss.setSpan(new UnderlineSpan(), 5,
                str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.BLUE), 5, str.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Tapping the span starts ACTION_SENDTO with a mailto URI, so a mail app composes
                // the message.
                Uri uri = Uri.parse("mailto:master@mail.example");
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                startActivity(intent);
            }
        }, 5, str.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        bazi_dashi_qq.setText(ss);
        // LinkMovementMethod is what lets the ClickableSpan receive taps.
        bazi_dashi_qq.setMovementMethod(LinkMovementMethod.getInstance());
        cloudSetting = CloudUtils.getCloudSetting(this);
        
        // userId keeps its "" default when user_information is empty or has no "numbers" key. The
        // JSONException is only logged.
        String message= null;
        try {
            message = cloudSetting.getString("user_information", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        try {
            JSONObject jsonObject = new JSONObject(message);
            userId=jsonObject.getString("numbers");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The record's phonema is preferred. The TelephonyManager device id is only a fallback
        // when it is null or empty.
        if(szImei==null||szImei.length()<=0) {
            TelephonyManager TelephonyMgr = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
            szImei = TelephonyMgr.getDeviceId();
        }
	}
	/**
	 * Binds the views that onCreate fills. It must run after setContentView and before any setText
	 * call on these fields.
	 */
	private void inintView() {
		bazi_name = (TextView) findViewById(R.id.bazi_name);
		bazi_gender = (TextView) findViewById(R.id.bazi_gender);
		time = (TextView) findViewById(R.id.time);
		nltime = (TextView) findViewById(R.id.nltime);
		xingzuo = (TextView) findViewById(R.id.xingzuo);
		animal = (TextView) findViewById(R.id.animal);
		bazi = (TextView) findViewById(R.id.bazi);
		wuxing_textview = (TextView) findViewById(R.id.wuxing_textview);
		shisheng_textview = (TextView) findViewById(R.id.shisheng_textview);
	}
	public void click(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.cesuan_list://测算列表
			Intent shengchenList=new Intent(this,ShengchenBabyNameListActivity.class);
			startActivity(shengchenList);
			break;
		case R.id.xingzuo: {
			// Only the first three characters of the constellation text are matched against
			// constellation_items. If nothing matches, index stays 0 and ConstellationActivity
			// opens on the first entry.
			String xingzuo = xingzuoStr.substring(0, 3);
			int index = 0;
			for (int i = 0; i < xingzuos.length; i++) {
				if (xingzuo.equals(xingzuos[i])) {
					index = i;
					break;
				}
			}
			Intent xingzuoIntent = new Intent(this, ConstellationActivity.class);
			xingzuoIntent.putExtra("xingzuo", index);
			startActivity(xingzuoIntent);
			break;
		}
		case R.id.bazi:
			// Both pillar strings are passed along: the display form and the form used for element
			// mapping.
			Intent bazi = new Intent(this, WuxingActivity.class);
			bazi.putExtra("bazi", baziStr);
			bazi.putExtra("bazi2", baziStr2);
			startActivity(bazi);
			break;
        case R.id.bazi_btn:
            showdialogPay();
            break;
		case R.id.scbz_dashi_introduction:   //大师介绍
			String url = "file:///android_asset/web/dashi.html";
			Intent dashi = new Intent(this, ShengchenBaziWebActivity.class);
			dashi.putExtra("url", url);
			startActivity(dashi);
			break;
        case R.id.pow_pay:
            showpay();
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
	protected void onDestroy() {
		super.onDestroy();
	}
	
	public void showdialogPay() {
        // Each call builds a new title-less dialog showing bazi_price and a fixed title. It is
        // kept in Paydialog so showpay can dismiss it later.
        Paydialog = new Dialog(this,R.style.date_picker_dialog);
        Paydialog.setCanceledOnTouchOutside(true);
        Paydialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
       
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_choseshenchegn_pay, null);
        TextView scbz_price=(TextView) view.findViewById(R.id.scbz_price);
        TextView pay_title=(TextView) view.findViewById(R.id.pay_title);
        scbz_price.setText(""+bazi_price);
        pay_title.setText("宝宝取名");
        Paydialog.setContentView(view);
        Paydialog.show();
    }
	private void showpay() {
        // Without a network only a toast appears and the dialog stays open. Otherwise the Alipay
        // payment starts and the dialog is dismissed immediately, before the result callback.
        // uploadPayInfo runs only when that callback reports 10001.
        if (!Utils.isNetConnected(this)) {
            Utils.toast(this, R.string.network_fail);
        } else {
            Alipay alipay = new Alipay(this, getString(R.string.bazi_babyname_Android),
                    getString(R.string.bazi_babyname), bazi_price, 4);
            alipay.pay(new Alipay.ResultListener() {
                @Override
                public void result(int error_code) {
                    if (error_code == 10001) {
                        // 拿着返回数据和用户的标识符号上传数据到远程服务器进行购买订单的添加
                        uploadPayInfo();
                    }
                }
            });
            Paydialog.dismiss();
        }
    }
    
    /**
     * Counts calls to uploadPayInfo for this activity instance and is never reset. The first call
     * makes it 1, failures at 1 and 2 resend, and a failure at 3 stops, giving at most three
     * attempts.
     */
    int uploadPayInfoCount = 0;
    
    private String userId="";
    String szImei="";
    /**拿着返回数据和用户的标识符号上传数据到远程服务器进行购买订单的添加*/
    private void uploadPayInfo() {
        // The increment comes before sending, so the retry checks in the callback see the current
        // attempt number.
        uploadPayInfoCount++;
        JSONObject obj = new JSONObject();
        try {

            // userId and szImei pass through Utils.convertNullStr. The other fields echo the
            // record values read in onCreate.
            obj.put("numbers", Utils.convertNullStr(userId));
            obj.put("phonema", Utils.convertNullStr(szImei));
            obj.put("createtime", createtime);
            obj.put("name", name);
            obj.put("gender", gender);
            obj.put("second", second);
            obj.put("danorshuang", danorshuang);
            
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> paramsMap = new HashMap<String, String>();
        // The whole order travels as one JSON string under the "buybabyname" key.
        paramsMap.put("buybabyname", obj.toString());
        CloudUploadUtils uploadUtils = CloudUploadUtils.getInstance();
         uploadUtils
                .payForBabyName(
                        paramsMap,
                        new CloudUploadUtils.OnUploadProcessListener() {

                            @Override
                            public void onProcessUpload(int datas) {
                            }

                            @Override
                            public void onPrepareUpload(long allsize) {
                            }

                            @Override
                            public void onFinishUpload(int code, int code2,
                                    int responseCode, String message, File file) {
                                Log.e("msgs", "购买成功后返回来的值"+"message："+message);
                                try {
                                    // The reply must be JSON with a "message" key. A parse error
                                    // or a missing key falls into the catch, which resends just as
                                    // a non-success reply does.
                                    JSONObject obj = new JSONObject(message);
                                    String msg = obj.getString("message");
                                    Log.e("msgs", "购买成功后返回来的值："+obj.toString());

                                    if (msg.equals("success")) {
                                        
                                    	// The local row gets the server's createtime string, not
                                    	// this activity's createtime field, together with the
                                    	// returned url.
                                    	String createtime = obj.getString("createtime");
                                    	//插入到本地数据库
                                    	String url = obj.getString("url");
                                    	
                                    	babyname.insertBabyname(name, second, gender, szImei, createtime, url, danorshuang);

                                    	Intent shengchenList=new Intent(ShengchenBabyNameDetailsActivity.this,ShengchenBabyNameListActivity.class);
                                		startActivity(shengchenList);
                                        
                                    } else {// 上传失败
                                        // A resend happens only while the attempt count is 1 or 2.
                                        if (uploadPayInfoCount <= 2)
                                            uploadPayInfo();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (uploadPayInfoCount <= 2)
                                        uploadPayInfo();
                                }
                            }
                        });

    }
    /**
     * Appends one wuxing array entry per character, using a fixed grouping of stems and branches,
     * and characters outside those groups add nothing. A full-width space follows every odd index
     * except 7, so eight characters yield four pairs with separators after indices 1, 3 and 5.
     */
    private String getWXString(char[] c) {
		String wxStr = "";
		for (int i = 0; i < c.length; i++) {
			switch (c[i]) {
			case '甲':
			case '乙':
			case '寅':
			case '卯':
				wxStr += "" + wuxing[1];
				break;
			case '丙':
			case '丁':
			case '午':
			case '巳':
				wxStr += "" + wuxing[3];
				break;
			case '丑':
			case '戌':
			case '戊':
			case '己':
			case '辰':
			case '未':
				wxStr += "" + wuxing[4];
				break;
			case '庚':
			case '辛':
			case '申':
			case '酉':
				wxStr += "" + wuxing[0];
				break;
			case '壬':
			case '亥':
			case '子':
			case '癸':
				wxStr += "" + wuxing[2];
				break;
			}
			if (i % 2 == 1 && i != 7) {
				wxStr += "　";
			}
		}
		return wxStr;
	}
	/**
	 * Only 1 and 2 set any text. Any other value leaves the layout's default.
	 */
	private void showgender(int gender) {
		switch (gender) {
		case 1:
			bazi_gender.setText("男");
			break;
		case 2:
			bazi_gender.setText("女");
			break;
		}
	}
	
	private String name;
	private ShengchenbabyName mBazi=null;
	/**
	 * The default of 1 is overwritten from the record in onCreate.
	 */
	private int gender = 1;

	
}
