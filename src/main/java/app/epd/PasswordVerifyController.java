/*
 * Verifies a hex password by sending it behind a one-byte header and reports the outcome as text
 * to an optional listener. A false result makes the base start() fail with its dedicated password
 * error.
 */
package app.epd;

import com.velrifen.callback.SetPwdListener;
import com.velrifen.driver.exception.CommonError;

import command.SimpleCommand;
import util.ByteUtil;

public class PasswordVerifyController extends NfcController {

    public final String password;
    public SetPwdListener listener;
    public SimpleCommand command;
    /**
     * Set by the caller. It picks the 1 or 2 suffix of the retry message and suppresses the
     * success message on the first try.
     */
    public boolean firstTry = true;

    public PasswordVerifyController(String password) {
        super("校验密码");
        this.password = password;
    }

    @Override
    public void onPrepare() {
        // The password must be valid hex; for example, "1234" yields the payload fd 12 34.
        byte[] bytes = ByteUtil.hexToBytes(password);
        byte[] data = new byte[bytes.length + 1];
        data[0] = (byte) 0xfd;
        System.arraycopy(bytes, 0, data, 1, bytes.length);
        command = new SimpleCommand(data, new byte[]{(byte) 0xfd, 0x01});
    }

    @Override
    public boolean execute() throws CommonError {
        if (!send(command)) {
            notifyResult("请重试C1" + (firstTry ? "1" : "2"));
            return false;
        } else {
            if (!firstTry) {
                notifyResult("成功");
            }
        }

        return true;
    }

    public final void notifyResult(String result){
        SetPwdListener listener = this.listener;
        if (listener != null){
            listener.onPwdSetResult(result);
        }
    }

    @Override
    public void onFinish() {

    }
}
