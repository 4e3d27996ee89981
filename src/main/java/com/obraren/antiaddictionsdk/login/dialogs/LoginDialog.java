/*
 * Login dialog that collects an account, a password and the privacy checkbox state and passes them
 * to a LoginCallback set through generateDialog. The login button does not close the dialog. It
 * passes this instance as the LoginView so the callback can report back through
 * onAccountOrPasswordError, onPrivacyNotAcceptError or onLoginFail, each a short toast, or through
 * onLoginSuccess, which dismisses. The tourist, register and close buttons dismiss first and then
 * notify the callback.
 */
package com.obraren.antiaddictionsdk.login.dialogs;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.obraren.antiaddictionsdk.R;
import com.obraren.antiaddictionsdk.login.views.PrivacyCheckBox;

public class LoginDialog extends BaseMinWidthDialog implements LoginView {

    public interface LoginCallback extends BaseDialogCallback {

        void onLogin(LoginView view, String account, String pwd, boolean isChecked);

        void onTouristMode();

        void onRegister();

        void onClose();
    }

    /**
     * Set only by generateDialog and not stored in the fragment arguments, so an instance the
     * framework rebuilds through the empty constructor has none; every use checks for null.
     */
    private LoginCallback mLoginCallBack;

    public static LoginDialog generateDialog(LoginCallback callback) {
        LoginDialog dialog = new LoginDialog();
        dialog.mLoginCallBack = callback;
        return dialog;
    }

    public LoginDialog() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setTranBkg();
        return inflater.inflate(R.layout.antiaddiction_dialog_login, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.btn_tourist_mode).setOnClickListener(v -> {
            // Dismiss runs before the callback is notified, so the callback runs with this dialog
            // already closing.
            dismiss();
            if (mLoginCallBack != null) {
                mLoginCallBack.onTouristMode();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        EditText edtAccount = view.findViewById(R.id.edt_account);
        EditText edtPassword = view.findViewById(R.id.edt_password);
        PrivacyCheckBox privacyCheckBox = view.findViewById(R.id.checkbox);

        view.findViewById(R.id.btn_login).setOnClickListener(v -> {
            if (mLoginCallBack != null) {
                // Privacy acceptance is passed as a flag rather than checked here, so the callback
                // decides between calling onPrivacyNotAcceptError and attempting the login.
                mLoginCallBack.onLogin(this, getEdtText(edtAccount),
                        getEdtText(edtPassword), privacyCheckBox.isPrivacyAccepted());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        view.findViewById(R.id.btn_register).setOnClickListener(v -> {
            dismiss();
            if (mLoginCallBack != null) {
                mLoginCallBack.onRegister();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        view.findViewById(R.id.iv_close).setOnClickListener(v -> {
            dismissDialog();
            if (mLoginCallBack != null) {
                mLoginCallBack.onClose();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // The privacy checkbox reports its item clicks to the same callback object; a null
        // callback is passed on as it is.
        privacyCheckBox.setItemClickListener(mLoginCallBack);

    }

    /**
     * Never returns null: a null or empty Editable gives an empty string, so a blank field reaches
     * the callback as "".
     */
    private String getEdtText(EditText editText) {
        Editable accountEdt = editText.getText();
        String account = "";
        if (accountEdt != null && accountEdt.length() > 0) {
            account = accountEdt.toString();
        }
        return account;
    }

    @Override
    public void onAccountOrPasswordError() {
        Toast.makeText(getContext(), R.string.module_anti_addiction_dialog_login_password_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPrivacyNotAcceptError() {
        Toast.makeText(getContext(), R.string.module_anti_addiction_dialog_login_not_accept_privacy_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void dismissDialog() {
        dismiss();
    }

    @Override
    public void onLoginSuccess() {
        dismissDialog();
    }

    @Override
    public void onLoginFail(String errorMsg) {
        Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
    }
}
