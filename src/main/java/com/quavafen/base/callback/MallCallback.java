/*
 * Result callback: onSuccess carries no data, while onFailure carries a code and a message.
 */
package com.quavafen.base.callback;

public interface MallCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
