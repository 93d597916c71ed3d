/*
 * Lets objects that are not activities follow an activity's lifecycle. Listeners register with the
 * activity, and each lifecycle callback and result callback first runs the platform's own
 * handling, then calls every listener in the order it was added. Each dispatch walks a fresh copy
 * of the list, so a listener may add or remove listeners, itself included, during a call without
 * breaking that loop. Such changes take effect from the next callback.
 */
package com.privonia.nativ.jsi.view;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity base of the engine: hands its lifecycle to the listeners that modules attach (a copy is
 * iterated, since listeners remove themselves while called).
 */
public class BaseXEngineActivity extends AppCompatActivity {

    private final List<LifecycleListener> lifecycleListeners = new ArrayList<>();

    /**
     * Adding a listener that is already in the list does nothing, so a listener is called at most
     * once per callback.
     */
    public void addLifeCycleListener(LifecycleListener listener) {
        if (!lifecycleListeners.contains(listener)) {
            lifecycleListeners.add(listener);
        }
    }

    public void removeLifeCycleListener(LifecycleListener listener) {
        lifecycleListeners.remove(listener);
    }

    /**
     * A snapshot taken for each dispatch, because changing the real list while iterating over it
     * directly would throw ConcurrentModificationException.
     */
    private List<LifecycleListener> listeners() {
        return new ArrayList<>(lifecycleListeners);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (LifecycleListener listener : listeners()) {
            listener.onCreate();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (LifecycleListener listener : listeners()) {
            listener.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (LifecycleListener listener : listeners()) {
            listener.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (LifecycleListener listener : listeners()) {
            listener.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (LifecycleListener listener : listeners()) {
            listener.onStop();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        for (LifecycleListener listener : listeners()) {
            listener.onRestart();
        }
    }

    @Override
    protected void onDestroy() {
        // Listeners run after the platform's onDestroy, as with every other callback here, so they
        // see an activity that is already destroyed.
        super.onDestroy();
        for (LifecycleListener listener : listeners()) {
            listener.onDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (LifecycleListener listener : listeners()) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (LifecycleListener listener : listeners()) {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
