package com.obraren.antiaddictionsdk.login.dialogs;

/**
 * A login dialog, as the login's receiver tells it the outcome.
 */
public interface LoginView {
    void onAccountOrPasswordError();

    void onPrivacyNotAcceptError();

    void dismissDialog();

    void onLoginSuccess();

    void onLoginFail(String errorMsg);
}
