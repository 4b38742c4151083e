package com.miriren.VELRIFEN;

import static com.miriren.VELRIFEN.TagTaps.*;
import static org.junit.Assert.*;

import com.velrifen.driver.screen.ScreenType;
import com.velrifen.entities.EPDs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.nio.ByteBuffer;
import java.util.zip.CRC32;

import standin.EpdTagStandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EepromCompressTest {

    /** A board with a big enough EEPROM gets the script and planes, and reuses them for the same picture. */
    @Test
    public void eepromBoardStoresThePictureAndReusesIt() {
        ActivityController<MainActivity> main = startMain(ScreenType.HE0154203Y);
        EpdTagStandIn board = board(ScreenType.HE0154203Y, "00DP20240001");
        // Big enough per the test's doc; the 0x11 board below is not.
        board.eepromSize = 0x13;
        assertEquals("刷新已完成", refresh(main, board));
        assertEquals(1, board.displays);
        assertArrayEquals(pixels(preview(main.get())), shownPixels(board, EPDs.getEPDInfo(ScreenType.HE0154203Y)));
        // No panel commands: the script stored in the EEPROM is used instead.
        assertTrue(board.panelCommands.isEmpty());
        // The stored header's image CRC field: each plane's CRC32 as a 32-bit value, in order.
        long crcs = 0;
        for (byte[] plane : board.shownPlanes) {
            CRC32 crc = new CRC32();
            crc.update(plane);
            // With two planes the first CRC ends in the high 32 bits and the second in the low;
            // this matches the 8 big-endian bytes at offset 16.
            crcs = crcs << 32 | crc.getValue();
        }
        assertEquals(Long.toHexString(crcs), Long.toHexString(ByteBuffer.wrap(board.eeprom, 16, 8).getLong()));

        int firstUpload = board.frames;
        assertEquals("刷新已完成", refresh(main, board));
        assertEquals(2, board.displays);
        // The repeat refresh must send under half the frames of the first upload.
        assertTrue("the identical branch sends no planes", board.frames - firstUpload < firstUpload / 2);
        assertArrayEquals(pixels(preview(main.get())), shownPixels(board, EPDs.getEPDInfo(ScreenType.HE0154203Y)));

        // The next board's EEPROM is too small: the regular procedure, with the panel's own script.
        EpdTagStandIn small = board(ScreenType.HE0154203Y, "00DP20240002");
        small.eepromSize = 0x11;
        assertEquals("刷新已完成", refresh(main, small));
        assertFalse(small.panelCommands.isEmpty());
        assertArrayEquals(pixels(preview(main.get())), shownPixels(small, EPDs.getEPDInfo(ScreenType.HE0154203Y)));
    }

    /** A board that reports compression gets compressed planes, plain or into its EEPROM. */
    @Test
    public void compressingBoardGetsCompressedPlanes() {
        ActivityController<MainActivity> main = startMain(ScreenType.E0154A66);
        // Once without EEPROM (plain compressed planes) and once with; a fresh board each pass.
        for (byte eeprom : new byte[]{0, 0x13}) {
            EpdTagStandIn board = board(ScreenType.E0154A66, "11DP20240001");
            board.compressFlag = 0x10;
            board.eepromSize = eeprom;
            assertEquals("刷新已完成", refresh(main, board));
            assertArrayEquals("EEPROM " + eeprom, pixels(preview(main.get())), shownPixels(board, EPDs.getEPDInfo(ScreenType.E0154A66)));
        }
    }
}
