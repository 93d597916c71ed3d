/*
 * Full-screen launch ad screen: it reads an ad description from the intent extra "addescbean",
 * shows its image and runs a countdown whose label also works as a skip button. When the countdown
 * ends or the label is tapped, startHomeAty opens HomeActivity and forwards the launching intent's
 * push data. Tapping the image instead opens HomeActivity and pushes the ad's router URI. The
 * countdown subscription is kept in a field so onDestroy can dispose of it.
 */
package com.galrodor.app.c.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.gyf.barlibrary.ImmersionBar;
import com.galrodor.app.c.R;
import com.galrodor.app.c.dto.AdDescInfoBean;
import com.galrodor.app.c.manager.DirectPushManager;
import com.galrodor.app.c.view.base.BaseActivity;
import com.privonia.nativ.core.utils.DeviceUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class OpenScreenAdActivity extends BaseActivity {

    @BindView(R.id.activity_openad_img_ad)
    ImageView activityOpenadImgAd;
    @BindView(R.id.activity_openad_times)
    TextView activityOpenadTimes;

    /**
     * Number of ticks the countdown emits, and also the value the label subtracts each tick from.
     */
    private long second_count = 6;
    private AdDescInfoBean.AdDescVOSBean adDescBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_open_screen_ad;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .statusBarDarkFont(false)
                .transparentBar()           //透明状态栏和导航栏
                .init();
        // Without the bean neither the image nor the countdown starts, so the screen stays open
        // until a tap.
        adDescBean = (AdDescInfoBean.AdDescVOSBean) getIntent().getSerializableExtra("addescbean");
        if (null != adDescBean) {
            loadImg();
        }
    }

    @OnClick({R.id.activity_openad_times})
    public void onClick() {
        startHomeAty();
    }

    @OnClick({R.id.activity_openad_img_ad})
    public void onStartClick() {
        Intent intent = new Intent(OpenScreenAdActivity.this, HomeActivity.class);
        startActivity(intent);
        // adDescBean is null-checked here, as in onCreate.
        if (null != adDescBean) {
            DirectPushManager.pushMicroapp(adDescBean.getRouterUri());
        }
        finish();
    }


    /**
     * Glide loads the image from getRouterIcon and caches the decoded resource on disk; the
     * countdown starts as soon as the load is requested, not when it finishes.
     */
    private void loadImg() {
        RequestOptions options = new RequestOptions()
                .skipMemoryCache(false)//是否跳过内存缓存
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(this)
                .load(adDescBean.getRouterIcon())
                .apply(options)
                .into(activityOpenadImgAd);
        times();
    }

    private Disposable countdownDisposable;

    private void times() {
        // intervalRange(1, 6, 0, 1, SECONDS) emits 1 to 6, the first at once and then one per
        // second, so the label reads 5, 4, ... 0 and completion calls startHomeAty about five
        // seconds in.
        countdownDisposable = Flowable.intervalRange(1, second_count, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long count) throws Exception {
                        activityOpenadTimes.setText(second_count - count + " 跳过");
                    }
                }).doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        startHomeAty();
                    }
                })
                .subscribe();
    }

    public void startHomeAty() {
        // When DeviceUtils.isFastClick() reports true, the call returns without navigating and the
        // activity stays open.
        if (DeviceUtils.isFastClick()) {
            return;
        }
        Intent intent = new Intent(this, HomeActivity.class);
        setPushIntentData(intent);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops any pending ticks, so the completion action cannot start HomeActivity
        // after this screen is gone; the field stays null when no ad bean was passed.
        if (null != countdownDisposable) {
            countdownDisposable.dispose();
        }
    }

    /**
     * 将数据丢给新打开的首页
     */
    private void setPushIntentData(Intent i) {
        // Copies the data URI and the MESSAGE_ID, IM_TYPE (false when absent) and IM_EXTRA extras;
        // any exception is swallowed, so HomeActivity may still start with only some of them set.
        try {
            i.setData(getIntent().getData());
            i.putExtra("MESSAGE_ID", getIntent().getStringExtra("MESSAGE_ID"));
            i.putExtra("IM_TYPE", getIntent().getBooleanExtra("IM_TYPE", false));
            i.putExtra("IM_EXTRA", getIntent().getStringExtra("IM_EXTRA"));
        } catch (Exception e) {
        }
    }


}
