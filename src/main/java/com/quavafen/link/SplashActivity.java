/*
 * Starts the main screen as soon as it is created, then finishes itself.
 */
package com.quavafen.link;

import android.content.Intent;
import android.os.Bundle;

import com.quavafen.base.base.BaseActivity;
import com.quavafen.link.main.NewMainActivity;

/**
 * 启动页：打开主页面
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, NewMainActivity.class));
        // finish removes the splash from the back stack, so Back from the main screen does not
        // return here.
        finish();
    }
}
