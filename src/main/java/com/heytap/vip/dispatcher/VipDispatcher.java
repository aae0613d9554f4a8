package com.heytap.vip.dispatcher;

/**
 * The host app's receiver of VIP statistics, held by VipDispatcherHolder.
 */
public interface VipDispatcher {
}
