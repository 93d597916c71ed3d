package com.brividex.gcoin.sdk.view.dailog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dornezo.passguard.PassGuardEdit;

import com.brividex.gcoin.sdk.R;
import com.brividex.gcoin.sdk.encrypt.EncryptKeybroad;
import com.brividex.gcoin.sdk.encrypt.WTEncryKeyBorad;
import com.brividex.gcoin.sdk.encrypt.config.WTKeyBoradConfig;
import com.brividex.gcoin.sdk.util.DeviceUtil;
import com.brividex.gcoin.sdk.util.MethodUtils;

/**
 * Asks for the 6-digit pay password on the secure keyboard. When six digits are in, onFinish gets
 * the ciphertext and the key timestamp (sent as privkey); refresh() clears the field for another try.
 */
public class PasswordInputDialog extends Dialog {

    /** Whether the last dialog got a whole password (false = closed without one). */
    public static boolean hasInputFinish;

    private final WTEncryKeyBorad keyBoard;
    private final long prikey;

    public PasswordInputDialog(Context context) {
        super(context);
        hasInputFinish = false;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setText(R.string.gpay_gcoin_input_pay_pass);
        content.addView(title);
        View field = View.inflate(context, R.layout.gpay_gcoin_layout_keyboard_paywt, null);
        PassGuardEdit edit = field.findViewById(R.id.piv_password);
        edit.setInputType(InputType.TYPE_NULL);
        content.addView(field, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DeviceUtil.getKeyboardHeight((Activity) context)));
        setContentView(content);

        keyBoard = new WTEncryKeyBorad(edit, (Activity) context);
        keyBoard.setEncryptType(WTEncryKeyBorad.ENCRYPT_TYPE_SM4);
        keyBoard.setKeyBoradConfig(new WTKeyBoradConfig(6, true, true, false,
                true, "[0-9]", PassGuardEdit.KEY_CHAOS_SWITCH_VIEW, null));
        prikey = System.currentTimeMillis();
        keyBoard.setRandomNum(MethodUtils.getKeyRandomNum(prikey));
        keyBoard.setListener(new EncryptKeybroad.KeyBoradListener() {
            @Override
            public void onFinish(String content) {
                hasInputFinish = true;
                PasswordInputDialog.this.onFinish(content, prikey);
            }

            @Override
            public void onChange(int length) {
            }
        });
    }

    @Override
    public void show() {
        super.show();
        keyBoard.show();
    }

    @Override
    public void dismiss() {
        keyBoard.hide();
        super.dismiss();
    }

    /** A whole password is in: psw is its ciphertext under the key of prikey. */
    public void onFinish(String psw, long prikey) {
        keyBoard.hide();
    }

    /** Clears the field for another try. */
    public void refresh() {
        hasInputFinish = false;
        keyBoard.refresh();
        keyBoard.show();
    }
}
