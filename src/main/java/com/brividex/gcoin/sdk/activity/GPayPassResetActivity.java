/*
 * Screen where the user types the current payment password and a new one on two secure keypads,
 * then submits the reset. initView wires the title bar and next button and then builds both
 * keypads, whose length callbacks enable the button only when both fields are full. On tap, toNext
 * checks the new entry against the complexity rule and checks that the two entries differ. It then
 * encrypts both with one shared timestamp, merges them into JSON from the launching intent, and
 * posts the result to the reset endpoint. Success hands RESULT_OK back to the caller and closes
 * the screen; failure shows the server message.
 */
package com.brividex.gcoin.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.dornezo.passguard.PassGuardEdit;

import com.brividex.gcoin.sdk.R;
import com.brividex.gcoin.sdk.encrypt.EncryptKeybroad;
import com.brividex.gcoin.sdk.encrypt.WTEncryKeyBorad;
import com.brividex.gcoin.sdk.encrypt.config.WTKeyBoradConfig;
import com.brividex.gcoin.sdk.util.DeviceUtil;
import com.brividex.gcoin.sdk.util.JsonUtils;
import com.brividex.gcoin.sdk.util.MethodUtils;
import com.brividex.gcoin.sdk.util.network2.api.ApiEndpoints;
import com.brividex.gcoin.sdk.util.network2.api.ApiRequest;
import com.brividex.gcoin.sdk.util.network2.api.ParamsUtil;
import com.brividex.gcoin.sdk.util.network2.callback.LoadingCallBack;
import com.brividex.gcoin.sdk.util.network2.util.SignUtil;
import com.brividex.gcoin.sdk.view.TitleBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Map;

/**
 * 重置支付密码Activity
 *
 */

public class GPayPassResetActivity extends GpBaseActivity {

    /**
     * Accepts exactly six digits but rejects three patterns, tested from the first digit: one
     * digit repeated six times, a run rising by one, and a run falling by one. For example 111111,
     * 123456 and 654321 fail while 123457 passes. Later positions have fewer than five digits
     * after them, so their lookaheads cannot fire.
     */
    public static final String REGEX_SETTING_PAY_PASS = "^(?:(\\d)(?!((?<=9)8|(?<=8)7|(?<=7)6|(?<=6)5|(?<=5)4|(?<=4)3|(?<=3)2|"
            + "(?<=2)1|(?<=1)0){5})(?!\\1{5})(?!((?<=0)1|(?<=1)2|(?<=2)3|(?<=3)4|(?<=4)5|(?<=5)6|(?<=6)7|(?<=7)8|(?<=8)9){5})){6}$";
    /**
     * Shared by both encryptions and sent as privkey; null or -1 means not yet set.
     */
    private Long timestamp;
    private TitleBar mTitleBar;
    /**
     * The first field holds the current password, sent as paypass; the second holds the new one,
     * sent as new_paypass.
     */
    private EditText payPassword1;
    private EditText payPassword2;
    private Button btn_next;
    private WTEncryKeyBorad encryptKeybroad1;
    private WTEncryKeyBorad encryptKeybroad2;
    private String password1;
    private String password2;

    @Override
    protected int getContentViewId() {
        return R.layout.gpay_gcoin_pay_pass_reset_activity;
    }

    @Override
    protected void initView() {
        mTitleBar = findViewById(R.id.titleBar);
        btn_next = findViewById(R.id.btn_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toNext();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mTitleBar.setLeftIcon(R.mipmap.gpay_gcoin_b_sdk_icon_title_left).setTitleText(getString(R.string.gpay_gcoin_reset_pay_Pass)).setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoard();
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Must run after btn_next is found, because keypad callbacks call checkButtonEnable.
        initEncryptKeyBoard();
    }

    @Override
    protected void initData() {

    }

    private void toNext() {
        // Normally reached through the button, which checkButtonEnable enables only at exactly six
        // characters per field; anything shorter falls to the toast in the else branch.
        if (payPassword1.getText().length() >= 6 && payPassword2.getText().length() >= 6) {

            // Only the new password is tested against the complexity rule; on failure just that
            // field is cleared, so the user retypes only the new entry.
            if(!((PassGuardEdit)payPassword2).checkMatch()){
                MethodUtils.myToast(this, "您设置的密码过于简单，请重新设置");
                ((PassGuardEdit) payPassword2).clear();
                return;
            }
            //新密码不能与旧密码相同的校验
            if (encryptKeybroad1.getMd5().equals(encryptKeybroad2.getMd5())) {
                MethodUtils.myToast(mContext,"新密码不能与旧密码相同");
                return;
            }

            // Set on the first complete submit and kept, so a retry after a failed request reuses
            // the same value for privkey and both random numbers.
            if (timestamp == null || timestamp == -1) {
                timestamp = System.currentTimeMillis();
            }
            // setRandomNum must come before getEncrypt; both keypads take a number derived from
            // the same timestamp that the server later receives. Empty cipher text skips encoding
            // and is left out of the request map.
            encryptKeybroad1.setRandomNum(MethodUtils.getKeyRandomNum(timestamp));
            String encrypt1 = encryptKeybroad1.getEncrypt();
            MethodUtils.e(encrypt1);

            if (!MethodUtils.isEmpty(encrypt1)) {
                encrypt1 = SignUtil.getEncode(encrypt1);
            }
            encryptKeybroad2.setRandomNum(MethodUtils.getKeyRandomNum(timestamp));
            String encrypt2 = encryptKeybroad2.getEncrypt();
            MethodUtils.e(encrypt2);
            if (!MethodUtils.isEmpty(encrypt2)) {
                encrypt2 = SignUtil.getEncode(encrypt2);
            }

            Intent intent = getIntent();
            // The request is built only when the launching intent carries h5_js_str; otherwise the
            // tap validates and encrypts but sends nothing. That JSON supplies the base fields,
            // and the password fields and common params overwrite any clashing keys.
            if (intent.getExtras() != null && intent.getExtras().getString("h5_js_str") != null) {
                Map<String, Object> maps = JsonUtils.jsonToMaps(intent.getExtras().getString("h5_js_str"));
                maps.put("privkey", timestamp + "");
                if (!TextUtils.isEmpty(encrypt1)) {
                    maps.put("paypass", encrypt1);
                }
                if (!TextUtils.isEmpty(encrypt2)) {
                    maps.put("new_paypass", encrypt2);
                }
                maps.put("encrypt_type", "03");
                maps.putAll(ParamsUtil.getRequestCommonParams(mContext));
                //去更新修改的密码接口
                toUpDataPass(maps);
            }

        } else {
            MethodUtils.myToast(mContext, "请正确输入支付密码!");
        }
    }

    /**
     * 更新密码
     */
    private void toUpDataPass(Map<String, Object> params) {
        // On success the starting activity gets RESULT_OK and this screen closes; on failure the
        // code is logged and the screen stays open for another try.
        ApiRequest.request(mContext, ApiEndpoints.RESET_PAY_PASS, params,

                new LoadingCallBack<String>(mContext) {
                    @Override
                    public void onSuccess(String code, String result) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(String code, String result, String message, Exception e) {
                        MethodUtils.e(code);
                        toastMsg(message);
                    }
                });

    }

    /**
     * Null or empty messages are skipped; runOnUiThread lets this be called from any thread.
     */
    private void toastMsg(String msg) {
        if(TextUtils.isEmpty(msg)){
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MethodUtils.myToast(mContext,msg);
            }
        });
    }

    /**
     * Order matters: the view step assigns payPassword1 and payPassword2, which
     * loadEncryptKeyBoard then casts and wraps.
     */
    private void initEncryptKeyBoard() {
        initEncryptKeyBoardView();
        loadEncryptKeyBoard();
    }


    /**
     * 初始化键盘view
     */
    private void initEncryptKeyBoardView() {
        LinearLayout ll_keyboard_container1 = findViewById(R.id.ll_keyboard_container1);
        View keyboardView1 = this.getKeyBoardLayout();
        if (keyboardView1 != null) {
            // The same layout is inflated twice, so the field is looked up inside each inflated
            // view; an activity-level lookup of the shared id would find only the first.
            payPassword1 = keyboardView1.findViewById(R.id.piv_password);
            // TYPE_NULL keeps the system soft keyboard from opening and leaves input to the secure
            // keypad.
            payPassword1.setInputType(InputType.TYPE_NULL);
            // Inflated with no parent, so the width and the device-specific keyboard height are
            // supplied here.
            ll_keyboard_container1.addView(keyboardView1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.getKeyboardHeight(this)));
        }

        LinearLayout ll_keyboard_container2 = findViewById(R.id.ll_keyboard_container2);
        View keyboardView2 = this.getKeyBoardLayout();
        if (keyboardView2 != null) {
            payPassword2 = keyboardView2.findViewById(R.id.piv_password);
            payPassword2.setInputType(InputType.TYPE_NULL);
            ll_keyboard_container2.addView(keyboardView2, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.getKeyboardHeight(this)));
        }
    }

    private View getKeyBoardLayout() {
        return View.inflate(this, R.layout.gpay_gcoin_layout_keyboard_paywt, null);
    }


    private void loadEncryptKeyBoard() {
        encryptKeybroad1 = new WTEncryKeyBorad((PassGuardEdit) payPassword1, this) {
            @Override
            public void onShowCallBack(boolean isShow) {
                // Showing either keypad hides the other, so only one stays open; the second
                // keypad's override mirrors this one.
                if (encryptKeybroad2.isShow()) {
                    encryptKeybroad2.hide();
                }
                super.onShowCallBack(isShow);
            }
        };
        encryptKeybroad1.setEncryptType(5);


        encryptKeybroad1.setKeyBoradConfig(new WTKeyBoradConfig(6, true, true, false,
                true, "[0-9]", PassGuardEdit.KEY_CHAOS_SWITCH_VIEW, REGEX_SETTING_PAY_PASS));
        encryptKeybroad1.setListener(new EncryptKeybroad.KeyBoradListener() {
            @Override
            public void onChange(int length) {
                checkButtonEnable();
            }

            @Override
            public void onFinish(String password) {
                checkButtonEnable();
                encryptKeybroad1.hide();
            }
        });
        encryptKeybroad2 = new WTEncryKeyBorad((PassGuardEdit) payPassword2, this) {
            @Override
            public void onShowCallBack(boolean isShow) {
                if (encryptKeybroad1.isShow()) {
                    encryptKeybroad1.hide();
                }
                super.onShowCallBack(isShow);
            }
        };
        encryptKeybroad2.setEncryptType(5);


        encryptKeybroad2.setKeyBoradConfig(new WTKeyBoradConfig(6, true, true, false,
                true, "[0-9]", PassGuardEdit.KEY_CHAOS_SWITCH_VIEW, REGEX_SETTING_PAY_PASS));
        encryptKeybroad2.setListener(new EncryptKeybroad.KeyBoradListener() {
            @Override
            public void onChange(int length) {
                checkButtonEnable();
            }

            @Override
            public void onFinish(String password) {
                checkButtonEnable();
                encryptKeybroad2.hide();
            }
        });

        if (!isFinishing()) {
            if (encryptKeybroad1 != null) {
                encryptKeybroad1.show();
            }
        }
    }


    /**
     * Both fields must hold exactly six characters; with lengths 6 and 5 the button stays
     * disabled.
     */
    private void checkButtonEnable() {
        if (payPassword1.getText().length() == 6 && payPassword2.getText().length() == 6) {
            btn_next.setEnabled(true);
        } else {
            btn_next.setEnabled(false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Keypads close whenever the screen stops being visible, not only when the back icon is
        // tapped.
        hideKeyBoard();
    }

    private void hideKeyBoard(){
        if (encryptKeybroad1 != null && encryptKeybroad1.isShow()) {
            encryptKeybroad1.hide();
        }
        if(encryptKeybroad2 != null && encryptKeybroad2.isShow()){
            encryptKeybroad2.hide();
        }
    }

}
