/*
 * One tile for a third-party login option. It inflates a layout holding an image container, a name
 * label and a mask view, and exposes them as public fields for the caller to fill. setItemSize
 * converts dp sizes to pixels for the image container and gives the mask the same params, so the
 * mask covers the image.
 */
package com.cyroza.ecmall.business.login.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyroza.ecmall.login.R;
import com.cyroza.mobile.frame.gutils.ScreenUtils;

public class ThirdLoginItemView extends RelativeLayout{
    private Context context;
    public FrameLayout imageLayout;
    public TextView nameView;
    public View maskView;

    public ThirdLoginItemView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews(){
        LayoutInflater.from(context).inflate(R.layout.third_login_item_view_layout, this);
        imageLayout = (FrameLayout) findViewById(R.id.third_login_image_layout);
        nameView = (TextView) findViewById(R.id.third_login_name_view);
        maskView = findViewById(R.id.v_zhezhao);
    }


    public void setItemSize(int itemWidth, int itemHeight){
        if (imageLayout == null){
            return;
        }
        // The cast requires the container's layout params to be RelativeLayout params; dip2px
        // scales the dp values by this device's density.
        RelativeLayout.LayoutParams imageLayoutParams = (LayoutParams) imageLayout.getLayoutParams();
        imageLayoutParams.width = ScreenUtils.dip2px(context, itemWidth);
        imageLayoutParams.height = ScreenUtils.dip2px(context, itemHeight);
        imageLayout.setLayoutParams(imageLayoutParams);

        // One params object is shared by both views, so a later change to either view's params
        // object affects the other too.
        maskView.setLayoutParams(imageLayoutParams);
    }
}
