package com.privonia.nativ.jsi.view;

import android.content.Intent;

/**
 * Follows the lifecycle of a {@link BaseXEngineActivity} (see addLifeCycleListener); each
 * listener overrides the calls it needs.
 */
public interface LifecycleListener {

    default void onCreate() {
    }

    default void onStart() {
    }

    default void onResume() {
    }

    default void onPause() {
    }

    default void onStop() {
    }

    default void onDestroy() {
    }

    default void onRestart() {
    }

    default void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    default void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
