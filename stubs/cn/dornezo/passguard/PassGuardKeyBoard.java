package cn.dornezo.passguard;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the secure keyboard SDK's keyboard (the SDK is not on Maven Central). A number pad in
 * a popup at the bottom of the screen; the typed characters are kept in the native library
 * YYTPassGuard (stubs/native/yytpassguard.c, built by build/res.sh), the field only shows masks.
 * Keys are shuffled when IS_REORDER is not KEY_NONE_CHAOS. Ciphertexts and digests are handed out
 * only under a licence, which LicenseChecker never grants: they are "" here.
 */
public class PassGuardKeyBoard {

    static final String DELETE = "删除";

    public String strId;
    public WebView webView;

    private final Activity activity;
    private final EditListener listener;
    private final HashMap<String, Object> options = new HashMap<>();
    private long input;
    private PopupWindow popup;
    private List<String> keys;

    public PassGuardKeyBoard(Context context, EditListener listener, HashMap options, LicenseChecker checker) {
        this.activity = (Activity) context;
        this.listener = listener;
        if (options != null) {
            this.options.putAll(options);
        }
        input = nativeCreate(option(ConfigKey.MAX_LENGTH, 6));
        keys = order();
    }

    public void setConfig(String key, Object value) {
        options.put(key, value);
    }

    private int option(String key, int fallback) {
        Object value = options.get(key);
        return value instanceof Integer ? (Integer) value : fallback;
    }

    private List<String> order() {
        List<String> digits = new ArrayList<>();
        for (int i = 0; i <= 9; i++) {
            digits.add(String.valueOf(i));
        }
        if (option(ConfigKey.IS_REORDER, PassGuardEdit.KEY_NONE_CHAOS) != PassGuardEdit.KEY_NONE_CHAOS) {
            Collections.shuffle(digits);
        }
        return digits;
    }

    public void show() {
        if (isShowing() || activity.isFinishing()) {
            return;
        }
        GridLayout pad = new GridLayout(activity);
        pad.setColumnCount(3);
        int height = rowHeight();
        for (String key : keys) {
            pad.addView(key(key), new ViewGroup.LayoutParams(activity.getResources().getDisplayMetrics().widthPixels / 3, height));
        }
        pad.addView(key(DELETE), new ViewGroup.LayoutParams(activity.getResources().getDisplayMetrics().widthPixels / 3, height));
        popup = new PopupWindow(pad, ViewGroup.LayoutParams.MATCH_PARENT, getKeyboardHeight());
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        run(ConfigKey.KEYBOARD_SHOW_ACTION);
    }

    private Button key(final String key) {
        Button button = new Button(activity);
        button.setText(key);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                press(key);
            }
        });
        return button;
    }

    private void press(String key) {
        int length;
        if (DELETE.equals(key)) {
            length = nativeDelete(input);
        } else {
            Object regex = options.get(ConfigKey.INPUT_REGEX);
            if (regex instanceof String && !key.matches((String) regex)) {
                return;
            }
            length = nativeAppend(input, key.charAt(0));
        }
        if (length >= 0) {
            listener.onLengthChanged(length);
        }
    }

    private void run(String actionKey) {
        Object action = options.get(actionKey);
        if (action instanceof doAction) {
            ((doAction) action).doActionFunction();
        }
    }

    public void hide() {
        if (isShowing()) {
            popup.dismiss();
            popup = null;
            run(ConfigKey.KEYBOARD_HIDE_ACTION);
        }
    }

    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    public void handleClick() {
        show();
    }

    /** A new key order (when shuffling) for the next time the keyboard shows. */
    public void refresh() {
        keys = order();
    }

    public void clearText() {
        nativeClear(input);
    }

    public void destroy() {
        hide();
        nativeFree(input);
        input = 0;
    }

    /** Whether the input matches MATCH_REGEX (true when none is set). */
    public boolean isMatch() {
        Object regex = options.get(ConfigKey.MATCH_REGEX);
        return !(regex instanceof String) || nativeText(input).matches((String) regex);
    }

    /** 1 + the number of character classes beyond the first (digits, letters, others) in the input. */
    public int[] getPassLevel() {
        String text = nativeText(input);
        int classes = 0;
        if (text.matches(".*[0-9].*")) classes++;
        if (text.matches(".*[A-Za-z].*")) classes++;
        if (text.matches(".*[^0-9A-Za-z].*")) classes++;
        return new int[]{classes};
    }

    public String getMD5() {
        return "";
    }

    public String getAESCiphertext() {
        return "";
    }

    public String getRSAAESCiphertext() {
        return "";
    }

    public String getSM2Ciphertext() {
        return "";
    }

    public String getSM3Ciphertext() {
        return "";
    }

    public String getSM4Ciphertext() {
        return "";
    }

    private int rowHeight() {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, activity.getResources().getDisplayMetrics());
    }

    public int getKeyboardHeight() {
        return rowHeight() * 4;
    }

    public Parcelable saveState() {
        Bundle state = new Bundle();
        state.putStringArrayList("keys", new ArrayList<>(keys));
        return state;
    }

    public void restoreState(Parcelable state) {
        if (state instanceof Bundle && ((Bundle) state).getStringArrayList("keys") != null) {
            keys = ((Bundle) state).getStringArrayList("keys");
        }
    }

    private static native long nativeCreate(int maxLength);

    /** The new length, or -1 when the input is full. */
    private static native int nativeAppend(long input, char c);

    /** The new length. */
    private static native int nativeDelete(long input);

    private static native void nativeClear(long input);

    private static native String nativeText(long input);

    private static native void nativeFree(long input);
}
