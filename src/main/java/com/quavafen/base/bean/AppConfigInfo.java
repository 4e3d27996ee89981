/*
 * Process-wide holder of the last saved ConfigBean; it is null until saveConfig is first called.
 */
package com.quavafen.base.bean;

/**
 * The app's config that was fetched last.
 */
public class AppConfigInfo {

    private static final AppConfigInfo INSTANCE = new AppConfigInfo();

    /**
     * Volatile, so a config saved on one thread is seen by readers on other threads.
     */
    private volatile ConfigBean mConfig;

    public static AppConfigInfo getIntance() {
        return INSTANCE;
    }

    public ConfigBean getConfig() {
        return mConfig;
    }

    public void saveConfig(ConfigBean config) {
        mConfig = config;
    }
}
