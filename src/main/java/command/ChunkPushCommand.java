/*
 * Splits a byte array into packets of at most 252 data bytes. Each packet is prefixed with a fixed
 * two-byte header and the data length. The packets are sent without waiting for replies, and the
 * command finishes once every byte is sent.
 */
package command;

import callback.ProgressListener;

import util.Logger;

public class ChunkPushCommand extends DefaultCommand {
    private final byte [] data;
    private int offset = 0;
    private int lastPercent = 0;
    private int lastChunk = 0;
    public ProgressListener progressListener;
    private byte[] header = {(byte)0xCD, (byte)0x84};

    public ChunkPushCommand(byte[] data) {
        this.data = data;
    }

    @Override
    public boolean expectsReply() {
        return false;
    }

    @Override
    public byte[] nextPacket(int maxPacketSize) {
        maxPacketSize = maxPacketSize > 255 ? 255 : maxPacketSize;
        // Three bytes go to the header, so maxPacketSize 20 carries 17 data bytes, and 255 or more
        // carries 252.
        int bytes = Math.min(maxPacketSize - 3, this.data.length - offset);

        byte [] result = new byte[bytes + 3];
        result[0] = this.header[0];
        result[1] = this.header[1];
        result[2] = (byte) bytes;

        System.arraycopy(this.data, offset, result, 3, bytes);

        if(progressListener != null) {
            // Progress is taken before offset advances, so the first packet reports 0 and the last
            // reports below 100.
            int progress = offset * 100 / this.data.length;

            if(progress != lastPercent) {
                Logger.logInfo(offset + " * 100 / " + data.length + " : EPD.progress = " + progress);
                progressListener.onProgress(progress, 0);
                lastPercent = progress;
            }
        }

        offset += bytes;
        lastChunk = bytes;

        return result;
    }

    @Override
    public void reset() {
        this.offset = 0;
    }

    @Override
    public boolean onAck(byte[] packet) {
        return offset >= data.length;
    }
}
