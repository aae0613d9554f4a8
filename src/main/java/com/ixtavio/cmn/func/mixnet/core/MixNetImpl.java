package com.ixtavio.cmn.func.mixnet.core;

/**
 * A network backend.
 */
public interface MixNetImpl extends MixNetApi, ConfigurableMixNet, NetClient {
}
