/*
 * Turns a source bitmap into a dithered image sized and colored for one display. createBitmap
 * clamps the tuning values and takes the target size and palette from the EPDInfo. createBitmap_
 * then adjusts contrast and brightness on a copy before DitherProcessor scales it and maps it onto
 * the palette, so the source bitmap is not modified.
 */
package com.velrifen.ImageProcess;

import android.graphics.Bitmap;

import com.velrifen.driver.bean.EPDInfo;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubfilter;

public class BitmapCreator {
    private static final int MIN_VALUE = 0;
    private static final int MAX_VALUE = 100;

    public static Bitmap createBitmap(Bitmap bitmap,
                                      EPDInfo info,
                                      int gammas,
                                      int contrasts,
                                      int brightness,
                                      int ditherMode,
                                      int paletteIndex) {
        // Each value is clamped to 0..100, e.g. gammas 130 becomes 100 and brightness -5 becomes
        // 0; the array keeps the order gammas, contrasts, brightness, ditherMode.
        int[] checkedParam = paramsCheck(gammas, contrasts, brightness, ditherMode);
        int width = info.width;
        int height = info.height;
        // these models take the image rotated, so width and height are swapped
        if ("DEPG0420RWS830F0".equals(info.model) || "E040A01_A0".equals(info.model)) {
            width = info.height;
            height = info.width;
        }
        // The checked values are reordered here to match createBitmap_'s parameters, which put
        // width and height between gammas and contrasts.
        return createBitmap_(bitmap,
                checkedParam[0],
                width,
                height,
                checkedParam[1],
                checkedParam[2],
                checkedParam[3],
                info.palette.get(paletteIndex)
        );
    }

    private static Bitmap createBitmap_(Bitmap src,
                                        int gammas,
                                        int width,
                                        int height,
                                        int contrasts,
                                        int brightness,
                                        int ditherMode,
                                        DitherPalette ditherPalette
    ) {
        if (width <= 0 || height <= 0) return null;

        // A mutable ARGB_8888 copy lets the filter work in place without touching src.
        Bitmap target = src.copy(Bitmap.Config.ARGB_8888, true);
        // 50 is neutral for both, since contrast 50 / 50.0 = 1.0 and brightness 50 - 50 = 0, so
        // the filter is skipped; e.g. contrasts 75 and brightness 20 give factor 1.5 and offset
        // -30.
        if (contrasts != 50 || brightness != 50) {
            Filter myFilter = new Filter();
            myFilter.addSubFilter(new ContrastSubfilter(contrasts / 50.0f));
            myFilter.addSubFilter(new BrightnessSubfilter(brightness - 50));
            myFilter.processFilter(target);
        }

        DitherProcessor ditherProcessor = new DitherProcessor(target);
        // gammas becomes a 0.0 to 1.0 fraction passed as maxSat, e.g. 80 gives 0.8f.
        target = ditherProcessor.dither(width,
                height,
                ditherMode,
                ditherPalette,
                gammas / 100.0f
        );

        return target;
    }

    private static int[] paramsCheck(int gammas, int contrasts, int brightness, int ditherMode) {
        return new int[]{gammas < 0 ? MIN_VALUE : Math.min(gammas, MAX_VALUE),
                contrasts < 0 ? MIN_VALUE : Math.min(contrasts, MAX_VALUE),
                brightness < 0 ? MIN_VALUE : Math.min(brightness, MAX_VALUE),
                ditherMode < 0 ? MIN_VALUE : Math.min(ditherMode, MAX_VALUE)
        };
    }
}
