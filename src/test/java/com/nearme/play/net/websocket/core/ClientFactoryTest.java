/*
 * Runs a one-shot WebSocket server on a background thread and drives the client against it from
 * the test thread. The server completes the handshake, reads one masked client frame, and sends
 * the payload back reversed in an unmasked binary frame. It then closes the socket without sending
 * a close frame. Listener events go into a thread-safe list that waitFor polls while running the
 * main looper, so the test expects connected, then the reply, then a drop reported with code 1006.
 */
package com.nearme.play.net.websocket.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The websocket client of ClientFactory against a local server that answers each frame with its
 * bytes reversed and then drops the connection.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ClientFactoryTest {

    @Test
    public void connectsSendsReceivesAndReportsTheDrop() throws Exception {
        // Port 0 lets the system pick a free port, which getLocalPort reads back later; a backlog
        // of 1 is enough for the single client.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        Thread serverThread = new Thread(() -> {
            try (Socket socket = server.accept()) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                String key = null;
                // Headers end at the first empty line, and only the key header is kept from them.
                for (String line; !(line = readLine(in)).isEmpty(); ) {
                    if (line.toLowerCase().startsWith("sec-websocket-key:")) {
                        // 18 is the length of the lowercased header name including its colon, so
                        // the remainder is the client's key.
                        key = line.substring(18).trim();
                    }
                }
                // The WebSocket handshake's accept value is the base64 of SHA-1 over the key
                // joined with the protocol's fixed GUID; a wrong value makes the client refuse the
                // upgrade.
                String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                        .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.UTF_8)));
                OutputStream out = socket.getOutputStream();
                out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                        + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                // Skips the FIN and opcode byte. Masking with 0x7f drops the mask bit and leaves
                // the payload length, which only holds for payloads under 126 bytes, such as the
                // four bytes sent here.
                in.readUnsignedByte();
                int length = in.readUnsignedByte() & 0x7f;
                byte[] mask = new byte[4];
                in.readFully(mask);
                byte[] reply = new byte[length];
                for (int i = 0; i < length; i++) {
                    // Client frames are masked, so each byte is XORed with mask[i % 4]; writing it
                    // at length-1-i reverses the payload, turning "ping" into "gnip".
                    reply[length - 1 - i] = (byte) (in.readUnsignedByte() ^ mask[i % 4]);
                }
                // 0x82 is a final binary frame, and server frames carry no mask, so the second
                // byte is just the length.
                out.write(new byte[]{(byte) 0x82, (byte) length});
                out.write(reply);
                out.flush();
                // Holds the connection long enough for the reply to be read before the socket
                // closes without a close frame.
                Thread.sleep(300);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        serverThread.start();

        // Listeners may fire on other threads, so a copy-on-write list lets the test read the list
        // while they add to it.
        List<String> events = new CopyOnWriteArrayList<>();
        Client client = ClientFactory.getClient(RuntimeEnvironment.getApplication(), ClientFactory.ClientType.WEBSOCKET, false);
        client.addEventListener(ClientEvent.EventType.ON_CONNECTED, (c, p) -> events.add("connected"));
        client.addEventListener(ClientEvent.EventType.ON_RECEIVE_DATA,
                (c, p) -> events.add("data " + new String((byte[]) p, StandardCharsets.UTF_8)));
        client.addEventListener(ClientEvent.EventType.ON_DISCONNECTED, (c, p) -> events.add("closed " + p));

        // The test expects setting the URL to start the connection; the first waitFor returns once
        // "connected" arrives.
        client.setUrl("127.0.0.1:" + server.getLocalPort());
        waitFor(events, 1);
        // The bytes handed to receive are what the server reads as the client's frame.
        client.receive("ping".getBytes(StandardCharsets.UTF_8));
        waitFor(events, 3);
        assertEquals(List.of("connected", "data gnip", "closed 1006"), events);
        server.close();
    }

    /**
     * Polls up to 500 times at 10 ms, about five seconds, and runs pending main-looper tasks each
     * round so callbacks posted there fire; on timeout it just returns and the next assertion
     * fails.
     */
    private static void waitFor(List<String> events, int count) throws InterruptedException {
        for (int i = 0; i < 500 && events.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String readLine(DataInputStream in) throws Exception {
        StringBuilder line = new StringBuilder();
        // Reads byte by byte up to a newline and drops carriage returns, so CRLF header lines come
        // back bare and the blank line ending the headers comes back empty.
        for (int b; (b = in.read()) != '\n'; ) {
            if (b != '\r') {
                line.append((char) b);
            }
        }
        return line.toString();
    }
}
