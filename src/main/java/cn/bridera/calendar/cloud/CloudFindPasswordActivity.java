/*
 * Screen for requesting a password reminder. The user id field is prefilled from the userId intent
 * extra and must hold an email. Pressing get posts that address as the email parameter through the
 * CloudUploadUtils singleton, with this activity as listener. onFinishUpload acts once index
 * equals total: it shows a dialog with the masked address on state 1001 and a toast otherwise.
 */
package cn.bridera.calendar.cloud;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.activity.SwipeToDismissBaseActivity;
import cn.bridera.calendar.util.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class CloudFindPasswordActivity extends SwipeToDismissBaseActivity
        implements CloudUploadUtils.OnUploadProcessListener {
    private static final String STRING_URL = "http://mail.example:8088/SyncSystem/MailServlet";

    private EditText userIdEditText;

    /**
     * Set just before the request is sent and read in onFinishUpload, so the dialog masks exactly
     * the address that was posted, not whatever the field holds later.
     */
    private String sentEmail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_find_password);

        userIdEditText = (EditText) findViewById(R.id.userId);

        String userId = getIntent().getStringExtra("userId");
        userIdEditText.setText(userId);
    }

    /**
     * Dispatches by view id: back closes the screen, and get checks the address and then sends it.
     */
    public void click(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.get:
                // An invalid address stops here with a toast, and no request is sent.
                if (!Utils.isEmail(userIdEditText.getText().toString())) {
                    Utils.toast(this, R.string.sync_email_wrong_format);
                    break;
                }
                Map<String, String> paramsMap = new HashMap<String, String>();

                sentEmail = userIdEditText.getText().toString();
                paramsMap.put("email", sentEmail);

                CloudUploadUtils uploadUtils = CloudUploadUtils.getInstance();
                // No file is passed and index and total are zero; only the URL and the parameter
                // map carry the request, and results come back through this activity's listener
                // methods.
                uploadUtils.upload(0, 0, null, null, STRING_URL, paramsMap, this);

                break;
        }
    }

    @Override
    public void onPrepareUpload(long length) {

    }

    @Override
    public void onProcessUpload(int progress) {

    }

    @Override
    public void onFinishUpload(int index, int total, int stateCode, String result,
            File srcFile) {
        // Callbacks whose index differs from total are ignored.
        if (index == total) {
            switch (stateCode) {
                case 1001:
                    final Dialog dialog = new Dialog(this, R.style.holo_dialog);
                    View view = LayoutInflater.from(this).inflate(R.layout.dialog_find_password,
                            null);

                    dialog.setContentView(view);
                    dialog.show();

                    String email = sentEmail;
                    TextView msg = (TextView) view.findViewById(R.id.message);
                    // Show the address masked, keeping only its first letter and domain
                    msg.setText(getString(R.string.sync_find_password_str_1)
                            + email.substring(0, 1)
                            + "******"
                            + email.substring(email.indexOf("@"))
                            + getString(R.string.sync_find_password_str_2));
                    view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    break;

                default:
                    // Any state code other than 1001 is reported with the sync_email_not_exist
                    // message.
                    Utils.toast(this, R.string.sync_email_not_exist);
                    break;
            }
        }

    }

}
