/*
 * Declares the packet type names plus the callback contracts for a transport and a sender.
 * PACKET_TYPES is positional, so a type number indexes its name; 2 gives "EVENT".
 */
package app.instant;

public interface PacketProtocol {

    public static final String[] PACKET_TYPES = {"CONNECT",
        "DISCONNECT", "EVENT", "ACK", "ERROR", "BINARY_EVENT", "BINARY_ACK"};

    public interface Transport2 {
        public void onOpen();
        public void onPacket(final PacketHandler handler);
        public void onText(String message);
        public void onBinary(byte[] data);
        public interface PacketHandler {
            public void handle(Packet packet);
        }
    }


    public interface PacketSender {
        public void send(Packet packet, AckCallback ack);

        public interface AckCallback {
            public void call(Object[] args);
        }
    }


}
