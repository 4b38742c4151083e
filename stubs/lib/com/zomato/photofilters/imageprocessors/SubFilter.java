// Small working replacement, written for this project, for the photo-filter library this package
// names; it has only the members the app calls.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

/** One step of a Filter: changes the given mutable bitmap in place and returns it. */
public interface SubFilter {
    Bitmap process(Bitmap inputImage);
}
