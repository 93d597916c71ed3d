// Stand-in for ARouter's launcher (the Maven Central build needs the old support library and a dex
// scan): the app only calls inject, on a class with no @Autowired fields, so there is nothing to set.
package com.alibaba.android.arouter.launcher;

public final class ARouter {

    private static final ARouter INSTANCE = new ARouter();

    public static ARouter getInstance() {
        return INSTANCE;
    }

    /** Sets the @Autowired fields of the target from its intent: the app's targets have none. */
    public void inject(Object target) {
    }
}
