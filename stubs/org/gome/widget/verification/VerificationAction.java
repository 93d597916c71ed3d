/* Stand-in for the vendor code-input widget library (not on Maven Central). */
package org.gome.widget.verification;

public interface VerificationAction {
    interface OnVerificationCodeChangedListener {
        void onVerCodeChanged(CharSequence s, int start, int before, int count);

        void onInputCompleted(CharSequence s);
    }
}
