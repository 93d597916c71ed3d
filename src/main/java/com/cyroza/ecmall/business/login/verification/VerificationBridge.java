/*
 * Starts the phone-entry and code-entry verification screens with explicit intents. Callers pass a
 * typeId, an optional JumpParams bundle and a requestCode. JumpParams carries values from a
 * send-code response (code length, TTL, tips, phone) into the code screen. Both starters use the
 * same dispatch as MemberCardNavigator: a positive requestCode returns a result to the fragment or
 * Activity, otherwise the screen is started plainly.
 */
package com.cyroza.ecmall.business.login.verification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.cyroza.ecmall.business.login.verification.view.VerificationCodeActivity;
import com.cyroza.ecmall.business.login.verification.view.VerificationPhoneActivity;

import java.io.Serializable;

/**
 * 验证模块总的导航
 */
public class VerificationBridge {
    /**
     * Serializable so a whole instance fits in one intent extra under EXTRA_JUMP_PARAMS. Unset
     * fields arrive as 0 or null on the receiving side.
     */
    public static class JumpParams implements Serializable{
        public int ttlSeconds;
        public int codeLength;
        public String loginIntroduce;
        public String tips;
        public String phoneNumber;
        public String extraTip;
        public String title;

    }

    /**
     * The argument named tips goes into the "code" extra and data goes into "tip". Receivers must
     * read the keys as written here. title is not sent.
     */
    public static void startPhoneVerification(Context context, Fragment fragment, String title,
                                              String tips, String data, int typeId, int requestCode, JumpParams verificationData) {
        Intent intent = new Intent(context, VerificationPhoneActivity.class);
        intent.putExtra("code", tips);
        intent.putExtra("tip", data);
        intent.putExtra("EXTRA_TYPE_ID", typeId);
        // The extra is omitted for null, so the started screen must handle a missing
        // EXTRA_JUMP_PARAMS.
        if (verificationData != null) {
            intent.putExtra("EXTRA_JUMP_PARAMS", verificationData);
        }
        if (requestCode > 0) {
            if (fragment != null)
                fragment.startActivityForResult(intent, requestCode);
            else if (context instanceof Activity)
                ((Activity) context).startActivityForResult(intent, requestCode);
        } else
            context.startActivity(intent);
    }

    /**
     * Presenters call this with a null fragment and their own context, so a positive requestCode
     * only works when that context is an Activity.
     */
    public static void startCodeVerification(Context context, Fragment fragment, String title, int typeId, int requestCode,
                                             JumpParams verificationData) {
        Intent intent = new Intent(context, VerificationCodeActivity.class);
        intent.putExtra("EXTRA_TYPE_ID", typeId);
        if (verificationData != null) {
            intent.putExtra("EXTRA_JUMP_PARAMS", verificationData);
        }
        if (requestCode > 0) {
            if (fragment != null)
                fragment.startActivityForResult(intent, requestCode);
            else if (context instanceof Activity)
                ((Activity) context).startActivityForResult(intent, requestCode);
        } else
            context.startActivity(intent);
    }
}
