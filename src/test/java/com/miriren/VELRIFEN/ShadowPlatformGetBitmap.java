package com.miriren.VELRIFEN;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * Why this exists: MainActivity reads the cropper's result with MediaStore.Images.Media.getBitmap,
 * and Robolectric 4.18.1 shadows that static method (ShadowMediaStore) with one that returns a
 * blank stand-in bitmap without reading the Uri, so the cropped picture never reaches the app.
 * This shadow takes that one's place (apply it with @Config(shadows = ...)) and does exactly what
 * the platform's getBitmap does: decode the stream the ContentResolver opens for the Uri.
 */
@Implements(MediaStore.Images.Media.class)
public class ShadowPlatformGetBitmap {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException {
        InputStream input = cr.openInputStream(url);
        // decodeStream gives null for data it cannot decode, and that null is returned as is.
        Bitmap bitmap = BitmapFactory.decodeStream(input);
        input.close();
        return bitmap;
    }
}
