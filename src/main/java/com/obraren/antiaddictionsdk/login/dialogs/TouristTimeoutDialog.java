/*
 * Offers two choices, exiting or going to registration, and reports the choice to a
 * TouristTimeoutListener. Each button dismisses first, then calls the listener if generateDialog
 * set one, then records the click for analytics. The dialog itself does not leave the app; that is
 * left to onExitClicked.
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
 * 游客模式下游戏弹窗
 *
 */
public class TouristTimeoutDialog extends BaseMinWidthDialog {

    /**
     * Null unless set by generateDialog. With no listener, either button only closes the dialog.
     */
    private TouristTimeoutListener mClickListener;

    public static TouristTimeoutDialog generateDialog(TouristTimeoutListener listener) {
        TouristTimeoutDialog dialog = new TouristTimeoutDialog();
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
        return inflater.inflate(R.layout.antiaddiction_dialog_tourist_timeout_mode, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Exit only dismisses here. Ending the app or the session depends entirely on the
        // listener's onExitClicked.
        view.findViewById(R.id.btn_tourist_exit).setOnClickListener(v -> {
            dismiss();
            if (mClickListener != null) {
                mClickListener.onExitClicked();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Uses the same dismiss-then-notify order, calling onGoRegisterClicked.
        view.findViewById(R.id.btn_tourist_go_register).setOnClickListener(v -> {
            dismiss();
            if (mClickListener != null) {
                mClickListener.onGoRegisterClicked();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Both callbacks are invoked from a view click handler, so they run on the main thread after
     * dismiss has been requested.
     */
    public interface TouristTimeoutListener {
        void onExitClicked();

        void onGoRegisterClicked();
    }
}
