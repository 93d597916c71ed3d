/*
 * One confirmation dialog whose content view and Dialog are built on the first show and reused by
 * later calls on the same instance. showCallPhoneDialog fills in the reset title, member number
 * and phone and shows both rows; showDialog sets a title and button text and hides both rows. The
 * inner view writes its child views into the outer object's fields, so those fields are null until
 * the first show. Tapping the confirm text dismisses the dialog and passes the click to the
 * listener from the most recent show call.
 */
package com.cyroza.ecmall.business.login.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyroza.ecmall.core.util.view.CustomDialogUtil;
import com.cyroza.ecmall.login.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class PasswordSureOneDialog {
    private TextView mTxtResetTitle;
    private TextView mTitle;
    private TextView mTxtMemberNum;
    private TextView mTxtPhone;
    private LinearLayout mLlMemberNum;
    private LinearLayout mLlPhone;
    private TextView mCickTextView;
    /**
     * The texts the layout holds at inflation; showCallPhoneDialog puts them back so a title or
     * button text set by an earlier showDialog does not carry over.
     */
    private CharSequence mDefaultTitle;
    private CharSequence mDefaultClickText;
    private String mResetTitle;
    private String mMemberNum;
    private String mPhone;
    private SureOneDialogView mSureOneDialogView;
    private Dialog mDialog;
    /**
     * Replaced on every show call, so the confirm click goes to whichever listener was set last.
     */
    private View.OnClickListener cardListener;

    public PasswordSureOneDialog() {
    }

    /**
     * An empty resetTitle returns null before anything is built or shown, although the fields
     * above have already been overwritten. An empty memberNum or phone keeps the previous text,
     * because the setters skip empty values.
     */
    public Dialog showCallPhoneDialog(Context context, String resetTitle, String memberNum, String phone, View.OnClickListener cardListener) {
        this.cardListener = cardListener;
        this.mResetTitle = resetTitle;
        this.mMemberNum = memberNum;
        this.mPhone = phone;
        if (TextUtils.isEmpty(resetTitle)) {
            return null;
        }
        if (mSureOneDialogView == null) {
            mSureOneDialogView = new SureOneDialogView(context);
        }
        mSureOneDialogView.setResetTitle(resetTitle);
        mSureOneDialogView.setMemberNum(memberNum);
        mSureOneDialogView.setPhone(phone);
        mSureOneDialogView.setLlMemberNumberVisibility(View.VISIBLE);
        mSureOneDialogView.setLlPhoneVisibility(View.VISIBLE);
        // mTitle and mCickTextView are assigned in the view's init, so this must come after the
        // view is created.
        mTitle.setText(mDefaultTitle);
        mCickTextView.setText(mDefaultClickText);
        // The Dialog is built once with the first context; later calls with another context reuse
        // it.
        if (mDialog == null) {
            mDialog = CustomDialogUtil.showCustomViewDialog(context, mSureOneDialogView);
        }

        mDialog.show();
        return mDialog;
    }

    /**
     * An empty tle or sureTxt keeps the current text: the layout default on first use, otherwise
     * what the previous call set. Unlike showCallPhoneDialog, an empty resetTitle is accepted
     * here.
     */
    public Dialog showDialog(Context context,String tle,String resetTitle,String sureTxt, View.OnClickListener cardListener){
        this.cardListener = cardListener;
        this.mResetTitle = resetTitle;
        if (mSureOneDialogView == null) {
            mSureOneDialogView = new SureOneDialogView(context);
        }
        mSureOneDialogView.setResetTitle(mResetTitle);
        mSureOneDialogView.setTitle(tle);

        mSureOneDialogView.setLlMemberNumberVisibility(View.GONE);
        mSureOneDialogView.setLlPhoneVisibility(View.GONE);

        mSureOneDialogView.setClickText(sureTxt);
        if (mDialog == null) {
            mDialog = CustomDialogUtil.showCustomViewDialog(context, mSureOneDialogView);
        }

        mDialog.show();
        return mDialog;
    }

    /**
     * A non-static inner class, so it can fill the outer object's view fields and read mDialog and
     * cardListener.
     */
    private class SureOneDialogView extends LinearLayout implements View.OnClickListener {
        private Context mContext;


        public SureOneDialogView(Context context) {
            super(context);
            init(context);
        }

        public SureOneDialogView(Context context, AttributeSet attrs) {
            super(context, attrs);
            init(context);
        }

        public SureOneDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init(context);
        }

        private void init(Context context) {
            mContext = context;
            setOrientation(VERTICAL);
            // Inflating with this as the root attaches the layout's children to this LinearLayout,
            // so lookups on view and on this find the same children.
            View view = View.inflate(context, R.layout.mygome_login_sure_one_dialog, this);
            mTxtResetTitle = (TextView) view.findViewById(R.id.my_gome_reset);
            mTxtMemberNum = (TextView) view.findViewById(R.id.mygome_login_member_value);
            mTxtPhone = (TextView) view.findViewById(R.id.mygome_login_phone_value);
            mTitle = (TextView) findViewById(R.id.my_gome_reset_title);
            mLlMemberNum = (LinearLayout)findViewById(R.id.ll_login_member);
            mLlPhone = (LinearLayout)findViewById(R.id.ll_login_phone);
            mCickTextView = (TextView) findViewById(R.id.my_gome_sure);
            mCickTextView.setOnClickListener(this);
            // Captured once at inflation, before any setter changes them.
            mDefaultTitle = mTitle.getText();
            mDefaultClickText = mCickTextView.getText();
        }

        @Override
        public void onClick(View view) {
            // Only the confirm text is registered with this listener. The dialog is dismissed
            // before the caller's listener runs, and cardListener must be non-null at that point.
            int i = view.getId();
            if (i == R.id.my_gome_sure) {
                mDialog.dismiss();
                cardListener.onClick(view);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        /**
         * Each text setter ignores null or empty input and keeps the current text.
         */
        public void setResetTitle(String txt) {
            if (!TextUtils.isEmpty(txt))
                mTxtResetTitle.setText(txt);
        }

        public void setMemberNum(String txt) {
            if (!TextUtils.isEmpty(txt))
                mTxtMemberNum.setText(txt);
        }

        public void setPhone(String txt) {
            if (!TextUtils.isEmpty(txt))
                mTxtPhone.setText(txt);

        }
        public void setTitle(String txt) {
            if (!TextUtils.isEmpty(txt))
                mTitle.setText(txt);

        }

        public void setClickText(String txt){
            if (!TextUtils.isEmpty(txt))
                mCickTextView.setText(txt);
        }

        public void setLlMemberNumberVisibility(int visibility ){
            mLlMemberNum.setVisibility(visibility);
        }
        public void setLlPhoneVisibility(int visibility){
            mLlPhone.setVisibility(visibility);
        }
    }
}
