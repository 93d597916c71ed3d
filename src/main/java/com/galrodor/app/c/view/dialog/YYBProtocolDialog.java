/*
 * Shows a full-screen, non-cancellable agreement dialog whose description turns each 《…》 title
 * into a colored link. Builder inflates and binds the layout, creates the dialog and builds the
 * spans in its constructor, and the caller then sets a CallBack and calls show. Close and agree
 * both dismiss the dialog and report false or true. Tapping a link opens ProtocolActivity with a
 * URL chosen by the title text.
 */
package com.galrodor.app.c.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galrodor.app.c.R;
import com.galrodor.app.c.view.activity.ProtocolActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.privonia.nativ.core.utils.DensityUtils;
import com.privonia.nativ.core.utils.Utils;

public class YYBProtocolDialog {

    /**
     * Called once per button press: with false from the close view and with true from the agree
     * view.
     */
    public interface CallBack {
        void onAgree(boolean isAgree);
    }

    public static final class Builder {

        private Context mContext;

        @BindView(R.id.tv_yyb_desc)
        TextView mTvDesc;

        private final Dialog dialog;

        /**
         * Optional. When it is null, the buttons still dismiss the dialog, but no result is
         * delivered.
         */
        private CallBack mCallback;

        public Builder(Context context ) {
            this.mContext = context;

            View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_yyb_protocol, null);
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
            params.width = DensityUtils.getScreenWidth(context);
            params.height = DensityUtils.getScreenHeight(context);
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);

            // Back presses and outside taps cannot dismiss the dialog, so the only way out is one
            // of the two buttons, and each one reports to the callback.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);


            // Must run after ButterKnife.bind, because it writes into mTvDesc.
            setDesc();
        }


        public Builder show() {
            dialog.show();
            return this;
        }

        public Builder setCallback(CallBack callback){
            this.mCallback = callback;
            return this;
        }

        @OnClick({R.id.tv_yyb_close, R.id.tv_yyb_agree})
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.tv_yyb_close: {
                    dialog.dismiss();
                    if (mCallback != null) {
                        mCallback.onAgree(false);
                    }
                    break;
                }
                case R.id.tv_yyb_agree: {
                    dialog.dismiss();
                    if (mCallback != null) {
                        mCallback.onAgree(true);
                    }
                    break;
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        private void setDesc(){

            String yyb_desc = mContext.getString(R.string.yingyongbao_protocol);

            SpannableStringBuilder text = new SpannableStringBuilder(yyb_desc);

            int count = 0;

            // Each pass finds the next 《 from count and the first 》 after it, and spans start to
            // end+1 so the closing bracket is included. For "读《A》和《B》" the spans cover indices 1–3
            // and 5–7. count then moves to that 》, so the next search starts beyond the title just
            // marked.
            while (yyb_desc.indexOf("《", count) != -1) { // 为每个《》包裹的协议名设置点击事件
                int start = yyb_desc.indexOf("《", count);
                int end = yyb_desc.indexOf("》", start);
                count = end;
                if (end >= start) {
                    Log.d("ClickSpan","《 = " + start + " 》 = " + end);
                    text.setSpan(new CustomClickableSpan(start), start, end + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); // 将这段文字变色
                }
            }


            // LinkMovementMethod makes the ClickableSpans respond to taps; without it the links
            // would be colored but inert.
            mTvDesc.setMovementMethod(LinkMovementMethod.getInstance());
            mTvDesc.setText(text);
            mTvDesc.setLineSpacing(1f, 1.5f);
            // A transparent highlight hides the color LinkMovementMethod would paint behind a
            // pressed link.
            mTvDesc.setHighlightColor(mContext.getResources().getColor(android.R.color.transparent));
        }

        class CustomClickableSpan extends ClickableSpan {

            /**
             * Position of this link's 《, used on click to recover the title between it and the
             * next 》.
             */
            private int mAtIndex; // 点击的下标位置

            public CustomClickableSpan(int atIndex) {
                mAtIndex = atIndex;
            }

            @Override
            public void onClick(View widget) {
                // When Utils.isFastClick reports a rapid repeat, the tap is only tracked and no
                // page is opened.
                if (Utils.isFastClick()){
                    SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                    return;
                }
                if (widget instanceof TextView) {
                    String text = ((TextView) widget).getText().toString();
                    // Re-reads the widget's text and cuts out the title after mAtIndex. For
                    // example, 《A》 starting at index 1 gives substring(2, 3), which is "A".
                    int lastIndex = text.indexOf("》", mAtIndex);

                    Intent intent = new Intent(mContext, ProtocolActivity.class);
                    // Each known title sets its own extras before starting ProtocolActivity. A
                    // title that matches no branch starts nothing, but the click is still tracked
                    // below.
                    if ("真快乐平台服务协议".equals(text.substring(mAtIndex+1, lastIndex))) {
                        intent.putExtra("showTitle", false);
                        intent.putExtra("url", "https://prom.mall.example/gcms/agreement/Agreementu1mK3MAb1Yj.html?v=1632299341651");
                        mContext.startActivity(intent);
                    }else if ("真快乐平台隐私政策".equals(text.substring(mAtIndex+1, lastIndex))){
                        intent.putExtra("showTitle", false);
                        intent.putExtra("url", "https://prom.mall.example/gcms/agreement/AgreementSc40t8lX9PX.html?v=1632299341651");
                        mContext.startActivity(intent);
                    }else if ("美付宝用户服务协议".equals(text.substring(mAtIndex+1, lastIndex))){
                        intent.putExtra("showTitle", false);
                        intent.putExtra("url", "https://prom.mall.example/gcms/agreement/AgreementG0FFs7IbiVj.html?v=1591672341000");
                        mContext.startActivity(intent);
                    }else if ("乐活秀平台隐私政策".equals(text.substring(mAtIndex+1, lastIndex))){
                        // Only this branch shows the title bar and passes an explicit title extra.
                        intent.putExtra("showTitle", true);
                        intent.putExtra("title", "示例平台隐私政策");
                        intent.putExtra("url", "https://static.app.example/agreement/");
                        mContext.startActivity(intent);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mContext.getResources().getColor(R.color.color_E8374A)); // 设置颜色
                ds.clearShadowLayer();
                ds.setUnderlineText(false); // 是否添加下划线
            }
        }
    }
}
