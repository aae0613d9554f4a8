/*
 * Callback contract for transport events. Producing media or data on a transport hands a String
 * result back to the caller, connecting passes the remote DTLS parameters string, and media
 * connection state changes are reported.
 */
package app.media.config;

import com.oplus.ortc.engine.def.MediaConnectState;
import com.oplus.ortc.mediasoup.SendTransport;
import com.oplus.ortc.mediasoup.Transport;

public interface TransportListener {
    String onProduce(SendTransport transport, String kind, String rtpParameters, String appData,
                     String socId);

    String onProduceData(Transport transport, String sctpStreamParameters, String label, String protocol);

    void onTransportConnect(Transport transport, String remoteDtlsParametersString);

    void onMediaConnectStateChanged(MediaConnectState state);
}
