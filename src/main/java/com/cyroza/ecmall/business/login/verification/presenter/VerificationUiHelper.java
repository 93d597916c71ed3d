/*
 * Builds the styled tip shown on code-entry screens and shows a cancel-upgrade dialog.
 * showProblemText colours the first pattern match in the tip. When help text is given, it appends
 * an icon that, when tapped, splits that text into options and hands them to the view's
 * showHelpOptions. extractFirstMatch returns that first match as a plain string. The dialog asks
 * for confirmation before finishing the Activity.
 */
package com.cyroza.ecmall.business.login.verification.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.cyroza.ecmall.business.login.verification.CenteredImageSpan;
import com.cyroza.ecmall.business.login.verification.contract.VerificationCodeView;
import com.cyroza.ecmall.core.util.view.CustomDialog;
import com.cyroza.ecmall.login.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 验证页面相关
 */
public class VerificationUiHelper {
    public static void showProblemText(Context context, final VerificationCodeView view, final String tips, final String helpText) {
        // Empty or null tips leave the view's current tip text unchanged.
        if (TextUtils.isEmpty(tips)) {
            return;
        }
        SpannableStringBuilder style = new SpannableStringBuilder(tips);
        Pattern p = Pattern.compile("");
        Matcher m = p.matcher(tips);
        if (m.find()) {
            String result = m.group();
            // The span position comes from the first occurrence of the matched text in tips.
            int index = tips.indexOf(result);
            style.setSpan(new ForegroundColorSpan(Color.parseColor(""))
                    , index, index + result.length()
                    , Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(helpText)) {
            Drawable d = context.getResources().getDrawable(R.drawable.verification_problem_icon);
            // Bounds must be set before drawing. CenteredImageSpan uses getBounds().bottom as the
            // icon height.
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            ImageSpan span = new CenteredImageSpan(d);
            // Two spaces are appended and only the last one becomes the icon. With a 10-character
            // tip the builder has length 12 and the icon covers [11, 12).
            style.append("  ");
            style.setSpan(span, style.length() - 1, style.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The transparent colour and lack of underline keep the clickable region from
            // restyling the icon's character.
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.TRANSPARENT);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    // helpText is captured when the span is built, so later clicks always show the
                    // same options.
                    List<String> help = Arrays.asList(helpText.split(""));
                    view.showHelpOptions(help);
                    // Reports the click to the Sensors Data analytics helper after the options are
                    // shown.
                    SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                }
            };
            // Covers the same single character as the icon, so tapping the icon is what triggers
            // onClick.
            style.setSpan(clickableSpan, style.length() - 1, style.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        view.setTipText(style);
    }

    /**
     * Returns an empty string, never null, when nothing matches. A null tips argument is not
     * guarded here.
     */
    public static String extractFirstMatch(String tips) {
        Pattern p = Pattern.compile("");
        Matcher m = p.matcher(tips);
        if (m.find()) {
            return m.group();
        }
        return "";
    }

    /*
    升级弹框
     */
    public static void showCancelUpgradeDialog(final Context context) {
        // Confirm finishes the context when it is an Activity. Cancel only dismisses the dialog.
        CustomDialog.Builder dialog = new CustomDialog.Builder(context);
        dialog.setMessage("您正在升级门店账号，要中途取消吗？");
        dialog.setPositiveButton(context.getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (context instanceof Activity){
                    ((Activity)context).finish();
                }
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        });
        dialog.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }

        });
        Dialog cDialog = dialog.create();
        // Back can dismiss the dialog, but a touch outside it does not.
        cDialog.setCancelable(true);
        cDialog.setCanceledOnTouchOutside(false);
        cDialog.show();
    }

}
