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
        return Channels.map(inputImage, c -> Math.round((c - 128) * factor + 128));
    }
}
