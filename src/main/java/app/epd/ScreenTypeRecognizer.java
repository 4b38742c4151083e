/*
 * Reads a serial number from the screen with two raw probes and maps it to a screen type. The run
 * fails unless that type matches the one the caller configured. onPrepare picks the probe bytes
 * from the current type; execute then decodes the replies. resolveType splits the serial into a
 * two-character model code and a two-character category. On a mismatch the listener is told before
 * the error is raised.
 */
package app.epd;

import com.velrifen.R;
import com.velrifen.callback.ChangeScreenTypeListener;
import com.velrifen.driver.exception.CommonError;
import com.velrifen.driver.screen.ScreenType;

import util.ByteUtil;
import util.Logger;

public class ScreenTypeRecognizer extends BaseController {

    public ChangeScreenTypeListener screenTypeListener;
    public ScreenType currentType;
    public byte[] firstProbe;
    public byte[] secondProbe;

    public ScreenTypeRecognizer(String name, ScreenType currentType, ChangeScreenTypeListener screenTypeListener) {
        super(name);
        this.currentType = currentType;
        this.screenTypeListener = screenTypeListener;
    }

    public final boolean usesAltProtocol(ScreenType type) {
        return "HE0154203Y".equals(type.getTypeName())
                || "E0154A66".equals(type.getTypeName())
                || "HINK-E0154A07-A1".equals(type.getTypeName());
    }

    public final byte[] buildProbe(boolean alternate, int round) {
        // Three current types use the alternate byte set; round 0 builds the first probe and any
        // other round builds the second.
        if (round == 0) {
            return alternate ? new byte[]{0x30, 0x18, 0x00} : new byte[]{0x30, 0x20, 0x00};
        }
        return alternate ? new byte[]{0x30, 0x1c, 0x00} : new byte[]{0x30, 0x24, 0x00};
    }

    public final ScreenType findDpType(String prefix) {
        switch (prefix) {
            case "00":
                return lookupType("HE0154203Y");
            case "10":
                return lookupType("HINK-E0154A07-A1");
            case "11":
                return lookupType("E0154A66");
            default:
                return null;
        }
    }

    public final ScreenType findEcType(String prefix) {
        switch (prefix) {
            case "23":
                return lookupType("YS4370JS0C2");
            case "24":
                return lookupType("E037A49");
            case "33":
                return lookupType("SE0400NW08TNGA0");
            case "34":
                return lookupType("E040A01_A0");
            case "35":
                return lookupType("EL040");
            default:
                return null;
        }
    }

    public final ScreenType resolveType(String sn) {
        // The serial needs at least four characters, or substring throws. For example, 23EC…
        // resolves to YS4370JS0C2 and 10DP… to HINK-E0154A07-A1.
        String prefix = sn.substring(0, 2);
        String categoryCode = sn.substring(2, 4);
        if ("DP".equals(categoryCode)) {
            return findDpType(prefix);
        }
        if ("EC".equals(categoryCode)) {
            return findEcType(prefix);
        }
        return null;
    }

    public final ScreenType lookupType(String typeName) {
        // Scans every type and keeps the last name match, returning null when none match.
        ScreenType result = null;
        for (ScreenType candidate : ScreenType.values()) {
            if (typeName.equals(candidate.getTypeName())) {
                result = candidate;
            }
        }
        return result;
    }

    @Override
    public void onPrepare() {
        boolean alternate = usesAltProtocol(currentType);
        firstProbe = buildProbe(alternate, 0);
        secondProbe = buildProbe(alternate, 1);
    }

    @Override
    public boolean execute() throws CommonError {
        byte[] responseA = transceive(firstProbe, 3);
        byte[] responseB = transceive(secondProbe, 3);

        String hexA = ByteUtil.bytesToHexSpaced(responseA);
        String hexB = ByteUtil.bytesToHexSpaced(responseB);
        // The serial text is built from the whole spaced hex of the first reply plus the first
        // nine characters of the second reply's, then converted to text.
        String merged = hexA + hexB.substring(0, 9);
        String decodedSn = ByteUtil.hexToText(merged);
        Logger.logInfo("read sn: " + decodedSn);

        ScreenType recognized = resolveType(decodedSn);
        Logger.logInfo("recognizeType: " + (recognized == null ? "null" : recognized.getTypeName()));

        if (recognized != null) {
            // A recognised but different type tells the listener to switch and then fails the run;
            // screenTypeListener must be non-null on this path.
            if (currentType != recognized) {
                screenTypeListener.onScreenTypeChange(recognized);
                throw new CommonError("请切换产品型号", R.string.driver_err_common_suggest);
            } else {
                return true;
            }
        } else {
            // Unknown codes and unknown categories both land here and fail with their own message.
            throw new CommonError("非授权产品(02)", R.string.driver_err_common_suggest);
        }
    }

    @Override
    public void onFinish() {

    }
}
