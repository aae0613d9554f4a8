/*
 * Wraps a `Cacheable` container so that each value passed to `accept` is added to it, then asks
 * the `CachePolicy` whether to commit. On commit the container goes to the downstream sink and is
 * then cleared.
 */
package com.ixtavio.mobad.service.cache;

/**
 * 条件式写入器
 * 用于条件式写出对象，它根据给定的提交策略（CachePolicy）决定何时把容器交给下游
 *
 * @param <T> 要写出的值类型
 * @param <F> 将值类型包含起来的容器类型
 */
public class ConditionalWriter<T, F extends Cacheable<T>> implements ValueSink<T> {
    private F item;
    private CachePolicy<F> policy;
    private ValueSink<F> sink;

    public ConditionalWriter(F item, CachePolicy<F> policy, ValueSink<F> sink) {
        this.item = item;
        this.policy = policy;
        this.sink = sink;
    }

    /**
     * The sink receives the same container object that is cleared right after `accept` returns, so
     * the sink must finish using its contents before returning.
     */
    private void commit(F value) {
        sink.accept(value);
        value.clear();
    }

    /**
     * 写入一个值，满足提交策略时提交并清空容器
     */
    @Override
    public void accept(T value) {
        item.put(value);
        // The policy is consulted after the put, so it sees the container including the value just
        // added.
        boolean commit = policy.shouldCommit(item);
        if (commit) {
            commit(item);
        }
    }
}
