/*
 * Holds a payload together with its framed form, encoded once by the given head at construction,
 * and whether a reply is expected.
 */
package packet;

public class Packet {
    private PacketHead head;
    private byte [] raw;
    private byte [] encoded;
    private boolean expectsReply;

    public Packet(PacketHead head, byte[] data, boolean needACK) {
        this.head = head;
        this.raw = data;
        this.encoded = head.encode(data);
        this.expectsReply = needACK;
    }

    public byte [] getData() {
        return this.raw;
    }

    public byte [] getEncoded() {
        return this.encoded;
    }

    public boolean isReplyExpected() {
        return this.expectsReply;
    }
}
