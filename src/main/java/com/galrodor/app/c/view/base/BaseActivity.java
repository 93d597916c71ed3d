package com.galrodor.app.c.view.base;

import android.app.Activity;
import android.os.Bundle;

import butterknife.ButterKnife;

/**
 * Base of the shell's plain screens: shows the layout of {@link #getLayoutId()} and binds its views.
 */
public abstract class BaseActivity extends Activity {

    protected final String TAG = getClass().getSimpleName();

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
    }
}
