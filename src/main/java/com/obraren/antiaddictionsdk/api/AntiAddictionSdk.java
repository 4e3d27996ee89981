package com.obraren.antiaddictionsdk.api;

/**
 * The anti-addiction SDK's entry; the host app hands it its callback.
 */
public class AntiAddictionSdk {

    private static final AntiAddictionSdk INSTANCE = new AntiAddictionSdk();

    /**
     * Null until the host app sets it; a later call replaces the earlier callback.
     */
    private AntiAddictionCallback mAntiAddictionCallback;

    public static AntiAddictionSdk getInstance() {
        return INSTANCE;
    }

    public void setAntiAddictionCallback(AntiAddictionCallback callback) {
        mAntiAddictionCallback = callback;
    }

    public AntiAddictionCallback getAntiAddictionCallback() {
        return mAntiAddictionCallback;
    }
}
