package com.obraren.sceneadsdk.keeplive;

/**
 * The keep-alive notification's manager; here only the listener that the host hands in.
 */
public class KeepliveManager {

    public interface OnNotificationEventListener {
        void onShow(String id, String type);

        void onClick(String id, String type);

        void onJump(String url);
    }
}
