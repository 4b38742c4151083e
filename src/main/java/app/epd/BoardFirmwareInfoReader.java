/*
 * Reads the board's firmware record through the controller's send methods and, when the board
 * answers with an empty record, builds a default record itself. execute first sends the info query
 * through the inner reply handler. That handler stores either a record built from the payload or
 * the requesting flag in shared fields. On the requesting path, execute polls for a 12-character
 * address, formats it, and sets byte 34 of the default record from whether one was captured. The
 * sentinel comparisons depend on onPrepare having run before execute.
 */
package app.epd;

import android.os.SystemClock;

import com.velrifen.R;
import com.velrifen.driver.exception.CommonError;

import command.AwaitCommand;
import command.Command;
import command.ResultCommand;

import epd.BoardFirmwareInfo;

import util.ByteUtil;
import util.Logger;

import java.util.Arrays;

public class BoardFirmwareInfoReader extends NfcController {
    BoardFirmwareInfo result;
    /**
     * Set by the reply handler when the query reply is empty; execute reads it to choose the
     * default-record path.
     */
    boolean requesting = false;
    private byte[] emptyAddress;
    private byte[] unknownAddress;
    String address;

    private final AwaitCommand addressCommand = new AwaitCommand(new byte[]{(byte) 0xbc, (byte) 0xb0});

    /**
     * Uses an empty reply prefix, so the whole reply reaches onPayload; replies of 1 to 34 bytes
     * return false and are rejected.
     */
    private ResultCommand responseHandler = new ResultCommand(new byte[]{(byte) 0xbc, (byte) 0xa0}, new byte[0]) {
        @Override
        protected boolean onPayload(byte[] payload) {
            result = null;
            requesting = false;

            if(payload != null && payload.length >= 35) {
                result = new BoardFirmwareInfo(payload);
                Logger.logDebug(result.toString());
            } else if(payload == null || payload.length == 0) {
                requesting = true;
            } else {
                return false;
            }

            return true;
        }
    };

    public BoardFirmwareInfoReader() {
        super("");
    }

    @Override
    public void onPrepare() {
        this.address = null;
        this.emptyAddress = "000000000000".getBytes();
        this.unknownAddress = "FFFFFFFFFFFF".getBytes();
    }

    @Override
    public boolean execute() throws CommonError {
        result = null;

        sendWithRetry(2, 100, new Command[]{responseHandler});

        if(this.requesting) {
            // default record: 30 zero name bytes, API 1.0.0, auth 0, BLE 0
            byte[] flags = ByteUtil.hexToBytes("0000000000000000000000000000000000000000000000000000000000000100000000");

            // 捕获bluetooth地址
            int exceptionCount = 0;
            // A reply equal to emptyAddress loops again after 200 ms without counting toward the
            // failure limit, so only a stop request ends that waiting; a reply equal to
            // unknownAddress ends the loop with no address.
            while(!isStopRequested()) {
                if (send(new Command[]{addressCommand})) {
                    byte[] response = addressCommand.getResponse();
                    if (Arrays.equals(response, emptyAddress)) {
                        log("wait");

                        if (isStopRequested())
                            break;

                        SystemClock.sleep(200);
                        continue;
                    } else if (Arrays.equals(response, unknownAddress)) {
                        break;
                    } else {
                        if (response.length == 12) {
                            String restmp = new String(response);
                            StringBuffer buffer = new StringBuffer();
                            // Reverses the byte pairs into colon form, e.g. "112233445566" gives
                            // "66:55:44:33:22:11".
                            for (int k = restmp.length() - 2; k >= 0; k -= 2) {
                                buffer.append(k > 0
                                        ? restmp.substring(k, k + 2) + ":" : restmp.substring(k, k + 2));
                            }

                            this.address = buffer.toString();
                            log(this.address);
                            break;
                        }
                    }
                }

                // Failed sends and replies of other lengths count here; the 21st such pass throws.
                if (++exceptionCount > 20) {
                    throw new CommonError("获取蓝牙地址失败", "", R.string.driver_err_ble_init_address_get_fail);
                }

                if (isStopRequested())
                    break;

                SystemClock.sleep(100);
            }

            // 标记蓝牙地址状态标志
            if (this.address == null) {
                flags[34] = 0x00;
            } else {
                flags[34] = 0x01;
            }

            result = new BoardFirmwareInfo(flags);

            return !isStopRequested();
        } else {
            if(result == null) {
                throw new CommonError("未获取到设备信息", "无法获取设备信息", R.string.driver_err_device_info_read_fail);
            }

            return true;
        }
    }

    @Override
    public void onFinish() {

    }

    public BoardFirmwareInfo getResult() {
        return this.result;
    }
}
