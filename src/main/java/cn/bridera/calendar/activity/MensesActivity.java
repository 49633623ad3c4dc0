/*
 * Edits the menstrual-cycle settings: cycle length, period duration, last start date, and which of
 * two reminders are on, then schedules repeating alarms for the reminders. onCreate loads these
 * values from the "setting" preferences. Each row's click opens a list, date-wheel or multi-choice
 * dialog that updates the fields and labels, and "select" passes the current values to
 * MensesDetailsActivity. Nothing is written until onDestroy, which saves every field and then, for
 * each reminder, cancels its alarm and reschedules it if it is enabled, counting from the stored
 * start date and cycle length.
 */
package cn.bridera.calendar.activity;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.service.MensesRemindService;
import cn.bridera.calendar.service.OvulationRemindService;
import cn.bridera.calendar.util.Utils;
import cn.bridera.calendar.util.WheelDataInitManager;

import java.text.ParseException;
import java.util.Calendar;

/**
 * 经期管理的设置
 */
public class MensesActivity extends SwipeToDismissBaseActivity {

    /**
     * 经期管理所有数据数组
     */
    private String[] periods = {"21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31", "32", "33", "34", "35"};
    /**
     * Duration choices from 2 to 8 days; the chosen index plus 2 gives the duration.
     */
    private String[] days = {"2", "3", "4", "5", "6", "7", "8"};
    /**
     * Loaded from R.array.menses_alarms; indexes 0 and 1 line up with menses_alarm.
     */
    private String[] alarms;

    /**
     * 经期管理的周期
     */
    private int period;
    /**
     * 经期管理的持续时间
     */
    private int day;
    /**
     * 文本信息
     */
    private TextView menses_period_text, menses_days_text, menses_date_text, menses_alarm_text;

    /**
     * Label for the reminder row: the names of the enabled reminders joined by two spaces, or the
     * "none" string when neither is on.
     */
    private String alarm_text = "";

    /**
     * Last start date as text in the Utils.yyyy_MM_dd format; when nothing is saved it defaults to
     * today.
     */
    private String calendarString;
    /**
     * 经期管理的提醒设置，初始时经期提醒，排卵提醒都没被选中
     * 0为经期提醒
     * 1为排卵提醒
     */
    private boolean[] menses_alarm = new boolean[2];

    private AlarmManager alarmManager;
    private SharedPreferences setting;
    /**
     * Holds the last period start date. onCreate parses the saved text into it, the date dialog
     * overwrites it, and both alarm methods count cycles from it.
     */
    private Calendar calendar = Calendar.getInstance();
    private WheelDataInitManager wheelDataInitManger;
    private Dialog dialog;
    /**
     * Set to the current time at the start of each alarm calculation and used as "now" for the
     * rest of it.
     */
    private Calendar thisMonth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menses);
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        setting = getSharedPreferences("setting", Context.MODE_PRIVATE);
        menses_alarm[0] = setting.getBoolean("alarm0", false);
        menses_alarm[1] = setting.getBoolean("alarm1", false);
        period = setting.getInt("menses_period", 28);
        day = setting.getInt("menses_day", 5);
        calendarString = setting.getString("calendar", Utils.yyyy_MM_dd.format(calendar.getTime()));
        menses_period_text = (TextView) findViewById(R.id.menses_period_text);
        menses_days_text = (TextView) findViewById(R.id.menses_days_text);
        menses_date_text = (TextView) findViewById(R.id.menses_date_text);
        menses_alarm_text = (TextView) findViewById(R.id.menses_alarm_text);
        menses_period_text.setText(new StringBuilder(String.valueOf(period)).append(getString(R.string.tian)).toString());
        menses_days_text.setText(new StringBuilder(String.valueOf(day)).append(getString(R.string.tian)).toString());
        menses_date_text.setText(calendarString);
        // If parsing fails, the calendar keeps the current time, so cycles are counted from today.
        try {
            calendar.setTime(Utils.yyyy_MM_dd.parse(calendarString));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        wheelDataInitManger = new WheelDataInitManager();
        alarms = getResources().getStringArray(R.array.menses_alarms);//获取提醒的列表资源
        //如果提醒被设置过
        if (menses_alarm[0]) {
            alarm_text = alarms[0];
        }
        // With both reminders on, the label reads alarms[0], two spaces, then alarms[1].
        if (menses_alarm[1]) {
            alarm_text = "".equals(alarm_text) ? alarms[1] : new StringBuilder(String.valueOf(alarm_text)).append("  ").append(alarms[1]).toString();
        }
        if ("".equals(alarm_text)) {
            alarm_text = getString(R.string.none);
        }
        menses_alarm_text.setText(alarm_text);
    }

    /**
     * 各设置项的点击事件
     *
     * @param v
     */
    public void click(View v) {
        switch (v.getId()) {
            case R.id.cancle://取消
                finish();
                break;
            case R.id.menses_period:
                AlertDialog.Builder periodBuilder = new AlertDialog.Builder(MensesActivity.this);
                periodBuilder.setItems(periods, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The items follow the periods array, which starts at 21, so which + 21 is
                        // the chosen length; for example, index 7 gives 28.
                        menses_period_text.setText(new StringBuilder(String.valueOf(which + 21)).append(getString(R.string.tian)).toString());
                        period = which + 21;
                    }
                }).create().show();
                break;
            case R.id.menses_days:
                AlertDialog.Builder daysBuilder = new AlertDialog.Builder(MensesActivity.this);
                daysBuilder.setItems(days, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The items follow the days array, which starts at 2; for example, index 3
                        // gives 5.
                        menses_days_text.setText(new StringBuilder(String.valueOf(which + 2)).append(getString(R.string.tian)).toString());
                        day = which + 2;
                    }
                }).create().show();
                break;
            case R.id.menses_date:
                showDateTimePicker();
                break;
            case R.id.menses_alarm:
                // menses_alarm is passed as the checked array, so the dialog opens with the
                // current states, and each toggle writes back into the same array before the label
                // is rebuilt.
                new AlertDialog.Builder(MensesActivity.this).setTitle(R.string.choose).setMultiChoiceItems(alarms, menses_alarm, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        alarm_text = "";
                        menses_alarm[which] = isChecked;
                        if (menses_alarm[0]) {
                            alarm_text = alarms[0];
                        }
                        if (menses_alarm[1]) {
                            alarm_text = "".equals(alarm_text) ? alarms[1] : new StringBuilder(String.valueOf(alarm_text)).append("  ").append(alarms[1]).toString();
                        }
                        if ("".equals(alarm_text)) {
                            alarm_text = getString(R.string.none);
                        }
                        menses_alarm_text.setText(alarm_text);
                    }
                }).setPositiveButton(R.string.confirm, null).create().show();
                break;
            // Sends the in-memory values, which may not be saved yet, as the calendar, period and
            // day extras.
            case R.id.select:
                Intent intent = new Intent(this, MensesDetailsActivity.class);
                intent.putExtra("calendar", calendar);
                intent.putExtra("period", period);
                intent.putExtra("day", day);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void showDateTimePicker() {
        dialog = new Dialog(this, R.style.date_picker_dialog);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);

        View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_time, null);
        // The wheels open on the date currently held in calendar.
        wheelDataInitManger.init(view, calendar, WheelDataInitManager.DATE, this);
        Button btn_sure = (Button) view.findViewById(R.id.btn_datetime_sure);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_datetime_cancel);

        btn_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The year wheel index is offset by START_YEAR, the month index is used directly
                // as Calendar's zero-based month, and the day index is one less than the day of
                // the month.
                calendar.set(wheelDataInitManger.wv_year.getCurrentItem() + WheelDataInitManager.START_YEAR, wheelDataInitManger.wv_month.getCurrentItem(), wheelDataInitManger.wv_day.getCurrentItem() + 1);

                menses_date_text.setText(Utils.yyyy_MM_dd.format(calendar.getTime()));
                dialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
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
        // Saving happens only here, so any change made before leaving, including leaving through
        // cancel, is stored.
        SharedPreferences.Editor edit = setting.edit();
        edit.putBoolean("alarm0", menses_alarm[0]);
        edit.putBoolean("alarm1", menses_alarm[1]);
        edit.putInt("menses_period", period);
        edit.putInt("menses_day", day);
        edit.putString("calendar", Utils.yyyy_MM_dd.format(calendar.getTime()));
        edit.commit();

        // An enabled reminder is cancelled first and then set again, so its first trigger is
        // recomputed from the current values; a disabled reminder is only cancelled.
        if (menses_alarm[0]) {
            endMensesRemind();
            startMensesRemind();
        } else {
            endMensesRemind();
        }
        if (menses_alarm[1]) {
            endOvulationRemind();
            startOvulationRemind();
        } else {
            endOvulationRemind();
        }
        super.onDestroy();
    }

    private void startMensesRemind() {
        thisMonth = Calendar.getInstance();
        Calendar remindDay = (Calendar) thisMonth.clone();
        // remindDay keeps the current time of day but takes the date of the stored start.
        remindDay.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        int y = remindDay.get(Calendar.YEAR) - thisMonth.get(Calendar.YEAR);
        // Moves back about eleven cycles for each year of difference, then (months apart + 1)
        // cycles, to a point from which the loop steps forward whole cycles.
        remindDay.add(Calendar.DAY_OF_YEAR, -1 * period * 11 * y);
        int m = remindDay.get(Calendar.MONTH) - thisMonth.get(Calendar.MONTH);
        remindDay.add(Calendar.DAY_OF_YEAR, -1 * period * (m + 1));
        // Stops at the first cycle start strictly after now. For example, with a period of 28 and
        // a start 10 days ago in this month, y and m are 0: the date moves back 28 days to 38 days
        // ago, then steps to 10 days ago and to 18 days ahead.
        while (!remindDay.after(thisMonth)) {// before+after等于
            remindDay.add(Calendar.DATE, period);
        }
        remindDay.add(Calendar.DATE, -1);// 经期提醒是提前一天提醒
        // The reminder fires at 10:00 on the day before the next start; in the example above, that
        // is 17 days ahead.
        remindDay.set(Calendar.HOUR_OF_DAY, 10);
        remindDay.set(Calendar.MINUTE, 0);
        // If moving back a day and setting 10:00 lands before now, the reminder moves to the
        // following cycle.
        if (remindDay.before(thisMonth)) {// 处理提前一天会引起的问题
            remindDay.add(Calendar.DATE, period);
        }
        Intent intent = new Intent(this, MensesRemindService.class);
        // The service intent and request code 0 identify this alarm; endMensesRemind builds the
        // same pair to cancel it.
        PendingIntent pi = PendingIntent.getService(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Repeats once per cycle. The 1000L makes the product long: 86,400,000 ms times 28 is
        // 2,419,200,000, which is above Integer.MAX_VALUE.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, remindDay.getTimeInMillis(), 24 * 3600 * 1000L * period, pi);
    }

    /**
     * 开始准备发送排卵信息
     */
    void startOvulationRemind() {

        // Uses the same cycle search as startMensesRemind, then moves 15 days earlier and sets
        // 10:00.
        thisMonth = Calendar.getInstance();
        Calendar remindDay = (Calendar) thisMonth.clone();
        remindDay.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        int y = remindDay.get(Calendar.YEAR) - thisMonth.get(Calendar.YEAR);
        remindDay.add(Calendar.DAY_OF_YEAR, -1 * period * 11 * y);
        int m = remindDay.get(Calendar.MONTH) - thisMonth.get(Calendar.MONTH);
        remindDay.add(Calendar.DAY_OF_YEAR, -1 * period * (m + 1));
        while (!remindDay.after(thisMonth)) {// before+after等于
            remindDay.add(Calendar.DATE, period);
        }
        remindDay.add(Calendar.DATE, -14);// 排卵提醒是提前两周提醒
        remindDay.add(Calendar.DATE, -1);// 再提前一天
        remindDay.set(Calendar.HOUR_OF_DAY, 10);
        remindDay.set(Calendar.MINUTE, 0);
        // For example, with a period of 28, a next start 18 days ahead gives a reminder 3 days
        // ahead. A next start 10 days ahead gives 5 days ago, which this check moves forward to 23
        // days ahead.
        if (remindDay.before(thisMonth)) {// 处理提前两周会引起的问题
            remindDay.add(Calendar.DATE, period);
        }
        Intent intent = new Intent(this, OvulationRemindService.class);
        PendingIntent pi = PendingIntent.getService(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, remindDay.getTimeInMillis(), 24 * 3600 * 1000L * period, pi);

    }

    /**
     * 取消月经提醒
     */
    void endMensesRemind() {
        Intent intent = new Intent(this, MensesRemindService.class);
        // Builds a PendingIntent for the same service with request code 0, matching the one
        // startMensesRemind set, which is what AlarmManager.cancel matches on.
        PendingIntent pi = PendingIntent.getService(getApplicationContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(pi);
    }

    /**
     * 取消排卵提醒
     */
    void endOvulationRemind() {
        // Builds the same service and request-code pair that startOvulationRemind used, so the
        // ovulation alarm is the one cancelled.
        Intent intent = new Intent(this, OvulationRemindService.class);
        PendingIntent pi = PendingIntent.getService(getApplicationContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(pi);
    }
}
