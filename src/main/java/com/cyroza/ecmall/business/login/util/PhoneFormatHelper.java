package com.cyroza.ecmall.business.login.util;

import android.widget.EditText;

/**
 * Reads a phone number field that shows the number in groups ("138 0013 8000").
 */
public class PhoneFormatHelper {
    private final EditText editText;

    public PhoneFormatHelper(EditText editText) {
        this.editText = editText;
    }

    /** The number without the spaces between its groups. */
    public String getEditTextValue() {
        return editText.getText().toString().replace(" ", "");
    }
}
