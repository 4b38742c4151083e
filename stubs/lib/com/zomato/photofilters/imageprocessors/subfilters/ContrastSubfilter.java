// Small working replacement, written for this project, for the photo-filter library this package
// names; it has only the members the app calls.
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.SubFilter;

/** Each colour channel c becomes round((c - 128) * factor + 128), clamped to 0..255; alpha is kept. */
public class ContrastSubfilter implements SubFilter {
    private final float factor;

    public ContrastSubfilter(float factor) {
        this.factor = factor;
    }

    @Override
    public Bitmap process(Bitmap inputImage) {
        int w = inputImage.getWidth(), h = inputImage.getHeight();
        int[] px = new int[w * h];
        inputImage.getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            int p = px[i], out = p & 0xFF000000;
            for (int s = 0; s <= 16; s += 8) {
                int c = Math.round((((p >> s) & 0xFF) - 128) * factor + 128);
                out |= Math.max(0, Math.min(255, c)) << s;
            }
            px[i] = out;
        }
        inputImage.setPixels(px, 0, w, 0, 0, w, h);
        return inputImage;
    }
}
