package com.ixtavio.process.bridge.annotation;

import java.io.Serializable;

/**
 * Tells which instance of a handler class a bridge call is meant for; it travels with the call.
 */
public interface IBridgeTargetIdentify extends Serializable {
}
