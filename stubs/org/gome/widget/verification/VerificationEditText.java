/* Stand-in for the vendor code-input widget library (not on Maven Central): an EditText that
   takes a fixed number of figures and reports each change and the completed code. */
package org.gome.widget.verification;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class VerificationEditText extends EditText {
    private int figures = 6;
    private VerificationAction.OnVerificationCodeChangedListener listener;

    public VerificationEditText(Context context) {
        this(context, null);
    }

    public VerificationEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) {
                    listener.onVerCodeChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null && s.length() == figures) {
                    listener.onInputCompleted(s);
                }
            }
        });
    }

    public void setFigures(int figures) {
        this.figures = figures;
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(figures)});
    }

    public void setOnVerificationCodeChangedListener(VerificationAction.OnVerificationCodeChangedListener listener) {
        this.listener = listener;
    }
}
