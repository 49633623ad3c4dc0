/*
 * Collects a person's name, gender, birth date and two-hour birth period, then opens a detail
 * screen with a Shengchenbazi built from them. The date is picked in a wheel dialog in either the
 * Gregorian (公历) or lunar (农历) calendar, and the period in a single-choice list; both write into
 * shared fields (years, months, days, hours, isGl, calendar, lunar) that the confirm button later
 * reads. Setup order matters: onCreate loads the period labels before getHourindex indexes them
 * and creates calendar and wheelDataInitManger before any dialog uses them. A banner image is
 * loaded from a URL found in cached ad JSON.
 */
package cn.bridera.calendar.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.domian.Shengchenbazi;
import cn.bridera.calendar.util.DateFormatManager;
import cn.bridera.calendar.util.LunarManager;
import cn.bridera.calendar.util.Utils;
import cn.bridera.calendar.util.WheelDataInitManager;

import com.squareup.picasso.Picasso;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  生辰八字算命
 */
public class ShengchenbaziActivity extends SwipeToDismissBaseActivity{

    EditText bazi_name;
    TextView bazi_datetime;
    TextView bazi_hourtime;
    RadioButton bazi_gender_nan;
    RadioButton bazi_gender_nv;
    ImageView notice_image;
    private SharedPreferences setting;
    private SharedPreferences.Editor editor;
    private Dialog dialog;
    private TextView bazi_dashi_qq;

    private LunarManager lunar;
    private Calendar calendar;
    private WheelDataInitManager wheelDataInitManger;
    /**
     * Index of the chosen entry in selecthourse and bazi_hours; shared by the period dialog and
     * getHourindex.
     */
    int postion=0;
    /**
     * Hour of day (0–23) passed to the bazi; set from bazi_hours[postion].
     */
    int hours=0;
    String[] selecthourse;
    /**
     * Maps each period list index to a 24-hour value: index 1 is 23, and index k from 3 upward is
     * k-2, so index 16 gives 14. Indices 0 and 2 both hold 0.
     */
    int [] bazi_hours={0,23,0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22};
    /**
     * Committed calendar choice: true means years/months/days are Gregorian with a 0-based month,
     * false means lunar with a 1-based month. dialogGl holds the choice inside an open dialog
     * until confirmed.
     */
    boolean isGl=true;
    boolean dialogGl=true;
    String szImei="";
    int years;
    int months;
    int days;
    String  name;
    String datetime;
    SpannableString ss;
    private Shengchenbazi mBazi = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shengchenbazijiemi);
        setting=this.getSharedPreferences("setting", Context.MODE_PRIVATE);
        editor=setting.edit();

        // The device ID is saved under "PhoneMa" with a synchronous commit, and later copied into
        // the bazi record.
        TelephonyManager TelephonyMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        szImei = TelephonyMgr.getDeviceId();
        editor.putString("PhoneMa", szImei);
        editor.commit();
        // Must load before getHourindex, because its result indexes this array.
        selecthourse= getResources().getStringArray(R.array.bazi_hours);
        inintView();
        showNoticePicture();

        calendar=Calendar.getInstance();
        wheelDataInitManger = new WheelDataInitManager();
        // Preselects the period that contains the current hour. getHourindex also sets hours and
        // postion, so the list dialog opens on the same entry.
        bazi_hourtime.setText(selecthourse[getHourindex(DateFormatManager.getDate24Hour(calendar))]);
        lunar=new LunarManager(calendar.getTimeInMillis(), this);
        bazi_datetime.setText("公历  "+DateFormatManager.getgonglDateAll(calendar));
        // Default birth date is today in Gregorian form. The month is reduced by one to match
        // Calendar's 0-based months, as the confirm button does.
        years=Integer.parseInt(Utils.yy.format(calendar.getTime()));
        months=Integer.parseInt(Utils.mm.format(calendar.getTime()))-1;
        days=Integer.parseInt(Utils.dd.format(calendar.getTime()));
        bazi_dashi_qq = (TextView)findViewById(R.id.bazi_dashi_qq);
        String str=getResources().getString(R.string.bazi_dashi_qq);
        ss = new SpannableString(str);
        // The three spans cover from offset 5 to the end, so the first five characters stay plain
        // and only the rest is underlined, blue and clickable.
        ss.setSpan(new UnderlineSpan(), 5, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//下划线
        ss.setSpan(new ForegroundColorSpan(Color.BLUE), 5, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //前景色
        // Tapping the linked part starts an ACTION_SENDTO intent with a mailto URI, which hands
        // off to an email app.
        ss.setSpan(new ClickableSpan() {
            public void onClick(View widget) {
                Uri uri = Uri.parse("mailto:master@mail.example");
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                startActivity(intent);
            }
        }, 5, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//交互

        bazi_dashi_qq.setText(ss);
        // Without LinkMovementMethod, the ClickableSpan would not receive taps.
        bazi_dashi_qq.setMovementMethod(LinkMovementMethod.getInstance());

    }


    private void inintView(){
        bazi_name=(EditText) findViewById(R.id.bazi_name);
        bazi_datetime=(TextView) findViewById(R.id.bazi_datetime);
        bazi_hourtime=(TextView) findViewById(R.id.bazi_hourtime);
        bazi_gender_nan=(RadioButton) findViewById(R.id.bazi_gender_nan);
        bazi_gender_nv=(RadioButton) findViewById(R.id.bazi_gender_nv);
        notice_image=(ImageView) findViewById(R.id.notice_image);
    }

    /**
     * Looks for an image name in the cached "localAd" array, taking the last entry whose AdWei and
     * NoticeShow are both 1. If the preference is missing, new JSONObject("") throws, the
     * exception is caught, and ImageURL stays null; the concatenation then appends the text
     * "null", and the error drawable appears if the load fails.
     */
    private void showNoticePicture(){
        String ImageURL = null;
        try {
            JSONObject jsonobj = new JSONObject(setting.getString("ads_bazi_jsonArry",""));
            JSONArray jsonarry = jsonobj.getJSONArray("localAd");
            for(int i=0;i<jsonarry.length();i++)
            {
                JSONObject json=(JSONObject) jsonarry.get(i);
                if(json.getInt("AdWei")==1&&json.getInt("NoticeShow")==1){
                    ImageURL=json.getString("NoticeImageURL");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Width is the screen width minus four 5dp margins, and height keeps a 16:9 ratio. For
        // example, a 1080px screen at density 3 gives 5dp = 15px, so ww = 1080 − 60 = 1020 and hh
        // = 1020×9/16 = 573 (integer division).
        int ww=Utils.getScreenWidth(ShengchenbaziActivity.this)-Utils.dipToPX(ShengchenbaziActivity.this,5.0F)*4;
        int hh=ww*9/16;
        Picasso.with(ShengchenbaziActivity.this).
                load("http://www.calendar-vendor.example/android/calendar/"+ImageURL).
                placeholder(R.drawable.transparent).
                error(R.drawable.bazi_jiemi_buy).
                resize(ww,hh).centerCrop().
                into(notice_image);
    }

    /**
     * Single handler for several views, chosen by v.getId(); unknown ids do nothing.
     */
    public void click(View v){
        Intent intent=null;
        String url =null;
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.cesuan_list:
                Intent shengchenList = new Intent(ShengchenbaziActivity.this,ShengchenListActivity.class);
                startActivity(shengchenList);
                break;
            case R.id.bazi_btn:
                name=bazi_name.getText().toString().trim();
                datetime=bazi_datetime.getText().toString();
                // An empty name after trimming stops submission with a toast, before any calendar
                // work.
                if(name==null||"".equals(name)){
                    Utils.toast(this,"姓名不能为空！");
                    return;
                }
                if(datetime==null||"".equals(datetime)){
                    Utils.toast(this,"日期不能为空！");
                    return;
                }
                // Builds the birth moment from the committed fields. In the Gregorian case, months
                // is already 0-based; in the lunar case, the manager converts the lunar values,
                // including hours.
                calendar=Calendar.getInstance();
                if(isGl){
                    calendar.set(years, months, days, hours, 0);
                }else{
                    calendar= wheelDataInitManger.getTimeByNlTime_3(lunar, years, months, days, hours, 0);
                }
                Log.e("msgs", "years="+years);
                Log.e("msgs", "months="+months);
                Log.e("msgs", "days="+days);
                Log.e("msgs", "hours="+hours);
                mBazi = new Shengchenbazi();
                mBazi.setName(name);
                mBazi.setYear(years);
                mBazi.setMonth(months);
                mBazi.setDay(days);
                mBazi.setHour(hours);
                mBazi.setHourString("");
                // 0 marks a Gregorian date and 1 a lunar one, matching isGl.
                mBazi.setGnFlag(isGl?0:1);
                // Epoch seconds of the birth moment, for example 1 700 000 000 000 ms gives 1 700
                // 000 000.
                mBazi.setSecond(calendar.getTimeInMillis()/1000);
                // Math.random()*10 lies in [0,10), so adding 1 and truncating gives 1 to 10 ms
                // added to the creation time.
                int random = (int)((Math.random()*10)+1);
                mBazi.setCreatetime(System.currentTimeMillis() + random);
                // 1 when the male radio is checked, otherwise 2.
                mBazi.setGender(bazi_gender_nan.isChecked()?1:2);
                mBazi.setPhoneMa(Utils.convertNullStr(szImei));
                intent = new Intent(ShengchenbaziActivity.this ,ShengchenDetailsActivity.class);
                intent.putExtra("bazi",mBazi);
                startActivity(intent);
                break;
            case R.id.scbz_dashi_introduction:
                url="file:///android_asset/web/dashi.html";
                Intent dashi =new Intent(ShengchenbaziActivity.this ,ShengchenBaziWebActivity.class);
                dashi.putExtra("url", url);
                startActivity(dashi);
                break;
            case R.id.bazi_datetime:
                showDateTimePicker();
                break;
            case R.id.bazi_hourtime:
                showHours();
                break;
            default:
                break;
        }
    }

    private void showHours(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);//创建对话框
        builder.setTitle("选择出生时辰");  //设置标题
        // Taps only move postion. hours and the label change only on confirm, but postion keeps
        // the tapped index even after cancel, so the next dialog opens there.
        builder.setSingleChoiceItems(selecthourse,postion, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                postion=which;
            }
        });

        builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Log.e("msgs", "which="+which);
                hours=bazi_hours[postion];
                // Index 0 shows a fixed "unknown period" text instead of its list label.
                if(postion==0){
                    bazi_hourtime.setText("时辰不清楚");
                }else{
                    bazi_hourtime.setText(selecthourse[postion]);
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();//显示对话框
    }

    /**
     * Wheel dialog for the birth date. Switching radios rebuilds the wheels in the same view for
     * today's date in the chosen calendar. Confirm copies dialogGl into isGl and reads the wheels,
     * so cancelling leaves the previous date and calendar choice unchanged.
     */
    private void showDateTimePicker() {
        dialog = new Dialog(this,R.style.date_picker_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View view = inflater.inflate(R.layout.view_time_scbz, null);
        wheelDataInitManger.init(view, calendar,WheelDataInitManager.DATE,this);
        // The dialog always opens in Gregorian mode, whatever was confirmed last.
        dialogGl = true; // the dialog opens in 公历 (its radio checked), whatever was picked last
        Button btn_sure=(Button) view.findViewById(R.id.btn_datetime_sure);
        Button btn_cancel=(Button) view.findViewById(R.id.btn_datetime_cancel);
        RadioButton glRadioButton=(RadioButton) view.findViewById(R.id.glRadioButton);
        RadioButton nlRadioButton=(RadioButton) view.findViewById(R.id.nlRadioButton);
        glRadioButton.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    dialogGl=true;
                    Calendar calendar=Calendar.getInstance();
                    WheelDataInitManager wheelDataInitManger = new WheelDataInitManager();
                    wheelDataInitManger.init(view, calendar,WheelDataInitManager.DATE,ShengchenbaziActivity.this);
                }
            }
        });

        nlRadioButton.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    dialogGl=false;
                    Calendar calendar=Calendar.getInstance();
                    WheelDataInitManager wheelDataInitManger = new WheelDataInitManager();
                    LunarManager lunar=new LunarManager(calendar.getTimeInMillis(), ShengchenbaziActivity.this);
                    wheelDataInitManger.init_nl_2(view, calendar,lunar,ShengchenbaziActivity.this);
                }
            }
        });

        btn_sure.setOnClickListener (new View.OnClickListener() {
            public void onClick(View v) {
                isGl=dialogGl;
                if(isGl){
                    // Gregorian wheels: the year is an offset from START_YEAR, the month item is
                    // already the 0-based Calendar month, and the day item is 0-based, so 1 is
                    // added.
                    years=wheelDataInitManger.wv_year.getCurrentItem()+wheelDataInitManger.START_YEAR;
                    months=wheelDataInitManger.wv_month.getCurrentItem();
                    days=wheelDataInitManger.wv_day.getCurrentItem()+1;

                    calendar.set(wheelDataInitManger.wv_year.getCurrentItem()+wheelDataInitManger.START_YEAR,
                            wheelDataInitManger.wv_month.getCurrentItem(),
                            wheelDataInitManger.wv_day.getCurrentItem()+1);
                    bazi_datetime.setText("公历  "+DateFormatManager.getgonglDateAll(calendar));
                    // lunar is rebuilt from the new date so that a later switch to lunar converts
                    // from this moment.
                    lunar=new LunarManager(calendar.getTimeInMillis(), ShengchenbaziActivity.this);
                }else{
                    // Lunar wheels: the year is the item plus 1901, the month becomes 1-based, and
                    // the day item is passed unchanged. The previous lunar converts them into
                    // calendar.
                    years=wheelDataInitManger.wv_year.getCurrentItem()+1901;
                    months=wheelDataInitManger.wv_month.getCurrentItem()+1;
                    days=wheelDataInitManger.wv_day.getCurrentItem();
                    calendar = wheelDataInitManger.getTimeByNlTime_scbz(lunar,
                            wheelDataInitManger.wv_year.getCurrentItem()+1901,
                            wheelDataInitManger.wv_month.getCurrentItem()+1,
                            wheelDataInitManger.wv_day.getCurrentItem());
                    // Recreated from the converted moment before the labels are built, because
                    // getItem_Month and getItem_Day take it as input.
                    lunar=new LunarManager(calendar.getTimeInMillis(), ShengchenbaziActivity.this);
                    int str_year = wheelDataInitManger.wv_year.getCurrentItem()+wheelDataInitManger.START_YEAR;
                    String	str_month = wheelDataInitManger.getItem_Month(wheelDataInitManger.wv_month.getCurrentItem(),str_year,lunar);
                    String str_day = wheelDataInitManger.getItem_Day(wheelDataInitManger.wv_day.getCurrentItem(),lunar);
                    bazi_datetime.setText("农历  "+str_year+getString(R.string.year)+str_month+getString(R.string.month)+str_day);
                }
                dialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener (new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Returns the first list index whose hour equals the given 24-hour string, and sets hours and
     * postion as a side effect. "14" gives 16; "23" gives 1; "0" stops at index 0 before reaching
     * index 2. If no value matches, the result is 0 and the fields are unchanged.
     */
    private int getHourindex(String hour){
        int index=0;
        int h=Integer.parseInt(hour);
        for (int i = 0; i < bazi_hours.length; i++) {
            if(h==bazi_hours[i]){
                index=i;
                hours=bazi_hours[index];
                postion=index;
                break;
            }
        }
        return index;
    }

    /**
     * The lifecycle overrides only call through to the superclass.
     */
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
}
