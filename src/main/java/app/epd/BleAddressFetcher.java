/*
 * Polls the device over NFC for its Bluetooth address and formats it as colon-separated pairs.
 * execute reuses one await command until one of four things ends the loop: a usable reply, the
 * Bluetooth-unavailable reply, too many bad rounds, or a cancel. The caller reads the result
 * afterwards through getAddress.
 */
package app.epd;

import android.os.SystemClock;

import com.velrifen.R;
import com.velrifen.driver.exception.BleUnableError;
import com.velrifen.driver.exception.CommonError;

import command.AwaitCommand;

import java.util.Arrays;

public class BleAddressFetcher extends NfcController {

    public final AwaitCommand replyReader;
    public String address;
    public byte[] zeroAddress;
    public byte[] broadcastAddress;

    public BleAddressFetcher() {
        super("获取蓝牙地址");
        replyReader = new AwaitCommand(new byte[]{(byte) 0xbc, (byte) 0xb0});
    }

    @Override
    public void onPrepare() {
        // Cleared on each run, so a failed run leaves getAddress returning null rather than the
        // previous run's address.
        address = null;
        zeroAddress = "000000000000".getBytes();
        broadcastAddress = "FFFFFFFFFFFF".getBytes();
    }

    @Override
    public boolean execute() throws BleUnableError, CommonError {
        int counter = 0;

        while (!isStopRequested()){
            if (send(replyReader)){
                byte[] bytes = replyReader.getResponse();

                // A reply of twelve ASCII zeros means the device is not ready yet. It continues
                // before the counter, so waiting never counts toward the 20-round limit.
                if (Arrays.equals(bytes, zeroAddress)){
                    log("wait");

                    if (isStopRequested()){
                        break;
                    }

                    SystemClock.sleep(200);
                    continue;
                }else if (Arrays.equals(bytes, broadcastAddress)){
                    log("ble unavailable");
                    throw new BleUnableError("蓝牙不可用", "蓝牙不可用，请使用NFC发送图片", R.string.driver_err_ble_not_available);
                }else if (bytes.length == 12) {
                    String addr = new String(bytes);
                    StringBuffer sb = new StringBuffer();

                    // byte pairs arrive in reverse order; join them with ':'
                    for(int i = addr.length() - 2; i >= 0; i = i - 2) {
                        if (i > 0) {
                            String part = addr.substring(i, i + 2);
                            sb.append(part + ":");
                        } else {
                            sb.append(addr.substring(i, i + 2));
                        }
                    }

                    address = sb.toString();
                    log(address);
                    break;
                }
            }

            // Failed sends and replies that match no case are counted here; the 21st such round
            // throws.
            if(++counter > 20){
                throw new CommonError("获取蓝牙地址失败", "获取蓝牙地址失败，请重试", R.string.driver_err_ble_init_address_get_fail);
            }

            if (isStopRequested()){
                break;
            }

            SystemClock.sleep(100);
        }

        // Returns false after a cancel, which start reports as CancelError anyway.
        return !isStopRequested();
    }

    public String getAddress(){
        return address;
    }

    @Override
    public void onFinish() {

    }
}
