/*
 * Register-style dialog that takes a name and an ID card number, checks them locally, and only
 * then passes them to a LoginType2Callback set through generateDialog. The register button runs
 * its checks in a fixed order: privacy acceptance, then ID validation through IdCardValidator,
 * then empty fields, then the ID result. Any failure shows a toast and stops. On success it calls
 * onRegister with this instance as the RegisterView, so the callback can report back through the
 * RegisterView and LoginView methods here. Most of those methods show toasts, while onLoginSuccess
 * dismisses.
 */
package com.obraren.antiaddictionsdk.login.dialogs;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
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

import java.text.ParseException;

import unnamed.IdCardValidator;

public class LoginType2Dialog extends BaseMinWidthDialog implements LoginView, RegisterView {

    public interface LoginType2Callback extends BaseDialogCallback {

        void onTouristMode();

        void onRegister(RegisterView view, String name, String idCard);

        void onClose();
    }

    /**
     * Assigned only in generateDialog, so it is null on an instance the framework recreates. In
     * that case the register button only records the click.
     */
    private LoginType2Callback mLoginCallBack;

    public static LoginType2Dialog generateDialog(LoginType2Callback callback) {
        LoginType2Dialog dialog = new LoginType2Dialog();
        dialog.mLoginCallBack = callback;
        return dialog;
    }

    public LoginType2Dialog() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setTranBkg();
        return inflater.inflate(R.layout.antiaddiction_dialog_login_by_type_2, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.btn_tourist_mode).setOnClickListener(v -> {
            dismiss();
            if (mLoginCallBack != null) {
                mLoginCallBack.onTouristMode();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        EditText edtAccount = view.findViewById(R.id.edt_account);
        EditText edtCard = view.findViewById(R.id.edt_card);
        PrivacyCheckBox privacyCheckBox = view.findViewById(R.id.checkbox);

        view.findViewById(R.id.btn_register).setOnClickListener(v -> {
            if (mLoginCallBack != null) {

                String account = getEdtText(edtAccount);
                String idCard = getEdtText(edtCard);

                // 服务协议的校验
                if (!privacyCheckBox.isPrivacyAccepted()) {
                    onPrivacyNotAcceptError();
                    // Each early return records the click itself, because the tracking call at the
                    // end of the listener is skipped.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // The validator's result is treated as an error message: empty means the number
                // passed, and anything else is shown to the user.
                String idErrorMsg = "";
                // 身份证号码的校验
                try {
                    idErrorMsg = IdCardValidator.validate(idCard);
                } catch (ParseException e) {
                    // A parse failure becomes a fixed error message, so it takes the same path as
                    // any other invalid number.
                    e.printStackTrace();
                    idErrorMsg = "身份证校验码无效，不是合法的身份证号码";
                }

                // Empty fields take priority over the ID result, which is computed first but used
                // only when both fields are filled. For example, an empty name with ID "123" gives
                // the info-error toast, not the validator's message.
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(idCard)) {
                    onRegisterInfoError();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                } else if (!TextUtils.isEmpty(idErrorMsg)) {
                    onRegisterIDVerifyFail(idErrorMsg);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // The dialog stays open after onRegister. It closes only through dismissDialog,
                // onLoginSuccess or the close button.
                mLoginCallBack.onRegister(this,
                        account,
                        idCard);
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

        privacyCheckBox.setItemClickListener(mLoginCallBack);

    }

    /**
     * Same helper as in the login dialog: null or empty text becomes "", so the empty checks and
     * the validator never receive null.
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
        Toast.makeText(getContext(), "姓名或者身份证输入错误", Toast.LENGTH_SHORT).show();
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

    @Override
    public void onRegisterInfoError() {
        Toast.makeText(getContext(), R.string.module_anti_addiction_dialog_register_error_info, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRegisterServerFail(String errorMsg) {
        Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRegisterIDVerifyFail(String errorMsg) {
        Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRegisterSuccess() {

    }
}
