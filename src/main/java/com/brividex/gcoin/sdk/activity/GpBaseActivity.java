/*
 * A base screen that builds itself in a fixed order in onCreate: no title bar, then the subclass's
 * layout, then initView, then initData. Because of this order, initData can use the views that
 * initView looked up, and subclasses only supply the layout id and the two init steps.
 */
package com.brividex.gcoin.sdk.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the SDK's screens: sets the layout, then initView and initData.
 */
public abstract class GpBaseActivity extends FragmentActivity {

    protected final String TAG = getClass().getSimpleName();
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before any content is set, and the setContentView
        // call below does that, so moving this line after it would throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(getContentViewId());
        initView();
        initData();
    }

    protected abstract int getContentViewId();

    protected abstract void initView();

    protected abstract void initData();
}
