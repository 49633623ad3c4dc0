/*
 * Builds the settings screen from seven list views, each backed by a SettingAdapter over a string
 * array resource, and sends each row tap, chosen by its position, to another screen, a dialog or
 * an immediate change. Choices are written to the "setting" shared preferences through one shared
 * editor and committed at once, and the list whose value changed is told to redraw. The festival
 * reminder time is read from and written to BMemoService, after which both alarm helpers are
 * restarted. Birthday import reads contact birthday events on a background task, turns each into a
 * birthday memo with solar and lunar fields, and stores it unless a matching one exists; onDestroy
 * cancels that task.
 */
package cn.bridera.calendar.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.alipay.Alipay;
import cn.bridera.calendar.dbservice.BMemoService;
import cn.bridera.calendar.domian.BMemo;
import cn.bridera.calendar.util.AlarmHolidayUtils;
import cn.bridera.calendar.util.AlarmUtils;
import cn.bridera.calendar.util.AppUpdateUtil;
import cn.bridera.calendar.util.DataCleanManager;
import cn.bridera.calendar.util.FileTool;
import cn.bridera.calendar.util.LunarManager;
import cn.bridera.calendar.util.MyApplication;
import cn.bridera.calendar.util.ServiceUtils;
import cn.bridera.calendar.util.Utils;
import cn.bridera.calendar.util.WheelDataInitManager;
import cn.bridera.calendar.view.adapter.SettingAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 设置模块
 *
 */
public class SettingActivity extends SwipeToDismissBaseActivity {
    /**
     * Only adapters whose rows must redraw after a choice changes are kept as fields; lists 1, 5
     * and 7 get adapters that are never refreshed.
     */
    private SettingAdapter setting_adp_2;
    private SettingAdapter setting_adp_3;
    private SettingAdapter setting_adp_4;
    private SettingAdapter setting_adp_6;
    private ListView setting_lv_1;
    private ListView setting_lv_2;
    private ListView setting_lv_3;
    private ListView setting_lv_4;
    private ListView setting_lv_5;
    private ListView setting_lv_6;
    private ListView setting_lv_7;
    /**
     * The "setting" preferences; every write in this class goes through the single editor below
     * and is committed straight away.
     */
    private SharedPreferences setting;
    private SharedPreferences.Editor editor;
    /**
     * Week start as read in onCreate; the week picker compares each new choice against this value,
     * not against the last choice saved.
     */
    private int week_start;
    /**
     * Reminder cycle from the time dialog, stored as the wheel index plus one, so the first wheel
     * entry gives 1.
     */
    private int remind_type;
    private String[] font_sizes;
    private String[] week_starts;
    private BMemoService bMemoService;
    private WheelDataInitManager wheelDataInitManager;
    /**
     * Carries the festival reminder hour and minute; its date fields stay at the day the screen
     * was opened.
     */
    private Calendar memoCalendar;
    /**
     * A second service instance, created on the main thread in onPreExecute and then used by the
     * import's background work.
     */
    private BMemoService memoService;
    /**
     * Kept so onDestroy can cancel an import that is still running.
     */
    private AsyncTask<Void, Void, List<BMemo>> asyncTask;
    /**
     * Progress dialog for the import, shown in onPreExecute and dismissed in onPostExecute.
     */
    private ProgressDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // The service and the reminder calendar must be ready before any listener below runs,
        // since the time dialog reads and writes both.
        bMemoService = new BMemoService(this);
        wheelDataInitManager = new WheelDataInitManager();
        memoCalendar = Calendar.getInstance();
        // Element 0 is taken as the hour and element 1 as the minute, so the time dialog opens at
        // the stored reminder time.
        int[] array = bMemoService.getMemoRemindHourAndMinute();
        memoCalendar.set(Calendar.HOUR_OF_DAY, array[0]);
        memoCalendar.set(Calendar.MINUTE, array[1]);
        // Mode 0 is private mode, so only this app reads the file.
        setting = getSharedPreferences("setting", 0);
        editor = setting.edit();
        // Defaults to 0 when no week start has ever been saved.
        week_start = setting.getInt("week_start", 0);
        // 各个可以滚动的列表
        setting_lv_1 = (ListView) findViewById(R.id.setting_lv_1);
        setting_lv_2 = (ListView) findViewById(R.id.setting_lv_2);
        setting_lv_3 = (ListView) findViewById(R.id.setting_lv_3);
        setting_lv_4 = (ListView) findViewById(R.id.setting_lv_4);
        setting_lv_5 = (ListView) findViewById(R.id.setting_lv_5);
        setting_lv_6 = (ListView) findViewById(R.id.setting_lv_6);
        setting_lv_7 = (ListView) findViewById(R.id.setting_lv_7);

        // Each list takes its rows from its own string array, and the click handlers below choose
        // an action by row position alone.
        setting_lv_1.setAdapter(new SettingAdapter(this, getResources().getStringArray(
                R.array.setting_list_1)));
        setting_adp_2 = new SettingAdapter(this,
                getResources().getStringArray(R.array.setting_list_2));
        setting_lv_2.setAdapter(setting_adp_2);
        setting_adp_3 = new SettingAdapter(this,
                getResources().getStringArray(R.array.setting_list_3));
        setting_lv_3.setAdapter(setting_adp_3);
        setting_adp_4 = new SettingAdapter(this,
                getResources().getStringArray(R.array.setting_list_4));
        setting_lv_4.setAdapter(setting_adp_4);
        setting_lv_5.setAdapter(new SettingAdapter(this, getResources().getStringArray(
                R.array.setting_list_5)));
        setting_adp_6 = new SettingAdapter(this,
                getResources().getStringArray(R.array.setting_list_6));
        setting_lv_6.setAdapter(setting_adp_6);
        setting_lv_7.setAdapter(new SettingAdapter(this, getResources().getStringArray(
                R.array.setting_list_7)));
        // 主题设置
        setting_lv_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Positions with no case do nothing.
                switch (position) {
                    case 0:// 数据管理
                        Intent backup = new Intent(SettingActivity.this,
                                BackupActivity.class);
                        startActivity(backup);
                        break;
                    case 1:// 首页背景
                        Intent background = new Intent(SettingActivity.this,
                                ThemeBackgroundActivity.class);
                        startActivity(background);
                        break;
                }
            }
        });
        // 时间信息
        setting_lv_2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                switch (position) {
                    case 0:// 传统节日展示
                        Intent festivalShow = new Intent(SettingActivity.this,
                                FestivalShowActivity.class);
                        startActivity(festivalShow);
                        break;
                    case 1:// 节日优先顺序
                        Intent festivalFirst = new Intent(SettingActivity.this,
                                FestivalFirstActivity.class);
                        startActivity(festivalFirst);
                        break;
                    case 2:// 法定节假日显示
                        Intent holiday = new Intent(SettingActivity.this,
                                HolidayActivity.class);
                        startActivity(holiday);
                        break;
                    case 3:// 节日提醒
                        // The row's checkbox is flipped by hand, so a tap anywhere on the row
                        // toggles it; "isonoroff" then stores 1 for on and 0 for off.
                        CheckBox festivalRemind = (CheckBox) view
                                .findViewById(R.id.setting_switcher_cb);
                        festivalRemind.setChecked(!festivalRemind.isChecked());
                        if (festivalRemind.isChecked()) {
                            editor.putInt("isonoroff", 1);
                            editor.commit();
                        } else {
                            editor.putInt("isonoroff", 0);
                            editor.commit();
                        }
                        break;
                    case 4:// 节日提醒
                        // A new dialog is built on every tap; it is final so the button listeners
                        // can dismiss it.
                        final Dialog dialog = new Dialog(SettingActivity.this,
                                R.style.date_picker_dialog);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        View tiemView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
                                .inflate(R.layout.view_remind, null);
                        // The wheels are filled from memoCalendar, so they open at the current
                        // reminder hour and minute.
                        wheelDataInitManager.init(tiemView, memoCalendar, 6,
                                SettingActivity.this);
                        Button btn_sure = (Button) tiemView
                                .findViewById(R.id.btn_datetime_sure);
                        Button btn_cancel = (Button) tiemView
                                .findViewById(R.id.btn_datetime_cancel);
                        btn_sure.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                // Example: choosing the third entry on the reminder wheel (index
                                // 2) stores a cycle of 3.
                                remind_type = wheelDataInitManager.wv_remindday
                                        .getCurrentItem() + 1;
                                // Year, month and day are set to their own values, so only the
                                // time changes; the wheel indexes are used as the values, so hour
                                // index 9 and minute index 5 give 09:05.
                                memoCalendar
                                        .set(memoCalendar.get(Calendar.YEAR),
                                                memoCalendar.get(Calendar.MONTH),
                                                memoCalendar.get(Calendar.DATE),
                                                wheelDataInitManager.wv_hours
                                                        .getCurrentItem(),
                                                wheelDataInitManager.wv_mins.getCurrentItem()
                                        );
                                // The new time and cycle are saved first, then list 2 redraws and
                                // both alarms are restarted so they are scheduled from the saved
                                // values.
                                bMemoService.updateFestivalRemind(
                                        memoCalendar.get(Calendar.HOUR_OF_DAY),
                                        memoCalendar.get(Calendar.MINUTE), remind_type);
                                setting_adp_2.notifyDataSetChanged();
                                AlarmUtils.startAlarm(SettingActivity.this);
                                AlarmHolidayUtils.startAlarm(SettingActivity.this);
                                dialog.dismiss();
                            }
                        });

                        btn_cancel.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        // Cancel only closes the dialog; nothing is saved and memoCalendar keeps
                        // its earlier time.
                        dialog.setContentView(tiemView);
                        dialog.show();
                        break;
                }
            }
        });

        // 显示信息
        setting_lv_3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Rows of the display section: weather notice switch, large font picker and cache
                // clearing.
                switch (position) {
                    case 0:// 天气预报提醒
                        CheckBox notification = (CheckBox) view
                                .findViewById(R.id.setting_switcher_cb);
                        // Stores 1 or 0 for the new checkbox state and starts the weather
                        // notification service whichever way the box ends up.
                        notification.setChecked(!notification.isChecked());
                        editor.putInt("notification_weather",
                                notification.isChecked() ? 1 : 0);
                        editor.commit();
                        ServiceUtils.startWeatherNotificationService(SettingActivity.this);
                        break;
                    case 1:// 设定大字
                        font_sizes = getResources().getStringArray(R.array.font_size);
                        AlertDialog.Builder weekBuilder = new AlertDialog.Builder(
                                SettingActivity.this
                        );
                        // Back cannot close this list; it closes only when an entry is picked.
                        weekBuilder.setCancelable(false);
                        weekBuilder.setItems(font_sizes, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The picked index, starting at 0, is stored as "fontsize_big",
                                // and the application is marked changed on every pick, even when
                                // the same size is chosen again.
                                editor.putInt("fontsize_big", which);
                                editor.commit();
                                setting_adp_3.notifyDataSetChanged();
                                ((MyApplication) getApplication()).setIsChanged(true);
                            }
                        }).create().show();
                        break;
                    case 2:// 清除缓存
                        // Deletes the shrunk image directory and then the app cache directory; any
                        // exception is printed, and the list redraws either way.
                        try {// 删除压缩后的图片
                            File dir = new File(FileTool.DIR_Shrink);
                            DataCleanManager.deleteDir(dir);
                            // 删除缓存
                            DataCleanManager.deleteDir(getCacheDir());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        setting_adp_3.notifyDataSetChanged();
                        break;
                }
            }
        });

        // 其他设置
        setting_lv_4.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Positions 0 and 1 open the alarm bell and weather voice screens; position 2
                // picks the first day of the week.
                switch (position) {
                    case 0:
                        Intent alarm = new Intent(SettingActivity.this,
                                AlarmBellActivity.class);
                        startActivity(alarm);
                        break;
                    case 1:
                        Intent voicer = new Intent(SettingActivity.this,
                                WeatherVoicerActivity.class);
                        startActivity(voicer);
                        break;
                    case 2:
                        // 星期设置
                        week_starts = getResources().getStringArray(R.array.week_starts);
                        AlertDialog.Builder weekBuilder = new AlertDialog.Builder(
                                SettingActivity.this
                        );
                        weekBuilder.setItems(week_starts, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The picked index is saved at once; the application is only
                                // marked changed when it differs from the value read in onCreate.
                                editor.putInt("week_start", which);
                                editor.commit();
                                setting_adp_4.notifyDataSetChanged();
                                // Example: onCreate read 0; picking index 1 sets the flag, picking
                                // 0 does not.
                                if (week_start != which) {
                                    ((MyApplication) getApplication()).setIsChanged(true);

                                }

                            }
                        }).create().show();
                        break;
                }
            }
        });

        setting_lv_5.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                switch (position) {
                    case 0:
                        // Runs the contacts birthday import on a background task with a progress
                        // dialog.
                        importBirthdaysFromContacts();
                        break;
                    case 1:
                        Intent fileManage = new Intent(SettingActivity.this,
                                CatActivity.class);
                        startActivity(fileManage);
                        break;
                    case 2://我的便签
                        Intent memoSet = new Intent(SettingActivity.this
                                , MemoSetActivity.class
                        );
                        startActivity(memoSet);
                        break;
                    case 3://自定义主题字体
                        Intent ziti = new Intent(SettingActivity.this
                                , SetChaJianZiTiActivity.class
                        );
                        startActivity(ziti);
                        break;
                }
            }
        });

        setting_lv_6.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                switch (position) {
                    case 0:
                        // "iskeyon" of 0 means no password is set, so the tap offers to create
                        // one; any other value offers to remove it.
                        if (setting.getInt("iskeyon", 0) == 0) {
                            showCreateKeyDialog();
                        } else {
                            showDeleteKeyDialog();
                        }
                        break;
                    case 1:// 推荐朋友
                        try {
                            // Asks an SMS app to open with the recommendation text as the message
                            // body; if no app handles the request, the exception is caught and
                            // nothing happens.
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.putExtra("sms_body",
                                    getString(R.string.recommends)
                            );
                            intent.setType("vnd.android-dir/mms-sms");
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                        }
                        break;
                    case 2:
                        // Opens a payment with the two server strings, an amount of 10 and a final
                        // argument of 1; pay is given null.
                        new Alipay(SettingActivity.this,
                                getString(R.string.vip_server_Android),
                                getString(R.string.youmo_server), 10f,1).pay(null);
                        break;
                }

            }
        });

        setting_lv_7.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                switch (position) {
                    case 0:// 版本升级
                        AppUpdateUtil.update(SettingActivity.this, true);
                        break;
                    case 1:// 赞一个
                        assess();
                        break;
                    case 2://反馈问题
                        // Builds a feedback mail whose body joins the app version, the Android
                        // release and the device model, each in its own bracketed part, followed
                        // by the thanks text.
                        Uri uri = Uri.parse("mailto:feedback@mail.example");
                        Intent feedback = new Intent(Intent.ACTION_SENDTO, uri);
                        feedback.putExtra(Intent.EXTRA_SUBJECT,
                                getString(R.string.problem_feedbook));
                        feedback.putExtra(Intent.EXTRA_TEXT,
                                getAppVersion() + getSDKVersion() + getPhoneModel()
                                        + getString(R.string.thanks)
                        );
                        // Without a mail app the request fails silently.
                        try {
                            startActivity(feedback);
                        } catch (ActivityNotFoundException e) {
                        }
                        break;
                    case 3://公司简介
                        Intent company = new Intent(SettingActivity.this,
                                CompanyActivity.class);
                        startActivity(company);
                        break;
                }
            }
        });
    }

    /**
     * Asks for the current password and, when it matches the stored "key", turns protection off by
     * setting "iskeyon" to 0 and removing the key, question and answer. Empty input or a mismatch
     * marks the field with an error and keeps the dialog open. The find key link opens the
     * question based recovery screen without closing this dialog.
     */
    private void showDeleteKeyDialog() {
        View view = LayoutInflater.from(SettingActivity.this).inflate(
                R.layout.deletekeydialog, null);
        final EditText et_key = (EditText) view.findViewById(R.id.et_key);
        TextView ll_findkey = (TextView) view.findViewById(R.id.ll_findkey);
        Button sure = (Button) view.findViewById(R.id.sure);
        Button cancel = (Button) view.findViewById(R.id.cancel);
        final Dialog builder = new Dialog(SettingActivity.this, R.style.date_picker_dialog);
        builder.setContentView(view);
        ll_findkey.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SettingActivity.this, FindKeyByQuestionActivity.class);
                startActivity(intent);
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Prefixing turns the editable text into a String, and trim drops surrounding
                // spaces, so " abc " matches a stored "abc".
                String key = ("" + et_key.getText()).trim();
                if (key.equals(""))
                    et_key.setError(SettingActivity.this.getString(R.string.password_not_null));
                else if (!key.equals(setting.getString("key", "")))
                    et_key.setError(SettingActivity.this.getString(R.string.password_not_right));
                else {
                    // All four entries go in one commit, so the switch and its stored values
                    // change together.
                    editor.putInt("iskeyon", 0);
                    editor.remove("key");
                    editor.remove("question");
                    editor.remove("answer");
                    editor.commit();
                    builder.dismiss();
                }
                // The list redraws after every press, even when an error was shown.
                setting_adp_6.notifyDataSetChanged();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                builder.dismiss();
            }
        });
        // Touching outside the dialog does not close it; cancel or a correct password does.
        builder.setCanceledOnTouchOutside(false);
        builder.show();
    }

    /**
     * Collects a password, a recovery question and its answer; all three must be non-empty after
     * trimming. They are checked in that order, so only the first empty field shows an error on
     * each press. On success "iskeyon" becomes 1 and the three strings are stored in one commit.
     */
    private void showCreateKeyDialog() {
        View view = LayoutInflater.from(SettingActivity.this).inflate(
                R.layout.createkeydialog, null);
        final EditText et_key = (EditText) view.findViewById(R.id.et_key);
        final EditText et_question = (EditText) view.findViewById(R.id.et_question);
        final EditText et_answer = (EditText) view.findViewById(R.id.et_answer);
        Button sure = (Button) view.findViewById(R.id.sure);
        Button cancel = (Button) view.findViewById(R.id.cancel);
        final Dialog builder = new Dialog(SettingActivity.this, R.style.date_picker_dialog);
        builder.setContentView(view);
        sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String key = ("" + et_key.getText()).trim();
                String question = ("" + et_question.getText()).trim();
                String answer = ("" + et_answer.getText()).trim();
                // Example: a key with a blank question flags only the question field, and the
                // answer is not checked until the question is filled.
                if (key.equals(""))
                    et_key.setError(SettingActivity.this.getString(R.string.password_not_null));
                else if (question.equals(""))
                    et_question.setError(SettingActivity.this.getString(R.string.problem_not_null));
                else if (answer.equals(""))
                    et_answer.setError(SettingActivity.this.getString(R.string.answer_not_null));
                else {
                    editor.putInt("iskeyon", 1);
                    editor.putString("key", key);
                    editor.putString("question", question);
                    editor.putString("answer", answer);
                    editor.commit();
                    builder.dismiss();
                }
                // The list redraws on every press so its row can reflect whether a password is now
                // set.
                setting_adp_6.notifyDataSetChanged();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                builder.dismiss();
            }
        });
        builder.setCanceledOnTouchOutside(false);
        builder.show();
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
        // Cancelling with true lets the running worker thread be interrupted when the screen goes
        // away.
        super.onDestroy();
        if (asyncTask != null)
        {
            asyncTask.cancel(true);
        }
    }

    /**
     * Handler for views wired by their layout onClick; only the back view has a case, and it
     * closes the screen.
     */
    public void click(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    // 评价一个
    private void assess() {
        // Opens the app's store page; if no app can show it, the exception is caught and nothing
        // happens.
        Uri uri = Uri.parse("market://details?id=cn.bridera.calendar");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }


    /**
     * 获取当前应用程序的版本号
     */
    private String getAppVersion() {
        // Returns the edition label, the versionName of this package and a closing bracket,
        // forming one bracketed part of the feedback text.
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = packInfo.versionName;
        return getString(R.string.edition) + version + "]";
    }

    /**
     * Returns the Android release string wrapped in brackets after an "SDK" label.
     */
    private String getSDKVersion() {
        return "[SDK：" + Build.VERSION.RELEASE + "]";
    }

    /**
     * Returns the model label, the device model and a closing bracket.
     */
    private String getPhoneModel() {
        return getString(R.string.modle) + Build.MODEL + "]";
    }

    /**
     * Creates the import task, keeps it in asyncTask for onDestroy, and starts it. Each birthday
     * row in the contacts data becomes a birthday memo at 8:30 on that date, with its title and
     * phone number taken from the contact's first phone row. A memo is only stored when the
     * service finds no birthday with the same title and solar date.
     */
    private void importBirthdaysFromContacts() {
        asyncTask = new AsyncTask<Void, Void, List<BMemo>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                memoService = new BMemoService(SettingActivity.this);
                // The dialog cannot be cancelled by back or by an outside touch, so it stays until
                // onPostExecute.
                dialog = new ProgressDialog(SettingActivity.this);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.setMessage(getString(R.string.birthday_importing));
                dialog.show();
            }

            @Override
            protected List<BMemo> doInBackground(Void... params) {
                List<BMemo> temp = new ArrayList<>();
                try
                {
                    // Only the raw contact id and the event date are read; the id is used later to
                    // find the name and number.
                    String[] proj = {
                            ContactsContract.CommonDataKinds.Event.RAW_CONTACT_ID,
                            ContactsContract.CommonDataKinds.Event.START_DATE
                    };
                    // Keeps only event rows whose type is birthday; other events such as
                    // anniversaries are left out.
                    String sel = ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE + "' and " + ContactsContract.CommonDataKinds.Event.TYPE + "='" + ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY + "'";
                    Cursor cur = getContentResolver().query(
                            ContactsContract.Data.CONTENT_URI, proj, sel, null, null
                    );
                    // A null cursor means nothing is read and no memo is created.
                    if (cur != null)
                    {
                        while (cur.moveToNext())
                        {
                            String birthStr = cur.getString(cur.getColumnIndex(
                                    ContactsContract.CommonDataKinds.Event.START_DATE
                            ));
                            String id = cur.getString(cur.getColumnIndex(
                                    ContactsContract.CommonDataKinds.Event.RAW_CONTACT_ID)
                            );
                            // Rows with an empty date are skipped.
                            if (!TextUtils.isEmpty(birthStr))
                            {
                                BMemo memo = new BMemo();
                                Calendar cal = Calendar.getInstance();
                                try
                                {
                                    // A date that does not parse moves on to the next row, so one
                                    // bad entry does not stop the import.
                                    cal.setTime(Utils.yyyy_MM_dd.parse(birthStr));
                                    // Every imported birthday is set to 8:30 on its date, and that
                                    // time is used for both the event and its reminder.
                                    cal.set(Calendar.HOUR_OF_DAY, 8);
                                    cal.set(Calendar.MINUTE, 30);
                                    // Dividing and multiplying by 1000 drops the milliseconds, so
                                    // a time ending in 123 ms ends in 000.
                                    cal.setTimeInMillis(cal.getTimeInMillis() / 1000 * 1000);
                                } catch (Exception e)
                                {
                                    continue;
                                }
                                // The lunar date is computed from the same 8:30 time as the solar
                                // fields.
                                LunarManager lunar = new LunarManager(cal.getTime(), SettingActivity.this);
                                // Creation and modification share one timestamp, so a new memo
                                // starts out unmodified.
                                long time = System.currentTimeMillis();
                                memo.setCreatetime(time);
                                memo.setTime(cal.getTimeInMillis());
                                memo.setModifytime(time);
                                memo.setCountry(0);//国家
                                memo.setRemind_type(1);//提醒周期
                                memo.setCycle(4);//记录日程的重复周期
                                memo.setFile(0L);//多媒体文件夹
                                memo.setMemo_type(2);//日程类型，是生日
                                memo.setContent("");//日程的内容
                                // Calendar.MONTH counts from zero, so a March birthday stores 2 in
                                // both the event and reminder month.
                                memo.setSyear(cal.get(Calendar.YEAR));//日程所在的阳历年
                                memo.setSmonth(cal.get(Calendar.MONTH));//日程所在的阳历月
                                memo.setSdate(cal.get(Calendar.DATE));//日程所在的日
                                memo.setRsyear(cal.get(Calendar.YEAR));//为阳历年时依据阳历的年，为阴历年时为农历的转化后阳历的年;提醒时间年
                                memo.setRsmonth(cal.get(Calendar.MONTH));//为阳历月时依据阳历月，为阴历月时为农历的转化后阳历月;提醒时间月
                                memo.setRsdate(cal.get(Calendar.DATE));//为阳历日时依据阳历的日，为阴历月时为农历的转化的阳历日;提醒时间日
                                memo.setNyear(lunar.getLunarYear());//日程所在的农历年
                                memo.setNmonth(lunar.getLunarMonth());//日程所在的农历月
                                memo.setNdate(lunar.getLunarDay()); //日程所在的农历日
                                memo.setRnyear(lunar.getLunarYear()); //提醒时间农历年
                                memo.setRnmonth(lunar.getLunarMonth()); //提醒时间农历月
                                memo.setRndate(lunar.getLunarDay()); //提醒时间农历日
                                // Event and reminder hour and minute are the same 8:30.
                                memo.setHour(cal.get(Calendar.HOUR_OF_DAY));
                                memo.setMinute(cal.get(Calendar.MINUTE));
                                memo.setRhour(cal.get(Calendar.HOUR_OF_DAY));//提醒时间时
                                memo.setRminute(cal.get(Calendar.MINUTE));//提醒时间分
                                // Week of month and day of week follow the Calendar numbering,
                                // where DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
                                memo.setWeek_of_month(cal.get(Calendar.WEEK_OF_MONTH));//日程所在是某个月的第几周
                                memo.setDay_of_week(cal.get(Calendar.DAY_OF_WEEK));//日程所在是星期几
                                memo.setRday_of_week(cal.get(Calendar.DAY_OF_WEEK));//日程所在是星期几
                                memo.setWeeks(cal.get(Calendar.DAY_OF_WEEK) + "");//日程所在是星期几
                                memo.setRweeks(cal.get(Calendar.DAY_OF_WEEK) + "");//日程所在是星期几
                                // The name and number are read from the phone rows of the same raw
                                // contact; when several exist, only the first row is used.
                                String[] projection = {
                                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,           //姓名
                                        ContactsContract.CommonDataKinds.Phone.NUMBER                 //联系人电话
                                };
                                Cursor cursor = getContentResolver().query(
                                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,
                                        ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID + "=?",
                                        new String[]{id}, null
                                );
                                // 联系人可能没有电话号码
                                if (cursor != null && cursor.moveToFirst())
                                {
                                    String name = cursor.getString(cursor.getColumnIndex(
                                            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
                                    ));
                                    String number = cursor.getString(cursor.getColumnIndex(
                                            ContactsContract.CommonDataKinds.Phone.NUMBER
                                    ));
                                    memo.setTitle(name);
                                    memo.setPhone_num(number);
                                }
                                // The cursor is closed whether or not a phone row was found.
                                if (cursor != null)
                                    cursor.close();
                                // The duplicate check compares title and solar year, month and
                                // day, so running the import again does not add the same birthday
                                // twice; the title is only set when a phone row was found.
                                if (!memoService.hasBirthday(memo.getTitle(), memo.getSyear(), memo.getSmonth(),
                                        memo.getSdate()))
                                    memoService.createMemo(memo);
                            }
                        }
                    }
                    // An exception anywhere in the loop is printed and ends the import, and memos
                    // stored before it stay saved.
                    if (cur != null)
                        cur.close();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                return temp;
            }

            @Override
            protected void onPostExecute(List<BMemo> result) {
                super.onPostExecute(result);
                // Runs on the main thread after the background work and closes the progress
                // dialog.
                dialog.dismiss();
            }
        };
        // The thread pool executor runs this task alongside other AsyncTasks rather than waiting
        // in the default serial queue.
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
