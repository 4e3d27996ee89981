package com.quavafen.base.bean;

/**
 * An item that the server puts on a page (a guide pop-up, a banner): its picture, and the action
 * JSON that a tap runs.
 */
public class SdhBaseBean {
    private String id;
    private String title;
    private String imgurl;
    private String action_json_str;
    private int listPositon;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getAction_json_str() {
        return action_json_str;
    }

    public int getListPositon() {
        return listPositon;
    }
}
