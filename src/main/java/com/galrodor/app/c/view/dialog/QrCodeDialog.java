/*
 * Shows a centered, screen-sized dialog with a QR image, a title and a description. Builder
 * inflates the layout, binds its views with ButterKnife and creates the dialog in its constructor,
 * so the chainable setters can fill the views at once. show displays the dialog, and the close
 * view dismisses it.
 */
package com.galrodor.app.c.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galrodor.app.c.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.privonia.nativ.core.utils.DensityUtils;

public class QrCodeDialog {

    public static final class Builder {

        private Context mContext;

        @BindView(R.id.iv_qrcode)
        ImageView mIvCode;

        @BindView(R.id.tv_qr_title)
        TextView mTvTitle;

        @BindView(R.id.tv_qr_desc)
        TextView mTvDesc;

        private String title;

        private String desc;

        private final Dialog dialog;

        public Builder(Context context ) {
            this.mContext = context;

            View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_qrcode, null);
            // Binding here, before any setter runs, is what makes mIvCode, mTvTitle and mTvDesc
            // non-null for the setters.
            ButterKnife.bind(this, inflate);


            dialog = new Dialog(context, R.style.MyDialog);
            dialog.setContentView(inflate);

            //设置弹窗的布局属性
            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);

            //设置 dialog 宽高
            WindowManager.LayoutParams params = window.getAttributes();
            params.x = 0;
            params.y = 0;
            // The window spans the full screen size reported by DensityUtils, and its x and y
            // offsets are zeroed relative to center gravity.
            params.width = DensityUtils.getScreenWidth(context);
            params.height = DensityUtils.getScreenHeight(context);
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }

        /**
         * Glide loads the URL into mIvCode asynchronously. It shows the default image while
         * loading and also when the load fails.
         */
        public Builder setQrCode(String imageUrl) {
            RequestOptions requestOptions = new RequestOptions()
                    .error(R.mipmap.icon_ad_dialog_default_img)
                    .placeholder(R.mipmap.icon_ad_dialog_default_img);
            Glide.with(mContext).load(imageUrl).apply(requestOptions).into(mIvCode);

            return this;
        }

        public Builder setTitle(String title) {
            // A null or empty title is ignored, so the layout's existing text and the stored field
            // stay unchanged.
            if (!TextUtils.isEmpty(title)) {
                this.title = title;
                mTvTitle.setText(title);
            }
            return this;
        }

        public Builder setDesc(String desc) {
            // Same rule as setTitle: empty input keeps whatever text the view already shows.
            if (!TextUtils.isEmpty(desc)) {
                this.desc = desc;
                mTvDesc.setText(desc);
            }
            return this;
        }


        public Builder show() {
            dialog.show();
            return this;
        }

        @OnClick({R.id.tv_qr_close})
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.tv_qr_close: {
                    dialog.dismiss();
                    break;
                }
            }
            // The click is recorded with the analytics helper after it is handled.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
