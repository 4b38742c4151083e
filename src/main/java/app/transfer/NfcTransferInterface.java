/*
 * Sends raw frames to an NFC-A tag, which the private constructor connects with a 50 ms timeout
 * and open wraps so that a failure returns null. If the tag's first technology is not NfcA, nfcA
 * stays null and every transceive fails with CancelError. transceive makes up to three attempts,
 * paces successful exchanges with short sleeps, and reconnects after a lost tag. The last error is
 * rethrown unchecked, and transfer simply sends the encoded packet through transceive.
 */
package app.transfer;

import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.NfcA;
import android.os.SystemClock;

import com.velrifen.driver.exception.CancelError;

import packet.Packet;
import util.Logger;

import java.io.IOException;

/**
 * NFC-A link that opens the tag once at construction and keeps it connected until close.
 */
public class NfcTransferInterface extends TransferInterface {
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
    private final String logTag = "EPDTransferInterfaceNfc";
    private final boolean alwaysOpen = true;
    private int transceiveCount = 0;
    private NfcA nfcA;

    private NfcTransferInterface(Tag tag) {
        if (tag == null)
            throw new NullPointerException("tag can't be null");
        // Only the first listed technology is checked.
        String tech = tag.getTechList()[0];
        if (tech.equals("android.nfc.tech.NfcA")) {
            nfcA = NfcA.get(tag);
            try {
                nfcA.connect();
                nfcA.setTimeout(50);
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    nfcA.close();
                } catch (IOException ignore) {

                }
                nfcA = null;
                throw new RuntimeException("can't open tag");
            }
        }
    }

    /**
     * Never throws: a null tag or a failed connect is logged, and null is returned.
     */
    public static NfcTransferInterface open(Tag tag) {
        NfcTransferInterface instance = null;
        try {
            instance = new NfcTransferInterface(tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return instance;
    }

    private static String toHex(byte[] bytes) {
        char[] v = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int x = bytes[j] & 0xFF;
            v[j * 2] = HEX_DIGITS[x >>> 4];
            v[j * 2 + 1] = HEX_DIGITS[x & 0x0F];
        }
        return new String(v);
    }

    @Override
    public byte[] transceive(byte[] param) {
        byte[] bytes = null;
        Throwable error = null;
        int count = 0;
        do {
            try {
                if (nfcA == null) {
                    throw new CancelError();
                }
                Logger.logVerbose("EPDTransferNfc", param.length + "-> " + toHex(param));
                bytes = nfcA.transceive(param);
                Logger.logVerbose("EPDTransferNfc", param.length + "<- " + toHex(bytes));
                // Clears any error from an earlier failed attempt, so a later success returns
                // normally.
                error = null;
                transceiveCount++;
                // After 51 consecutive exchanges the pause is 100 ms instead of 10 ms, and the
                // count starts over.
                if (transceiveCount > 50) {
                    SystemClock.sleep(100);
                    transceiveCount = 0;
                } else
                    SystemClock.sleep(10);
            } catch (TagLostException e) {
                SystemClock.sleep(500);
                try {
                    if (!nfcA.isConnected()) {
                        nfcA.connect();
                        nfcA.setTimeout(50);
                    }
                } catch (IOException ignore) {

                }
                error = e;
            } catch (IOException | CancelError e) {
                error = e;
            }
            count++;
        } while (bytes == null && count < 3);
        if (error != null)
            Logger.logDebugTag("EPDTransferInterfaceNfc", "ER " + error.getMessage());
        // Checked exceptions such as IOException or CancelError reach the caller even though
        // transceive declares none.
        if (error != null)
            throw sneakyThrow(error);
        return bytes;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Pauses briefly and resets the exchange counter.
     */
    @Override
    public void reset() {
        SystemClock.sleep(500);
        transceiveCount = 0;
    }

    @Override
    public byte[] transfer(Packet packet) {
        // Always returns the tag's response, whatever packet.isReplyExpected reports.
        return transceive(packet.getEncoded());
    }

    @Override
    public void close() {
        // Safe to call more than once, because nfcA is set to null afterwards and later transceive
        // calls fail with CancelError.
        if (nfcA != null) {
            try {
                nfcA.close();
            } catch (Exception ignore) {

            }
        }
        transceiveCount = 0;
        nfcA = null;
    }
}
