package com.quavafen.base.bean;

/**
 * A user as the server answers it.
 */
public class CasarLoginResult {
    private String id;
    private String nickname;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }
}
