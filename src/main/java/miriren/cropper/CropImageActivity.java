package miriren.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Has no screen of its own: it opens the camera (shoot) or the album, then crops the picture to
 * the largest centred area of the aspect ratio, scales it to the requested size and saves it as
 * PNG in the cache. The caller gets RESULT_OK with the file's Uri, 204 with the error, or
 * RESULT_CANCELED when the picker was cancelled.
 */
public class CropImageActivity extends Activity {

    private static final int PICK_REQUEST = 1;

    /** The file the camera writes to; null when picking from the album. */
    private File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Rebuilt while the camera or album was up (the phone turned): its result comes here.
            cameraFile = (File) savedInstanceState.getSerializable("cameraFile");
            // Returning here keeps a second camera or album from opening after the rebuild.
            return;
        }
        try {
            if (getIntent().getBooleanExtra(CropImage.EXTRA_SHOOT, false)) {
                // The timestamp gives each shot a file of its own.
                cameraFile = new File(cropperDir(), "shoot_" + System.currentTimeMillis() + ".jpg");
                // The authority must equal the FileProvider's. Otherwise getUriForFile throws
                // IllegalArgumentException, which ends in finishWithError below.
                Uri output = FileProvider.getUriForFile(this, getPackageName() + ".cropper.provider", cameraFile);
                // The grant flags let the camera app write to the content Uri.
                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        .putExtra(MediaStore.EXTRA_OUTPUT, output)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(camera, PICK_REQUEST);
            } else {
                Intent album = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                startActivityForResult(Intent.createChooser(album, getString(R.string.pick_image_intent_chooser_title)), PICK_REQUEST);
            }
        } catch (Exception e) {
            // No camera or album app, or the camera permission is missing.
            finishWithError(e);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept across recreation so that a camera result arriving after a rotation still finds its
        // file. Null is stored when picking from the album.
        outState.putSerializable("cameraFile", cameraFile);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's own result is handled here.
        if (requestCode != PICK_REQUEST) {
            return;
        }
        // Any code other than OK, such as the camera closed without a shot, ends as a cancel
        // rather than an error.
        if (resultCode != RESULT_OK) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        try {
            // With the camera, the known file is read rather than data, which may be null or carry
            // no Uri.
            Uri source = cameraFile != null ? Uri.fromFile(cameraFile) : data == null ? null : data.getData();
            if (source == null) {
                throw new FileNotFoundException("The picker returned no picture");
            }
            Bitmap picture = cropAndScale(source);
            // PNG is lossless, so the quality of 100 is ignored.
            File out = new File(cropperDir(), "cropped_" + System.currentTimeMillis() + ".png");
            try (OutputStream stream = new FileOutputStream(out)) {
                if (!picture.compress(Bitmap.CompressFormat.PNG, 100, stream)) {
                    throw new IOException("Could not save " + out);
                }
            }
            setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT_URI, Uri.fromFile(out)));
            finish();
        } catch (Exception e) {
            finishWithError(e);
        }
    }

    /** Reads the picture, crops it to the aspect ratio and scales it to the requested size. */
    private Bitmap cropAndScale(Uri source) throws IOException {
        Intent options = getIntent();
        boolean fixRatio = options.getBooleanExtra(CropImage.EXTRA_FIX_ASPECT_RATIO, false);
        // Without fixRatio both values stay 0 and centredArea keeps the whole picture.
        int ratioX = fixRatio ? options.getIntExtra(CropImage.EXTRA_ASPECT_RATIO_X, 0) : 0;
        int ratioY = fixRatio ? options.getIntExtra(CropImage.EXTRA_ASPECT_RATIO_Y, 0) : 0;
        int width = options.getIntExtra(CropImage.EXTRA_REQUESTED_WIDTH, 0);
        int height = options.getIntExtra(CropImage.EXTRA_REQUESTED_HEIGHT, 0);

        Bitmap picture;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            // A null stream is treated like an undecodable picture.
            picture = in == null ? null : BitmapFactory.decodeStream(in);
        }
        if (picture == null) {
            throw new IOException("Not a picture: " + source);
        }
        int[] area = centredArea(picture.getWidth(), picture.getHeight(), ratioX, ratioY);
        picture = Bitmap.createBitmap(picture, area[0], area[1], area[2], area[3]);
        if (width > 0 && height > 0) {
            picture = Bitmap.createScaledBitmap(picture, width, height, true);
        }
        return picture;
    }

    /** The largest centred {x, y, width, height} of ratioX:ratioY in a w x h picture; all of it when no ratio. */
    private static int[] centredArea(int w, int h, int ratioX, int ratioY) {
        int cw = w;
        int ch = h;
        if (ratioX > 0 && ratioY > 0) {
            // Cross-multiplying in long compares w:h with ratioX:ratioY without division or int
            // overflow. For example, 4000x3000 at 1:1 gives a 3000x3000 area at x 500, y 0.
            if ((long) w * ratioY > (long) h * ratioX) {
                // Math.max keeps the side at least 1 pixel for extreme ratios.
                cw = (int) Math.max(1, Math.round((double) h * ratioX / ratioY));
            } else {
                ch = (int) Math.max(1, Math.round((double) w * ratioY / ratioX));
            }
        }
        // Integer halving leaves an odd spare pixel on the right or bottom.
        return new int[]{(w - cw) / 2, (h - ch) / 2, cw, ch};
    }

    /** The cache folder FileProvider shares (res/xml/provider_paths.xml). */
    private File cropperDir() {
        // If the folder already exists this does nothing. A failed create shows up as an exception
        // when a file is written there.
        File dir = new File(getCacheDir(), "cropper");
        dir.mkdirs();
        return dir;
    }

    private void finishWithError(Exception error) {
        setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra(CropImage.EXTRA_RESULT_ERROR, error));
        finish();
    }
}
