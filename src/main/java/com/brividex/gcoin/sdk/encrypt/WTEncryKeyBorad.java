/*
 * Implements the secure keyboard on top of PassGuardEdit, whose native library is loaded when the
 * class is first used. The init call in the constructor turns off long-press and the selection
 * menu and makes a touch open the keyboard. It also makes each text change report the length to
 * the listener and, once the length equals the configured maximum, pass the value from getEncrypt
 * to onFinish. setKeyBoradConfig must run to apply the limits and build the keyboard.
 * setEncryptType and setRandomNum choose which output getEncrypt returns and the key behind it.
 */
package com.brividex.gcoin.sdk.encrypt;

import android.app.Activity;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import cn.dornezo.passguard.PassGuardEdit;
import cn.dornezo.passguard.doAction;

import com.brividex.gcoin.sdk.encrypt.config.KeyBoradConfig;
import com.brividex.gcoin.sdk.encrypt.config.WTKeyBoradConfig;
import com.brividex.gcoin.sdk.util.MethodUtils;

public class WTEncryKeyBorad extends EncryptKeybroad {

    /**
     * Copied from the config's maxPw in setKeyBoradConfig and compared with the text length to
     * decide completion; it stays 0 until a config is applied.
     */
    private int encryptLength;


    public WTEncryKeyBorad(PassGuardEdit mEditText, Activity mActivity) {
        super(mEditText, mActivity);
    }


    /**
     * Same object as mEditText, assigned in init during the super constructor; it has no
     * initializer, so that value is kept.
     */
    private PassGuardEdit passGuardEdit;
    /**
     * Its initializer runs after init, which never reads it, so MD5 is the starting choice for
     * getEncrypt.
     */
    private int encryptType = ENCRYPT_TYPE_MD5;
    public static final int ENCRYPT_TYPE_RSA_AES = 1;
    public static final int ENCRYPT_TYPE_AES_256 = 2;
    public static final int ENCRYPT_TYPE_SM2 = 3;
    public static final int ENCRYPT_TYPE_SM3 = 4;
    public static final int ENCRYPT_TYPE_SM4 = 5;
    public static final int ENCRYPT_TYPE_MD5 = 6;

    static {
        // Runs once when the class is initialized, before any instance exists; if the library
        // cannot be found, an UnsatisfiedLinkError is thrown.
        System.loadLibrary("YYTPassGuard");
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while the keyboard is open only closes the keyboard and returns false; any other
        // key, or Back with the keyboard closed, returns true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (passGuardEdit.isKeyBoardShowing()) {
                passGuardEdit.StopPassGuardKeyBoard();
                return false;
            }
        }
        return true;
    }


    @Override
    public void init() {
        passGuardEdit = (PassGuardEdit) mEditText;
        passGuardEdit.setEncrypt(true);
        passGuardEdit.setLongClickable(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Returning false from onCreateActionMode cancels the selection mode, so no copy or
            // paste menu opens; the method exists from API 11 on, hence the version check.
            passGuardEdit.setCustomSelectionActionModeCallback(
                    new ActionMode.Callback() {

                        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                            return false;
                        }

                        public void onDestroyActionMode(ActionMode mode) {
                        }

                        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                            return false;
                        }

                        public boolean onActionItemClicked(ActionMode mode,
                                                           MenuItem item) {
                            return false;
                        }
                    }
            );
        }


        passGuardEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (listener != null) {
                    listener.onChange(s.toString().length());
                }
                // Exact match only: with maxPw 6 the sixth character triggers onFinish, and each
                // change before it only triggers onChange.
                if (s.toString().length() == (encryptLength)) {
                    if (listener != null) {
                        listener.onFinish(getEncrypt());
                    }
                }
            }
        });

        passGuardEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Runs on every touch event; show skips starting a keyboard that is already open,
                // and returning false lets the field handle the touch as usual.
                show();
                return false;
            }
        });


        // One action serves both show and hide, so onShowCallBack reads the current state rather
        // than being told which event fired.
        doAction keyAction = new doAction() {
            public void doActionFunction() {
                onShowCallBack(passGuardEdit.isKeyBoardShowing());
            }
        };

        passGuardEdit.setKeyBoardShowAction(keyAction);
        passGuardEdit.setKeyBoardHideAction(keyAction);
    }

    public void onShowCallBack(boolean isShow) {

    }



    @Override
    public void setKeyBoradConfig(KeyBoradConfig config) {

        // A null config or one that is not a WTKeyBoradConfig only shows a toast; nothing on the
        // field changes.
        if (config == null) {
            MethodUtils.myToast(mActivity, "KeyBoradConfig is null!");
            return;
        }
        if (!(config instanceof WTKeyBoradConfig)) {
            MethodUtils.myToast(mActivity, "KeyBoradConfig must instanceof WTKeyBoradConfig!");
            return;
        }

        WTKeyBoradConfig keyBoradConfig = (WTKeyBoradConfig) config;
        int maxLength = keyBoradConfig.getMaxPw();
        boolean isNumpad = keyBoradConfig.isNumBroad();
        boolean isButtonPress = keyBoradConfig.isButtonPress();
        boolean clip = keyBoradConfig.isClip();
        String inputRegex = keyBoradConfig.getInputRegex();
        int reorder = keyBoradConfig.getReorder();
        String matchRegex = keyBoradConfig.getMatchRegex();

        this.encryptLength = maxLength;

        passGuardEdit.setMatchRegex(matchRegex);
        passGuardEdit.setMaxLength(maxLength);
        passGuardEdit.setClip(clip);
        passGuardEdit.setButtonPress(isButtonPress);
        //使用数字键盘
        passGuardEdit.useNumberPad(isNumpad);
        //输入框重排序
        passGuardEdit.setReorder(reorder);


        // A null or empty input rule is skipped and no rule is set on the field.
        if (!TextUtils.isEmpty(inputRegex)) {
            passGuardEdit.setInputRegex(inputRegex);
        }

        passGuardEdit.initPassGuardKeyBoard();

    }


    /**
     * Read only when getEncrypt runs, so it can change between entries; pass one of the
     * ENCRYPT_TYPE_ constants.
     */
    public void setEncryptType(int encryptType) {
        this.encryptType = encryptType;
    }

    /**
     * 设置密钥key
     * @param randomNum rsa加密算法 或者 aes算法的 key
     */
    public void setRandomNum(String randomNum) {
        // A null or empty key is ignored, keeping any key set before.
        if (!TextUtils.isEmpty(randomNum)) {
            if (passGuardEdit != null) {
                passGuardEdit.setCipherKey(randomNum);
            }
        }
    }

    public String getEncrypt() {
        String encrypt = "";
        if (passGuardEdit == null) {
            return encrypt;
        }
        // A value outside the six constants matches no case, so the empty string is returned.
        switch (encryptType) {
            case ENCRYPT_TYPE_AES_256:
                //aes
                encrypt = passGuardEdit.getAESCiphertext();
                break;
            case ENCRYPT_TYPE_RSA_AES:
                //rsa
                encrypt = passGuardEdit.getRSAAESCiphertext();
                break;
            case ENCRYPT_TYPE_SM2:
                //sm2
                encrypt = passGuardEdit.getSM2Ciphertext();
                break;
            case ENCRYPT_TYPE_SM3:
                //sm3
                encrypt = passGuardEdit.getSM3Ciphertext();
                break;
            case ENCRYPT_TYPE_SM4:
                //sm4
                encrypt = passGuardEdit.getSM4Ciphertext();
                break;
            case ENCRYPT_TYPE_MD5:
                //md5
                encrypt = passGuardEdit.getMD5();
                break;

        }
        return encrypt;
    }

    @Override
    public void refresh() {
        // Clears at once on the calling thread, unlike clear, which posts the work.
        if (passGuardEdit != null) {
            passGuardEdit.clear();
        }
    }

    @Override
    public void setListener(KeyBoradListener listener) {
        this.listener = listener;
    }

    private KeyBoradListener listener;


    @Override
    public boolean isShow() {
        return passGuardEdit.isKeyBoardShowing();
    }

    @Override
    public void hide() {
        passGuardEdit.StopPassGuardKeyBoard();
    }

    @Override
    public void show() {
        if (!passGuardEdit.isKeyBoardShowing()) {
            passGuardEdit.StartPassGuardKeyBoard();
        }
    }

    @Override
    public void clear() {
        // Posted to the view's message queue, so the text is emptied later on the UI thread and
        // afterTextChanged fires from there.
        passGuardEdit.post(new Runnable() {
            @Override
            public void run() {
                if (passGuardEdit instanceof PassGuardEdit) {
                    passGuardEdit.clear();
                }
            }
        });
    }


    @Override
    public String getMd5() {
        // Always the MD5 output, whatever encryptType is set.
        return passGuardEdit.getMD5();
    }

    public int getKeyboardHeight(){
        return passGuardEdit.getKeyboardHeight();
    }

}
