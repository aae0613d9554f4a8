package com.oplus.ortc.mediasoup;

/**
 * Part of the stand-in for the RTC SDK (com.oplus.ortc), which is not rebuilt: the transport local media is sent on.
 */
public class SendTransport extends Transport {
}
