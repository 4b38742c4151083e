/*
 * Sends one eight-byte packet holding two parameters and waits for a success reply. While the
 * reply reports busy, it retries in 20 ms steps for up to 5000 ms.
 */
package command;

import android.os.SystemClock;

import com.velrifen.R;
import com.velrifen.driver.exception.CommonError;

import util.ByteUtil;

public class DelayCommand extends DefaultCommand {
    private int parameterLong;
    private int parameterShort;
    private long elapsed = 0;
    private byte [] header = {(byte)0xCD, (byte)0x24};

    public DelayCommand(int shortArg, int longArg) {
        parameterLong = longArg;
        parameterShort = shortArg;

        // Large short values are stored shifted right by 6 with the top bit set, e.g. 40000
        // becomes 625 | 0x8000 = 0x8271.
        if(parameterShort > 32767)
            parameterShort = (parameterShort >> 6) | 0x8000;
    }

    @Override
    public boolean expectsReply() {
        return true;
    }

    @Override
    public byte[] nextPacket(int maxPacketSize) {
        // The layout is header, then longArg big-endian in four bytes, then the short value in
        // two; maxPacketSize is not checked.
        byte [] data = new byte[2 + 4 + 2];

        data[0] = header[0];
        data[1] = header[1];

        data[2] = (byte)( parameterLong >> 24 & 0xFF);
        data[3] = (byte)( parameterLong >> 16 & 0xFF);
        data[4] = (byte)( parameterLong >> 8 & 0xFF);
        data[5] = (byte)( parameterLong >> 0 & 0xFF);

        data[6] = (byte) ( parameterShort >> 8 & 0xFF);
        data[7] = (byte) ( parameterShort >> 0 & 0xFF);

        return data;
    }

    @Override
    public void reset() {
        elapsed = 0;
    }

    @Override
    public boolean onAck(byte[] packet) throws CommonError {
        // Busy replies return false without rewinding, since the same single packet is produced on
        // every call; 00 00 returns true and any other reply throws.
        if(packet.length == 2 && packet[0] == 0x00) {
            if(packet[1] == 0x00) {
                this.elapsed = 0;
                return true;
            } else if(packet[1] == 0x01) {
                SystemClock.sleep(20);
                if((this.elapsed += 20) > 5000) {
                    throw new CommonError("load image err -Retry exceeded limit", "压缩-重发超过次数 ", R.string.driver_err_common_suggest);
                }
                return false;
            }
        }

        throw new CommonError("load image err " + ByteUtil.bytesToHex(packet), "" + ByteUtil.bytesToHex(packet), R.string.driver_err_common_suggest);
    }
}
