package com.quavafen.base.data;

/**
 * One load of data: its loading type says which request a data source runs.
 */
public class Task {
    private String loadingType;
    private String accessToken;
    private Object object;
    private int code;

    public String getLoadingType() {
        return loadingType;
    }

    public void setLoadingType(String loadingType) {
        this.loadingType = loadingType;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * The request's parameters, or the loaded data that a local source saves.
     */
    public Object getObject() {
        return object;
    }

    /**
     * After a remote load, TasksRepository overwrites this with the answer's JSON text, so the
     * request parameters are gone afterwards.
     */
    public void setObject(Object object) {
        this.object = object;
    }

    public int getCode() {
        return code;
    }
}
