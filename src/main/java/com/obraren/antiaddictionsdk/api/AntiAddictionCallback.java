package com.obraren.antiaddictionsdk.api;

/**
 * The host app's side of the anti-addiction SDK.
 */
public interface AntiAddictionCallback {
    /**
     * The player's time is up: the app is to close.
     */
    void onTouristTimeoutAndExitApp();
}
