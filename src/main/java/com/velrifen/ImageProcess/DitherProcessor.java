package com.velrifen.ImageProcess;

import android.graphics.Bitmap;

import miriren.velrifen.IMLib;

import java.util.Arrays;

public class DitherProcessor {
    public final Bitmap bitmap;

    public DitherProcessor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap dither(int destWidth, int destHeight, int outputBW, DitherPalette dp, float maxSat) {
        int[] temp = new int[destWidth * destHeight];
        // Scaling uses nearest neighbour (no filtering), so no blended colors are added before
        // dithering.
        Bitmap resized = Bitmap.createScaledBitmap(bitmap, destWidth, destHeight, false);
        // At the source's own size that is the source itself: the pixels go to a copy instead.
        if (resized == bitmap) resized = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        resized.getPixels(temp, 0, destWidth, 0, 0, destWidth, destHeight);
        // Pixels are read, dithered and written back into the scaled bitmap, which is the one
        // returned.
        resized.setPixels(ditherPixels(temp, outputBW, dp.getPalette(), destWidth, destHeight, maxSat, dp.getColorWeight(), dp.getGamma()), 0, destWidth, 0, 0, destWidth, destHeight);
        return resized;
    }

    // dithers a copy of the pixels in native code; the source array is left untouched
    public int[] ditherPixels(int[] src, int outBW, int[] palette, int srcWidth, int srcHeight, float maxSat, float[] cw, float gamma) {
        // The native call writes into the array it is given, so it gets a copy.
        int[] result = Arrays.copyOf(src, src.length);
        // Arguments are passed in order: pixels, palette, width, height, levels (outBW),
        // h_spacing 1.0f, v_spacing (maxSat), weights, posterize (gamma).
        IMLib.dither(result, palette, srcWidth, srcHeight, outBW, 1.0f, maxSat, cw, gamma);
        return result;
    }

}
