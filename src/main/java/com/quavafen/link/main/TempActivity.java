package com.quavafen.link.main;

import android.content.Intent;
import android.os.Bundle;

import com.quavafen.base.base.BaseActivity;

/**
 * A trampoline: opens the main screen with the extras it was started with, and closes.
 */
public class TempActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, NewMainActivity.class);
        intent.putExtras(getIntent());
        startActivity(intent);
        finish();
    }
}
