/*
 * Frames payloads with a marker byte and a one-byte head that packs a 4-bit sequence number, a
 * 2-bit sync field, a direction bit and an extend bit, and unframes replies. decode checks a
 * reply's head against this head's sequence number, so a reply is only accepted by the head whose
 * number it carries. next yields the following sequence number with all flags cleared.
 */
package packet;

import com.velrifen.driver.exception.CantSyncError;
import com.velrifen.driver.exception.CantSyncSeqError;
import com.velrifen.driver.exception.PacketHeadByteError;
import com.velrifen.driver.exception.PacketLossError;
import com.velrifen.driver.exception.PwdVerifError;

import util.ByteUtil;
import util.Logger;

public class PacketHead {
    private int seq;
    private int sync = 0;
    private int direction = 0;
    private int extend = 0;

    public PacketHead next() {
        int seq;

        // 下一个 seq
        seq = this.seq + 1;

        // 0~15
        if(seq >= 16) {
            seq = 0;
        }

        return new HeadBuilder().
                withSeq(seq).
                withSync(0).
                withDirection(0).
                withExtend(0).
                build();
    }

    public byte [] encode(byte [] data) {
        Logger.logVerbose("HeadData", this.seq + "   sync:" + this.sync + "    direction=" + this.direction
                + "    extend="+extend+"   data: "+ ByteUtil.bytesToHex(data));
        // Fields are not masked, so each must stay within its bit width; e.g. seq 3 with the other
        // fields 0 gives head byte 0x30.
        byte head = (byte) (seq << 4 | sync << 2 | direction << 1 | extend);
        byte[] out = new byte[data.length + 2];
        out[0] = (byte)0x5A;
        out[1] = head;
        System.arraycopy(data, 0, out, 2, data.length);
        return out;
    }

    public byte [] decode(byte [] data) throws CantSyncError, CantSyncSeqError, PacketHeadByteError, PacketLossError, PwdVerifError {
        // A null reply returns null without any checks.
        if(data == null)
            return null;

        if(data.length < 2 || data[0] != 0x5A) {
            throw new PacketHeadByteError();
        }

        PacketHead head = new PacketHead();
        // The byte sign-extends, but each field is masked, so only the low eight bits matter.
        int tmp = data[1];

        head.seq = (tmp >> 4 & 0b1111);
        head.sync = (tmp >> 2 & 0b11);
        head.direction = (tmp >> 1 & 0b1);
        head.extend = (tmp & 0b1);

        byte [] result;
        if(data.length > 1) {
            result = new byte[data.length - 2];
            System.arraycopy(data, 2, result, 0, result.length);
        } else {
            result = new byte[0];
        }

        Logger.logVerbose("HeadData", head.seq + "   sync:" + head.sync + "    direction=" + head.direction
                + "    extend="+head.extend+"   result: "+ ByteUtil.bytesToHex(result));

        // The checks run in this order, so sync 1 is reported even when the sequence number
        // differs; e.g. head byte 0x34 gives seq 3, sync 1 and CantSyncError.
        if(head.sync == 1) {
            throw new CantSyncError();
        }

        if(head.seq != this.seq) {
            throw new CantSyncSeqError();
        }

        if(head.sync == 2) {
            throw new PacketLossError();
        }

        // A payload of exactly FD FD throws PwdVerifError instead of being returned.
        if(result.length == 2 && result[0] == (byte)0xFD && result[1] == (byte)0xFD) {
            throw new PwdVerifError();
        }

        return result;
    }

    @Override
    public String toString() {
        return "HeadData{" +
                "seq=" + seq +
                ", sync=" + sync +
                ", direction=" + direction +
                ", extend=" + extend +
                '}';
    }

    /**
     * Builder whose unset fields default to 0.
     */
    public static class HeadBuilder {
        private int seq;
        private int sync = 0;
        private int direction = 0;
        private int extend = 0;

        public HeadBuilder withSeq(int seq) {
            this.seq = seq;

            return this;
        }

        public HeadBuilder withSync(int sync) {
            this.sync = sync;

            return this;
        }

        public HeadBuilder withDirection(int direction) {
            this.direction = direction;

            return this;
        }

        public HeadBuilder withExtend(int extend) {
            this.extend = extend;

            return this;
        }

        public PacketHead build() {
            PacketHead head = new PacketHead();

            head.seq = this.seq;
            head.sync = this.sync;
            head.direction = this.direction;
            head.extend = this.extend;

            return head;
        }
    }
}
