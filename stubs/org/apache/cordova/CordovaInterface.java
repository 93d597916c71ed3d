/*
 * Stand-in for Apache Cordova's CordovaInterface (part of the small replacement of the forked
 * Cordova 4.1.1 behind com.cyroza.mcp.wap): what a plugin reaches of its host. The fork hosts the
 * web view in a fragment (getFragment) and adds startActivty (sic).
 */
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;

import com.cyroza.mcp.wap.base.BaseWapFragment;

public interface CordovaInterface {

    /**
     * Starts the activity for the plugin, whose onActivityResult then gets the result.
     */
    void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode);

    void setActivityResultCallback(CordovaPlugin plugin);

    void startActivty(Intent intent);

    Activity getActivity();

    BaseWapFragment getFragment();
}
