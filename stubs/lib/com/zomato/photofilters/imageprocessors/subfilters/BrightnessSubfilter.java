// Small working replacement, written for this project, for the photo-filter library this package
// names; it has only the members the app calls.
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.SubFilter;

/** Each colour channel c becomes c + offset, clamped to 0..255; alpha is kept. */
public class BrightnessSubfilter implements SubFilter {
    private final int offset;

    public BrightnessSubfilter(int offset) {
        this.offset = offset;
    }

    @Override
    public Bitmap process(Bitmap inputImage) {
        return Channels.map(inputImage, c -> c + offset);
    }
}
