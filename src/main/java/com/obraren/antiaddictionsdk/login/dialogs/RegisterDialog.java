/*
 * Shows a registration form and hands its five text fields, plus the privacy check box state, to a
 * RegisterClickListener that does the actual submission. The dialog passes itself as the
 * RegisterView, so the listener reports the outcome back through the on… methods, which only show
 * toasts, and through dismissDialog, which closes the form. The back key and the close icon both
 * dismiss the form and call onDialogCancel. The listener is held only in a field set by
 * generateDialog, so every handler checks it for null.
 */
package com.obraren.antiaddictionsdk.login.dialogs;

import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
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

public class RegisterDialog extends BaseMinWidthDialog implements RegisterView {

    private EditText mEdtRealName;
    private EditText mEdtId;
    private EditText mEdtAccount;
    private EditText mEdtPassword;
    private EditText mEdtPasswordConfirm;
    private PrivacyCheckBox mCheckBoxPrivacy;

    /**
     * Null when the dialog is built without generateDialog. Register then does nothing but track
     * the click, Back is not intercepted, and only the close icon still dismisses.
     */
    private RegisterClickListener mRegisterClickListener;

    public static RegisterDialog generateDialog(RegisterClickListener listener) {
        RegisterDialog registerDialog = new RegisterDialog();
        registerDialog.mRegisterClickListener = listener;
        return registerDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setTranBkg();
        return inflater.inflate(R.layout.antiaddiction_dialog_register, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEdtRealName = view.findViewById(R.id.edt_real_name);
        mEdtId = view.findViewById(R.id.edt_ID);
        mEdtAccount = view.findViewById(R.id.edt_account);
        mEdtPassword = view.findViewById(R.id.edt_password);
        mEdtPasswordConfirm = view.findViewById(R.id.edt_password_confirm);
        mCheckBoxPrivacy = view.findViewById(R.id.checkbox);

        // Empty fields arrive as empty strings, never null. Nothing is validated here, not even
        // whether the two passwords match; that is left to the listener.
        view.findViewById(R.id.btn_register).setOnClickListener(v -> {
            if (mRegisterClickListener != null) {
                mRegisterClickListener.submitRegister(
                        this,
                        getEdtText(mEdtRealName),
                        getEdtText(mEdtId),
                        getEdtText(mEdtAccount),
                        getEdtText(mEdtPassword),
                        getEdtText(mEdtPasswordConfirm),
                        mCheckBoxPrivacy.isPrivacyAccepted()
                );
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // 遮盖层按下返回键
        getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            // The key listener sees both the press and the release of Back. Clearing it on the
            // first event keeps dismiss and onDialogCancel from running twice.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (mRegisterClickListener != null) {
                    getDialog().setOnKeyListener(null);
                    RegisterDialog.this.dismiss();
                    mRegisterClickListener.onDialogCancel();
                }
            }
            // Returning false also leaves the event to the dialog's default handling, which is all
            // that happens when there is no listener.
            return false;
        });

        // 关闭弹窗按钮
        view.findViewById(R.id.iv_close).setOnClickListener(v -> {
            // Dismisses first, even without a listener, and then reports the cancel.
            RegisterDialog.this.dismiss();
            if (mRegisterClickListener != null) {
                mRegisterClickListener.onDialogCancel();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // The privacy check box receives the same listener object, so its item clicks go to the
        // caller that handles registration.
        mCheckBoxPrivacy.setItemClickListener(mRegisterClickListener);
    }

    /**
     * 获取输入框内容
     *
     * @param editText 输入框
     * @return 输入内容，为空时返回空字符串
     */
    private String getEdtText(EditText editText) {
        // getText may be null. Both null and zero-length text give "", so an untouched field
        // yields "" rather than null.
        Editable text = editText.getText();
        return (text != null && text.length() > 0) ? text.toString() : "";
    }

    /**
     * Each RegisterView callback only shows a toast and leaves the form open. Closing it is done
     * through dismissDialog.
     */
    @Override
    public void onRegisterInfoError() {
        Toast.makeText(getContext(), R.string.module_anti_addiction_dialog_register_error_info, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRegisterServerFail(String msg) {
        // Shows the given message text as is, rather than a fixed string resource.
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRegisterSuccess() {
        Toast.makeText(getContext(), R.string.module_anti_addiction_dialog_register_success, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onRegisterIDVerifyFail(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void dismissDialog() {
        RegisterDialog.this.dismiss();
    }

    @Override
    public void onPrivacyNotAcceptError() {
        Toast.makeText(getContext(), R.string.module_anti_addiction_dialog_login_not_accept_privacy_error, Toast.LENGTH_SHORT).show();
    }

    public interface RegisterClickListener extends BaseDialogCallback {
        void submitRegister(RegisterView registerView, String realName, String id, String account, String password, String passwordConfirm, boolean isCheckPrivacy);

        void onDialogCancel();
    }
}
