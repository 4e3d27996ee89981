package com.quavafen.base.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.quavafen.base.utils.ActivityStackManager;

/**
 * The app's screens; each is kept in the {@link ActivityStackManager} while it lives.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pushed after super.onCreate, so the screen is set up when it joins the stack.
        ActivityStackManager.getInstance().push(this);
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy, so the stack no longer lists a screen that is being torn
        // down.
        ActivityStackManager.getInstance().remove(this);
        super.onDestroy();
    }
}
