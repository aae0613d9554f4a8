/*
 * Single-method callback that delivers one finished value of type T.
 */
package com.nearme.instant.game;

public interface FinishCallback<T> {
    void onFinish(T value);
}
