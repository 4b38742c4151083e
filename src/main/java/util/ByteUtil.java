/*
 * Static helpers that convert between signed bytes, unsigned 16-bit values and hex text. They
 * support little- and big-endian two-byte reads and writes, compact lowercase or spaced uppercase
 * hex output, and parsing of hex strings.
 */
package util;

public class ByteUtil {

    /**
     * Maps the signed byte range onto 0..255, so −1 becomes 255.
     */
    public static int toUnsigned(byte b) {
        if (b < 0)
            return b + 256;
        else
            return b;
    }

    /**
     * Needs at least two bytes; data[0] is the low byte, so {0x34, 0x12} gives 0x1234.
     */
    public static int readUint16LE(byte[] data) {
        return toUnsigned(data[0]) | (toUnsigned(data[1]) << 8);
    }

    /**
     * Tokens must be hex separated by single spaces, and a bad token throws NumberFormatException.
     * Codes below 32 and 0x7F are dropped, so "48 0A 49" yields "HI".
     */
    public static String hexToText(String hex) {
        StringBuilder sb = new StringBuilder();
        String[] hexAry = hex.split(" ");
        for (String aHexAry : hexAry) {
            int ascii = Integer.parseInt(aHexAry, 16);
            if (ascii < 32 || ascii == 0x7F)
                continue;
            sb.append((char) ascii);
        }
        return sb.toString();
    }

    /**
     * Only the low 16 bits are kept, so 0x12345 becomes {0x45, 0x23}.
     */
    public static byte[] uint16ToBytesLE(int number) {
        int l = number & 0x00FF;
        int h = (number >> 8) & 0x00FF;
        byte[] arr = new byte[2];
        arr[0] = (byte) l;
        arr[1] = (byte) h;
        return arr;
    }

    public static int readUint16BE(byte[] data) {
        return (toUnsigned(data[0]) << 8) | toUnsigned(data[1]);
    }

    public static byte[] hexToBytes(String hexString) {
        // Two characters make one byte; a trailing odd character is ignored.
        int len = hexString.length() / 2;
        byte[] result = new byte[len];
        char[] achar = hexString.toCharArray();
        for (int i = 0; i < len; i++) {
            int pos = i * 2;
            result[i] = (byte) ((byte) (Character.digit(achar[pos], 16) & 0xff) << 4
                    | (byte) (Character.digit(achar[pos + 1], 16) & 0xff));
        }
        return result;
    }

    public static String bytesToHex(byte[] bData) {
        // Returns null rather than an empty string for null or empty input.
        if (bData == null || bData.length <= 0) {
            return null;
        }
        char[] chars = new char[2 * bData.length];
        for (int i = 0; i < bData.length; ++i) {
            chars[2 * i] = HEX_CHAR_TABLE[(bData[i]
                    >>> 4) & 0x0f];
            chars[2 * i + 1] = HEX_CHAR_TABLE[bData[i] & 0x0f];
        }
        return new String(chars);
    }

    private final static char[] HEX_CHAR_TABLE = {
            '0', '1', '2', '3',
            '4', '5', '6', '7',
            '8', '9', 'a', 'b',
            'c', 'd', 'e', 'f'
    };

    public static String bytesToHexSpaced(byte[] bytes) {
        final StringBuilder builder = new StringBuilder(bytes.length);
        for(byte b: bytes) {
            // Uppercase hex, with a space after every byte including the last.
            builder.append(String.format("%02X ", b));
        }
        return builder.toString();
    }
}
