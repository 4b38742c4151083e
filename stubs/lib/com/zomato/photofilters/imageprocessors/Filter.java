// Small working replacement, written for this project, for the photo-filter library this package
// names; it has only the members the app calls.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/** Runs its sub-filters in the order they were added. */
public class Filter {
    private final List<SubFilter> subFilters = new ArrayList<>();

    public void addSubFilter(SubFilter subFilter) {
        subFilters.add(subFilter);
    }

    /** Changes the given (mutable) bitmap in place and returns it. */
    public Bitmap processFilter(Bitmap inputImage) {
        // Unlike the library, null input isn't skipped.
        for (SubFilter f : subFilters) inputImage = f.process(inputImage);
        return inputImage;
    }
}
