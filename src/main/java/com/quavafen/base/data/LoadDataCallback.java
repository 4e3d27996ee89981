/*
 * Result of a data load: the typed result on success, or an error text on failure.
 */
package com.quavafen.base.data;

public interface LoadDataCallback<T> {
    void onLoadingSuccess(T result);

    void onLoadingFailed(String error);
}
