package com.bangcle.safekeyboard;

import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Stand-in for the secure keyboard SDK's password field (not on Maven Central): a plain password
 * EditText whose text is read with getString() and that can show its text.
 */
public class PasswordEditText extends EditText {

    public PasswordEditText(Context context) {
        super(context);
        setVisiblePassword(false);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisiblePassword(false);
    }

    public String getString() {
        return getText() == null ? "" : getText().toString();
    }

    public void setVisiblePassword(boolean visible) {
        setTransformationMethod(visible ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        setSelection(getText() == null ? 0 : getText().length());
    }
}
