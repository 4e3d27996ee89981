package com.quavafen.base.net.transformer;

import com.quavafen.base.net.CustomResponse2;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

/**
 * Turns the server's answer into its data, or into an error with the server's message.
 */
public class NewResponseTransformer {

    public static <T> ObservableTransformer<CustomResponse2<T>, T> handleResult() {
        return upstream -> upstream.flatMap(response -> {
            // Failure is checked before data, so a non-200 answer reports the server's msg even
            // when data is present.
            if (!response.isSuccess()) {
                return Observable.error(new Exception(response.getMsg()));
            }
            // RxJava 2 forbids null items, so a missing data field becomes an error here instead.
            if (response.getData() == null) {
                return Observable.error(new Exception("data 为空"));
            }
            return Observable.just(response.getData());
        });
    }
}
