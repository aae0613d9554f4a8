/*
 * Thin static facade over native calls that set up an instant-message capability and register data
 * receivers on a receive transport.
 */
package com.oplus.ortc.instancemsg;

import com.oplus.ortc.mediasoup.RecvTransport;

public class InstanceMsgEngine {

    public static int initCapability(ChannelType channelType, InstanceMsgSignal.CapabilityConfig capabilityConfig) {
        // Passes the enum ordinal, so DataChannel is sent as 0 and UnKnown as 1. Reordering the
        // enum changes the value the native side sees.
        return nativeInitCapability(channelType.ordinal(), capabilityConfig);
    }
    public static int unInitCapability() {
        // Always sends channel 0 to the native side.
        return nativeUnInitCapability(0);
    }
    public static int addDataReceiver(ChannelType channelType, RecvTransport recvTransport, DataReceiverConfig config,
                                      DataReceiver dataReceiver) {
        // Sends channel 0 and the transport's native handle, with the config's fields passed in
        // the order the native signature expects.
        return nativeAddDataReciver(0, recvTransport.getNativeTransport(), config.topicName, config.targetId,
                config.sessionId, config.messageType, config.payload, dataReceiver);
    }

    public static native int nativeInitCapability(int channelType, InstanceMsgSignal.CapabilityConfig capabilityConfig);
    public static native int nativeUnInitCapability(int channelType);
    public static native int nativeAddDataReciver(int channelType, long recvTransport, String topicName,
                                                String targetId, String sessionId, String messageType,
                                                String msg, DataReceiver dataReceiver);


    public enum ChannelType {
        DataChannel,
        UnKnown
    }

    public interface DataReceiver {

    }

    /**
     * As a non-static inner class, it needs an enclosing InstanceMsgEngine instance to be created.
     */
    public class DataReceiverConfig {
        public String topicName;
        public String targetId;
        public String sessionId;
        public String messageType;
        public String payload;
    }
 }
