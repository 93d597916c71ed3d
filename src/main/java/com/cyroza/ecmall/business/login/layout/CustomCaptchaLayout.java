/*
 * Compound input for an image captcha, made of an edit box with a clear button, an underline view
 * and a tappable label that loads the captcha picture. Each constructor inflates the layout into
 * this view and then binds listeners, so the view fields are set before any listener uses them.
 * Tapping the label calls getCaptcha. It requests captcha data for the type set by setmCodeType,
 * downloads the image at the returned address and paints it as the label's background. Typing in
 * the box notifies an optional CodeEditTextChangedListener and shows or hides the clear button.
 */
package com.cyroza.ecmall.business.login.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyroza.ecmall.business.login.bean.ProFileCheckodeResponse;
import com.cyroza.ecmall.business.login.task.ImageDownloadTask;
import com.cyroza.ecmall.business.login.task.ProfileCheckCodeTask;
import com.cyroza.ecmall.business.login.view.StoreLineView;
import com.cyroza.ecmall.login.R;
import com.cyroza.mobile.widget.toast.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class CustomCaptchaLayout extends RelativeLayout {
    private Context context;
    private RelativeLayout captchaCodeLayout; //验证码输入框本框
    private EditText captchaCodeEdit;//验证码输入框
    private ImageView captchaCodeDelImageView; // 验证码清除按钮
    private TextView captchaLoginCode; //验证码
    private StoreLineView captchaCodeLineView; //验证码输入框的下划线
    /**
     * Null until setmCodeType is called; getCaptcha sends whatever value it holds at the moment of
     * the call.
     */
    private String codeType;

    public CustomCaptchaLayout(Context context) {
        super(context);
        this.context = context;
        // Views must be looked up before binding, because bindListeners dereferences the fields
        // that initViews fills.
        initViews();
        bindListeners();
    }

    public CustomCaptchaLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        bindListeners();
    }

    public CustomCaptchaLayout(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
        bindListeners();
    }

    public void setmCodeType(String codeType) {
        this.codeType = codeType;
    }

    /**
     * Returns the raw text without trimming, so callers see any spaces the user typed.
     */
    public String getmCaptchaCodeEditText() {
        return captchaCodeEdit.getText().toString();
    }

    public EditText getmCaptchaCodeEdit() {
        return captchaCodeEdit;
    }

    /**
     * Swapping the box here does not move the text watcher or the clear-button binding, which stay
     * on the box found in initViews.
     */
    public void setmCaptchaCodeEdit(EditText mCaptchaCodeEdit) {
        this.captchaCodeEdit = mCaptchaCodeEdit;
    }

    public StoreLineView getmCaptchaCodeLineView() {
        return captchaCodeLineView;
    }
    /**
     * Optional; while it is null, text changes only update the clear button.
     */
    private CodeEditTextChangedListener codeEditTextChangedListener;

    private void initViews() {
        // Inflating with this view as root attaches the layout's children here, so the lookups
        // below search them.
        View view = View.inflate(context,R.layout.custom_captcha_layout, this);
        captchaCodeLayout = (RelativeLayout) view.findViewById(R.id.captcha_code_layout);
        captchaCodeEdit = (EditText) view.findViewById(R.id.captcha_code_edit);
        captchaCodeDelImageView = (ImageView) view.findViewById(R.id.captcha_code_del_imageView);
        captchaLoginCode = (TextView) view.findViewById(R.id.captcha_login_code);
        captchaCodeLineView = (StoreLineView) view.findViewById(R.id.captcha_code_line_view);
    }

    private void bindListeners() {
        captchaLoginCode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getCaptcha();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        captchaCodeDelImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged, which sees empty text and hides this
                // button again.
                captchaCodeEdit.setText(null);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        captchaCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The callback runs on every edit, before the clear button's visibility is
                // updated.
                if (codeEditTextChangedListener != null) {
                    codeEditTextChangedListener.onCodeChanged();
                }
                // The text is trimmed only to decide visibility. For example, "  " trims to empty
                // and hides the button, while " 5" shows it.
                String phone = captchaCodeEdit.getText().toString();
                if(!TextUtils.isEmpty(phone)){
                    phone = phone.trim();
                }
                if (TextUtils.isEmpty(phone)) {
                    captchaCodeDelImageView.setVisibility(GONE);
                } else {
                    captchaCodeDelImageView.setVisibility(VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void getCaptcha() {
        // The first task fetches captcha data for codeType, and its response carries the photoUrl
        // that the second task downloads.
        new ProfileCheckCodeTask(context,true,codeType) {
            @Override
            public void onPost(boolean isSuccess, final ProFileCheckodeResponse response, String failMsg) {
                super.onPost(isSuccess, response, failMsg);
                if (isSuccess) {
                    new ImageDownloadTask(context,true,response.photoUrl) {
                        @Override
                        public void onPost(boolean isSuccess, Object image, String failMsg) {
                            // The cast happens before the null check, so a null image becomes a
                            // null bitmap and takes the error branch.
                            Bitmap bitmap = (Bitmap) image;
                            super.onPost(isSuccess, bitmap, failMsg);
                            // Failure is judged by the bitmap alone. A null image shows the error
                            // toast and restores the prompt text, and tapping the label again
                            // re-runs getCaptcha.
                            if (bitmap==null) {
                                ToastUtils.showToast(context.getString(R.string.get_verification_error));
                                captchaLoginCode.setText(context.getResources().getString(R.string.capt_get));
                                return;
                            }

                            BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(),bitmap);
                            // The picture becomes the label's background, and the text is cleared
                            // so it does not draw over the image.
                            captchaLoginCode.setBackgroundDrawable(bitmapDrawable);
                            captchaLoginCode.setText("");
                        }

                    }.exec();

                } else {
                    // When the first request fails, no download starts and the label keeps its
                    // current text or image.
                    ToastUtils.showToast(context.getString(R.string.get_verification_error));
                }
            }
        } .exec();
    }

    public void setCodeEditTextChangedListener(CodeEditTextChangedListener listener) {
        codeEditTextChangedListener = listener;
    }

    /**
     * Implemented by callers that need to react to each change in the captcha box.
     */
    public interface CodeEditTextChangedListener {
        void onCodeChanged();
    }
}
