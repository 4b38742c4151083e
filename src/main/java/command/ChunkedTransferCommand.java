/*
 * Streams a byte array as packets that each carry a two-byte header, a length byte and a two-byte
 * chunk-size field before up to 250 data bytes, and waits for a reply after each. The chunk size
 * goes only in the first packet; later packets carry 0xFF 0xFF there. Each reply either advances
 * the transfer, asks for the last packet again until a time limit runs out, or aborts it with an
 * error.
 */
package command;

import android.os.SystemClock;

import com.velrifen.R;
import com.velrifen.driver.exception.CommonError;

import callback.ProgressListener;

import util.ByteUtil;
import util.Logger;

import java.util.Arrays;

public class ChunkedTransferCommand extends DefaultCommand {
    private final byte [] data;
    private int offset = 0;
    private int lastPercent = 0;
    private int lastChunk;
    private int chunkSize = 0;
    private long elapsed = 0;
    /**
     * Total milliseconds of busy replies tolerated before onAck throws; 5000 unless set by the
     * four-argument constructor.
     */
    long timeout = 5000l;
    private ProgressListener progressListener;
    private byte[] header = {(byte)0xCD, 0x14};


    public ChunkedTransferCommand(byte [] data, byte count, int step) {
        this.data = data;
        // E.g. count 3 and step 1024 give ((2048 * 2 / 1024) + 1) * 1024 = 5120.
        this.chunkSize = (((step + 1024) * (count - 1) / 1024 ) + 1) * 1024;
        // Values above 32767 are shifted right by 6 with the top bit set so they fit 16 bits, e.g.
        // 65536 becomes 0x8400.
        this.chunkSize = this.chunkSize > 32767 ? (this.chunkSize >> 6) | 0x8000 : this.chunkSize;
    }

    public ChunkedTransferCommand(byte[] data, byte[] header, int count, int step) {
        this.data = data;
        this.chunkSize = (((step + 1024) * (count - 1) / 1024 ) + 1) * 1024;
        this.chunkSize = this.chunkSize > 32767 ? (this.chunkSize >> 6) | 0x8000 : this.chunkSize;
        this.header = header;
    }

    public ChunkedTransferCommand(byte[] data, int chunkSize, int size) {
        // Arrays.copyOf truncates to size or pads with zero bytes.
        this.data = Arrays.copyOf(data, size);
        this.chunkSize = chunkSize;
        this.chunkSize = this.chunkSize > 32767 ? (this.chunkSize >> 6) | 0x8000 : this.chunkSize;
    }

    public ChunkedTransferCommand(byte[] data, int chunkSize, int size, long timeout) {
        this.data = Arrays.copyOf(data, size);
        this.chunkSize = chunkSize;
        this.chunkSize = this.chunkSize > 32767 ? (this.chunkSize >> 6) | 0x8000 : this.chunkSize;
        this.timeout = timeout;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public boolean expectsReply() {
        return true;
    }

    @Override
    public byte[] nextPacket(int maxPacketSize) {
        maxPacketSize = maxPacketSize > 255 ? 255 : maxPacketSize;

        int bytes = Math.min(maxPacketSize - 5, this.data.length - offset);

        byte [] result = new byte[bytes + 5];
        result[0] = this.header[0];
        result[1] = this.header[1];
        result[2] = (byte) bytes;

        // After a rewind to offset 0, the first packet is sent again with its chunk size.
        if(offset == 0) {
            result[3] = (byte) (chunkSize >> 8 & 0xFF);
            result[4] = (byte) (chunkSize >> 0 & 0xFF);
        } else {
            result[3] = (byte) (0xFF);
            result[4] = (byte) (0xFF);
        }

        System.arraycopy(this.data, offset, result, 5, bytes);

        if(progressListener != null) {
            int progress = this.data.length == 0 ? 100 : offset * 100 / this.data.length;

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
        this.elapsed = 0;
    }

    @Override
    public boolean onAck(byte[] packet) throws CommonError {
        // A reply of 00 00 resets the busy timer and finishes at the end of the data. A reply of
        // 00 01 waits 20 ms, counts it against timeout and rewinds to resend the last packet. Any
        // other reply throws with its hex.
        if(packet.length == 2 && packet[0] == 0x00) {
            if(packet[1] == 0x00) {
                this.elapsed = 0;
                return offset >= data.length;
            } else if(packet[1] == 0x01) {
                SystemClock.sleep(20);
                if((this.elapsed += 20) > this.timeout) {
                    throw new CommonError("tx err -Retry exceeded limit", "数据-重发超过次数 ", R.string.driver_err_common_suggest);
                }
                this.rewind();
                return false;
            }
        }

        throw new CommonError("tx err " + ByteUtil.bytesToHex(packet), "" + ByteUtil.bytesToHex(packet), R.string.driver_err_common_suggest);
    }

    protected void rewind() {
        this.offset -= lastChunk;
    }
}
