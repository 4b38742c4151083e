// Small working replacement, written for this project, for the photo-filter library this package
// names; it has only the members the app calls.
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;

import java.util.function.IntUnaryOperator;

/** The pixel loop the sub-filters share: maps each colour channel, clamped to 0..255, keeping alpha. */
final class Channels {
    private Channels() {
    }

    static Bitmap map(Bitmap inputImage, IntUnaryOperator channel) {
        int w = inputImage.getWidth(), h = inputImage.getHeight();
        int[] px = new int[w * h];
        inputImage.getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            int p = px[i], out = p & 0xFF000000;
            for (int s = 0; s <= 16; s += 8) {
                out |= Math.max(0, Math.min(255, channel.applyAsInt((p >> s) & 0xFF))) << s;
            }
            px[i] = out;
        }
        inputImage.setPixels(px, 0, w, 0, 0, w, h);
        return inputImage;
    }
}
