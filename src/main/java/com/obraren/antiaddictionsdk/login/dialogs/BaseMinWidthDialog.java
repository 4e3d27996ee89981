/*
 * Base dialog fragment for the SDK's login dialogs. It applies a no-title, minimum-width Holo
 * light dialog theme and makes the dialog non-cancelable. It keeps an mIsShowing flag that the
 * show variants check and set and that onDismiss clears, so a second show call on the same
 * instance does nothing while it is up. Subclasses call setTranBkg from onCreateView to give the
 * window a transparent background. The lifecycle overrides pass each event to Sensors Data
 * auto-tracking after calling super.
 */
package com.obraren.antiaddictionsdk.login.dialogs;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class BaseMinWidthDialog extends DialogFragment {

    /**
     * True from a show call until onDismiss runs; it keeps the same instance from being added
     * twice.
     */
    private boolean mIsShowing;

    public interface BaseDialogCallback {
        void onPositiveAction();

        void onNegativeAction();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
        // Non-cancelable means the back key and outside touches do not close the dialog; only
        // explicit dismiss calls from subclasses do.
        setCancelable(false);
    }

    protected void setTranBkg() {
        // Returns quietly when there is no dialog or window yet, for example when the fragment is
        // not being shown as a dialog.
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }

        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * 防止重复弹出弹窗
     */
    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        if(mIsShowing) return;

        super.show(manager, tag);
        mIsShowing = true;
    }

    /**
     * 防止重复弹出弹窗
     */
    @Override
    public int show(@NonNull FragmentTransaction transaction, @Nullable String tag) {
        // When already showing, the transaction is still committed, without this dialog, and its
        // commit id is returned, so the caller gets an id either way.
        if(mIsShowing) {
            return transaction.commit();
        }

        mIsShowing = true;
        return super.show(transaction, tag);
    }

    @Override
    public void showNow(@NonNull FragmentManager manager, @Nullable String tag) {
        if(mIsShowing) return;

        super.showNow(manager, tag);
        mIsShowing = true;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clearing the flag here lets the same instance be shown again after it closes.
        mIsShowing = false;
    }

    /**
     * 子类的{@link #dismiss()}方法，此时还没有改变mIsShowing的值
     * 所以对外提供mIsShowing值，在{@link #onDismiss(DialogInterface)}中也会被更新
     *
     * @return 返回弹窗是否在显示
     */

    public boolean isDialogShowing() {
        return mIsShowing;
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subclasses override onViewCreated and must call super, or this view tracking stops
        // running for them.
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
