/*
 * Offers a choice between continuing in tourist mode and going to log in, and reports the choice
 * to a TouristModeListener. Each button dismisses the dialog, then calls the listener if one was
 * set, then records the click with the Sensors Analytics helper.
 */
package com.obraren.antiaddictionsdk.login.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.obraren.antiaddictionsdk.R;

/**
 * 游客模式弹窗
 *
 */
public class TouristModeDialog extends BaseMinWidthDialog {

    /**
     * Set only by generateDialog. When it is null, both buttons just close the dialog.
     */
    private TouristModeListener mClickListener;

    public static TouristModeDialog generateDialog(TouristModeListener listener) {
        TouristModeDialog dialog = new TouristModeDialog();
        dialog.mClickListener = listener;
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setTranBkg();
        return inflater.inflate(R.layout.antiaddiction_dialog_tourist_mode, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.btn_tourist_mode).setOnClickListener(v -> {
            // Dismiss comes first, so the dialog is already closing when onTouristMode runs.
            dismiss();
            if (mClickListener != null) {
                mClickListener.onTouristMode();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Follows the same dismiss, notify, track order, calling onGoLogin.
        view.findViewById(R.id.btn_tourist_go_login).setOnClickListener(v -> {
            dismiss();
            if (mClickListener != null) {
                mClickListener.onGoLogin();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    public interface TouristModeListener {
        void onTouristMode();

        void onGoLogin();
    }
}
