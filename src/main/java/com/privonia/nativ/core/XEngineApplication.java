/*
 * Records the application instance on creation and tracks live activities through lifecycle
 * callbacks. The most recently created or resumed activity is kept at the end of a list guarded by
 * its own lock. Static getters give code without a context access to both, returning null before
 * onCreate or when no activity is alive.
 */
package com.privonia.nativ.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Application base of the engine: keeps the application and the live activities, the one on top
 * last (the last created or resumed), for code that has no context of its own.
 */
public class XEngineApplication extends Application {

    private static Application application;
    private static final List<Activity> activities = new ArrayList<>();

    public static Application getApplication() {
        return application;
    }

    public static Activity getCurrentActivity() {
        synchronized (activities) {
            // The last element is the top activity; the result is null when the list is empty.
            return activities.isEmpty() ? null : activities.get(activities.size() - 1);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                toTop(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                toTop(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (activities) {
                    // Dropping destroyed activities keeps them from being returned and from
                    // staying referenced by the list.
                    activities.remove(activity);
                }
            }
        });
    }

    /**
     * Remove-then-add moves an already tracked activity to the end instead of listing it twice, so
     * [A, B] becomes [B, A] when A resumes.
     */
    private static void toTop(Activity activity) {
        synchronized (activities) {
            activities.remove(activity);
            activities.add(activity);
        }
    }
}
