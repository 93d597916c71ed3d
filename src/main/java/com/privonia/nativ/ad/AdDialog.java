/*
 * Shows an ad popup that fills the whole window, with the ad image centred in a box and an
 * optional tappable area that opens a link. Callers chain the Builder setters to store the image
 * and the routing data, then call show() or take the Dialog from build(). The constructor inflates
 * the layout, attaches click listeners and configures the window. Routing data is only read when
 * the link area is tapped. At that point pushMicroapp either sends an ACTION_VIEW intent (type 2)
 * or breaks the URL into parts for DirectManager.push.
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.anthonynsimon.url.URL;
import com.anthonynsimon.url.exceptions.MalformedURLException;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.privonia.nativ.core.XEngineApplication;
import com.privonia.nativ.core.utils.DensityUtils;
import com.privonia.nativ.direct.DirectManager;
import com.privonia.nativ.jsi.utils.UrlUtils;
import com.privonia.nativ.ui.view.dialog.IDialogBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nativ.ad.R;

/**
 * AD对话框
 */
public class AdDialog {


    /**
     * 执行路由动作
     *
     * @param rootUrl 路由链接
     */
    private static void pushMicroapp(String rootUrl, int routerType, List routerSchemes) {
        // Type 2 hands the raw link to whatever app handles ACTION_VIEW. The intent is started
        // from the activity that XEngineApplication reports as current, with NEW_TASK and
        // CLEAR_TOP flags.
        if (routerType == 2) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setData(Uri.parse(rootUrl));
            XEngineApplication.getCurrentActivity().startActivity(intent);
            return;
        }
        try {
            // The config starts with hideNavbar "true". Only type 1 switches it back to "false"
            // below.
            Map<String, String> configParamsMap = new HashMap<>();
            configParamsMap.put("hideNavbar", "true");
            // A non-empty scheme list is serialized as a JSON object like {"schemes":["a","b"]}
            // and stored as a string under nativeParams. A null or empty list adds no key.
            if (routerSchemes != null && !routerSchemes.isEmpty()) {
                Map schemes = new HashMap();
                schemes.put("schemes", routerSchemes);
                configParamsMap.put("nativeParams", JSON.toJSONString(schemes));
            }
            // URL.parse throws MalformedURLException on a bad link. The catch below only prints
            // it, so a bad link makes the tap do nothing.
            URL url = URL.parse(rootUrl);
            String scheme = url.getScheme();
            // Type 1 replaces the link's own scheme with "gome". Any other type that reaches here
            // (for example 0) keeps the scheme parsed from the link.
            if (routerType == 1) {
                scheme = "gome";
                configParamsMap.put("hideNavbar", "false");
            }

            // The raw query string is converted into a key/value map before it is pushed.
            Map<String, String> queryParam = UrlUtils.getQueryMapFormString(url.getQuery());

            // Scheme, host, path and fragment are passed as separate arguments, together with the
            // query map and the config map built above.
            DirectManager.push(scheme, url.getHost(), url.getPath(), url.getFragment(), queryParam, configParamsMap);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects the ad data into the single Dialog that is created in the constructor. show() and
     * build() both work on that same instance.
     */
    public final static class Builder implements IDialogBuilder {
        private final Dialog dialog;
        private Context mContext;
        /**
         * These three routing fields are read only when the link area is clicked, so their setters
         * may be called in any order before then.
         */
        private String routerUri;
        private int routerType;
        private List routerSchemes;


        RoundedImageView dialogAdImgAd;
        ImageView dialogAdImgClose;
        RelativeLayout mRlRouter, mRlContent;

        public Builder(Context mContext) {
            this.mContext = mContext;

            // The view is inflated with no parent and then becomes the dialog's content view.
            View dialogV = LayoutInflater.from(mContext).inflate(R.layout.dialog_pop_ad, null);
            dialogAdImgAd = dialogV.findViewById(R.id.dialog_ad_img_ad);
            dialogAdImgClose = dialogV.findViewById(R.id.dialog_ad_img_close);
            mRlRouter = dialogV.findViewById(R.id.rl_router);
            mRlContent = dialogV.findViewById(R.id.rl_content);


            // Both views get a DialogClickListener, which tells them apart by view id.
            mRlRouter.setOnClickListener(new DialogClickListener());
            dialogAdImgClose.setOnClickListener(new DialogClickListener());

            dialog = new Dialog(mContext, R.style.ADDialog);
            dialog.setContentView(dialogV);

            // The settings below make the dialog window fill the screen at position (0,0),
            // centred, and let it extend under the system bars.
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
                // On API 28 and above, content may also be drawn into display cutouts on the short
                // edges.
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams
                        .LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }

            // Changes to the attributes object only take effect once it is passed back through
            // setAttributes.
            dialogWindow.setAttributes(params);
            //绘制系统栏背景
            dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //全屏
            dialogWindow.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        /**
         * Sizes the content box before loading the image. Its width is 70% of the screen and its
         * height is width / 0.9. For example, a 1080 px screen gives a width of 756 and a height
         * of 840.
         */
        public Builder setAdUrl(String adUrl) {
            ViewGroup.LayoutParams layoutParams = mRlContent.getLayoutParams();
            //70%比例
            int width = (int) (DensityUtils.getScreenWidth(mContext) * 0.7);
            layoutParams.width = width;
            //比例9w/10h
            layoutParams.height = (int) (width / 0.9);
            mRlContent.setLayoutParams(layoutParams);
            RequestOptions options = new RequestOptions()
                    .error(R.mipmap.icon_ad_dialog_default_img)
                    .placeholder(R.mipmap.icon_ad_dialog_default_img);

            // The image is loaded as a bitmap. The default ad image is shown while loading and
            // also on error.
            Glide.with(mContext).asBitmap().load(adUrl).apply(options).into(dialogAdImgAd);
            return this;
        }

        public Builder setRouterUrl(String routerUrl) {
            routerUri = routerUrl;
            // A null or empty link hides the link area, so its click handler can never fire. Any
            // other value makes the area visible.
            mRlRouter.setVisibility(TextUtils.isEmpty(routerUrl) ? View.GONE : View.VISIBLE);
            return this;
        }


        public Builder setRouterType(int routerType) {
            this.routerType = routerType;
            return this;
        }

        public Builder setRouterSchemes(List routerSchemes) {
            this.routerSchemes = routerSchemes;
            return this;
        }

        @Override
        public void show() {
            dialog.show();
        }

        @Override
        public Dialog build() {
            return dialog;
        }

        // 监听器
        private class DialogClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                // A tap on the link area routes the trimmed link and leaves the dialog open. A tap
                // on the close icon only dismisses the dialog.
                int id = v.getId();
                if (id == R.id.rl_router) {
                    //跳转外界链接
                    if (!TextUtils.isEmpty(routerUri)) {
                        pushMicroapp(routerUri.trim(), routerType, routerSchemes);
                    }
                } else if (id == R.id.dialog_ad_img_close) {
                    dialog.dismiss();
                }
                // Each click on either view is reported to the analytics SDK, whichever branch
                // ran.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }
    }
}
