package com.ixtavio.mobad.service.cache;

/**
 * A container that gathers values until it is handed on and cleared.
 *
 * @param <T> 值类型
 */
public interface Cacheable<T> {
    void put(T value);

    void clear();
}
