/*
 * Sends a byte array as consecutive packets of header, length byte and up to 252 data bytes,
 * without waiting for replies by default. The header is either two fixed default bytes or supplied
 * by the caller, and subclasses may resend the last chunk through rewind.
 */
package command;

import callback.ProgressListener;

import com.velrifen.driver.exception.CommonError;

import util.Logger;

public class ChunkSendCommand extends DefaultCommand {
    private final byte [] data;
    private int offset = 0;
    private int lastPercent = 0;
    private int lastChunk = 0;
    private ProgressListener progressListener;
    private byte[] header;

    public ChunkSendCommand(byte[] data) {
        this.data = data;
        this.header = new byte[] {(byte)0xCD, 0x04};
    }

    public ChunkSendCommand(byte[] data, byte[] header) {
        this.data = data;
        this.header = header;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public boolean expectsReply() {
        return false;
    }

    @Override
    public byte[] nextPacket(int maxPacketSize) {
        maxPacketSize = maxPacketSize > 255 ? 255 : maxPacketSize;
        int bytes = Math.min(maxPacketSize - 3, this.data.length - offset);

        byte [] result = new byte[bytes + 3];
        result[0] = this.header[0];
        result[1] = this.header[1];
        result[2] = (byte) bytes;

        System.arraycopy(this.data, offset, result, 3, bytes);

        if(progressListener != null) {
            // Dividing by five times the length keeps reported progress between 0 and 19, e.g.
            // offset 500 of 1000 bytes reports 10.
            int progress = offset * 100 / (this.data.length * 5);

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
    public boolean onAck(byte[] packet) throws CommonError {
        // Done once offset reaches the data length; the reply content is not inspected here.
        return offset >= data.length;
    }

    /**
     * Steps back by the size of the last chunk so the next nextPacket call sends it again.
     */
    protected void rewind() {
        this.offset -= lastChunk;
    }
}
