/*
 * A Dialog base class that inflates an optional layout resource in onCreate and records stopped
 * state through onStart and onStop. Its show and dismiss catch and log exceptions instead of
 * throwing them. It can also show a loading dialog, which is built for the owning Activity on
 * first use and then reused.
 */
package com.obraren.sceneadsdk.adcore.ad.reward_download.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.obraren.sceneadsdk.R;
import com.obraren.sceneadsdk.adcore.utils.common.DialogUtils;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

public class CustomDialog extends Dialog {

    private static final String TAG = "CustomDialog";

    private int layoutRes;

    protected View mView;

    private boolean mIsDestroy;
    protected Dialog loadingDialog;
    protected Activity activity;

    public CustomDialog(Context context) {
        this(context, R.style.SceneSdkCustomDialog, 0);
    }

    public CustomDialog(Context context, int layoutRes) {
        this(context, R.style.SceneSdkCustomDialog, layoutRes);
    }

    public CustomDialog(Context context, int theme, int layoutRes) {
        super(context, theme);
        // The context is cast to Activity, so passing any other kind of Context throws
        // ClassCastException.
        activity = (Activity) context;
        this.layoutRes = layoutRes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A layoutRes of 0, the one-argument constructor's value, skips inflation and leaves the
        // content to a subclass or caller.
        if (layoutRes > 0) {
            mView = LayoutInflater.from(getContext()).inflate(layoutRes, null);
            setContentView(mView);
        }
    }

    protected boolean isDestroy(){
        return mIsDestroy;
    }

    @Override
    protected void onStop() {
        // The flag turns true on stop and false again on start, so it tracks visibility rather
        // than final destruction.
        mIsDestroy = true;
        super.onStop();
    }

    @Override
    protected void onStart() {
        mIsDestroy = false;
        super.onStart();
    }

    public View getContentView() {
        return mView;
    }

    @Override
    public void setContentView(@NonNull View view) {
        super.setContentView(view);
        // Keeps getContentView consistent when content is set directly instead of inflated from
        // layoutRes.
        mView = view;
    }


    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            LogUtils.loge(TAG, e);
        }
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            LogUtils.logd(TAG, e.getMessage());
        }
    }

    protected boolean isLoadingDialogShow() {
        if (loadingDialog != null) {
            return loadingDialog.isShowing();
        }
        return false;
    }

    public void showLoadingDialog() {
        // A stopped dialog does not start a loading dialog.
        if (mIsDestroy) {
            return;
        }
        // Created once and reused; a second call while it is showing does nothing.
        if (loadingDialog == null) {
            loadingDialog = createDialog();
        }
        if (!isLoadingDialogShow()) {
            loadingDialog.show();
        }
    }

    public void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Subclasses can override this to supply a different loading dialog.
     */
    protected Dialog createDialog(){
        return DialogUtils.createProcessDialog(activity);
    }
}
