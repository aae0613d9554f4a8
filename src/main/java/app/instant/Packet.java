/*
 * Mutable message holder; type and id stay -1 until set, and attachmentCount counts the binary
 * payloads split out.
 */
package app.instant;

public class Packet<T> {
    public int type = -1;
    public String nsp;
    public int id = -1;
    public T data;
    public String query;
    public int attachmentCount;

    public Packet() {
    }

    public Packet(final int type) {
        this.type = type;
    }

    public Packet(final int type, final T data) {
        this.type = type;
        this.data = data;
    }
}
