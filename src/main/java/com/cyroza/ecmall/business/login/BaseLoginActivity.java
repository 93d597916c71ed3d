/*
 * Registers each login screen with the shared ActivityTack when it is created and removes it again
 * when it finishes or is destroyed, so subclasses only need to call super in onCreate.
 */
package com.cyroza.ecmall.business.login;

import android.os.Bundle;

import com.cyroza.ecmall.core.ui.activity.BaseCommonActivity;
import com.cyroza.ecmall.core.util.BDebug;
import com.cyroza.ecmall.frame.common.ActivityTack;

public abstract class BaseLoginActivity extends BaseCommonActivity {
    private ActivityTack activityTack = ActivityTack.getInstanse();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityTack.addActivity(this);
    }

    public void closeActivity() {
        finish();
    }

    @Override
    public void finish() {
        // Removal runs here and again in onDestroy, so the page leaves the tracker whether it
        // closes through finish or is destroyed by the system.
        activityTack.removeActivity(this);
        super.finish();

    }

    @Override
    protected void onDestroy() {
        activityTack.removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        BDebug.e("TrimMemory", ">>>>> LoginBaseActivity is onLowMemory");
    }

}
