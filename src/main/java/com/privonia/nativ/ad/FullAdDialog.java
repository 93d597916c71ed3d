/*
 * Shows a full-screen ad image with a "skip" countdown label and an optional tappable link area.
 * Callers configure the Builder and call show(), which displays the dialog and starts a timer.
 * Once per second the timer updates the label on the UI thread, and it dismisses the dialog when
 * the count runs out. Routing data comes either from setRouterUrl or from the JSON passed to
 * setRouterExtend. A tap on the link area closes the dialog and then routes through pushMicroApp,
 * either with an ACTION_VIEW intent or via DirectManager.push.
 */
package com.privonia.nativ.ad;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.anthonynsimon.url.URL;
import com.anthonynsimon.url.exceptions.MalformedURLException;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.privonia.nativ.core.XEngineApplication;
import com.privonia.nativ.direct.DirectManager;
import com.privonia.nativ.jsi.utils.UrlUtils;
import com.privonia.nativ.ui.view.dialog.IDialogBuilder;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import nativ.ad.R;

/**
 * AD对话框
 */
public class FullAdDialog {

    /**
     * Type 2 opens the raw link with an ACTION_VIEW intent from the current activity. Other types
     * parse the link and push its parts through DirectManager. The caller has already checked that
     * rootUrl is non-empty, which is why the startsWith call below has a value to work on.
     */
    private static void pushMicroApp(String rootUrl, int routerType, List<String> appIdList) {
        if (routerType == 2) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setData(Uri.parse(rootUrl));
            XEngineApplication.getCurrentActivity().startActivity(intent);
            return;
        }
        try {
            if (rootUrl.startsWith("com.gm.microapp")) {
                rootUrl = "microapp://" + rootUrl;
            }
            Map<String, String> configParamsMap = new HashMap<>();
            configParamsMap.put("hideNavbar", "true");
            // The id list goes into nativeParams as a JSON string {"schemes":[...]}, and only when
            // it is non-empty.
            if (appIdList != null && !appIdList.isEmpty()) {
                Map<String, Object> schemes = new HashMap<>();
                schemes.put("schemes", appIdList);
                configParamsMap.put("nativeParams", JSON.toJSONString(schemes));
            }
            URL url = URL.parse(rootUrl);
            String scheme = url.getScheme();
            // Type 1 replaces the scheme with "gome" and shows the nav bar. Other types keep the
            // parsed scheme and hide the nav bar.
            if (routerType == 1) {
                scheme = "gome";
                configParamsMap.put("hideNavbar", "false");
            }

            Map<String, String> queryParam = UrlUtils.getQueryMapFormString(url.getQuery());

            DirectManager.push(scheme, url.getHost(), url.getPath(), url.getFragment(), queryParam, configParamsMap);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds one Dialog for its whole life, plus the routing data and the countdown timer that
     * belong to it.
     */
    public final static class Builder implements IDialogBuilder {
        private final Dialog dialog;
        private Context mContext;
        private String routerUri;
        private int routerType;
        private List<String> routerSchemes;

        ImageView mIvImg;
        TextView mTvTime;
        RelativeLayout mRlRouter;
        /**
         * This field holds the latest countdown timer, so that a new show() can cancel the
         * previous one.
         */
        private Timer timer;

        public Builder(Context mContext) {
            this.mContext = mContext;

            View dialogV = LayoutInflater.from(mContext).inflate(R.layout.dialog_full_ad, null);
            mIvImg = dialogV.findViewById(R.id.iv_ad);
            mTvTime = dialogV.findViewById(R.id.tv_time);
            mRlRouter = dialogV.findViewById(R.id.rl_router);


            mRlRouter.setOnClickListener(new DialogClickListener());
            mTvTime.setOnClickListener(new DialogClickListener());

            // The dialog uses the FullDialog style. The window setup that follows makes it cover
            // the whole screen, including cutouts on API 28 and above.
            dialog = new Dialog(mContext, R.style.FullDialog);
            dialog.setContentView(dialogV);

            Window dialogWindow = dialog.getWindow();
            // 设置 Dialog 的显示模式
            dialogWindow.setGravity(Gravity.CENTER);
            // 设置 Dialog 大小
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            // 设置 Dialog 坐标
            params.x = 0;
            params.y = 0;

            // 设置 Dialog 显示大小
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            // 设置 Dialog 重力方向
            params.gravity = Gravity.CENTER;

            //适配刘海屏
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams
                        .LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            dialogWindow.setAttributes(params);
            //绘制系统栏背景
            dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //全屏
            dialogWindow.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        /**
         * Unlike the popup variant, this setter does not resize anything. The image view keeps its
         * layout size, with the default image as placeholder and error image.
         */
        public Builder setAdUrl(String adUrl) {
            RequestOptions options = new RequestOptions()
                    .error(R.mipmap.icon_ad_dialog_default_img)
                    .placeholder(R.mipmap.icon_ad_dialog_default_img);
            Glide.with(mContext).load(adUrl).apply(options).into(mIvImg);
            return this;
        }

        /**
         * A null or empty link hides the link area, so it cannot be tapped.
         */
        public Builder setRouterUrl(String routerUrl) {
            routerUri = routerUrl;
            mRlRouter.setVisibility(TextUtils.isEmpty(routerUrl) ? View.GONE : View.VISIBLE);
            return this;
        }

        /**
         * Expects JSON such as {"linkType":1,"androidIds":"a,b"}, which gives routerType 1 and
         * schemes [a, b]. A missing linkType reads as 0. A missing androidIds makes split throw,
         * which is caught after routerType has already been set, so the schemes stay as they were.
         * Empty or null input leaves both fields unchanged.
         */
        public Builder setRouterExtend(String routerExtendJson) {
            if (!TextUtils.isEmpty(routerExtendJson)) {
                try {
                    JSONObject jsonObject = JSON.parseObject(routerExtendJson);
                    routerType = jsonObject.getIntValue("linkType");
                    routerSchemes = Arrays.asList(jsonObject.getString("androidIds").split(","));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            this.routerType = routerType;
            return this;
        }


        @Override
        public void show() {
            dialog.show();
            // The countdown starts only after the dialog is visible, so the first label update
            // lands on a shown view.
            startTimer();
        }

        @Override
        public Dialog build() {
            return dialog;
        }


        // 定时器
        private void startTimer() {
            // Cancelling the previous timer keeps a second show() from running two countdowns
            // against the same label.
            if (timer != null) {
                timer.cancel();
            }
            // The task captures `current`, so it cancels its own timer even if the field later
            // points to a newer one.
            final Timer current = new Timer();
            timer = current;
            TimerTask timerTask = new TimerTask() {
                // The first tick fires at once and the period is 1 s. The label reads 5, 4, 3, 2,
                // 1 at 0 to 4 s. At 5 s the counter is 0, so the dialog is dismissed and the timer
                // is cancelled.
                private int counter = 5;

                @Override
                public void run() {
                    //timer运行在子线程，操作UI需要切换到主线程
                    XEngineApplication.getCurrentActivity().runOnUiThread(() -> {
                        if (counter > 0) {
                            mTvTime.setText(String.format("跳过 %d", counter));
                        } else {
                            // The dialog may already have been closed by skip or by a link tap.
                            // The timer keeps ticking after that and stops itself when the count
                            // reaches zero.
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            if (timer != null) {
                                current.cancel();
                            }
                        }
                        counter--;
                    });
                }
            };
            // The initial delay is 0 and the period is 1000 ms.
            timer.schedule(timerTask, 0, 1000);
        }

        // 监听器
        private class DialogClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                int id = v.getId();
                // A link tap closes the dialog before routing. A tap on the countdown label works
                // as skip and only closes the dialog. Neither tap cancels the timer.
                if (id == R.id.rl_router) {
                    //跳转外界链接
                    if (!TextUtils.isEmpty(routerUri)) {
                        dialog.dismiss();
                        pushMicroApp(routerUri.trim(), routerType, routerSchemes);
                    }
                } else if (id == R.id.tv_time) {
                    dialog.dismiss();
                }
                // Every click on either view is reported to the analytics SDK.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }
    }
}
