/*
 * Eye icon that toggles password visibility: each click flips visible, swaps the open or closed
 * icon and passes the state to the linked PasswordEditText. Until a field is attached with
 * setPasswordEditText, clicks change only the icon.
 */
package com.cyroza.ecmall.business.login.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.bangcle.safekeyboard.PasswordEditText;
import com.cyroza.ecmall.login.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 控制输入密码框的小眼睛View
 */
public class PasswordVisibleImageView extends AppCompatImageView implements View.OnClickListener {

    /**
     * Starts false, matching a hidden password; the icon is set only on the first click.
     */
    private boolean visible;
    private PasswordEditText passwordEditText;

    public PasswordVisibleImageView(Context context) {
        this(context, null);
    }

    public PasswordVisibleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PasswordVisibleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The view is its own click listener, so any later setOnClickListener call would replace
        // the toggle.
        setOnClickListener(this);
    }

    public void setPasswordEditText(PasswordEditText editText) {
        this.passwordEditText = editText;
    }

    @Override
    public void onClick(View v) {
        visible = !visible;
        setImageResource(visible ? R.drawable.icon_login_eye_open : R.drawable.icon_login_eye_closed);
        if (passwordEditText != null) {
            passwordEditText.setVisiblePassword(visible);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
