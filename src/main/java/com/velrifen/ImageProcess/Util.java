package com.velrifen.ImageProcess;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;

/** Picture transforms and panel data packing for the e-paper driver. All work on exact pixels. */
public class Util {

    // A new ARGB_8888 bitmap turned clockwise by degrees, a multiple of 90 (others throw); pixels are moved, never blended.
    public static Bitmap makeRotate(Bitmap src, int degrees) {
        if (degrees % 90 != 0) throw new IllegalArgumentException("degrees must be a multiple of 90: " + degrees);
        // Brings any multiple of 90 into 0..3 turns. For example, -90 gives 3 and 450 gives 1.
        int turns = ((degrees / 90) % 4 + 4) % 4;
        int w = src.getWidth(), h = src.getHeight();
        int[] in = pixels(src, w, h);
        // Odd turns swap the sides, so a 200x100 source turned 90 degrees gives 100x200.
        int ow = turns % 2 == 0 ? w : h, oh = turns % 2 == 0 ? h : w;
        int[] out = new int[in.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // With one turn, source (x, y) lands in row x, column h-1-y, so the top-left pixel
                // ends up at the top-right.
                int p = in[y * w + x];
                if (turns == 0) out[y * ow + x] = p;
                else if (turns == 1) out[x * ow + (h - 1 - y)] = p;
                else if (turns == 2) out[(h - 1 - y) * ow + (w - 1 - x)] = p;
                else out[(w - 1 - x) * ow + y] = p;
            }
        }
        return bitmap(out, ow, oh);
    }

    // A new bitmap mirrored left-right: output column x is source column width-1-x.
    public static Bitmap makeMirrorVariationX(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        int[] in = pixels(src, w, h), out = new int[in.length];
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) out[y * w + x] = in[y * w + (w - 1 - x)];
        return bitmap(out, w, h);
    }

    // A new bitmap mirrored top-bottom: output row y is source row height-1-y.
    public static Bitmap makeMirrorVariationY(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        int[] in = pixels(src, w, h), out = new int[in.length];
        // Each row keeps its pixel order, so whole rows are copied at once.
        for (int y = 0; y < h; y++) System.arraycopy(in, (h - 1 - y) * w, out, y * w, w);
        return bitmap(out, w, h);
    }

    // A new bitmap whose first ceil(width/2) columns are the source's even columns 0,2,4.. and the rest its odd columns 1,3,5.., each in order.
    public static Bitmap makeHGDInterlaceX(Bitmap src) {
        // For example, with w=5 and half=3, columns 0, 2 and 4 go to 0, 1 and 2, and columns 1 and
        // 3 go to 3 and 4.
        int w = src.getWidth(), h = src.getHeight(), half = (w + 1) / 2;
        int[] in = pixels(src, w, h), out = new int[in.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) out[y * w + (x % 2 == 0 ? x / 2 : half + x / 2)] = in[y * w + x];
        }
        return bitmap(out, w, h);
    }

    // data cut into blockSize-byte blocks (the last may be shorter), each zlib-deflated alone and written as its 2-byte big-endian length, then its bytes.
    public static byte[] compress(byte[] data, int blockSize) {
        if (blockSize <= 0) throw new IllegalArgumentException("blockSize must be positive: " + blockSize);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[blockSize + 64];
        Deflater deflater = new Deflater();
        try {
            // Empty data gives an empty result with no headers.
            for (int off = 0; off < data.length; off += blockSize) {
                // The reset starts a new zlib stream for each block, so every block can be
                // inflated on its own.
                deflater.reset();
                deflater.setInput(data, off, Math.min(blockSize, data.length - off));
                deflater.finish();
                ByteArrayOutputStream block = new ByteArrayOutputStream();
                while (!deflater.finished()) block.write(buf, 0, deflater.deflate(buf));
                // The 2-byte length header cannot hold more than 65535.
                if (block.size() > 0xFFFF) throw new IllegalArgumentException("block too large: " + block.size());
                // For example, a 300-byte block is preceded by 0x01 0x2C.
                out.write(block.size() >> 8);
                out.write(block.size() & 0xFF);
                out.write(block.toByteArray(), 0, block.size());
            }
        } finally {
            deflater.end();
        }
        return out.toByteArray();
    }

    // 1 bit a pixel, MSB first, rows in order, ceil(w*h/8) bytes; section 0: lowest bit of the palette id, n>0: 1 where the pixel is palette colour n (ids of colours not in the palette count as 0).
    public static byte[] EPD_getSectionData(Bitmap bitmap, int w, int h, DitherPalette palette, int section) {
        int[] px = pixels(bitmap, w, h), pal = palette.getPalette();
        byte[] out = new byte[(px.length + 7) / 8];
        for (int i = 0; i < px.length; i++) {
            // Alpha is forced to 0xFF before the comparison, so a palette entry matches only if it
            // is stored opaque. Sections at or past the palette length stay all 0.
            boolean on = section == 0 ? (id(palette, px[i]) & 1) != 0
                    : section < pal.length && (px[i] | 0xFF000000) == pal[section];
            // For example, pixel 10 sets mask 0x20 in byte 1.
            if (on) out[i >> 3] |= (byte) (0x80 >> (i & 7));
        }
        return out;
    }

    // Each pixel's palette id (0 for colours not in the palette) in `bits` bits, MSB first, packed with no gaps, rows in order, ceil(w*h*bits/8) bytes.
    public static byte[] EPD_getUnifiedData(Bitmap bitmap, int w, int h, DitherPalette palette, int bits) {
        // Only the low `bits` bits of each id are written, and any higher bits are dropped.
        if (bits < 1 || bits > 31) throw new IllegalArgumentException("bits must be 1..31: " + bits);
        int[] px = pixels(bitmap, w, h);
        // The product is computed in long so that large images do not overflow int. For example, 3
        // pixels at 2 bits need 1 byte.
        byte[] out = new byte[(int) (((long) px.length * bits + 7) / 8)];
        long pos = 0;
        for (int p : px) {
            int id = id(palette, p);
            for (int b = bits - 1; b >= 0; b--, pos++) {
                if (((id >> b) & 1) != 0) out[(int) (pos >> 3)] |= (byte) (0x80 >> (pos & 7));
            }
        }
        return out;
    }

    private static int id(DitherPalette palette, int argb) {
        int id = palette.getColorID(argb);
        // Any negative id is written as 0, the same as palette colour 0.
        return id < 0 ? 0 : id;
    }

    private static int[] pixels(Bitmap src, int w, int h) {
        // w and h must fit inside the bitmap, or getPixels throws IllegalArgumentException.
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        return px;
    }

    private static Bitmap bitmap(int[] px, int w, int h) {
        // The result is always ARGB_8888, whatever the source's config.
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }
}
