/*
 * Holds one answer from the server and judges success by its code alone, while msg and data are
 * returned as they stand.
 */
package com.quavafen.base.net;

/**
 * The server's answer: {"code":200,"msg":"...","data":{...}}; 200 is success.
 */
public class CustomResponse2<T> {
    public static final int SUCCESS = 200;

    private int code;
    private String msg;
    private T data;

    public boolean isSuccess() {
        // A code missing from the JSON keeps the int default 0, so it counts as failure.
        return code == SUCCESS;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
