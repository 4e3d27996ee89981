package com.obraren.sceneadsdk.adcore.logout;

/**
 * Run by the SDK before it tells the user that the account has been cancelled. The host hands
 * the class in through SceneAdParams.beforeLogoutHint; the SDK creates it with its no-argument
 * constructor.
 */
public interface IBeforeLogoutHint {
    /**
     * Runs on the thread that calls LogoutHintActivity.start, before the hint screen starts.
     */
    void run();
}
