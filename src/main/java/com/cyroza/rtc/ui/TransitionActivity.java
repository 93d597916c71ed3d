/*
 * Activity that closes itself as soon as it is created, showing nothing.
 */
package com.cyroza.rtc.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 创建后立即关闭
 */
public class TransitionActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
