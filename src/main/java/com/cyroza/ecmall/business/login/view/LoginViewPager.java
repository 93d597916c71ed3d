/*
 * Adds nothing to ViewPager; both constructors only pass through, and the attrs one lets the pager
 * be declared in XML layouts.
 */
package com.cyroza.ecmall.business.login.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the login page's fragments.
 */
public class LoginViewPager extends ViewPager {
    public LoginViewPager(Context context) {
        super(context);
    }

    public LoginViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
