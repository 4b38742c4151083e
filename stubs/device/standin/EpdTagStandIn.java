package standin;

import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.nfc.tech.NfcA;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;
import java.util.zip.CRC32;
import java.util.zip.Inflater;

import util.ByteUtil;

/**
 * Plain stand-in for the NFC e-paper tag and its board (a device, not rebuilt here): a real
 * android.nfc.Tag whose INfcTag service is this class. It speaks the protocol the app speaks and
 * computes every reply from its own state and the request:
 * - NFC-A READ "30 pp 00": 16 bytes of memory from page pp; a page past the memory gets a 1-byte NAK.
 *   The serial number is kept at pages 0x18 and 0x20 (the driver reads the first, the phone-case
 *   read the second).
 * - frames "5A head payload" (head = seq<<4 | sync<<2 | dir<<1 | ext) answered with the same seq;
 *   sync 1 restarts the sequence, an unexpected seq gets sync 2 (packet lost). Payloads:
 *   "ping" -> "pong"; bc a0 device-info record; bc b0 BLE address (pairs reversed, ASCII);
 *   bd 57 / bd 51 measure records after 01 01; fd + password -> fd 01 or fd 00;
 *   cd/cc ops answer 00 00 (done) and, before the password, fd fd;
 *   cd 03 panel command; cd 04 / cd 05 plane data (plain / compressed), an empty chunk ends a plane;
 *   cd 08 BUSY level (11 11 or 22 22, whichever the panel's idle level is, the other while it refreshes) and Vcap;
 *   cd dd shows the planes received since the last display; cd 14 / cd 15 write to EEPROM at the address in the first
 *   chunk, an empty write ends an upload and runs it when the header's byte 48 is 1;
 *   cc 02 compares CRCs with the stored header (00 00 same, 00 01 different); cc 01 shows the
 *   planes stored in EEPROM (address 1024 and up; 0 holds the header, 256 the script).
 * The panel refreshes as a real one does, for a while: the first panel command after a plane
 * ends, running the EEPROM script and cc 01 each start a refresh, and the panel stays busy for the
 * next REFRESH_POLLS polls (cd 08, or the empty EEPROM write, answered 00 01 until it is done).
 * Compressed data is a run of blocks, each a 2-byte big-endian length and a zlib stream.
 */
public class EpdTagStandIn extends INfcTag.Stub {
    // memory and identity
    public final byte[] memory;
    public String password = "000000000000000000000000000000";
    public boolean ble = false;
    public String bleAddress = null;
    public byte compressFlag = 0;
    public byte measure = 2;
    public byte eepromSize = 0;
    /** BUSY level the panel shows when idle: 1 answers 11 11, 0 answers 22 22 (as EPDInfo.busy). */
    public int busy = 1;
    // electrical state reported by the measure requests
    public int fieldMillivolts = 5000;
    public int loadMillivolts = 4800;
    public int rxOhms = 100;
    public int capMillivolts = 4500;
    public int fieldStress = 12000;
    /** When set, every exchange fails as if the tag left the field; loseAfter sets it after that many exchanges. */
    public volatile boolean lost = false;
    public int loseAfter = -1;
    /** While set, exchanges wait, as a tag that has not reached the field yet. */
    public volatile boolean held = false;

    // what it keeps
    public final List<byte[]> panelCommands = new ArrayList<>();
    public final List<byte[]> shownPlanes = new ArrayList<>();
    public int displays = 0;
    public int frames = 0;
    public byte[] eeprom = new byte[0];

    private boolean authorized = false;
    private int expectedSeq = 0;
    private final List<byte[]> planes = new ArrayList<>();
    private final ByteArrayOutputStream plane = new ByteArrayOutputStream();
    private final TreeMap<Integer, byte[]> regions = new TreeMap<>();
    private final TreeMap<Integer, Boolean> compressedRegions = new TreeMap<>();
    private int writeStart = 0;
    private int writePointer = 0;
    private boolean uploaded = false;
    private boolean planeEnded = false;
    private int refreshPolls = 0;

    public EpdTagStandIn(String serial, int pages) {
        memory = new byte[pages * 4];
        byte[] sn = serial.getBytes(StandardCharsets.US_ASCII);
        for (int page : new int[]{0x18, 0x20}) {
            if (page * 4 + sn.length <= memory.length) {
                System.arraycopy(sn, 0, memory, page * 4, sn.length);
            }
        }
    }

    public EpdTagStandIn(String serial) {
        this(serial, 64);
    }

    /** A new tap: the board starts unauthorized with a fresh sequence, as after power-up. */
    public Tag newTag() {
        authorized = false;
        expectedSeq = 0;
        refreshPolls = 0;
        Bundle nfcA = new Bundle();
        nfcA.putByteArray(NfcA.EXTRA_ATQA, new byte[]{0x44, 0x00});
        nfcA.putShort(NfcA.EXTRA_SAK, (short) 0x00);
        Tag tag = new Tag(new byte[]{4, 1, 2, 3, 4, 5, 6}, new int[]{TagTechnology.NFC_A},
                new Bundle[]{nfcA}, 1, 1L, this);
        // Robolectric never calls connect() on the service, so the tag is marked connected here.
        tag.setConnectedTechnology(TagTechnology.NFC_A);
        return tag;
    }

    public synchronized byte[] answer(byte[] data) {
        frames++;
        if ((data[0] & 0xff) == 0x30) {
            return read(data[1] & 0xff);
        }
        if ((data[0] & 0xff) != 0x5A || data.length < 2) {
            return new byte[]{0x00};
        }
        int seq = (data[1] >> 4) & 0x0f;
        int sync = (data[1] >> 2) & 0x03;
        if (sync == 1) {
            expectedSeq = seq;
        }
        if (seq != expectedSeq) {
            return frame(seq, 2, new byte[0]);
        }
        expectedSeq = (seq + 1) % 16;
        return frame(seq, 0, handle(Arrays.copyOfRange(data, 2, data.length)));
    }

    private byte[] read(int page) {
        if (page * 4 >= memory.length) {
            return new byte[]{0x00};
        }
        byte[] out = new byte[16];
        System.arraycopy(memory, page * 4, out, 0, Math.min(16, memory.length - page * 4));
        return out;
    }

    private static byte[] frame(int seq, int sync, byte[] payload) {
        byte[] out = new byte[payload.length + 2];
        out[0] = 0x5A;
        out[1] = (byte) (seq << 4 | sync << 2 | 1 << 1);
        System.arraycopy(payload, 0, out, 2, payload.length);
        return out;
    }

    private static final byte[] DONE = {0x00, 0x00};
    /** The BUSY polls a refresh lasts. */
    static final int REFRESH_POLLS = 5;

    private byte[] handle(byte[] p) {
        if (Arrays.equals(p, "ping".getBytes(StandardCharsets.US_ASCII))) {
            return "pong".getBytes(StandardCharsets.US_ASCII);
        }
        int op = p[0] & 0xff;
        int sub = p.length > 1 ? p[1] & 0xff : -1;
        if (op == 0xbc && sub == 0xa0) return deviceInfo();
        if (op == 0xbc && sub == 0xb0) return address();
        if (op == 0xbd && sub == 0x57) {
            return new byte[]{1, 1, 0, hi(fieldMillivolts), lo(fieldMillivolts), hi(loadMillivolts), lo(loadMillivolts),
                    0, 0, hi(rxOhms), lo(rxOhms), hi(capMillivolts), lo(capMillivolts)};
        }
        if (op == 0xbd && sub == 0x51) {
            return new byte[]{1, 1, 0, hi(fieldStress), lo(fieldStress), hi(capMillivolts), lo(capMillivolts),
                    hi(loadMillivolts), lo(loadMillivolts)};
        }
        if (op == 0xfd) {
            authorized = password.equalsIgnoreCase(ByteUtil.bytesToHex(Arrays.copyOfRange(p, 1, p.length)));
            return new byte[]{(byte) 0xfd, (byte) (authorized ? 1 : 0)};
        }
        if (op != 0xcd && op != 0xcc) {
            return new byte[]{0x00, 0x02};
        }
        if (!authorized) {
            return new byte[]{(byte) 0xfd, (byte) 0xfd};
        }
        return op == 0xcd ? panelOp(sub, p) : scriptOp(sub, p);
    }

    private byte[] panelOp(int sub, byte[] p) {
        switch (sub) {
            case 0x03:
                panelCommands.add(Arrays.copyOfRange(p, 3, 3 + (p[2] & 0xff)));
                if (planeEnded) {
                    planeEnded = false;
                    refreshPolls = REFRESH_POLLS;
                }
                return DONE;
            case 0x04:
            case 0x05:
                int len = p[2] & 0xff;
                if (len == 0) {
                    byte[] data = plane.toByteArray();
                    planes.add(sub == 0x05 ? inflate(data) : data);
                    plane.reset();
                    planeEnded = true;
                } else {
                    plane.write(p, 3, len);
                }
                return DONE;
            case 0x08:
                int level = (busy != 0) != refreshingPoll() ? 0x11 : 0x22;
                return new byte[]{(byte) level, (byte) level, hi(capMillivolts), lo(capMillivolts)};
            case 0x14:
            case 0x15:
                return eepromWrite(sub == 0x15, p);
            case 0xdd:
                if (!planes.isEmpty()) {
                    show(new ArrayList<>(planes));
                    planes.clear();
                }
                return DONE;
            default:
                // start/stop (01, 02), delay (24), raw push (84), remap table (86)
                return DONE;
        }
    }

    private byte[] eepromWrite(boolean compressed, byte[] p) {
        int len = p[2] & 0xff;
        int address = (p[3] & 0xff) << 8 | (p[4] & 0xff);
        if (address != 0xffff) {
            writeStart = (address & 0x8000) != 0 ? (address & 0x7fff) << 6 : address;
            writePointer = writeStart;
        }
        if (len == 0) {
            if (uploaded && eeprom.length > 48 && eeprom[48] == 1) {
                showEeprom();
            }
            return refreshingPoll() ? new byte[]{0x00, 0x01} : DONE;
        }
        if (writePointer + len > eeprom.length) {
            return new byte[]{0x00, 0x02};
        }
        System.arraycopy(p, 5, eeprom, writePointer, len);
        writePointer += len;
        regions.put(writeStart, Arrays.copyOfRange(eeprom, writeStart, writePointer));
        compressedRegions.put(writeStart, compressed);
        uploaded = true;
        return DONE;
    }

    private byte[] scriptOp(int sub, byte[] p) {
        if (sub == 0x01) {
            showEeprom();
            return DONE;
        }
        if (sub == 0x02) {
            byte[] sent = Arrays.copyOfRange(p, 2, 18);
            byte[] script = regions.get(256);
            boolean same = regions.containsKey(0) && eeprom.length >= 32
                    && Arrays.equals(Arrays.copyOfRange(eeprom, 16, 32), sent)
                    && script != null && crc(script) == readInt(sent, 12);
            return same ? DONE : new byte[]{0x00, 0x01};
        }
        return DONE;
    }

    /** Counts one BUSY poll: true while the panel still refreshes. */
    private boolean refreshingPoll() {
        if (refreshPolls == 0) return false;
        refreshPolls--;
        return true;
    }

    private void showEeprom() {
        List<byte[]> stored = new ArrayList<>();
        for (Integer start : regions.tailMap(1024).keySet()) {
            byte[] data = regions.get(start);
            stored.add(compressedRegions.get(start) ? inflate(data) : data);
        }
        uploaded = false;
        refreshPolls = REFRESH_POLLS;
        show(stored);
    }

    private void show(List<byte[]> received) {
        shownPlanes.clear();
        shownPlanes.addAll(received);
        displays++;
    }

    private byte[] deviceInfo() {
        byte[] r = new byte[49];
        byte[] name = "TN-EPD".getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(name, 0, r, 0, name.length);
        r[30] = 1;
        r[31] = 6;
        r[32] = 0;
        r[33] = 1;
        r[34] = (byte) (ble ? 1 : 0);
        r[35] = compressFlag;
        r[36] = measure;
        r[37] = eepromSize;
        r[38] = 1;                      // panels
        r[39] = 0;                      // model type
        r[40] = 20;                     // minimum voltage, 0.1 V
        r[41] = 50;                     // maximum voltage, 0.1 V
        int capacitance = 6600;         // µF
        r[42] = (byte) (capacitance >> 24);
        r[43] = (byte) (capacitance >> 16);
        r[44] = (byte) (capacitance >> 8);
        r[45] = (byte) capacitance;
        r[46] = 0;                      // efficiency, 1/10000
        r[47] = 80;                     // output voltage, 0.01 V
        r[48] = 20;                     // leakage, 1/10000 A
        if ((eepromSize & 0xf0) != 0 && eeprom.length != 1024 << (eepromSize & 0x0f)) {
            eeprom = new byte[1024 << (eepromSize & 0x0f)];
        }
        return r;
    }

    private byte[] address() {
        if (bleAddress == null) {
            return "FFFFFFFFFFFF".getBytes(StandardCharsets.US_ASCII);
        }
        String[] pairs = bleAddress.split(":");
        StringBuilder sb = new StringBuilder();
        for (int i = pairs.length - 1; i >= 0; i--) {
            sb.append(pairs[i]);
        }
        return sb.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /** Inflates a run of blocks, each a 2-byte big-endian length and a zlib stream. */
    public static byte[] inflate(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int i = 0;
        try {
            while (i + 2 <= data.length) {
                int len = (data[i] & 0xff) << 8 | (data[i + 1] & 0xff);
                Inflater inflater = new Inflater();
                inflater.setInput(data, i + 2, len);
                while (!inflater.finished()) {
                    int n = inflater.inflate(buf);
                    if (n == 0 && inflater.needsInput()) break;
                    out.write(buf, 0, n);
                }
                inflater.end();
                i += 2 + len;
            }
        } catch (java.util.zip.DataFormatException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static int crc(byte[] data) {
        CRC32 c = new CRC32();
        c.update(data);
        return (int) c.getValue();
    }

    private static int readInt(byte[] b, int at) {
        return (b[at] & 0xff) << 24 | (b[at + 1] & 0xff) << 16 | (b[at + 2] & 0xff) << 8 | (b[at + 3] & 0xff);
    }

    private static byte hi(int v) {
        return (byte) (v >> 8);
    }

    private static byte lo(int v) {
        return (byte) v;
    }

    // INfcTag service
    @Override public boolean isTagUpToDate(long cookie) { return true; }
    /**
     * Always succeeds, even after lost is set, whereas a phone's NFC service reports an error here
     * for a tag that has left the field.
     */
    @Override public int connect(int handle, int tech) { return 0; }
    @Override public int reconnect(int handle) { return 0; }
    /**
     * The timeout is ignored and getTimeout always gives 0, whereas a phone's NFC service keeps
     * the value set and applies it to each transceive.
     */
    @Override public int setTimeout(int tech, int timeout) { return 0; }
    @Override public int getTimeout(int tech) { return 0; }
    @Override public void resetTimeouts() { }
    @Override public boolean isPresent(int handle) { return !lost; }
    @Override public TransceiveResult transceive(int handle, byte[] data, boolean raw) {
        while (held) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                return new TransceiveResult(TransceiveResult.RESULT_TAGLOST, null);
            }
        }
        if (loseAfter >= 0 && frames >= loseAfter) lost = true;
        if (lost) return new TransceiveResult(TransceiveResult.RESULT_TAGLOST, null);
        return new TransceiveResult(TransceiveResult.RESULT_SUCCESS, answer(data));
    }
    /**
     * A fixed 253 bytes, whereas a phone's NFC service reports the limit of its own controller.
     */
    @Override public int getMaxTransceiveLength(int tech) { return 253; }
    @Override public int[] getTechList(int handle) { return new int[]{TagTechnology.NFC_A}; }
    @Override public boolean isNdef(int handle) { return false; }
    @Override public NdefMessage ndefRead(int handle) { return null; }
    @Override public int ndefWrite(int handle, NdefMessage msg) { return -1; }
    @Override public int ndefMakeReadOnly(int handle) { return -1; }
    @Override public boolean ndefIsWritable(int handle) { return false; }
    @Override public int formatNdef(int handle, byte[] key) { return -1; }
    /**
     * Gives null, whereas a phone's NFC service returns a fresh Tag for the same device.
     */
    @Override public Tag rediscover(int handle) { return null; }
    @Override public boolean canMakeReadOnly(int type) { return false; }
    @Override public boolean getExtendedLengthApdusSupported() { return false; }
}
