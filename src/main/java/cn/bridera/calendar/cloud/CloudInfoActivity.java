/*
 * Shows and edits the signed-in cloud user's profile, which is kept as JSON under
 * "user_information" in the cloud preferences, along with the remaining cloud space and its date.
 * Name, phone, address, birthday and gender edits only change in-memory fields and labels until
 * the save button calls upload. A new header photo comes from the album (cropped in one step) or
 * from the camera followed by a crop, and it always lands in the temporary header file. Saving
 * first copies that file to the permanent header path in the background, then posts the JSON
 * through CloudUploadUtils, with the image or without it. The upload callbacks drive a progress
 * dialog and write the JSON back to preferences on success, while sign-out clears preferences, the
 * header file and local data.
 */
package cn.bridera.calendar.cloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.activity.SpaceBuyActivity;
import cn.bridera.calendar.activity.SwipeToDismissBaseActivity;
import cn.bridera.calendar.activity.ToolActivity;
import cn.bridera.calendar.dbservice.BFileService;
import cn.bridera.calendar.dbservice.BMemoService;
import cn.bridera.calendar.dbservice.SCBZService;
import cn.bridera.calendar.util.FileTool;
import cn.bridera.calendar.util.MyApplication;
import cn.bridera.calendar.util.Utils;
import cn.bridera.calendar.util.WheelDataInitManager;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the upload callbacks in order, onPrepareUpload then onFinishUpload, and the second
 * relies on the dialog the first creates.
 */
public class CloudInfoActivity extends SwipeToDismissBaseActivity implements CloudUploadUtils.OnUploadProcessListener {
    /**
     * Endpoint used when only profile fields are sent, with the JSON under PARAMS_KEY.
     */
    private static final String STRING_URL = "http://cloud.example:8088/CloudSystem/UpdateInforServlet"; // 数据上传接口
    private static final String PARAMS_KEY = "updateinfor"; // POST参数
    /**
     * Endpoint used when a new header image is sent together with the JSON, with the image under
     * FILE_KEY.
     */
    private static final String FILE_URL = "http://cloud.example:8088/CloudSystem/updateinfor.action"; // 文件上传接口
    private static final String FILE_KEY = "img"; // POST参数
    /**
     * showHeader builds the remote header address as ROOT_URL + userId + HEADER_URL + photo name.
     */
    private static final String ROOT_URL = "http://cloud.example/AAAAA/"; // ftp根目录
    private static final String HEADER_URL = "/headphoto/"; // ftp省道目录
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    private static final int ALBUM_WITH_DATA = 1001;
    private static final int CAMERA_WITH_DATA = 1002;
    private static final int CROP = 1003;
    /**
     * Side in pixels of the square 1:1 crop requested from both the album picker and the crop
     * activity.
     */
    private static final int HEADER_SIDE_LENGTH = 300;

    private SharedPreferences cloudSetting;
    /**
     * Writes back "user_information" after a successful upload and clears every cloud key on
     * sign-out.
     */
    private SharedPreferences.Editor cloudEditor;

    private ImageView headerImageView;
    private TextView nameTextView;
    private TextView birthTextView;
    private TextView phoneNumTextView;
    private TextView addrTextView;
    private ImageView genderImageView;

    private Uri headerImageUri;
    private File tempHeaderFile;

    /**
     * Profile values read from the stored JSON in initDatas, changed by the dialogs, and
     * serialized again in upload.
     */
    private String userId;
    private String headerImageUrl;
    private String name;
    private String gender;
    private String birth;
    private String phoneNum;
    private String addr;
    private int userType;
    /**
     * JSON built in upload and kept so onFinishUpload can store exactly what was sent.
     */
    private JSONObject obj;

    /**
     * Created in onPrepareUpload and cancelled in onFinishUpload.
     */
    private ProgressDialog mDialog;

    /**
     * Both are read from preferences in updateSpaceViews.
     */
    private int cloudSpaceType;
    private String dateStr;
    private TextView spaceRestTextView;
    private TextView spaceDateTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_info);

        cloudSetting = CloudUtils.getCloudSetting(this);
        cloudEditor = CloudUtils.getCloudEditor(this);

        // init reads preferences and looks up the views, so genderImageView is set before the
        // listener below is attached.
        init();

        genderImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any gender other than the "nan" string, null included, becomes "nan" with the
                // male icon, and "nan" becomes "nv" with the female icon. Only the field changes
                // until save.
                if (getString(R.string.nan).equals(gender)) {
                    genderImageView.setImageDrawable(getResources().getDrawable(R.drawable.female));
                    gender = getString(R.string.nv);
                } else {
                    genderImageView.setImageDrawable(getResources().getDrawable(R.drawable.male));
                    gender = getString(R.string.nan);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // All three results work on this one temp file, which showPicturePicker created empty
        // before the picker started.
        File temp = new File(FileTool.PATH_TEMP_HEADER);
        switch (requestCode) {
        case CAMERA_WITH_DATA: // 相机
            // A length above zero shows the camera really wrote a picture, because the file starts
            // empty. Otherwise it is deleted so a later save does not treat it as a new header.
            if (resultCode == Activity.RESULT_OK && temp.exists() && temp.length() > 0)
                cropImageUri();
            else
                temp.delete();
            break;

        case ALBUM_WITH_DATA: // 相册
            // The album intent already asked for a cropped square, so the result is shown without
            // a separate crop step.
            if (resultCode == Activity.RESULT_OK && temp.exists() && temp.length() > 0)
                showHeader(FileTool.PATH_TEMP_HEADER);
            else
                temp.delete();
            break;

        case CROP: // 截图
            // The crop writes back into the same Uri it read from, so the cropped image replaces
            // the camera picture in the temp file.
            if (resultCode == Activity.RESULT_OK)
                showHeader(FileTool.PATH_TEMP_HEADER);
            break;
        }
    }

    /**
     * Dispatches on the clicked view's id. Field rows open dialogs, save starts upload, and back
     * goes through close so the temp file is removed.
     */
    public void click(View view) {
        switch (view.getId()) {
        case R.id.back: // 返回
            close();
            break;

        case R.id.header_layout: // 选择头像
            showPicturePicker(CloudInfoActivity.this);
            break;

        case R.id.name_layout: // 姓名
            showInputDialog(getString(R.string.user_name), name, R.id.name_layout);
            break;

        case R.id.save: // 修改按钮
            upload();
            break;

        case R.id.birth_layout: // 生日
            showDateTimePicker();
            break;

        case R.id.phoneNum_layout: // 电话
            showInputDialog(getString(R.string.user_phone), phoneNum, R.id.phoneNum_layout);
            break;

        case R.id.addr_layout: // 住址
            showInputDialog(getString(R.string.user_addr), addr, R.id.addr_layout);
            break;

        case R.id.cloud_space_buy_layout: // 穿梭云目录购买
            Intent intent = new Intent(CloudInfoActivity.this, SpaceBuyActivity.class);
            startActivity(intent);
            break;

        case R.id.signOut: // 退出
            signOut();
            break;

        default:
            break;
        }
    }

    private void init() {
        initDatas();
    }

    private void initDatas() {
        // An empty or malformed string throws JSONException, and so does any missing key. The
        // catch keeps the fields read before the failure and leaves the rest null.
        String message = cloudSetting.getString("user_information", "");
        try {
            JSONObject jsonObject = new JSONObject(message);
            userId = jsonObject.getString("numbers");
            headerImageUrl = jsonObject.getString("photo");
            userType = jsonObject.getInt("type");
            name = jsonObject.getString("name");
            gender = jsonObject.getString("gender");
            birth = jsonObject.getString("birthday");
            phoneNum = jsonObject.getString("telephone");
            addr = jsonObject.getString("address");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Called outside the try so the screen is always bound, even when parsing fails.
        initViews();
    }

    private void initViews() {
        headerImageView = (ImageView) findViewById(R.id.header);
        nameTextView = (TextView) findViewById(R.id.name);
        birthTextView = (TextView) findViewById(R.id.birth);
        phoneNumTextView = (TextView) findViewById(R.id.phoneNum);
        addrTextView = (TextView) findViewById(R.id.addr);
        genderImageView = (ImageView) findViewById(R.id.gender);
        spaceRestTextView = (TextView) findViewById(R.id.cloud_space_rest);
        spaceDateTextView = (TextView) findViewById(R.id.cloud_space_date);
        // showViews and updateSpaceViews need the views looked up above, so this order is
        // required.
        showViews();
        updateSpaceViews();
    }

    /**
     * 显示个人信息
     */
    private void showViews() {
        nameTextView.setText(name);
        // With an empty birthday today's date is shown, but the birth field itself stays empty
        // until a date is picked.
        birthTextView.setText(TextUtils.isEmpty(birth) ? Utils.yyyynMMyddr.format(new Date()) : birth);
        phoneNumTextView.setText(phoneNum);
        addrTextView.setText(addr);
        genderImageView.setImageResource(getString(R.string.nan).equals(gender) ? R.drawable.male : R.drawable.female);
        // Prefers the saved local header and falls back to the server image inside showHeader.
        showHeader(FileTool.PATH_HEADER);
    }

    /**
     * 显示云使用情况
     */
    private void updateSpaceViews() {
        // Type 0 and an empty date are the defaults when no cloud space data has been stored.
        cloudSpaceType = cloudSetting.getInt("cloud_space_type", 0);
        dateStr = cloudSetting.getString("cloud_space_date", "");

        // The date line is hidden when no date is stored.
        if (TextUtils.isEmpty(dateStr)) {
            spaceDateTextView.setVisibility(View.GONE);
        } else {
            spaceDateTextView.setVisibility(View.VISIBLE);
            spaceDateTextView.setText(String.format(getString(R.string.cloud_space_date), dateStr));
        }

        // Remaining bytes are the capacity for the space type minus the stored used size, which
        // defaults to 0.
        long restLongSize = CloudUtils.getCloudSpaceSize(cloudSpaceType) - cloudSetting.getLong("cloud_space_size", 0);
        // Bytes become MB with one decimal. For example, 1,600,000 bytes is 1.5259 MB, times 10 is
        // 15.259, which rounds to 15 and then becomes 1.5.
        float restFloatSize = (float) restLongSize / 1024 / 1024;
        restFloatSize = (float) Math.round(restFloatSize * 10) / 10;
        spaceRestTextView.setText(String.format(getString(R.string.cloud_space_rest), restFloatSize));
    }

    /**
     * 显示头像
     * 
     * @param path 本地头像文件路径, 不存在时从服务器加载
     */
    private void showHeader(String path) {
        // A local file wins. Without one, a stored photo name loads the server image, with the
        // default drawable on error, and without a name the default is shown directly.
        File file = new File(path);
        if (!file.exists()) {
            if (TextUtils.isEmpty(headerImageUrl)) {
                headerImageView.setImageResource(R.drawable.default_header);
            } else {
                Picasso.with(this).load(ROOT_URL + userId + HEADER_URL + headerImageUrl).error(R.drawable.default_header).into(headerImageView);
            }
        } else {
            // Decodes the whole file on the calling thread, and the file is the cropped 300-pixel
            // square.
            headerImageView.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
        }
    }

    /**
     * 信息更新
     */
    private void upload() {
        // The file copy runs on the pool, and onPostExecute builds the JSON and starts the upload
        // back on the UI thread.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                // True only when a non-empty temp header existed and was copied, which is how the
                // code tells that a new photo was chosen.
                return saveHeaderImage();
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);

                // Assigned before the upload starts because onFinishUpload persists this object on
                // success.
                obj = new JSONObject();
                try {
                    obj.put("numbers", userId);
                    obj.put("name", Utils.convertNullStr(name));
                    obj.put("gender", Utils.convertNullStr(gender));
                    obj.put("birthday", Utils.convertNullStr(birth));
                    obj.put("telephone", Utils.convertNullStr(phoneNum));
                    obj.put("address", Utils.convertNullStr(addr));
                    obj.put("type", userType);
                    // The photo name is always "header.jpg", whether or not a new image is sent in
                    // this upload.
                    obj.put("photo", Utils.convertNullStr("header.jpg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put(PARAMS_KEY, obj.toString());

                CloudUploadUtils uploadUtils = CloudUploadUtils.getInstance();
                // A new header goes to FILE_URL as a multipart file next to the JSON, and
                // otherwise only the JSON goes to STRING_URL.
                if (result) { // 如果有头像更新,上传头像图片
                    File headerImage = new File(FileTool.PATH_HEADER);
                    Map<String, File> fileMap = new HashMap<String, File>();
                    // The map key is the file's own name, that of PATH_HEADER, so the posted file
                    // name follows that path.
                    fileMap.put(headerImage.getName(), headerImage);
                    uploadUtils.upload(0, 0, fileMap, FILE_KEY, FILE_URL, paramsMap, CloudInfoActivity.this);
                } else { // 无头像更新,上传其他信息
                    uploadUtils.upload(0, 0, null, null, STRING_URL, paramsMap, CloudInfoActivity.this);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 选择头像获取方式
     */
    public void showPicturePicker(Context context) {
        // The header directory and an empty temp file are created before either intent starts, so
        // EXTRA_OUTPUT always points at an existing file.
        File dir = new File(FileTool.DIR_HEADER);
        tempHeaderFile = new File(FileTool.PATH_TEMP_HEADER);

        if (!dir.exists()) {
            dir.mkdirs();
        }
        if (!tempHeaderFile.exists()) {
            try {
                tempHeaderFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        headerImageUri = Uri.parse("file://" + tempHeaderFile.getPath());

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Item 0 opens the album and item 1 the camera, following the order of
        // R.array.take_pictures.
        builder.setItems(R.array.take_pictures, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case 0:
                    startAlbum();
                    break;

                case 1:
                    startCamera();
                    break;
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * 调用相机
     */
    private void startCamera() {
        // The camera writes the full picture into the temp file, and onActivityResult then sends
        // it to cropImageUri.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, headerImageUri);
        startActivityForResult(intent, CAMERA_WITH_DATA);
    }

    /**
     * 调用相册
     */
    private void startAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        // These extras ask the picker to crop a 1:1 square scaled to HEADER_SIDE_LENGTH and
        // written as JPEG into headerImageUri. With "return-data" false the image comes only
        // through the file, not the result Intent.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", HEADER_SIDE_LENGTH);
        intent.putExtra("outputY", HEADER_SIDE_LENGTH);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, headerImageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);

        startActivityForResult(intent, ALBUM_WITH_DATA);
    }

    /**
     * 截图
     */
    private void cropImageUri() {
        // Reads and writes the same Uri, so a confirmed crop overwrites the camera picture in
        // place.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(headerImageUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", HEADER_SIDE_LENGTH);
        intent.putExtra("outputY", HEADER_SIDE_LENGTH);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, headerImageUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);

        startActivityForResult(intent, CROP);
    }

    /**
     * 将头像另存
     */
    private boolean saveHeaderImage() {
        boolean isSucceed = true;

        File file = new File(FileTool.PATH_TEMP_HEADER);
        // A missing or empty temp file means no new photo was chosen, so the method returns false
        // and upload sends the info only.
        if (file.exists() && file.length() != 0) {
            File target = new File(FileTool.PATH_HEADER);
            FileInputStream fis = null;
            FileOutputStream fos = null;
            FileChannel inChannel = null;
            FileChannel outChannel = null;
            try {
                fis = new FileInputStream(file);
                fos = new FileOutputStream(target);
                inChannel = fis.getChannel();
                outChannel = fos.getChannel();
                // Copies the whole temp file into PATH_HEADER, replacing any earlier header.
                inChannel.transferTo(0, inChannel.size(), outChannel);

                // The temp file is deleted only after a successful copy, so the next save without
                // a new photo returns false.
                file.delete(); // 清除头像缓存
            } catch (IOException e) {
                e.printStackTrace();
                // A failed copy sends the info without the image, and the temp file is kept.
                isSucceed = false;
            } finally {
                try {
                    if (fis != null) fis.close();
                    if (inChannel != null) inChannel.close();
                    if (fos != null) fos.close();
                    if (outChannel != null) outChannel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            isSucceed = false;
        }

        return isSucceed;
    }

    /**
     * 退出穿梭云
     */
    private void signOut() {
        // Asks for confirmation first, because signOutWithDialog removes the stored account data.
        AlertDialog.Builder builder = new AlertDialog.Builder(CloudInfoActivity.this);
        builder.setIcon(R.drawable.qqimg);
        builder.setTitle(getString(R.string.sync_cloud));
        builder.setMessage(getString(R.string.sync_unlogin_tip));
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                signOutWithDialog();
            }
        }).create().show();
    }

    /**
     * 登出穿梭云提示框
     */
    private void signOutWithDialog() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.cloud_data_removing));

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.show();
            }

            @Override
            protected Void doInBackground(Void... params) {
                // Clears every key in the cloud preferences, including the user JSON and the space
                // values read by updateSpaceViews.
                cloudEditor.clear();
                cloudEditor.commit();
                // Removes the saved header so the next account starts with no local picture.
                File header = new File(FileTool.PATH_HEADER);
                if (header.exists()) {
                    header.delete();
                }

                BFileService bFileService = new BFileService(CloudInfoActivity.this);
                BMemoService bMemoService = new BMemoService(CloudInfoActivity.this);
                // Clears the local file, memo and bazi data through their services, and the file
                // service also recreates its defaults.
                bFileService.clearBFileAndCreateDefault();
                bMemoService.clearBMemo();

                SCBZService scbzService = new SCBZService(CloudInfoActivity.this);
                scbzService.clearBazi();

                ((MyApplication) getApplication()).setIsChanged(true);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                progressDialog.dismiss();

                Intent intent_cancel = new Intent(CloudInfoActivity.this, ToolActivity.class);
                // CLEAR_TOP with NEW_TASK brings ToolActivity forward and removes activities
                // stacked above it.
                intent_cancel.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent_cancel);

                // close removes the temp header file and then finishes this screen.
                close();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 选择生日
     */
    private void showDateTimePicker() {
        // An unparsable birthday, including the empty default, falls back to today, so the wheels
        // always start on a valid date.
        final Calendar mCalendar = Calendar.getInstance();
        Date date;
        try {
            date = Utils.yyyynMMyddr.parse(birth);
        } catch (ParseException e) {
            e.printStackTrace();
            date = new Date();
        }

        mCalendar.setTime(date);

        final Dialog dialog = new Dialog(this, R.style.date_picker_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(this).inflate(R.layout.view_time, null);
        final WheelDataInitManager wheelDataInitManger = new WheelDataInitManager();
        // Fills the year, month and day wheels from mCalendar in DATE mode.
        wheelDataInitManger.init(view, mCalendar, WheelDataInitManager.DATE, this);

        Button btn_sure = (Button) view.findViewById(R.id.btn_datetime_sure);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_datetime_cancel);

        btn_sure.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Year item k means START_YEAR + k, the month item is used as is because Calendar
                // months start at 0, and day item 0 means day 1.
                mCalendar.set(wheelDataInitManger.wv_year.getCurrentItem() + WheelDataInitManager.START_YEAR, wheelDataInitManger.wv_month
                        .getCurrentItem(), wheelDataInitManger.wv_day.getCurrentItem() + 1);

                // The picked date is stored in the same pattern that showViews and the parse above
                // use, and it is only sent on save.
                birth = Utils.yyyynMMyddr.format(mCalendar.getTime());
                birthTextView.setText(birth);
                dialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * 显示输入框
     */
    private void showInputDialog(String title, String content, final int id) {
        final Dialog dialog = new Dialog(this, R.style.holo_dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_sync_info_eidt, null);
        dialog.setContentView(view);
        dialog.show();

        TextView titleTextView = (TextView) view.findViewById(R.id.title);
        titleTextView.setText(title);
        final EditText contentEditText = (EditText) view.findViewById(R.id.content);
        contentEditText.setText(content);

        // Name and address take plain text and the phone row gets the phone keypad, and the id
        // also chooses which field confirm updates.
        switch (id) {
        case R.id.name_layout:
        case R.id.addr_layout:
            contentEditText.setInputType(InputType.TYPE_CLASS_TEXT); // 文本
            break;
        case R.id.phoneNum_layout:
            contentEditText.setInputType(InputType.TYPE_CLASS_PHONE); // 电话
            break;
        }

        view.findViewById(R.id.confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm writes the text, empty included, to both the field and its label, and
                // nothing reaches the server before save.
                String contentStr = contentEditText.getText().toString();
                switch (id) {
                case R.id.name_layout:
                    name = contentStr;
                    nameTextView.setText(contentStr);
                    break;

                case R.id.phoneNum_layout:
                    phoneNum = contentStr;
                    phoneNumTextView.setText(contentStr);
                    break;

                case R.id.addr_layout:
                    addr = contentStr;
                    addrTextView.setText(contentStr);
                    break;
                }
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Runs after setText so the cursor sits at the end of the prefilled value.
        contentEditText.setSelection(content.length());
    }

    /**
     * 退出该窗口
     */
    private void close() {
        // The temp file is deleted off the UI thread before finish, and this drops any picked
        // photo that was not saved.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... arg0) {
                if (tempHeaderFile != null) {
                    tempHeaderFile.delete(); // 删除临时文件
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                finish();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onFinishUpload(int index, int length, int responseCode, String message, File file) {
        // Cancels the dialog that onPrepareUpload showed.
        mDialog.cancel();

        switch (responseCode) {
        // 1001 is the success code from the upload, and the sent JSON becomes the stored
        // "user_information" so the next open shows the saved values.
        case 1001: // 成功
            Utils.toast(this, R.string.sync_alter_success);
            cloudEditor.putString("user_information", obj.toString());
            cloudEditor.commit();
            close();
            break;
        default: // 失败
            // On failure the screen stays open with the edits still in the fields, so the user can
            // save again.
            Utils.toast(this, R.string.sync_alter_fail);
            break;
        }
    }

    @Override
    public void onProcessUpload(int current) {
    }

    @Override
    public void onPrepareUpload(long fileSize) {
        // A new dialog is created for each upload, and its message stays fixed until
        // onFinishUpload cancels it.
        mDialog = new ProgressDialog(this);
        mDialog.setTitle(getString(R.string.sync_alter_info));
        mDialog.setMessage(getString(R.string.sync_altering));
        mDialog.show();
    }
}
