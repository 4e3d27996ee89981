/*
 * Confirmation dialog for logging out. Cancel only dismisses, while confirm dismisses and then
 * calls the LogoutCallback given to generateDialog, if there is one. It inherits the
 * non-cancelable minimum-width style, the transparent window and the single-show guard from
 * BaseMinWidthDialog.
 */
package com.obraren.antiaddictionsdk.login.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.obraren.antiaddictionsdk.R;

public class LogoutDialog extends BaseMinWidthDialog {

    public interface LogoutCallback {
        void onLogout();
    }

    private LogoutCallback mLogoutCallback;

    /**
     * Declared to return DialogFragment, so callers see only the fragment API and not
     * isDialogShowing. The callback is kept in a field, not in the fragment arguments.
     */
    public static DialogFragment generateDialog(LogoutCallback callback) {
        LogoutDialog dialog = new LogoutDialog();
        dialog.mLogoutCallback = callback;
        return dialog;
    }

    public LogoutDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setTranBkg();
        return inflater.inflate(R.layout.antiaddiction_dialog_logout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        view.findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            // Dismiss runs before onLogout, so the dialog is already closing when the logout runs.
            dismiss();
            if (mLogoutCallback != null) {
                mLogoutCallback.onLogout();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }


}
