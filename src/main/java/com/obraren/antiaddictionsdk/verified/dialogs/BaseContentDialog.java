/*
 * Base for one-button notice dialogs: subclasses supply the message and button text and may
 * register a click action. setCancelable(false) keeps Back and outside touches from closing it, so
 * the button is the only way out. The button dismisses first and then runs the registered action.
 */
package com.obraren.antiaddictionsdk.verified.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.obraren.antiaddictionsdk.R;
import com.obraren.antiaddictionsdk.login.dialogs.BaseMinWidthDialog;

public abstract class BaseContentDialog extends BaseMinWidthDialog {

    private TextView mTvContent;
    private TextView mBtnConfirm;
    /**
     * Read at click time, so setBtnClickedListener may be called any time before the click. Both
     * subclasses here call it in onCreate.
     */
    private View.OnClickListener mOnClickListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setTranBkg();
        return inflater.inflate(R.layout.antiaddiction_dialog_base_content, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTvContent = view.findViewById(R.id.tv_content);
        mBtnConfirm = view.findViewById(R.id.tv_btn);
        // The subclass getters are called here, after onCreate, so any state they read must be
        // ready by the end of onCreate. A null return keeps the layout's own text.
        String contentString = getContentString();
        if (contentString != null) {
            mTvContent.setText(contentString);
        }
        String btnString = getBtnString();
        if (btnString != null) {
            mBtnConfirm.setText(btnString);
        }
        // Dismiss runs before the action, and it runs even when no action was set.
        mBtnConfirm.setOnClickListener(v -> {
            dismiss();
            if (mOnClickListener != null) {
                mOnClickListener.onClick(v);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    protected abstract String getContentString();

    protected abstract String getBtnString();

    protected void setBtnClickedListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }
}
