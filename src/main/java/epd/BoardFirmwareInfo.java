/*
 * Decodes a device information response into read-only fields. The first 30 bytes hold a name
 * ended by a zero byte and read as UTF-8, bytes 30 to 32 hold major, minor and patch numbers, and
 * bytes 33 and 34 hold the auth and BLE flags. The minor version then decides where the remaining
 * fields sit: minors 2 and 3 add two bytes, minor 4 adds a block without an EEPROM byte, minors 5
 * and 6 add one with it, and fields not read take fixed defaults. Getters and has/is predicates
 * expose the result.
 */
package epd;

import util.ByteUtil;

public class BoardFirmwareInfo {
    public final byte[] nameBytes;
    public final byte[] apiBytes;
    public final String deviceName;
    public final byte compressFlag;
    public final byte bleFlag;
    public final byte authFlag;
    public final byte eepromSize;
    public final String apiVersion;
    public final byte majorVersion;
    public final byte minorVersion;
    public final byte patchVersion;
    public final byte measure;
    public final byte epdCount;
    public final byte modelType;
    public final int minVoltage;
    public final int maxVoltage;
    public final int capacitance;
    public final int efficiency;
    public final int outputVoltage;
    public final int leakageCurrent;

    /**
     * The response must be at least 35 bytes long, 37 for minors 2 and 3, 48 for minor 4 and 49
     * for minors 5 and 6; a shorter array throws an index exception.
     */
    public BoardFirmwareInfo(byte[] response) {
        nameBytes = new byte[30];
        apiBytes = new byte[3];

        System.arraycopy(response, 0, nameBytes, 0, 30);
        System.arraycopy(response, 30, apiBytes, 0, 3);
        authFlag = response[33];
        bleFlag = response[34];
        // Finds the first zero byte so that only the name before it is decoded. If all 30 bytes
        // are non-zero, the whole 30 bytes are the name.
        int i = 0;
        String utf8;
        while (true) {
            if (i >= 30) {
                break;
            }
            if (nameBytes[i] == 0) break;
            i++;
        }

        try {
            utf8 = new String(nameBytes, 0, i, "UTF-8");
        } catch (Exception e) {
            // UTF-8 is always available, so this only satisfies the checked exception; the
            // fallback would decode all 30 bytes, zeros included, with the platform default
            // charset.
            utf8 = new String(nameBytes);
        }
        deviceName = utf8;
        // Bytes are signed, so a number above 127 prints negative; 01 06 00 gives "1.6.0".
        apiVersion = apiBytes[0] + "." + apiBytes[1] + "." + apiBytes[2];

        majorVersion = apiBytes[0];
        minorVersion = apiBytes[1];
        patchVersion = apiBytes[2];

        // A major byte of 0x80 or more is negative here and takes the defaults branch.
        if (majorVersion >= 1) {
            if (minorVersion == 2 || minorVersion == 3) {
                compressFlag = response[35];
                measure = response[36];
                eepromSize = 0;
            } else if (minorVersion == 4) {
                compressFlag = response[35];
                measure = response[36];
                eepromSize = 0;
                epdCount = response[37];
                modelType = response[38];
                minVoltage = response[39] & 0xFF;
                maxVoltage = response[40] & 0xFF;
                // Read big-endian from four bytes. For example 00 00 02 58 gives 600.
                capacitance = ((response[41] & 0xFF) << 24) + ((response[42] & 0xFF) << 16) + ((response[43] & 0xFF) << 8) + ((response[44] & 0xFF) << 0);
                efficiency = response[45] & 0xFF;
                outputVoltage = response[46] & 0xFF;
                leakageCurrent = response[47] & 0xFF;
                // Returning skips the defaults below; each final field must be assigned exactly
                // once on every path, which is why the other branches set only three fields.
                return;
            } else if (minorVersion == 5 || minorVersion == 6) {
                compressFlag = response[35];
                measure = response[36];
                eepromSize = response[37];
                epdCount = response[38];
                modelType = response[39];
                minVoltage = response[40] & 0xFF;
                maxVoltage = response[41] & 0xFF;
                capacitance = ((response[42] & 0xFF) << 24) + ((response[43] & 0xFF) << 16) + ((response[44] & 0xFF) << 8) + ((response[45] & 0xFF) << 0);
                efficiency = response[46] & 0xFF;
                outputVoltage = response[47] & 0xFF;
                leakageCurrent = response[48] & 0xFF;
                return;
            } else {
                compressFlag = 0;
                measure = 1;
                eepromSize = 0;
            }
        } else {
            compressFlag = 0;
            measure = 1;
            eepromSize = 0;
        }
        // Reached by minors 2 and 3, unknown minors and majors below 1; 0x32 is 50.
        epdCount = 1;
        modelType = 0;
        minVoltage = 0x32;
        maxVoltage = -96;
        capacitance = 600;
        efficiency = 0;
        outputVoltage = 80;
        leakageCurrent = 30;
    }

    public byte[] getApiBytes() {
        return apiBytes;
    }
    public int getCapacitance() {
        return capacitance;
    }
    public int getCompressedSize() {
        // The + binds tighter than <<, so this is 1 shifted by the high nibble plus 8:
        // compressFlag 0x20 gives 1 << 10 = 1024, and 0 gives 256. The mask drops the sign bits a
        // negative byte brings in.
        return 1 << ((compressFlag >> 4) & 0x0F) + 8;
    }
    public int getOutputVoltage() {
        return outputVoltage;
    }
    public byte getEepromSize() {
        return eepromSize;
    }
    public int getEfficiency() {
        return efficiency;
    }
    public int getLeakageCurrent() {
        return leakageCurrent;
    }
    public byte getModelType() {
        return modelType;
    }
    public int getMaxVoltage() {
        return maxVoltage;
    }
    public int getMinVoltage() {
        return minVoltage;
    }


    public boolean hasAuth() {
        return authFlag != 0;
    }
    public boolean hasBle() {
        return bleFlag != 0;
    }
    public boolean hasCompress() {
        return compressFlag != 0;
    }
    public boolean hasMeasure() {
        return measure != 0;
    }

    /**
     * A negative measure byte counts as present for hasMeasure but as neither V1 nor V2.
     */
    public boolean isMeasureV2() {
        return measure >= 2;
    }

    public boolean isMeasureV1() {
        return measure == 1;
    }

    @Override
    public String toString() {
        // Prints a compressed size even when compression is off, where it reads 256 B.
        return "DeviceInfoBean{" +
                "nameBytes=" + ByteUtil.bytesToHex(nameBytes) +
                ", apiBytes=" + ByteUtil.bytesToHex(apiBytes) +
                ", deviceName='" + deviceName + '\'' +
                ", apiVersion='" + apiVersion + '\'' +
                ", measure=" + measure +
                ", ble=" + hasBle() +
                ", auth=" + hasAuth() +
                ", compress=" + hasCompress() + "(" + getCompressedSize() + " B)" +
                ", EPD count=" + epdCount +
                ", EEPROM =" + eepromSize +
                '}';
    }
}
