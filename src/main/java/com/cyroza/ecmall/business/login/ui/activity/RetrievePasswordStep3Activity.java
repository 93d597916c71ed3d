/*
 * Reads the token, login name and mobile from the starting intent. On submit it sends them, with
 * the trimmed new password, through FindPasswordTask. On success it shows a done toast, sets
 * result 2 and finishes. On failure it shows the reply's fail reason only when the result is a
 * GetActivateCode.
 */
package com.cyroza.ecmall.business.login.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyroza.ecmall.business.login.BaseLoginActivity;
import com.cyroza.ecmall.business.login.bean.GetActivateCode;
import com.cyroza.ecmall.business.login.task.FindPasswordTask;
import com.cyroza.ecmall.login.R;
import com.cyroza.mobile.widget.toast.ToastUtils;

/**
 * Last step of retrieving a password: the new password is set with the token the code check
 * handed out. Result 2 closes the whole flow.
 */
public class RetrievePasswordStep3Activity extends BaseLoginActivity {
    private EditText newPasswordEdit;
    private String token;
    private String loginName;
    private String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.retrieve_password_step3);
        // The extras are read once here; if the intent lacks any of them, that field stays null
        // and is passed to the task as is.
        token = getIntent().getStringExtra("token");
        loginName = getIntent().getStringExtra("loginName");
        mobile = getIntent().getStringExtra("mobile");
        newPasswordEdit = (EditText) findViewById(R.id.retrieve_password_new_edit);
        Button submitButton = (Button) findViewById(R.id.retrieve_password_submit_button);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // Trimming means a password made only of spaces counts as empty and is refused before any
        // request is sent.
        String newPassword = newPasswordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(newPassword)) {
            ToastUtils.showToast(this, getString(R.string.retrieve_password_empty));
            return;
        }
        new FindPasswordTask(this, true, mobile, token, newPassword, loginName, "") {
            @Override
            public void onPost(boolean isSuccess, Object result, String message) {
                // The base onPost runs first, before this screen reacts to the result.
                super.onPost(isSuccess, result, message);
                if (isSuccess) {
                    ToastUtils.showToast(RetrievePasswordStep3Activity.this, getString(R.string.retrieve_password_done));
                    setResult(2);
                    finish();
                } else if (result instanceof GetActivateCode) {
                    ToastUtils.showToast(RetrievePasswordStep3Activity.this, ((GetActivateCode) result).getFailReason());
                }
            }
        }.exec();
    }
}
