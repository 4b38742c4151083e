/*
 * Limits the base controller to NFC links: binding any other interface, or null, throws
 * IllegalArgumentException before the base class stores anything, and null is also logged.
 */
package app.epd;

import app.transfer.NfcTransferInterface;
import app.transfer.TransferInterface;
import util.Logger;

public abstract class NfcController extends BaseController {

    public NfcController(String name) {
        super(name);
    }

    @Override
    public void bindInterface(TransferInterface transferInterface) {
        if (!(transferInterface instanceof NfcTransferInterface)) {
            if (transferInterface == null) {
                Logger.logInfo("transferInterface == null");
            }

            throw new IllegalArgumentException("This " + getClass().getSimpleName() + " can only work with NFC");
        } else {
            super.bindInterface(transferInterface);
        }
    }
}
