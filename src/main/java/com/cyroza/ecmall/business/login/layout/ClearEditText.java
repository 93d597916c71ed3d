/*
 * Shows a clear icon as the right compound drawable only while the field is focused and holds
 * text. It empties the field when a touch is released over that icon. Focus changes and text
 * changes both call updateClearIcon, so the icon follows either one. The constructor calls it once
 * to set the starting state.
 */
package com.cyroza.ecmall.business.login.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.cyroza.ecmall.login.R;

/**
 * An edit field with a clear icon at its end while it holds text; tapping the icon empties it.
 */
public class ClearEditText extends AppCompatEditText implements TextWatcher {
    private Drawable clearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The bounds must be set because setCompoundDrawables, unlike its WithIntrinsicBounds
        // variant, draws nothing without them.
        clearDrawable = getResources().getDrawable(R.drawable.clear_input);
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        addTextChangedListener(this);
        updateClearIcon();
    }

    private void updateClearIcon() {
        // Keeps the left, top and bottom drawables as they are and swaps only the right one, at
        // index 2.
        Drawable[] drawables = getCompoundDrawables();
        boolean show = isFocused() && length() > 0;
        setCompoundDrawables(drawables[0], drawables[1], show ? clearDrawable : null, drawables[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A release counts as a tap on the icon when it lands inside the total right padding,
        // which includes the drawable's width. Checking index 2 for null ignores taps while the
        // icon is hidden, so ordinary touches reach the base class.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateClearIcon();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
