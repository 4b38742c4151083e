/*
 * Checks the picture rules by calling the image library directly, with no activity: IMLib.dither
 * on int pixel arrays, Util's plane packing, mirroring, rotation, interlacing and block
 * compression, and the photo filters alone and through BitmapCreator. Each test builds small
 * pictures from exact ARGB values, so every expected output can be worked out by hand and compared
 * pixel for pixel or byte for byte. The private helpers at the end clone the pixels before
 * dithering, build bitmaps from int arrays and compare whole bitmaps. Robolectric's native
 * graphics mode gives Util, the filters and BitmapCreator real Bitmap pixel storage.
 */
package com.miriren.VELRIFEN;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.velrifen.ImageProcess.BitmapCreator;
import com.velrifen.ImageProcess.DitherPalette;
import com.velrifen.ImageProcess.DitherProcessor;
import com.velrifen.ImageProcess.Util;
import com.velrifen.driver.bean.EPDInfo;
import com.velrifen.driver.screen.ScreenType;
import com.velrifen.entities.EPDs;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubfilter;

import miriren.velrifen.IMLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.Inflater;

/** The picture rules under the tuning and the transfer: dithering, planes, transforms, compression, filters. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageRulesTest {
    /**
     * Opaque ARGB colours: alpha FF with black, white, red and yellow. BW and BWR are the palettes
     * the dither tests pass, and the expected values below are built from these same ints.
     */
    private static final int K = 0xFF000000, W = 0xFFFFFFFF, R = 0xFFFF0000, Y = 0xFFFFFF00;
    private static final int[] BW = {K, W}, BWR = {K, W, R};

    /**
     * Fixed seeds and small sizes keep every dithered output repeatable, so the counts below are
     * exact numbers and not ranges.
     */
    @Test
    public void ditherPutsEveryPixelOnThePaletteAsItsParametersSay() {
        Random rnd = new Random(7);
        int[] pic = new int[32 * 32];
        // OR with K forces alpha to FF, so every random pixel starts opaque.
        for (int i = 0; i < pic.length; i++) pic[i] = rnd.nextInt() | K;
        // Clearing the top byte of every 7th pixel makes it fully transparent but keeps its RGB.
        // The levels-0 check below expects these pixels to come out white, not as their hidden
        // colour.
        for (int i = 0; i < pic.length; i += 7) pic[i] &= 0x00FFFFFF; // fully see-through: white

        // With error diffusion on (levels 3, spacings 1 and 0.7), any of the three palette colours
        // may be picked, so only membership is checked here.
        int[] out = dither(pic, BWR, 32, 32, 3, 1f, 0.7f, null, 1f);
        for (int p : out) assertTrue(Integer.toHexString(p), p == K || p == W || p == R);

        // levels 0: plain nearest colour, see-through pixels over white
        out = dither(pic, BWR, 32, 32, 0, 1f, 1f, null, 1f);
        // With levels 0, each output must equal the test's own squared-RGB nearest colour of the
        // input, after a transparent pixel is first replaced by white.
        for (int i = 0; i < pic.length; i++) assertEquals("pixel " + i, nearest(pic[i] >>> 24 == 0 ? W : pic[i], BWR), out[i]);

        // a heavier weight makes its colour chosen more (grey ramp 0..255, plain nearest)
        int[] ramp = new int[256];
        // v * 0x010101 copies v into red, green and blue, which gives an opaque grey ramp from 0
        // to 255.
        for (int v = 0; v < 256; v++) ramp[v] = K | v * 0x010101;
        // Equal weights split the ramp at the midpoint: greys 0..127 are nearer black, so 128
        // pixels turn black.
        assertEquals(128, count(dither(ramp, BW, 256, 1, 0, 1f, 1f, new float[]{1f, 1f}, 1f), K));
        // A weight of 3 on black, with white's weight absent, moves the split so that three
        // quarters of the ramp, 192 pixels, turn black.
        assertEquals(192, count(dither(ramp, BW, 256, 1, 0, 1f, 1f, new float[]{3f}, 1f), K)); // white's missing: 1.0
        // The mirror case: a weight of 3 on white leaves only a quarter of the ramp, 64 pixels,
        // black.
        assertEquals(64, count(dither(ramp, BW, 256, 1, 0, 1f, 1f, new float[]{1f, 3f}, 1f), K));

        // h_spacing passes error to the right only, v_spacing downwards only (grey 128, 16x8)
        int[] grey = new int[16 * 8];
        Arrays.fill(grey, 0xFF808080);
        // Grey 128 is 127 away from white and 128 away from black. With both spacings 0 no error
        // spreads, so all 128 pixels are white.
        assertEquals(grey.length, count(dither(grey, BW, 16, 8, 255, 0f, 0f, null, 1f), W));
        int[] across = dither(grey, BW, 16, 8, 255, 1f, 0f, null, 1f);
        assertTrue(count(across, K) > 0 && count(across, W) > 0);
        // Error passed only to the right never reaches the next row, so every row must repeat the
        // first 16 pixels exactly.
        for (int y = 1; y < 8; y++) assertArrayEquals(Arrays.copyOf(across, 16), Arrays.copyOfRange(across, 16 * y, 16 * y + 16));
        int[] down = dither(grey, BW, 16, 8, 255, 0f, 1f, null, 1f);
        // With error passed only downwards, the first row receives none and stays all white; black
        // appears only in later rows.
        assertEquals(16, count(Arrays.copyOf(down, 16), W));
        assertTrue(count(down, K) > 0);

        // posterize: 255 * (c / 255) ^ posterize
        assertEquals(W, dither(new int[]{0xFF808080}, BW, 1, 1, 0, 1f, 1f, null, 1f)[0]);
        // Posterize 2: 255 * (128 / 255)^2 is about 64, which is nearer black.
        assertEquals(K, dither(new int[]{0xFF808080}, BW, 1, 1, 0, 1f, 1f, null, 2f)[0]);
        // Posterize 0.5 on 0x64 (100): 255 * (100 / 255)^0.5 is about 160, which is nearer white.
        assertEquals(W, dither(new int[]{0xFF646464}, BW, 1, 1, 0, 1f, 1f, null, 0.5f)[0]);
    }

    @Test
    public void ditherRejectsBadArgumentsAndLeavesThePixels() {
        // px is compared with its copy at the end, so every rejected call must leave the pixels
        // untouched.
        int[] px = {0xFF808080, 0xFF202020}, copy = px.clone();
        // Each of these calls returns a negative code. In order: null pixels, null palette, zero
        // width, a 2x2 size for only two pixels, an empty palette, negative levels, negative
        // spacing, NaN spacing and zero posterize.
        assertTrue(IMLib.dither(null, BW, 1, 1, 3, 1f, 1f, null, 1f) < 0);
        assertTrue(IMLib.dither(px, null, 2, 1, 3, 1f, 1f, null, 1f) < 0);
        assertTrue(IMLib.dither(px, BW, 0, 1, 3, 1f, 1f, null, 1f) < 0);
        assertTrue(IMLib.dither(px, BW, 2, 2, 3, 1f, 1f, null, 1f) < 0);
        assertTrue(IMLib.dither(px, new int[0], 2, 1, 3, 1f, 1f, null, 1f) < 0);
        assertTrue(IMLib.dither(px, BW, 2, 1, -1, 1f, 1f, null, 1f) < 0);
        assertTrue(IMLib.dither(px, BW, 2, 1, 3, -1f, 1f, null, 1f) < 0);
        assertTrue(IMLib.dither(px, BW, 2, 1, 3, 1f, Float.NaN, null, 1f) < 0);
        assertTrue(IMLib.dither(px, BW, 2, 1, 3, 1f, 1f, null, 0f) < 0);
        assertArrayEquals(copy, px);
    }

    @Test
    public void sectionAndUnifiedDataPackKnownPictures() {
        // Section 0 of this palette sets a bit for black. It uses one bit per pixel, most
        // significant bit first, and one byte per 8-pixel row.
        DitherPalette bwr = EPDs.getEPDInfo(ScreenType.HE0154203Y).palette.get(0); // black 1, white 0, red 0
        Bitmap pic = bitmap(8, 2,
                K, W, R, K, W, R, K, W,
                R, R, K, K, W, W, K, R);
        // Row 0, K W R K W R K W, gives 10010010 = 0x92. Row 1, R R K K W W K R, gives 00110010 =
        // 0x32.
        assertArrayEquals(new byte[]{(byte) 0x92, 0x32}, Util.EPD_getSectionData(pic, 8, 2, bwr, 0));
        // Section 2 sets the bits at the red pixels instead: 00100100 = 0x24 and 11000001 = 0xC1.
        assertArrayEquals(new byte[]{0x24, (byte) 0xC1}, Util.EPD_getSectionData(pic, 8, 2, bwr, 2));
        // For this palette, the unified data at the palette's own bit width matches section 0 byte
        // for byte.
        assertArrayEquals(new byte[]{(byte) 0x92, 0x32}, Util.EPD_getUnifiedData(pic, 8, 2, bwr, bwr.getBitwidth()));

        DitherPalette bwyr = EPDs.getEPDInfo(ScreenType.E0154A66).palette.get(0); // ids 0..3, 2 bits
        Bitmap four = bitmap(4, 2,
                K, W, Y, R,
                R, Y, 0xFF00FF00, W); // green is not in the palette: id 0
        // Two bits per pixel, with the first pixel in the top bits. K W Y R packs to 00 01 10 11 =
        // 0x1B. R Y green W packs to 11 10 00 01 = 0xE1, with green falling to id 0.
        assertArrayEquals(new byte[]{0x1B, (byte) 0xE1}, Util.EPD_getUnifiedData(four, 4, 2, bwyr, bwyr.getBitwidth()));
    }

    @Test
    public void mirrorRotateAndInterlaceMoveEveryPixel() {
        // Distinct values make every expected position traceable. The rows of the 3x2 picture are
        // a b c and d e f.
        int a = 0xFF000001, b = 0xFF000002, c = 0xFF000003, d = 0xFF000004, e = 0xFF000005, f = 0xFF000006;
        Bitmap pic = bitmap(3, 2, a, b, c, d, e, f);
        assertPixels(Util.makeMirrorVariationX(pic), 3, 2, c, b, a, f, e, d);
        assertPixels(Util.makeMirrorVariationY(pic), 3, 2, d, e, f, a, b, c);
        // A 90-degree turn gives a 2x3 picture whose rows are d a, e b and f c, which is
        // clockwise. A turn of -90 must equal 270.
        assertPixels(Util.makeRotate(pic, 90), 2, 3, d, a, e, b, f, c);
        assertPixels(Util.makeRotate(pic, 180), 3, 2, f, e, d, c, b, a);
        assertPixels(Util.makeRotate(pic, 270), 2, 3, c, f, b, e, a, d);
        assertPixels(Util.makeRotate(pic, -90), 2, 3, c, f, b, e, a, d);
        // Interlace reorders each 5-pixel row to its even positions, then its odd ones: a b c d e
        // becomes a c e b d, and f a b c d becomes f b d a c.
        assertPixels(Util.makeHGDInterlaceX(bitmap(5, 2, a, b, c, d, e, f, a, b, c, d)), 5, 2, a, c, e, b, d, f, b, d, a, c);
    }

    @Test
    public void compressedBlocksInflateBackToTheData() throws Exception {
        // The first 500 bytes are random and barely compress, while the rest repeat i % 7, so both
        // kinds of block are covered.
        byte[] data = new byte[1000];
        Random rnd = new Random(3);
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i < 500 ? rnd.nextInt() : i % 7);
        byte[] packed = Util.compress(data, 256);

        ByteArrayOutputStream back = new ByteArrayOutputStream();
        int pos = 0, blocks = 0;
        while (pos < packed.length) {
            // Each block starts with a big-endian 2-byte length of the zlib stream that follows
            // it.
            int len = (packed[pos] & 0xFF) << 8 | (packed[pos + 1] & 0xFF);
            Inflater inflater = new Inflater();
            inflater.setInput(packed, pos + 2, len);
            // The buffer is one byte larger than the block size, so a block that inflated past 256
            // bytes would show as n = 257 and fail the check below.
            byte[] buf = new byte[257];
            int n = inflater.inflate(buf);
            assertTrue("block " + blocks + " is one whole zlib stream", inflater.finished() && inflater.getRemaining() == 0);
            assertTrue("block " + blocks + " holds " + n + " bytes", n > 0 && n <= 256);
            inflater.end();
            back.write(buf, 0, n);
            // Skip the length header and the stream to reach the next block.
            pos += 2 + len;
            blocks++;
        }
        assertEquals(pos, packed.length);
        // 1000 bytes in blocks of 256 give 256, 256, 256 and 232 bytes, hence 4 blocks, and joined
        // together they must rebuild the data.
        assertEquals(4, blocks);
        assertArrayEquals(data, back.toByteArray());
    }

    @Test
    public void photoFilterAndBitmapCreatorChangePicturesAsTheCommentsSay() {
        int[] tones = {K, 0xFF7F8081, 0xFFC84010, W};
        // An int-array bitmap is immutable, so each filter gets its own mutable ARGB_8888 copy of
        // the same tones.
        Bitmap pic = bitmap(4, 1, tones).copy(Bitmap.Config.ARGB_8888, true);
        Filter neutral = new Filter();
        neutral.addSubFilter(new ContrastSubfilter(1.0f));
        neutral.addSubFilter(new BrightnessSubfilter(0));
        // Contrast 1.0 and brightness 0 must leave all four tones unchanged.
        assertPixels(neutral.processFilter(pic), 4, 1, tones);
        Filter contrast = new Filter();
        contrast.addSubFilter(new ContrastSubfilter(2.0f)); // c -> 2c - 128, clamped
        // Contrast 2.0 per channel: 7F, 80 and 81 become 7E, 80 and 82. C8 rises past 255 to FF,
        // while 40 and 10 fall below 0 to 00.
        assertPixels(contrast.processFilter(bitmap(4, 1, tones).copy(Bitmap.Config.ARGB_8888, true)), 4, 1,
                K, 0xFF7E8082, 0xFFFF0000, W);
        Filter darker = new Filter();
        darker.addSubFilter(new BrightnessSubfilter(-50)); // c -> c - 50, clamped
        // Minus 50 per channel: 7F8081 becomes 4D4E4F, and C84010 becomes 960E00 with 10 clamped
        // at 0. White becomes CD.
        assertPixels(darker.processFilter(bitmap(4, 1, tones).copy(Bitmap.Config.ARGB_8888, true)), 4, 1,
                K, 0xFF4D4E4F, 0xFF960E00, 0xFFCDCDCD);

        // Through BitmapCreator with density (levels) 0, so each pixel is the plain nearest
        // colour of the filtered one: brightness b adds b - 50, contrast 100 is factor 2.0.
        EPDInfo info = EPDs.getEPDInfo(ScreenType.HE0154203Y); // 152 x 152, palette 1 is BW
        // Grey 100 goes through the mapping in the comment above, where the fifth argument is
        // brightness. 50 keeps 100 (black), 77 gives 127 (black), 78 gives 128 (white) and 100
        // gives 150 (white).
        Bitmap grey = solid(0xFF646464);
        assertSolid(BitmapCreator.createBitmap(grey, info, 70, 50, 50, 0, 1), K);
        assertSolid(BitmapCreator.createBitmap(grey, info, 70, 50, 77, 0, 1), K); // 127
        assertSolid(BitmapCreator.createBitmap(grey, info, 70, 50, 78, 0, 1), W); // 128
        assertSolid(BitmapCreator.createBitmap(grey, info, 70, 50, 100, 0, 1), W);
        // After four createBitmap calls, the source still holds grey 100.
        assertSolid(grey, 0xFF646464); // the caller's picture is left as it was
        Bitmap own = bitmap(4, 1, tones); // immutable, at the size asked for: dithered into a copy
        // An immutable source cannot be dithered in place, so the result must be another Bitmap,
        // and the source pixels stay as they were built.
        assertNotSame(own, new DitherProcessor(own).dither(4, 1, 3, info.palette.get(1), 0.7f));
        assertPixels(own, 4, 1, tones);
        // The channel mean (128 + 128 + 127) / 3 is about 127.67, just over 127.5, so the pixel
        // turns white. Contrast 100 (factor 2.0) turns it to 80807E, mean about 127.33, so it
        // turns black.
        Bitmap nearMid = solid(0xFF80807F); // mean just above 127.5: white; contrast 2.0 gives 80807E: black
        assertSolid(BitmapCreator.createBitmap(nearMid, info, 70, 50, 50, 0, 1), W);
        assertSolid(BitmapCreator.createBitmap(nearMid, info, 70, 100, 50, 0, 1), K);
    }

    private static int[] dither(int[] px, int[] palette, int w, int h, int levels, float hs, float vs, float[] weights, float posterize) {
        int[] out = px.clone();
        // Dithers a clone, so the caller's array is never changed, and fails the test unless the
        // library returns 0.
        assertEquals(0, IMLib.dither(out, palette, w, h, levels, hs, vs, weights, posterize));
        return out;
    }

    /**
     * Reference nearest colour: squared distance over blue, green and red, with alpha ignored. The
     * strict < keeps the lowest index on a tie.
     */
    private static int nearest(int p, int[] palette) {
        int best = 0;
        long bestD = Long.MAX_VALUE;
        for (int i = 0; i < palette.length; i++) {
            long d = 0;
            // Shifts of 0, 8 and 16 pick blue, green and red.
            for (int s = 0; s <= 16; s += 8) {
                long x = ((p >> s) & 0xFF) - ((palette[i] >> s) & 0xFF);
                d += x * x;
            }
            if (d < bestD) {
                best = i;
                bestD = d;
            }
        }
        return palette[best];
    }

    private static int count(int[] px, int colour) {
        return (int) Arrays.stream(px).filter(p -> p == colour).count();
    }

    private static Bitmap bitmap(int w, int h, int... px) {
        // Pixels are row-major, w per row, and a bitmap made this way is immutable.
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
    }

    private static Bitmap solid(int colour) {
        // A 16x16 bitmap filled with one colour. Its size only sets how many pixels assertSolid
        // checks.
        Bitmap b = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        b.eraseColor(colour);
        return b;
    }

    private static void assertPixels(Bitmap b, int w, int h, int... expected) {
        assertEquals(w, b.getWidth());
        assertEquals(h, b.getHeight());
        int[] px = new int[w * h];
        // Reads all pixels row-major with stride w, the order in which the expected varargs are
        // written.
        b.getPixels(px, 0, w, 0, 0, w, h);
        assertArrayEquals(expected, px);
    }

    private static void assertSolid(Bitmap b, int colour) {
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // Passes only when every pixel equals the colour; the hex string names that colour in the
        // failure message.
        assertEquals(Integer.toHexString(colour), px.length, count(px, colour));
    }
}
