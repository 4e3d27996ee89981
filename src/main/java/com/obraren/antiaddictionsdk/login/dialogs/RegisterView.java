package com.obraren.antiaddictionsdk.login.dialogs;

/**
 * A register dialog, as the registration's receiver tells it the outcome.
 */
public interface RegisterView {
    void onRegisterInfoError();

    void onRegisterServerFail(String errorMsg);

    void onRegisterSuccess();

    void onRegisterIDVerifyFail(String errorMsg);

    void dismissDialog();

    void onPrivacyNotAcceptError();
}
