/*
 * Moves commands to a device over a TransferInterface, one packet exchange at a time. transfer
 * runs a batch of commands with whole-batch retries. Each command goes through transferOnce, which
 * builds a Packet from the shared PacketHead config, sends it, decodes the reply with that same
 * config, and advances config with next() after every exchange, including failed ones.
 * sendWithRetry bypasses packets and calls transceive on raw bytes. release clears both fields, so
 * no other method can run after it.
 */
package app.transfer;

import android.os.SystemClock;

import com.velrifen.R;
import com.velrifen.driver.exception.CancelError;
import com.velrifen.driver.exception.CantSyncError;
import com.velrifen.driver.exception.CantSyncSeqError;
import com.velrifen.driver.exception.CommonError;
import com.velrifen.driver.exception.PacketHeadByteError;
import com.velrifen.driver.exception.PacketLossError;
import com.velrifen.driver.exception.PwdVerifError;

import command.Command;
import packet.Packet;
import packet.PacketHead;
import util.Logger;

import java.io.IOException;

public class TransferProxy {

    public TransferInterface device;
    public PacketHead config;

    public TransferProxy(TransferInterface device) {
        this.device = device;
        // Starting header; transferOnce replaces it with config.next() after each exchange, so it
        // is only the state for the first packet.
        config = new PacketHead.HeadBuilder().withSeq(0).withSync(1).withDirection(0).withExtend(0).build();
    }

    public void release() {
        this.device = null;
        this.config = null;
    }

    /**
     * Each round sends cmds in order; a false result or a sync, loss or head error ends the round,
     * sleeps delay ms, and restarts from the first command, while any other exception becomes a
     * CommonError at once without retry. Returns true only when every command succeeds within one
     * round. For example, with retryMax 3 and commands A and B, if B returns false in round 0,
     * round 1 resends A with the retry flag set. A retryMax of 0 or less returns false without
     * sending.
     */
    public boolean transfer(int retryMax, long delay, Command... cmds) throws CommonError {
        for (int i = 0; i < retryMax; i++) {//命令重发
            int j = 0;
            for (Command cmd : cmds) {
                try {
                    if (i != 0 && j == 0) Logger.logDebugTag("EPDTransferProxy", "重发index：" + i);
                    // The retry flag is true only for the first command of a repeated round.
                    if (transferOnce(cmd, i != 0 && j == 0)) {
                        j++;
                    } else break;
                } catch (CantSyncError | PacketLossError
                        | PacketHeadByteError e) {//不同步 包头错
                    Logger.logDebugTag("EPDTransferProxy", "发生不同步和包丢失 " + e.message);
                    break;
                } catch (Exception e) {//所有其他异常
                    e.printStackTrace();
                    String suggest = "请移开手机重试";
                    throw new CommonError(e.getMessage(), suggest, R.string.driver_err_common_suggest);
                }
            }
            if (j == cmds.length) {
                Logger.logDebugTag("EPDTransferProxy", "transfer finish");
                return true;
            } else SystemClock.sleep(delay);
        }
        return false;
    }

    /**
     * Resets the command, then sends packets built from successive nextPacket(120) chunks until
     * onAck accepts a decoded reply. The last reply goes to onReceive, whose result becomes the
     * return value.
     */
    public final boolean transferOnce(Command command, boolean retry) throws CancelError, CantSyncError, CantSyncSeqError, CommonError, PacketHeadByteError, PacketLossError, PwdVerifError, IOException {
        command.reset();
        byte[] barr;
        do {
            byte[] sendData = command.nextPacket(120);
            try {
                Packet packet_down = new Packet(config, sendData, command.expectsReply());
                byte[] replyArr = device.transfer(packet_down);
                barr = config.decode(replyArr);
            } catch (Exception e) {
                // Advances the header before rethrowing so the next attempt does not reuse the
                // failed packet's header.
                config = config.next();
                throw e;
            }
            config = config.next();
        } while (!command.onAck(barr));
        return command.onReceive(barr);
    }

    /**
     * The attempt count is clamped to 1..99, so 0 gives one attempt and 150 gives 99. Returns the
     * first successful transceive response and waits 50 ms after each failure. If no attempt
     * succeeds, the loop ends and an empty array is returned.
     */
    public byte[] sendWithRetry(byte[] request, int retryMax) {
        retryMax = Math.max(retryMax, 1);
        if (retryMax > 99) retryMax = 99;
        for(int i=0; i<retryMax; i++) {
            try {
                return device.transceive(request);
            } catch (Exception e) {
                SystemClock.sleep(50);
                if (i+1 > retryMax) {
                    throw e;
                }
            }

        }
        return new byte[0];
    }
}
