/*
 * Single-packet command that sends fixed bytes and checks that any reply starts with an expected
 * prefix, keeping the last received packet for getResponse.
 */
package command;

import lombok.SneakyThrows;

public class SimpleCommand extends CommandBase {
    private byte [] command;
    /**
     * Null means no reply is expected and any packet, even null, is accepted; an empty array
     * accepts any non-null packet.
     */
    private byte [] expectedReply;
    protected byte[] response;

    public SimpleCommand(byte [] command, byte [] reply) {
        if(command != null) {
            this.command = command;
            this.expectedReply = reply;
        } else {
            throw new RuntimeException("bytes can't be null");
        }
    }

    @Override
    public boolean expectsReply() {
        return expectedReply != null;
    }

    @Override
    public boolean onReceive(byte[] packet) {
        this.response = packet;

        if (expectsReply()) {
            if (packet == null) {
                return false;
            }

            if (packet.length < expectedReply.length) {
                return false;
            }

            // Prefix match, e.g. expected 00 00 accepts 00 00 05 and rejects 00 01 or a lone 00.
            for (int k = 0; k < expectedReply.length; k++) {
                if (packet[k] != expectedReply[k]) {
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public byte[] nextPacket(int maxPacketSize) {
        // 命令超过 packet 长度
        if(this.command.length > maxPacketSize) {
            throw new RuntimeException("protocol's byteArray form length greater than allowed length");
        }

        return this.command;
    }

    @Override
    public void reset() {
        // do nothing
    }

    @Override
    public boolean onAck(byte[] packet) {
        // do nothing
        return true;
    }

    protected void setCommand(byte[] command) {
        if(command != null) {
            this.command = command;
        } else {
            throw new RuntimeException("bytes can't be null");
        }
    }

    /**
     * Throws a checked Exception without declaring it when the stored response is null.
     */
    @SneakyThrows
    public byte[] getResponse() {
        if (response == null) {
            throw new Exception("");
        }

        return this.response;
    }
}
