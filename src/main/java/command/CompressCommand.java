/*
 * Sends data as chunks with its own header like ChunkSendCommand, but waits for a reply after each
 * packet. Busy replies sleep 20 ms and resend the last chunk, throwing once they add up past 5000
 * ms; a success reply resets that timer.
 */
package command;

import android.os.SystemClock;

import com.velrifen.R;
import com.velrifen.driver.exception.CommonError;

import util.ByteUtil;

public class CompressCommand extends ChunkSendCommand {
    private long elapsed = 0;

    public CompressCommand(byte[] data) {
        super(data, new byte[]{(byte) 0xCD, 0x05});
    }

    @Override
    public boolean expectsReply() {
        return true;
    }

    /**
     * Clears the busy timer as well as the offset so a reused command starts with a full time
     * budget.
     */
    @Override
    public void reset() {
        super.reset();
        this.elapsed = 0;
    }

    @Override
    public boolean onAck(byte[] packet) throws CommonError {
        if(packet.length == 2 && packet[0] == 0x00) {
            if(packet[1] == 0x00) {
                this.elapsed = 0;
                return super.onAck(packet);
            } else if(packet[1] == 0x01) {
                SystemClock.sleep(20);
                if((this.elapsed += 20) > 5000) {
                    throw new CommonError("compress err -Retry exceeded limit", "压缩-重发超过次数 ", R.string.driver_err_common_suggest);
                }
                super.rewind();
                return false;
            }
        }

        // Six-byte replies are handled like two-byte ones; only their first two bytes are read.
        if(packet.length == 6 && packet[0] == 0x00) {
            if(packet[1] == 0x00) {
                this.elapsed = 0;
                return super.onAck(packet);
            } else if(packet[1] == 0x01) {
                SystemClock.sleep(20);
                if((this.elapsed += 20) > 5000) {
                    throw new CommonError("compress err -Retry exceeded limit", "压缩-重发超过次数 ", R.string.driver_err_common_suggest);
                }
                super.rewind();
                return false;
            }
        }

        // Any other length or first byte ends the transfer with the reply in hex.
        throw new CommonError("compress err " + ByteUtil.bytesToHex(packet), "" + ByteUtil.bytesToHex(packet), R.string.driver_err_common_suggest);
    }
}
