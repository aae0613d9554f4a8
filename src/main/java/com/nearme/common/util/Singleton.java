package com.nearme.common.util;

/**
 * The lazy holder of com.nearme.network.util, under the name these callers import.
 */
public abstract class Singleton<T, P> extends com.nearme.network.util.Singleton<T, P> {
}
