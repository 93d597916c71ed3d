package cn.dornezo.passguard;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the secure keyboard SDK's licence check. The licence is verified by the SDK's maker,
 * which no run here reaches, so every check refuses: without a licence ("no licence") and with one
 * ("licence not verified"). While refused, the keyboard hands out no ciphertext or digest.
 */
public class LicenseChecker {

    static final String NO_LICENSE = "安全键盘未授权";
    static final String NOT_VERIFIED = "安全键盘授权校验失败";

    private String license;

    public void setLicense(String license) {
        this.license = license;
    }

    /** Checks the licence; a refusal is shown to the user. */
    public boolean checkLicense(Context context) {
        if (context != null) {
            Toast.makeText(context.getApplicationContext(), license == null ? NO_LICENSE : NOT_VERIFIED, Toast.LENGTH_SHORT).show();
        }
        return false;
    }
}
