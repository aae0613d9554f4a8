/*
 * Wraps the static InstanceMsgEngine capability calls behind an initialized flag. init creates the
 * engine instance and must succeed before setDataProducerId or openDataReceiver do anything; both
 * return -1 otherwise. deInit clears the flag only when the engine reports 0, so a failed teardown
 * leaves the messenger usable and retryable. Failures come back as -1 or as the engine's own error
 * code, not as exceptions.
 */
package app.media.message;

import com.oplus.ortc.Logging;
import com.oplus.ortc.instancemsg.InstanceMsgEngine;
import com.oplus.ortc.instancemsg.InstanceMsgSignal;
import com.oplus.ortc.mediasoup.RecvTransport;

public class InstanceMessenger {
  public boolean initialized = false;
  public InstanceMsgEngine engine = null;
  /**
   * Passed to initCapability in init.
   */
  public InstanceMsgSignal.CapabilityConfig signalCallback = new InstanceMsgSignal.CapabilityConfig() {
  };
  /**
   * Passed to addDataReceiver for every opened receiver.
   */
  public InstanceMsgEngine.DataReceiver engineCallback = new InstanceMsgEngine.DataReceiver() {
  };
  public InstanceMsgEngine.DataReceiverConfig createSession() {
    // Creating the inner-class instance needs a non-null engine, which is set in init, so init
    // must be called first.
    return engine.new DataReceiverConfig();
  }
  public int deInit() {
    if (!initialized) {
      Logging.e("InstanceMsgImpl", "deInitInstanceMsgEngine return cause not init");
      return -1;
    }
    try {
      // On a nonzero result the flag stays true and that code is returned.
      int ret = InstanceMsgEngine.unInitCapability();
      if (ret == 0) initialized = false;
      return ret;
    } catch (Exception e) {
      Logging.e("InstanceMsgImpl", "deInitInstanceMsgEngine error : " + e.getMessage());
      return -1;
    }
  }
  public int init() {
    Logging.v("InstanceMsgImpl", "initInstanceMsgEngine init");
    // The engine is created once and reused by later init calls.
    if (engine == null) {
      engine = new InstanceMsgEngine();
    }
    int errCode = InstanceMsgEngine.initCapability(InstanceMsgEngine.ChannelType.DataChannel, signalCallback);
    if (errCode != 0) {
      Logging.e("InstanceMsgImpl", "InstanceMsgEngine.InitCapability failed, errCode:" + errCode);
      // The flag stays unchanged on failure, so the gated calls keep returning -1.
      return errCode;
    }
    initialized = true;
    return errCode;
  }
  public int setDataProducerId(String producerId) {
    Logging.v("InstanceMsgImpl", "initInstanceMsgEngine setDataProducerId");
    if (!initialized) {
      Logging.e("InstanceMsgImpl", "setDataProducerId return cause not init");
      return -1;
    }
    // Returns 0 as soon as the signal has been sent.
    InstanceMsgSignal.sendSignal(201, producerId);
    return 0;
  }
  public int openDataReceiver(RecvTransport transport, InstanceMsgEngine.DataReceiverConfig config) {
    Logging.v("InstanceMsgImpl", "initInstanceMsgEngine openDataReceiver");
    if (!initialized) {
      Logging.e("InstanceMsgImpl", "openDataReceiver return cause not init");
      return -1;
    }

    // A null transport gives the same -1 as the not-initialized case.
    if (transport == null) return -1;
    try {
      // The engine's return code is passed through; any exception becomes -1.
      return InstanceMsgEngine.addDataReceiver(InstanceMsgEngine.ChannelType.DataChannel, transport, config, engineCallback);
    } catch (Exception e) {
      Logging.e("InstanceMsgImpl", "initInstanceMsgEngine openDataReceiver error " + e.getMessage());
      return -1;
    }
  }
}
