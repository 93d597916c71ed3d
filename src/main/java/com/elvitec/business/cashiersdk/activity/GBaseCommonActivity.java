/*
 * Base screen that hides the title bar, inflates the subclass's layout and then calls initView and
 * initData in that order.
 */
package com.elvitec.business.cashiersdk.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

public abstract class GBaseCommonActivity extends FragmentActivity {

    public Context context;

    public String TAG = this.getClass().getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This has to run before setContentView, because Android rejects window features requested
        // after the content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        this.context = this;
        // This runs after setContentView so subclasses can find views in the layout from
        // getLayoutId, and initData follows so it can fill them.
        initView();
        initData();
    }

    public abstract void initView();

    public abstract int getLayoutId();

    public abstract void initData();
}
