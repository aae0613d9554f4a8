package com.ixtavio.mobad.service.cache;

/**
 * 提交策略: decides when a container is full enough to be handed on.
 *
 * @param <F> 容器类型
 */
public interface CachePolicy<F> {
    boolean shouldCommit(F item);
}
