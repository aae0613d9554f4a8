package com.oplus.ortc.instancemsg;

/**
 * Part of the stand-in for the RTC SDK (com.oplus.ortc), which is not rebuilt: signals of the instance message channel.
 */
public class InstanceMsgSignal {

    public interface CapabilityConfig {
    }

    /**
     * Signals go to the native message channel, which is not rebuilt; the stand-in drops them.
     */
    public static void sendSignal(int type, String payload) {
    }
}
