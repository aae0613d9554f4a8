package com.ixtavio.mobad.service.cache;

/**
 * Takes the values written to it.
 *
 * @param <T> 值类型
 */
public interface ValueSink<T> {
    void accept(T value);
}
