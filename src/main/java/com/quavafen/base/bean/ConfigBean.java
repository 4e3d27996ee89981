package com.quavafen.base.bean;

/**
 * The app's config from the server.
 */
public class ConfigBean {
    /**
     * The app's version on the server.
     */
    private Object project;

    public Object getProject() {
        return project;
    }
}
