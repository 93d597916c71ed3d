/*
 * Shows a message's send state as a small inline indicator: a spinner while sending, a failure
 * icon on error, or nothing once done. The constructor inflates the layout into this LinearLayout
 * and looks up the spinner and icon. It then applies the default IN_PROGRESS state through
 * setStatus, so both children must be found before that call.
 */
package com.cyroza.rtc.ui.videolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.DrawableRes;

import com.cyroza.rtc.R;

public class IMSmallStatusView extends LinearLayout {

    public enum Status {
        IN_PROGRESS, SUCCESS, FAILED, ERROR, NONE
    }

    private ProgressBar pb_progress;
    private ImageView iv_status;
    /**
     * Starting state applied by the constructor; setStatus does not write the new value back here.
     */
    private Status status = Status.IN_PROGRESS;

    public IMSmallStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_im_send_status, this);

        pb_progress = findViewById(R.id.pb_progress);
        iv_status = findViewById(R.id.iv_status);

        setStatus(this.status);
    }


    /**
     * Swaps the spinner for the icon, so at most one of the two children is visible.
     */
    private void setImageBg(@DrawableRes int imageRes) {
        pb_progress.setVisibility(GONE);
        iv_status.setVisibility(VISIBLE);
        iv_status.setImageResource(imageRes);
    }

    /**
     * 设置发送状态的显示
     *
     * @param status 发送状态
     */
    public void setStatus(Status status) {
        // A null status throws NullPointerException at this switch. ERROR and FAILED render
        // identically, and SUCCESS and NONE hide the whole view rather than one child.
        switch (status) {
            case IN_PROGRESS:
                setVisibility(VISIBLE);
                iv_status.setVisibility(GONE);
                pb_progress.setVisibility(VISIBLE);
                break;
            case SUCCESS:
                this.setVisibility(View.GONE);
                break;
            case ERROR:
                this.setVisibility(VISIBLE);
                setImageBg(R.drawable.tips_fail);
                break;
            case FAILED:
                this.setVisibility(VISIBLE);
                setImageBg(R.drawable.tips_fail);
                break;
            case NONE:
                this.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
