/*
 * Screen for creating or editing a memo: title, body, time, folder, star flag, reminder offset,
 * repeat setting, photos and voice recordings. onCreate binds the views and list adapters, then
 * isCreateOrUpdate reads the launching intent and fills the form from an existing memo, a preset
 * time or shared content. click dispatches the buttons, and onActivityResult merges what the
 * recorder, gallery, camera, photo viewer, repeat and alarm screens return. Photos are copied into
 * the app photo directory by addPhoto and compressPhoto on a background task. The lists hold full
 * paths, while the saved memo stores only pipe-joined file names, and paths removed from either
 * list are queued in deleteList until deleteRemovedFiles runs.
 */
package cn.bridera.calendar.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.bitmap.MyBitmapUtil;
import cn.bridera.calendar.bitmap.Size;
import cn.bridera.calendar.dbservice.BFileService;
import cn.bridera.calendar.dbservice.BMemoService;
import cn.bridera.calendar.domian.BFile;
import cn.bridera.calendar.domian.BMemo;
import cn.bridera.calendar.util.DateFormatManager;
import cn.bridera.calendar.util.FileTool;
import cn.bridera.calendar.util.JsonParser;
import cn.bridera.calendar.util.LunarManager;
import cn.bridera.calendar.util.MyApplication;
import cn.bridera.calendar.util.Utils;
import cn.bridera.calendar.util.WheelDataInitManager;
import cn.bridera.calendar.view.adapter.MicAdapter;
import cn.bridera.calendar.view.adapter.PicAdapter;
import cn.bridera.calendar.view.adapter.PopupFileAdapter;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建或修改备忘录界面
 */
@SuppressWarnings("deprecation")
public class CreateMemoActivity extends SwipeToDismissBaseActivity {

    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them to know
     * which screen is answering. The record, repeat and alarm codes are public.
     */
    private final static int ALBUM_WITH_DATA = 3002; // 相册请求码
    private final static int CAMERA_WITH_DATA = 3003; // 打开相机
    private final static int PIC_VIEW_DATA = 3004;
    public static final int RECORD_WITH_DATA = 3001; // 录音文件（自定义）
    private final static int GOOGLE_VOICE_DATA = 3005; // 语音文件（google）
    public static final int MEMO_CYCLE_DATA = 3006; // 循环
    public static final int MEMO_ALARM_DATA = 3007; // 提醒

    /**
     * Date and time shown in the header and saved as the memo time; the date picker and the
     * "creatememo" extras change it.
     */
    private Calendar memoCalendar; // 保存备忘录时间
    /**
     * Filled only at save time: memoCalendar minus the chosen reminder offset.
     */
    private Calendar remindCalendar; // 保存备忘录通知时间
    /**
     * A folder id equal to this shows the "all" label instead of looking up a folder name.
     */
    private static final long DEFAULT_FILE = 0;
    /**
     * Minutes before the memo time at which to remind, indexed by remind_type. Index 1 gives 0 (on
     * time), index 5 gives 10 minutes, index 10 gives 1440 minutes, a day earlier.
     */
    private static final int[] TIME = {0, 0, 1, 3, 5, 10, 20, 30, 60, 120,
            1440, 2880, 4320};// 提醒时间
    /**
     * Extras of the launching intent, kept so the back button can read its "type" value later.
     */
    private Bundle data;
    private CheckBox memoTypeCheckBox;
    private TextView timeView;
    private TextView dateView;
    private TextView weekView;
    private EditText titleView;
    private EditText contentView;
    private TextView fileNameText;
    private Uri creameUri;// 打开相机时的URI
    /**
     * Folder id saved with the memo; set from the memo, the "file" extra or the folder popup.
     */
    private long file; // 分类id
    /**
     * Index into TIME; the default 1 maps to an offset of 0 minutes.
     */
    private int remind_type = 1;// 提醒时间 默认准时
    private int cycle = 0; // 循环
    private BMemo bmemo;
    /**
     * True only when a memo was passed in under "creatememo"; it picks update over create on save
     * and keeps queued files on disk when leaving without saving.
     */
    private boolean isUpdate = false;; // 是否修改
    /**
     * Pipe-separated recording file names read from an existing memo; save rebuilds the value from
     * micList instead of using this field.
     */
    private String records = ""; // 语音文件
    private String micPathTemp = ""; // 录音文件临时记录
    /**
     * Pipe-separated photo file names read from an existing memo, resolved under the photo
     * directory.
     */
    private String pictures = ""; // 图片
    /**
     * Source path of the picture being added, resolved from a file URI, a gallery row or the
     * camera row before addPhoto copies it.
     */
    private String picPathTemp = ""; // 图片文件临时记录

    /**
     * Full photo paths shown in picListView; addPhoto inserts at index 0, so the newest photo
     * comes first.
     */
    private List<String> picPathList;
    /**
     * Full recording paths shown in micListView; a new recording is placed at index 0.
     */
    private List<String> micList;
    private PicAdapter picAdapter;
    private MicAdapter micAdapter;
    private ListView picListView;
    private ListView micListView;
    /**
     * Position of the photo opened in the viewer, used to drop that entry if the viewer reports a
     * deletion.
     */
    private int tempId; // 添加的图片时标示次序
    private InputMethodManager imm; // 输入法管理

    private Intent intent;
    private WheelDataInitManager wheelDataInitManger;

    private BMemoService bMemoService;
    private BFileService bFileService;
    /**
     * Window y position of the menu bar, recorded when the more menu opens and compared against
     * the screen height by the share and delete actions.
     */
    private int height;
    /**
     * Paths removed from the photo or recording list; the files stay on disk until
     * deleteRemovedFiles runs.
     */
    private List<String> deleteList;// 删除文件的文件名
    /**
     * Set when the extras carry inComeFromNotifyActivity == 1; it stops the back button from
     * opening the calendar screen.
     */
    private boolean isComeFromNotifyActivity;// 记录是否从提醒页面进入备忘录
    private PopupWindow popup_menu; // 操作菜单
    private PopupWindow popup_file; // 文件夹
    private SpeechRecognizer mIat;// 语音识别对象
    private RecognizerDialog mIatDialog; // 语音识别的dialog界面
    /** 语音识别Hash表 */
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    // 初始化监听器。
    private InitListener mInitListener = new InitListener() {
        // Shared by the recognizer and its dialog; any nonzero init code is shown to the user as a
        // toast.
        @Override
        public void onInit(int code) {
            Utils.i("SpeechRecognizer init() code = " + code);
            if (code != 0) {
                Utils.toast(CreateMemoActivity.this, "初始化失败，错误码：" + code);
            }
        }
    };
    /**
     * Left true, so the ifly button always goes through the recognizer dialog rather than
     * startListening.
     */
    private boolean isShowDialog = true; // 是否显示讯飞自造语音界面
    /** 语音识别对话框监听 */
    private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
        // 结果回调监听
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // Each partial or final result is spliced into the focused field straight away; isLast
            // is not checked.
            printResult(results);
        }

        // 错误回调监听
        @Override
        public void onError(SpeechError error) {
            Utils.toast(CreateMemoActivity.this, error.getPlainDescription(true));
        }
    };
    /** 语音识别监听 */
    private RecognizerListener recognizerListener = new RecognizerListener() {
        // 开始说话
        @Override
        public void onBeginOfSpeech() {
            Utils.toast(CreateMemoActivity.this, "开始说话");
        }

        // 错误回调
        @Override
        public void onError(SpeechError error) {
            Utils.toast(CreateMemoActivity.this, error.getPlainDescription(true));
        }

        // 结束说话
        @Override
        public void onEndOfSpeech() {
            Utils.toast(CreateMemoActivity.this, "结束说话");
        }

        // 结果回调
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // Logs the raw JSON, then inserts it the same way as the dialog listener does.
            Utils.i(results.getResultString());
            printResult(results);
        }

        // 录音音量变化
        @Override
        public void onVolumeChanged(int volume) {
            // Shows a toast on every volume change while listening.
            Utils.toast(CreateMemoActivity.this, "当前正在说话，音量大小：" + volume);
        }

        // Extra recognizer events are ignored.
        @Override
        public void onEvent(int eventType, int i1, int i2, Bundle obj) {
        }
    };
    /**
     * Return code of startListening; nonzero means listening did not start.
     */
    private int ret = 0;// 函数调用返回值

    // 打印解析结果
    private void printResult(RecognizerResult results) {
        // The map is cleared before each insert, so it only ever holds the current result and the
        // buffer below is just that result's text.
        mIatResults.clear();
        String text = JsonParser.parseIatResult(results.getResultString());
        String sn = null;
        // 读取json结果中的sn字段
        try {
            // If the JSON cannot be parsed, sn stays null and the text is still stored under a
            // null key, which LinkedHashMap allows.
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        // Replaces the current selection with the recognized text and puts the cursor after it.
        // Example: "abcd" with selection 1..3 and result "X" becomes "aXd" with the cursor at 2.
        if (titleView.hasFocus()) {
            int index = titleView.getSelectionStart();
            int end = titleView.getSelectionEnd();
            String content = titleView.getText().toString();
            String left = "", right = "";
            // With an empty field the text is simply set; the selection is then the text length
            // plus the start index.
            if (!TextUtils.isEmpty(content)) {
                left = content.substring(0, index);
                right = content.substring(end);
            }
            titleView.setText(left + resultBuffer.toString() + right);
            titleView.setSelection(resultBuffer.toString().length() + index);

        }
        // Same splice for the body field; if neither field has focus the result is dropped.
        if (contentView.hasFocus()) {
            int index = contentView.getSelectionStart();
            int end = contentView.getSelectionEnd();
            String content = contentView.getText().toString();
            String left = "", right = "";
            if (!TextUtils.isEmpty(content)) {
                left = content.substring(0, index);
                right = content.substring(end);
            }
            contentView.setText(left + resultBuffer.toString() + right);
            contentView.setSelection(resultBuffer.toString().length() + index);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets this window be shown over the lock screen.
        this.getWindow().getAttributes().flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;

        setContentView(R.layout.activity_creatememo);
        bMemoService = new BMemoService(this);
        bFileService = new BFileService(this);
        // Starts from the default folder; isCreateOrUpdate or the "file" extra may replace it.
        file = bFileService.getDefaultBFileId(); // 默认文件名
        // The recognizer and its dialog are created once here and reused on every ifly click.
        mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
        mIatDialog = new RecognizerDialog(this, mInitListener); // 实例化语音识别dialog

        // The photo directory must exist before addPhoto writes compressed copies into it.
        File dir = new File(FileTool.DIR_PHOTO);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));

        // The lists and adapters are created before isCreateOrUpdate runs, because that method
        // adds loaded paths to them and notifies the adapters.
        deleteList = new ArrayList<String>();
        micList = new ArrayList<String>();
        micAdapter = new MicAdapter(this, micList);
        micListView = (ListView) findViewById(R.id.micListView);
        micListView.setDivider(null);
        // Recordings stack from the bottom of the list; photos keep normal top-down order.
        micListView.setStackFromBottom(true); // 设置listview默认选中底部部选项
        micListView.setAdapter(micAdapter);

        picPathList = new ArrayList<String>();
        picAdapter = new PicAdapter(this, picPathList);
        picListView = (ListView) findViewById(R.id.picListView);
        picListView.setDivider(null);
        picListView.setStackFromBottom(false);
        picListView.setAdapter(picAdapter);

        memoTypeCheckBox = (CheckBox) findViewById(R.id.star);
        titleView = (EditText) findViewById(R.id.title);
        contentView = (EditText) findViewById(R.id.context);
        // 日期
        timeView = (TextView) findViewById(R.id.time);
        weekView = (TextView) findViewById(R.id.week);
        dateView = (TextView) findViewById(R.id.date);

        fileNameText = (TextView) findViewById(R.id.fileNameText);

        memoCalendar = Calendar.getInstance();
        remindCalendar = Calendar.getInstance();

        // Drops the milliseconds and then the seconds, so the default time sits on a whole minute:
        // 10:15:42.378 becomes 10:15:00.000.
        long m = memoCalendar.getTimeInMillis() / 1000;
        m = m * 1000;
        memoCalendar.setTimeInMillis(m);
        memoCalendar.set(Calendar.SECOND, 0);

        // 检查是新建还是修改
        isCreateOrUpdate();

        // By this point isCreateOrUpdate has filled the form; the "record" and "camera" actions
        // then open the recorder or camera at once.
        Intent it = getIntent();
        if (!TextUtils.isEmpty(it.getAction())) {
            if ("record".equals(it.getAction())) { // 录音
                Intent recordIntent = new Intent(this, RecorderActivity.class);
                startActivityForResult(recordIntent, RECORD_WITH_DATA);
            } else if ("camera".equals(it.getAction())) { // 摄像

                // With external storage mounted an empty MediaStore row is inserted and its URI
                // passed as the output, so the camera result can later be found by querying
                // creameUri.
                if (android.os.Environment
                        .getExternalStorageState()
                        .equals(android.os.Environment.MEDIA_MOUNTED)) {
                    Intent camera = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    ContentValues cv = new ContentValues();
                    creameUri = getContentResolver()
                            .insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    cv);
                    // 指定图片存放位置，指定后，在onActivityResult中回传一个null，如果不指定，在
                    // data中回传一张缩略图
                    camera.putExtra(MediaStore.EXTRA_OUTPUT, creameUri);
                    startActivityForResult(camera, CAMERA_WITH_DATA);
                } else {
                    // Without storage no output URI is given, and the CAMERA_WITH_DATA result is
                    // skipped if creameUri is still null.
                    Intent camera = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(camera, CAMERA_WITH_DATA);
                }
            } else if ("edit".equals(it.getAction())) { // 手写

            }
        }

        // Editing: the keyboard is hidden and the folder label comes from the memo's folder id.
        if (isUpdate) { // 修改备忘录
            imm.hideSoftInputFromWindow(titleView.getWindowToken(), 0); // 强制隐藏软键盘
            // Folder id 0 shows the generic "all" label; any other id is looked up by id and its
            // name shown.
            if (file == DEFAULT_FILE) {
                fileNameText.setText(getString(R.string.memo_all));
            } else {
                BFile bFile = bFileService.findBFileById(file);
                fileNameText.setText(bFile.getName());
            }
        } else { // 新建备忘录
            // New memo: a one-shot timer toggles the soft keyboard after 400 ms, then cancels
            // itself so its thread ends.
            Timer timer = new Timer();
            // 400毫秒后打开软键盘
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    imm.toggleSoftInput(0,
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    timer.cancel();
                }
            }, 400);
            // intent was stored by isCreateOrUpdate; a "file" extra picks the folder, otherwise
            // the default folder id is used.
            file = intent.getLongExtra("file",
                    bFileService.getDefaultBFileId());
            if (file == DEFAULT_FILE) {
                fileNameText.setText(getString(R.string.memo_all));
            } else {
                BFile bFile = bFileService.findBFileById(file);
                fileNameText.setText(bFile.getName());
            }
        }

        // Header shows the time, weekday, lunar month and day, then the Gregorian date, all taken
        // from memoCalendar.
        timeView.setText(DateFormatManager.getTime(true, memoCalendar));
        weekView.setText(DateFormatManager.getWeek(this, memoCalendar));
        LunarManager lunar = new LunarManager(memoCalendar.getTimeInMillis(),
                this);
        dateView.setText(lunar.getLunarMonthString2() + getString(R.string.month)
                + lunar.getSLunarDayString() + "    "
                + DateFormatManager.getDate(memoCalendar));

        // Holds the wheel views that showDateTimePicker fills and reads back.
        wheelDataInitManger = new WheelDataInitManager();

        // 删除语音
        micListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view,
                                    final int position, long arg3) {
                // A tap on a recording row wires that row's delete button and also opens the
                // player with the row's path.
                view.findViewById(R.id.deleteMic).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {

                                // The path is only queued in deleteList; the file itself is
                                // removed later by deleteRemovedFiles.
                                deleteList.add(micList.get(position));
                                micList.remove(position);
                                micAdapter.notifyDataSetChanged();

                            }
                        });

                String mic = (String) micListView
                        .getItemAtPosition(position);
                Intent playRecord = new Intent(CreateMemoActivity.this,
                        PlayRecordActivity.class);
                playRecord.putExtra("path", mic);
                CreateMemoActivity.this.startActivity(playRecord);

            }
        });

        // A tap on a photo row wires its close button and opens a dialog of actions taken from
        // R.array.mItems.
        picListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view,
                                    final int position, long arg3) {

                // Close removes the photo from the list and queues its path for deletion.
                view.findViewById(R.id.close).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                Utils.i("删除图片" + picPathList.get(position));
                                deleteList.add(picPathList.get(position));
                                picPathList.remove(position);
                                picAdapter.notifyDataSetChanged();
                            }
                        });
                AlertDialog.Builder picBuilder = new AlertDialog.Builder(
                        CreateMemoActivity.this);
                String[] mItems = getResources().getStringArray(R.array.mItems);
                picBuilder.setItems(mItems, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0: // 查看
                                // Remembered so a deletion reported by the photo viewer removes
                                // the right entry.
                                tempId = position;
                                Intent picViewIntent = new Intent(
                                        CreateMemoActivity.this,
                                        PhotosActivity.class);
                                picViewIntent.putExtra("index", position);
                                picViewIntent.putStringArrayListExtra("photos",
                                        (ArrayList<String>) picPathList);
                                startActivityForResult(picViewIntent,
                                        PIC_VIEW_DATA);
                                break;
                            case 1: // 分享照片
                                // Shares the photo file with text in the form "[title]body"
                                // followed by the topic string.
                                Intent it = new Intent(Intent.ACTION_SEND);
                                it.putExtra(Intent.EXTRA_TEXT, "["
                                        + titleView.getText().toString() + "]"
                                        + contentView.getText().toString()
                                        + getString(R.string.topic));
                                it.putExtra(Intent.EXTRA_SUBJECT, "subject");
                                it.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(picPathList.get(position))));
                                it.setType("image/*");
                                startActivity(it);
                                break;
                            case 2:
                                // Same removal as the close button: queue the path, drop the
                                // entry, refresh.
                                deleteList.add(picPathList.get(position));
                                picPathList.remove(position);
                                picAdapter.notifyDataSetChanged();
                                break;
                        }

                    }
                });
                picBuilder.create().show();

            }
        });

    } // end oncreate

    /**
     * 检查备忘录是新建还是修改，若是修改就显示已有的信息
     */
    private void isCreateOrUpdate() {
        // The extras are tested in a fixed order: an existing memo to edit, a preset time, a plain
        // new memo, a preset time from the calendar, and otherwise content shared from another
        // app. With no extras at all a new empty memo is made.
        intent = getIntent();
        data = intent.getExtras();
        if (data != null) {
            // 修改
            if (data.getSerializable("creatememo") != null) {
                // Opened from the reminder screen; back will then not launch the calendar screen.
                if (data.getInt("inComeFromNotifyActivity") == 1) {
                    isComeFromNotifyActivity = true;
                }
                isUpdate = true;
                bmemo = (BMemo) data.getSerializable("creatememo");
                // Copies the stored memo into the form; memoCalendar takes the memo's saved time
                // instead of now.
                memoCalendar.setTimeInMillis(bmemo.getTime());
                titleView.setText(bmemo.getTitle());
                contentView.setText(bmemo.getContent());
                file = bmemo.getFile();
                remind_type = bmemo.getRemind_type();
                cycle = bmemo.getCycle();

                // Stored names are split on "|" and resolved under the record directory:
                // "a.amr|b.amr" yields two paths if both files exist.
                records = bmemo.getRecords();
                if (records != null) {
                    String[] micPathArray = records.split("\\|");
                    for (int i = 0; i < micPathArray.length; i++) {
                        if (!TextUtils.isEmpty(micPathArray[i])) {
                            File f = new File(FileTool.DIR_RECORD
                                    + File.separator + micPathArray[i]);
                            // Names whose file is missing are skipped without notice, so they
                            // disappear from the memo on the next save.
                            if (f.exists()) {
                                micList.add(f.getPath());
                            }
                        }
                    }
                    micAdapter.notifyDataSetChanged();
                }

                // Photo names are resolved the same way, under the photo directory.
                pictures = bmemo.getPictures();
                if (pictures != null) {
                    String[] picPathArray = pictures.split("\\|");
                    for (int i = 0; i < picPathArray.length; i++) {
                        if (!TextUtils.isEmpty(picPathArray[i])) {
                            File f = new File(FileTool.DIR_PHOTO
                                    + File.separator + picPathArray[i]);
                            if (f.exists()) {
                                picPathList.add(f.getPath());
                            }
                        }
                    }
                    picAdapter.notifyDataSetChanged();
                }

                // memo_type 0 leaves the star unchecked; any other value checks it.
                memoTypeCheckBox
                        .setChecked(bmemo.getMemo_type() == 0 ? false : true);
            } else if (data.getSerializable("creatememo_cal") != null) {
                // New memo whose time is taken from the passed Calendar.
                Calendar bu = (Calendar) data.getSerializable("creatememo_cal");
                memoCalendar.setTimeInMillis(bu.getTimeInMillis());
                bmemo = new BMemo();
            } else if (data.getSerializable("creatememo_string") != null) {
                // New memo with the default time; the string extra is not read.
                bmemo = new BMemo();
            } else if (data.getSerializable("calendar_creatememo_cal") != null) {
                // Same as "creatememo_cal", used when coming from the calendar screen.
                Calendar bu = (Calendar) data.getSerializable("calendar_creatememo_cal");
                memoCalendar.setTimeInMillis(bu.getTimeInMillis());
                bmemo = new BMemo();
                //分享后保存到备忘录
            } else {
                // Shared content: any EXTRA_TEXT becomes the body, and an EXTRA_STREAM URI is
                // resolved to a picture path.
                bmemo = new BMemo();
                contentView.setText(intent
                        .getStringExtra(Intent.EXTRA_TEXT)); //发送的纯文本文件
                Bundle b = intent.getExtras();
                Uri uri = null;
                if (b != null) {
                    uri = (Uri) (b.get(Intent.EXTRA_STREAM)); //发送的文件的路径
                }

                if (uri != null) { // 有附件
                    // A file: URI gives the path directly. Any other URI is resolved through the
                    // DATA column, and if that column is missing picPathTemp stays empty. The path
                    // is passed to addPhoto, which adds a compressed copy made in DIR_PHOTO.
                    if (uri.toString().startsWith("file:")) {// 本地文件
                        picPathTemp = uri.getPath();
                    } else {
                        // 相册
                        Cursor cursor = getContentResolver().query(uri, null,
                                null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            // 获得图片的真实的文件路径
                            int columnIndex = cursor
                                    .getColumnIndex(MediaStore.Images.Media.DATA);
                            if (columnIndex != -1) {
                                picPathTemp = cursor.getString(columnIndex);
                            }

                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
                // When no path was found picPathTemp is empty and addPhoto does nothing.
                addPhoto(picPathTemp);
            }
        } else {// 新建
            // No extras: a blank memo with the default time.
            bmemo = new BMemo();
        }
    }

    /**
     * Single click handler for the screen's buttons and the popup menu items, dispatched on view
     * id.
     */
    public void click(View v) {
        switch (v.getId()) {
            case R.id.alarm: // 提醒设置
                // Dismiss relies on popup_menu having been built by the more_menu case; the
                // current reminder index is passed to the alarm screen.
                popup_menu.dismiss();
                Intent alarm = new Intent(this, AlarmSettingActivity.class);
                Bundle alarmdata = new Bundle();
                alarmdata.putInt("memoAlarm", remind_type);
                alarm.putExtras(alarmdata);
                startActivityForResult(alarm, MEMO_ALARM_DATA);
                break;
            case R.id.back:
                //备忘录跳转到日历查看页面
                if (data != null && !isComeFromNotifyActivity && data.getInt("type") == 1) {
                    Intent cal = new Intent(this, CalendarActivity.class);
                    startActivity(cal);
                }
                // A new memo has nothing stored that points at queued files, so they are deleted;
                // an edited memo keeps them, since its saved record still lists them until a save.
                if (!isUpdate) {
                    deleteRemovedFiles();
                }

                close();

                break;
            case R.id.share:
                popup_menu.dismiss();
                // If the menu bar sits above 90% of the screen height less 45dp, the keyboard is
                // toggled. Example: 1920 px screen, 45dp = 135 px, so the mark is (1920 - 135) * 9
                // / 10 = 1606.
                if (height < (Utils.getScreenHeight(this) - Utils.dipToPX(this, 45)) * 9 / 10) {
                    imm.toggleSoftInput(0,
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }

                break;
            case R.id.create:
                // Save: builds bmemo from the form and writes it, then deletes queued files and
                // closes.
                Utils.i("点击保存 " + System.currentTimeMillis());
                //保存后隐藏软键盘
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);

                // A memo with no title, no body, no photo and no recording is not saved; the
                // screen just closes.
                if (TextUtils.isEmpty(titleView.getText().toString().trim())
                        && TextUtils.isEmpty(contentView.getText().toString().trim())
                        && picPathList.size() == 0 && micList.size() == 0) {
                    // 无过文字，图片，语音就关闭该页面
                    close();
                    return;
                } else {
                    // Reminder time is the memo time minus TIME[remind_type] minutes. Example:
                    // memo 09:00 with remind_type 5 gives 08:50; remind_type 10 moves it to the
                    // same time on the previous day.
                    remindCalendar.setTimeInMillis(memoCalendar.getTimeInMillis());
                    remindCalendar.add(Calendar.MINUTE, -TIME[remind_type]); // 提前该时间
                    // Lunar year, month and day are stored for both the memo time and the reminder
                    // time.
                    LunarManager memoLunar = new LunarManager(memoCalendar.getTime(), this);
                    LunarManager remindLunar = new LunarManager(
                            remindCalendar.getTime(), this);

                    // Milliseconds are dropped from the saved time, e.g. 1700000000123 becomes
                    // 1700000000000.
                    long m = memoCalendar.getTimeInMillis() / 1000;
                    m = m * 1000;

                    bmemo.setTime(m);
                    bmemo.setMemo_type(memoTypeCheckBox.isChecked() ? 1 : 0);
                    String titleTxt = titleView.getText().toString().trim();
                    String contentTxt = contentView.getText().toString().trim();
                    bmemo.setTitle(titleTxt);
                    bmemo.setContent(contentTxt);
                    bmemo.setFile(file);
                    // Only names of photos that still exist are joined with "|": paths /p/1.jpg
                    // and /p/2.png save as "1.jpg|2.png". Directories are not stored, so reload
                    // looks under the photo directory.
                    StringBuffer picturesBuffer = new StringBuffer();
                    for (int i = 0; i < picPathList.size(); i++) {
                        File tmp = new File(picPathList.get(i));
                        if (!TextUtils.isEmpty(picPathList.get(i)) && tmp.exists()) {
                            picturesBuffer.append(tmp.getName() + "|");
                        }
                    }
                    // Removes the trailing "|"; an empty list saves an empty string.
                    if (picturesBuffer.length() > 1) {
                        picturesBuffer.deleteCharAt(picturesBuffer.length() - 1);
                    }
                    bmemo.setPictures(picturesBuffer.toString());
                    // Recording names are joined the same way and reloaded from the record
                    // directory.
                    StringBuffer recordsBuffer = new StringBuffer();
                    for (int i = 0; i < micList.size(); i++) {
                        File tmp = new File(micList.get(i));
                        if (!TextUtils.isEmpty(micList.get(i)) && tmp.exists()) {
                            recordsBuffer.append(tmp.getName() + "|");
                        }
                    }
                    if (recordsBuffer.length() > 1) {
                        recordsBuffer.deleteCharAt(recordsBuffer.length() - 1);
                    }
                    bmemo.setRecords(recordsBuffer.toString());
                    // Calendar.MONTH is zero-based, so January is stored as 0 in the month fields.
                    bmemo.setSyear(memoCalendar.get(Calendar.YEAR));
                    bmemo.setSmonth(memoCalendar.get(Calendar.MONTH));
                    bmemo.setSdate(memoCalendar.get(Calendar.DATE));
                    bmemo.setRsyear(remindCalendar.get(Calendar.YEAR));
                    bmemo.setRsmonth(remindCalendar.get(Calendar.MONTH));
                    bmemo.setRsdate(remindCalendar.get(Calendar.DATE));
                    bmemo.setNyear(memoLunar.getLunarYear());
                    bmemo.setNmonth(memoLunar.getLunarMonth());
                    bmemo.setNdate(memoLunar.getLunarDay());
                    bmemo.setRnyear(remindLunar.getLunarYear());
                    bmemo.setRnmonth(remindLunar.getLunarMonth());
                    bmemo.setRndate(remindLunar.getLunarDay());
                    bmemo.setHour(memoCalendar.get(Calendar.HOUR_OF_DAY));
                    bmemo.setMinute(memoCalendar.get(Calendar.MINUTE));
                    bmemo.setRhour(remindCalendar.get(Calendar.HOUR_OF_DAY));
                    bmemo.setRminute(remindCalendar.get(Calendar.MINUTE));
                    // Week of month is taken from the reminder date, while day of week is stored
                    // for both dates.
                    bmemo.setWeek_of_month(remindCalendar
                            .get(Calendar.WEEK_OF_MONTH));
                    bmemo.setDay_of_week(memoCalendar.get(Calendar.DAY_OF_WEEK));
                    bmemo.setRday_of_week(remindCalendar
                            .get(Calendar.DAY_OF_WEEK));

                    // The weekday number is also stored as a string for the memo and reminder
                    // dates.
                    bmemo.setWeeks(memoCalendar.get(Calendar.DAY_OF_WEEK) + "");
                    bmemo.setRweeks(remindCalendar.get(Calendar.DAY_OF_WEEK) + "");

                    bmemo.setCycle(cycle);
                    bmemo.setRemind_type(remind_type);

                    bmemo.setCountry(0); // 公历
                    bmemo.setModifytime(Calendar.getInstance().getTimeInMillis());
                    // An edited memo is updated in place; a new one also gets its creation time
                    // before being inserted.
                    if (isUpdate) {
                        Utils.i("修改");
                        bMemoService.updateMemo(bmemo);
                    } else {
                        Utils.i("创建");
                        bmemo.setCreatetime(Calendar.getInstance()
                                .getTimeInMillis());
                        bMemoService.createMemo(bmemo);
                    }

                    // 删除已移除的录音和图片
                    deleteRemovedFiles();

                    // Sets the application-wide changed flag after the write.
                    MyApplication my = (MyApplication) getApplication();
                    my.setIsChanged(true);
                    Utils.i("保存结束 " + System.currentTimeMillis());
                    close();
                }
                break;
            case R.id.delete:
                popup_menu.dismiss();
                if (height < (Utils.getScreenHeight(this) - Utils.dipToPX(this, 45)) * 9 / 10) {
                    imm.toggleSoftInput(0,
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }

                // Deletion happens only after confirmation; the memo is removed, the changed flag
                // set and the screen closed.
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.delete_confirm))
                        .setPositiveButton(getString(R.string.confirm),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0,
                                                        int arg1) {
                                        bMemoService.deleteMemo(bmemo); // 删除该备忘录
                                        MyApplication my = (MyApplication) getApplication();
                                        my.setIsChanged(true);
                                        close();
                                    }

                                }).setNegativeButton(getString(R.string.cancel), null)
                        .create().show();
                break;
            case R.id.drop: // 选择时间
                // Opens the wheel dialog for date and time.
                showDateTimePicker();
                break;
            case R.id.fileName: // 选择文件夹
                // Folder picker: with no folders nothing is shown; otherwise a 120x200dp popup
                // lists them.
                final List<BFile> list = bFileService.findAllBFile();

                for (BFile bFile : list) {
                    Utils.i(bFile.toString());
                }
                if (list.size() != 0) {
                    View popup_file_view = LayoutInflater.from(this).inflate(
                            R.layout.popup_file, null);
                    popup_file = new PopupWindow(popup_file_view,
                            Utils.dipToPX(this, 120), Utils.dipToPX(this, 200));
                    popup_file.setBackgroundDrawable(new BitmapDrawable());
                    popup_file.setFocusable(true); // 设置PopupWindow可获得焦点

                    View fileName = findViewById(R.id.menu);
                    int[] fileNameLocations = new int[2];
                    fileName.getLocationInWindow(fileNameLocations);
                    // The popup's y is the menu bar's y minus its own 200dp height, so it sits
                    // directly above the bar.
                    popup_file.showAtLocation(fileName, Gravity.TOP | Gravity.LEFT,
                            fileNameLocations[0],
                            fileNameLocations[1] - Utils.dipToPX(this, 200));

                    ListView mListView = (ListView) popup_file_view
                            .findViewById(R.id.file_list);
                    PopupFileAdapter mAdapter = new PopupFileAdapter(
                            CreateMemoActivity.this, list);
                    mListView.setAdapter(mAdapter);
                    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            BFile bFile = list.get(position);
                            // Choosing a folder updates only the id and label; it is saved with
                            // the memo.
                            file = bFile.getSid();
                            fileNameText.setText(bFile.getName());
                            popup_file.dismiss();

                        }
                    });
                }
                break;
            case R.id.record: // 录音
                // The recorder returns its file path under "record" in RECORD_WITH_DATA.
                Intent recordIntent = new Intent(this, RecorderActivity.class);
                startActivityForResult(recordIntent, RECORD_WITH_DATA);

                break;
            case R.id.album: // 相册
                // Gallery pick; the returned URI is resolved to a file path in onActivityResult.
                Intent album = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(album, ALBUM_WITH_DATA);
                break;
            case R.id.camera: // 摄像
                // Same camera launch as the "camera" action in onCreate.
                if (android.os.Environment
                        .getExternalStorageState()
                        .equals(android.os.Environment.MEDIA_MOUNTED)) {
                    Intent intent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    ContentValues cv = new ContentValues();
                    creameUri = getContentResolver()
                            .insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    cv);
                    // 指定图片存放位置，指定后，在onActivityResult中回传一个null，如果不指定，在
                    // data中回传一张缩略图
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, creameUri);
                    startActivityForResult(intent, CAMERA_WITH_DATA);
                } else {
                    Intent intent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent, CAMERA_WITH_DATA);
                }
                break;

            case R.id.more_menu:
                // 自定义的操作菜单
                if (isUpdate) {
                    // Editing uses the menu with a delete entry (160dp tall); a new memo uses the
                    // one without it (120dp).
                    popup_menu = new PopupWindow(LayoutInflater.from(this).inflate(
                            R.layout.popup_menu, null), Utils.dipToPX(this, 120),
                            Utils.dipToPX(this, 160));
                } else {
                    popup_menu = new PopupWindow(LayoutInflater.from(this).inflate(
                            R.layout.popup_menu_no_delete, null), Utils.dipToPX(
                            this, 120), Utils.dipToPX(this, 120));
                }
                popup_menu.setBackgroundDrawable(new BitmapDrawable());
                popup_menu.setFocusable(true); // 设置PopupWindow可获得焦点

                View more_menu = findViewById(R.id.menu);
                int[] locations = new int[2];
                more_menu.getLocationInWindow(locations);
                // Saved for the keyboard check in the share and delete cases.
                height = locations[1];
                if (isUpdate) {
                    // The y offset equals the popup height, placing the menu just above the bar.
                    popup_menu.showAtLocation(more_menu, Gravity.TOP | Gravity.RIGHT,
                            -locations[0],
                            locations[1] - Utils.dipToPX(this, 160));
                } else {
                    popup_menu.showAtLocation(more_menu, Gravity.TOP | Gravity.RIGHT,
                            -locations[0],
                            locations[1] - Utils.dipToPX(this, 120));
                }
                break;
            case R.id.ifly:
                // 讯飞语音识别
                mIat.setParameter("params", null);
                // 设置听写引擎
                mIat.setParameter("engine_type", "cloud");
                // 设置返回结果格式
                mIat.setParameter("result_type", "json");

                // The accent is fixed to "mandarin", so the Chinese language branch is always
                // taken.
                String lag = "mandarin";
                if (lag.equals("en_us")) {
                    // 设置语言
                    mIat.setParameter("language", "en_us");
                } else {
                    // 设置语言
                    mIat.setParameter("language", "zh_cn");
                    // 设置语言区域
                    mIat.setParameter("accent", lag);
                }
                // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
                mIat.setParameter("vad_bos", "4000");
                // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
                // 自动停止录音
                mIat.setParameter("vad_eos", "1000");
                // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
                mIat.setParameter("asr_ptt", "1");
                // 设置音频保存路径
                mIat.setParameter("asr_audio_path",
                        Environment.getExternalStorageDirectory()
                                + "/iflytek/wavaudio.pcm");
                mIat.setParameter("asr_dwa", "0");
                // With the dialog, results arrive through recognizerDialogListener; otherwise
                // through recognizerListener.
                if (isShowDialog) {
                    // 显示听写对话框
                    mIatDialog.setListener(recognizerDialogListener);
                    mIatDialog.show();
                } else {
                    // 不显示听写对话框
                    ret = mIat.startListening(recognizerListener);
                    // A nonzero return from startListening is shown as a toast.
                    if (ret != 0) {
                        Utils.toast(this, "听写失败,错误码：" + ret);
                    }
                }
                break;
            case R.id.star:
                // Copies the star state into bmemo at once; save reads the checkbox again anyway.
                bmemo.setMemo_type(memoTypeCheckBox.isChecked() ? 1 : 0);
                break;
            case R.id.repeat:

                popup_menu.dismiss();
                // The repeat screen gets the memo time and the current cycle value, and returns a
                // new cycle in MEMO_CYCLE_DATA.
                Intent restart = new Intent(this, RestartActivity.class);

                restart.putExtra("calendar", memoCalendar);
                Bundle data = new Bundle();
                data.putInt("memoRestart", cycle);
                restart.putExtras(data);

                startActivityForResult(restart, MEMO_CYCLE_DATA);

                break;
        }
    }

    /**
     * Builds an untitled dialog whose wheels start at memoCalendar; only the confirm button writes
     * back.
     */
    private void showDateTimePicker() {
        final Dialog dialog = new Dialog(this, R.style.date_picker_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_dateandtime, null);
        wheelDataInitManger.init(view, memoCalendar,
                WheelDataInitManager.DATEANDTIME, this);
        Button btn_sure = (Button) view.findViewById(R.id.btn_datetime_sure);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_datetime_cancel);
        // 确定
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Wheel positions map to fields: year index + START_YEAR, month index as the
                // zero-based month, day index + 1, hour and minute as is. Seconds are left
                // unchanged.
                memoCalendar.set(wheelDataInitManger.wv_year.getCurrentItem() + WheelDataInitManager.START_YEAR,
                        wheelDataInitManger.wv_month.getCurrentItem(),
                        wheelDataInitManger.wv_day.getCurrentItem() + 1,
                        wheelDataInitManger.wv_hours.getCurrentItem(),
                        wheelDataInitManger.wv_mins.getCurrentItem());
                // The header is refreshed the same way as in onCreate.
                timeView.setText(DateFormatManager.getTime(true, memoCalendar));
                weekView.setText(DateFormatManager.getWeek(CreateMemoActivity.this,
                        memoCalendar));

                LunarManager lunar = new LunarManager(memoCalendar.getTimeInMillis(),
                        CreateMemoActivity.this);
                dateView.setText(lunar.getLunarMonthString2()
                        + getString(R.string.month)
                        + lunar.getSLunarDayString() + "    "
                        + DateFormatManager.getDate(memoCalendar));
                // Cancel closes the dialog with memoCalendar untouched.
                dialog.dismiss();
            }

        });
        // 取消
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Merges results from the launched screens; most cases ignore a missing data intent.
        switch (requestCode) {
            case RECORD_WITH_DATA:
                if (data != null) {
                    // The new path is put at the front: [a, b] plus new c becomes [c, a, b].
                    micPathTemp = data.getStringExtra("record");

                    List<String> tempList = new ArrayList<String>();
                    for (int i = 0; i < micList.size(); i++) {
                        tempList.add(micList.get(i));
                    }
                    micList.clear();
                    micList.add(micPathTemp);
                    for (int i = 0; i < tempList.size(); i++) {
                        micList.add(tempList.get(i));
                    }
                    micAdapter.notifyDataSetChanged();

                }
                break;
            case ALBUM_WITH_DATA:
                if (data != null) { // 查看本地文件
                    // The picked URI is queried for its DATA column to get a file path, which
                    // addPhoto copies and compresses.
                    Uri processdata = data.getData();
                    Cursor cursor = getContentResolver().query(processdata,
                            null, null, null, null);

                    if (cursor != null && cursor.moveToFirst()) {
                        // 获得图片的真实的文件路径
                        picPathTemp = cursor.getString(cursor
                                .getColumnIndex(MediaStore.Images.Media.DATA));
                        addPhoto(picPathTemp);// 压缩后加入图片列表
                        cursor.close();
                    }
                }

                break;
            case CAMERA_WITH_DATA:
                // Skipped when the capture was cancelled or no output row was created.
                if (resultCode != RESULT_OK || creameUri == null) {
                    break;
                }
                ContentResolver cr = this.getContentResolver();
                Cursor cursor = cr.query(creameUri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // The path is read from the row created for EXTRA_OUTPUT before launch.
                    picPathTemp = cursor.getString(1); // 查询文件路径
                    cursor.close();
                }
                File file = new File(picPathTemp);
                // A missing or zero-length file is not added.
                if (file.exists() && file.length() > 0) {
                    addPhoto(picPathTemp);
                }
                break;
            case PIC_VIEW_DATA:
                // The viewer must return code 30 with "delete" true; the entry at tempId is then
                // removed from the list only.
                if (resultCode == 30 && data != null
                        && data.getExtras().getBoolean("delete")) {
                    picPathList.remove(tempId);
                    picAdapter.notifyDataSetChanged();
                }
                break;
            case GOOGLE_VOICE_DATA:
                // The chosen match is appended to the end of the title if it has focus, otherwise
                // to the body.
                if (resultCode == RESULT_OK) {
                    // 获得语音信息
                    ArrayList<String> matches = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // Matches are copied to an array to serve as the dialog items.
                    final String[] matchStr = new String[matches.size()];
                    matches.toArray(matchStr);

                    AlertDialog.Builder fileBuilder = new AlertDialog.Builder(
                            this);
                    fileBuilder.setTitle(getString(R.string.isor));
                    fileBuilder.setItems(matchStr,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                    if (titleView.isFocused()) {
                                        titleView.setText(titleView.getText()
                                                .toString()
                                                + matchStr[which]);
                                        titleView.setSelection(titleView
                                                .getText().toString().length());
                                    } else {
                                        contentView.setText(contentView
                                                .getText().toString()
                                                + matchStr[which]);
                                        contentView.setSelection(contentView
                                                .getText().toString().length());
                                    }

                                }
                            });
                    fileBuilder.create().show();
                }

                break;
            case MEMO_CYCLE_DATA:
                // Repeat changes are accepted only with result code 1 and a data intent.
                if (resultCode == 1 && data != null) { // 进入重复页面
                    cycle = data.getExtras().getInt("memoRestart");
                    Utils.i("重复设置");
                }
                break;
            case MEMO_ALARM_DATA:
                // Reminder changes are accepted only with result code 0 and a data intent.
                if (resultCode == 0 && data != null) { // 进入提醒页面

                    remind_type = data.getExtras().getInt("memoAlarm");

                }
                break;
        }
    }

    /**
     * 通过startActivityForResult返回显示到该界面
     */
    @Override
    protected void onResume() {
        // Refreshes both lists when returning from another screen.
        super.onResume();
        picAdapter.notifyDataSetChanged();
        micAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Resolves a content URI to a file path through its DATA column; getColumnIndexOrThrow throws
     * if that column is missing.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String picPathTemp = cursor.getString(column_index);
        if (cursor != null) {
            cursor.close();
        }
        return picPathTemp;
    }

    private void addPhoto(String picPathTemp) {
        // Empty paths are ignored and a missing file shows a toast; otherwise a progress dialog
        // stays up while a background task makes the copy.
        if (!TextUtils.isEmpty(picPathTemp)) {
            File file = new File(picPathTemp);
            if (!file.exists()) {
                Utils.toast(this, "图片不存在");
            } else {
                // The dialog is shown in onPreExecute and dismissed in onPostExecute, both on the
                // main thread.
                final ProgressDialog dialog = new ProgressDialog(this);
                dialog.setTitle("");
                dialog.setMessage(getString(R.string.Processing));

                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        dialog.show();
                    }

                    @Override
                    protected String doInBackground(Void... arg0) {
                        // .jpg, .jpeg, .gif and .bmp, in any case, are written as JPEG; a path
                        // ending in ".png" keeps PNG; anything else becomes JPEG.
                        String suffix;
                        Bitmap.CompressFormat format;
                        if (picPathTemp.toLowerCase().endsWith(".jpg")
                                || picPathTemp.toLowerCase().endsWith(".jpeg")
                                || picPathTemp.toLowerCase().endsWith(".gif")
                                || picPathTemp.toLowerCase().endsWith(".bmp")) {
                            suffix = ".jpg";
                            format = Bitmap.CompressFormat.JPEG;
                        } else if (picPathTemp.endsWith(".png")) {
                            suffix = ".png";
                            format = Bitmap.CompressFormat.PNG;
                        } else {
                            suffix = ".jpg";
                            format = Bitmap.CompressFormat.JPEG;
                        }
                        // The copy is named by the current time in milliseconds, e.g.
                        // 1700000000000.jpg in the photo directory; the source file is left as it
                        // is.
                        File newFile = new File(FileTool.DIR_PHOTO
                                + File.separator + System.currentTimeMillis()
                                + suffix);
                        compressPhoto(picPathTemp, newFile.getPath(), format);
                        // Returns null when compressPhoto wrote nothing, so no entry is added.
                        return newFile.exists() ? newFile.getPath() : null;
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        super.onPostExecute(result);
                        dialog.dismiss();
                        // The new path goes to the front of the list on the main thread.
                        if (result != null) {
                            picPathList.add(0, result);
                            picAdapter.notifyDataSetChanged();
                        }
                    }

                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }
        }
    }

    /**
     * 压缩照片
     */
    private void compressPhoto(String path, String newPath,
                               Bitmap.CompressFormat format) {

        Utils.i("path : " + path);
        Utils.i("newPath : " + newPath);

        // Starts from full size and quality 100 to measure the photo, then picks a sample size and
        // quality and decodes and writes again.
        int be = 1;// 像素缩放比例 1为原图
        int quality = 100;// 压缩质量 100位原图

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the dimensions; the sample size is reset to 1 before the full decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = be;
        options.inJustDecodeBounds = false;
        // RGB_565 uses two bytes per pixel, half the memory of ARGB_8888, and drops alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        Bitmap image = BitmapFactory.decodeFile(path, options);
        if (image == null) {
            return;
        }
        // The image is turned upright from its EXIF orientation before measuring.
        image = rotate(image, path);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Encoding at quality 100 gives the byte count the rules below test against.
        image.compress(format, quality, baos);

        Utils.i("初始大小 : " + baos.size() / 1024 + "k");

        File oldFile = new File(path);
        // Width comes from the original file and is compared in whole multiples of 720.
        Size size = MyBitmapUtil.getBitMapSize(oldFile.getPath());

        // 大图片压缩质量变小（>8M时）
        if (size.getWidth() / 720 > 3 && baos.size() > 1024 * 1024 * 8) {
            // Width of at least 2880 (width / 720 > 3) and over 8 MB encoded gives sample size 4
            // and quality 80. Example: 4000 px wide and 10 MB.
            Log.e("msgs", "be=4");
            Log.e("msgs", "byteOut:" + baos.size());

            be = 4;
            quality = 80;

            // 大图片压缩质量变小（>4M时）
        } else if (size.getWidth() / 720 > 3 && baos.size() > 1024 * 1024 * 4) {
            // Width of at least 2880 and between 4 MB and 8 MB gives sample size 3 and quality 78.
            Log.e("msgs", "be=3");
            Log.e("msgs", "byteOut:" + baos.size());

            be = 3;
            quality = 78;

            // 小图片压缩质量较大（<=2M时）
        } else if (size.getWidth() / 720 <= 2 && baos.size() <= 1024 * 1024 * 2) {
            // Width under 2160 and at most 2 MB: from 1440 px up, 1440 / 720 = 2, gives sample
            // size 2 and quality 88; below 1440 gives 1 and quality 90.
            if (size.getWidth() / 720 > 1) {
                Log.e("msgs", "be=2");

                be = 2;
                quality = 88;
            } else {
                Log.e("msgs", "be=1");

                be = 1;
                quality = 90;
            }
        } else {
            // Every other case, such as a 2000 px photo over 2 MB, gets sample size 3 and quality
            // 78.
            Log.e("msgs", "be=3");

            be = 3;
            quality = 78;
        }

        // The measuring bytes are thrown away; the buffer now receives the final encoding.
        baos.reset();
        Utils.i("be : " + be + " quality : " + quality);

        options.inSampleSize = be;
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        // Decodes again with the chosen sample size and rotates again, as the first bitmap was
        // full size.
        image = BitmapFactory.decodeFile(path, options);
        image = rotate(image, path);
        image.compress(format, quality, baos);

        Utils.i("压缩后大小 : " + baos.size() / 1024 + "k");

        // The written bytes are the second encoding, not the quality-100 measurement.
        byte[] btyeArray = baos.toByteArray();

        File file = new File(newPath);
        try {
            // A write failure is logged and the partial file is removed, so no path is added to
            // the list.
            FileOutputStream outStream = new FileOutputStream(file);
            outStream.write(btyeArray);
            outStream.flush();
            outStream.close();

        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
        }
    }

    /**
     * 按照片的EXIF方向信息旋转图片
     */
    private Bitmap rotate(Bitmap bitmap, String path) {
        // EXIF orientation 90, 180 or 270 rotates the bitmap by that angle; other tags, or -1 from
        // getTag, leave it as is.
        int tag = getTag(path);
        int degree = 0;
        switch (tag) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                break;
        }
        if (degree != 0) {
            Matrix m = new Matrix();
            m.reset();
            m.setRotate(degree);
            // Builds a new rotated bitmap with filtering; width and height swap for 90 and 270.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), m, true);
        }
        return bitmap;
    }

    private int getTag(String fileName) {
        ExifInterface exifInterface = null;
        try {
            // Returns -1 when the file cannot be read for EXIF data or has no orientation tag.
            exifInterface = new ExifInterface(fileName);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        int tag = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                -1);
        return tag;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // 新建的备忘录就把已移除的文件删除
        if (!isUpdate) {
            // For a new memo, any key release deletes the queued files before normal key handling.
            deleteRemovedFiles();
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * 删除已移除的录音和图片（仅限应用的图片和录音目录）
     */
    private void deleteRemovedFiles() {
        // Files are deleted only here. Removing an entry from a list just queues its path.
        // Anything outside the app's photo and record directories stays on disk.
        for (String p : deleteList) {
            // Deletes each queued path lying inside the photo or record directory; deleteList is
            // not cleared afterwards.
            File f = new File(p);
            if (isInDir(f, FileTool.DIR_PHOTO) || isInDir(f, FileTool.DIR_RECORD)) {
                f.delete();
            }
        }
    }

    private static boolean isInDir(File f, String dir) {
        try {
            // A separator is appended to the canonical base so a sibling with a shared prefix
            // fails: base /sdcard/photo/ rejects /sdcard/photo2/a.jpg. Any IOException counts as
            // outside.
            String base = new File(dir).getCanonicalPath() + File.separator;
            return f.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private void close() {
        // Every exit path from this screen ends here with finish().
        finish();
    }

}
