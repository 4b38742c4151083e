/*
 * Wraps the cropper's intent protocol: a builder gathers options as extras, and start() launches
 * CropImageActivity for a result under request code 203. getActivityResult turns the returned
 * intent into a Uri or an error. The EXTRA_ keys are the contract with CropImageActivity, which
 * reads the options and writes its result under the same names.
 */
package miriren.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Entry point of the cropper: activity() builds the options and starts CropImageActivity for a
 * result; getActivityResult reads that result back from the returned intent.
 */
public final class CropImage {

    /**
     * Callers compare requestCode with this in onActivityResult to recognise the cropper's answer.
     */
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    /**
     * CropImageActivity sets this when it fails; the intent then carries the exception under
     * EXTRA_RESULT_ERROR.
     */
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    /**
     * Package-private and shared with CropImageActivity; renaming a key on one side only silently
     * drops that option.
     */
    static final String EXTRA_SHOOT = "CROP_IMAGE_EXTRA_SHOOT";
    static final String EXTRA_GUIDELINES = "CROP_IMAGE_EXTRA_GUIDELINES";
    static final String EXTRA_FIX_ASPECT_RATIO = "CROP_IMAGE_EXTRA_FIX_ASPECT_RATIO";
    static final String EXTRA_ASPECT_RATIO_X = "CROP_IMAGE_EXTRA_ASPECT_RATIO_X";
    static final String EXTRA_ASPECT_RATIO_Y = "CROP_IMAGE_EXTRA_ASPECT_RATIO_Y";
    static final String EXTRA_REQUESTED_WIDTH = "CROP_IMAGE_EXTRA_REQUESTED_WIDTH";
    static final String EXTRA_REQUESTED_HEIGHT = "CROP_IMAGE_EXTRA_REQUESTED_HEIGHT";
    static final String EXTRA_RESULT_URI = "CROP_IMAGE_EXTRA_RESULT_URI";
    static final String EXTRA_RESULT_ERROR = "CROP_IMAGE_EXTRA_RESULT_ERROR";

    private CropImage() {
    }

    public static ActivityBuilder activity() {
        return new ActivityBuilder();
    }

    /** The result of CropImageActivity, or null when the intent is null (the picker was cancelled). */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        // On success only the Uri extra is present, and on failure only the error, so one of the
        // two getters returns null.
        return new ActivityResult((Uri) data.getParcelableExtra(EXTRA_RESULT_URI),
                (Exception) data.getSerializableExtra(EXTRA_RESULT_ERROR));
    }

    /** Collects the options as intent extras; 0 size or ratio means "not given". */
    public static final class ActivityBuilder {
        private final Intent options = new Intent();

        private ActivityBuilder() {
        }

        public ActivityBuilder setShoot(boolean shoot) {
            options.putExtra(EXTRA_SHOOT, shoot);
            return this;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            options.putExtra(EXTRA_GUIDELINES, guidelines);
            return this;
        }

        /**
         * The ratio from setAspectRatio is applied only when this is true; with it false the
         * cropper keeps the whole picture.
         */
        public ActivityBuilder setFixAspectRatio(boolean fixAspectRatio) {
            options.putExtra(EXTRA_FIX_ASPECT_RATIO, fixAspectRatio);
            return this;
        }

        /**
         * Scaling happens only when both values are above 0; for example, 200 and 0 leaves the
         * cropped picture at its own size.
         */
        public ActivityBuilder setRequestedSize(int width, int height) {
            options.putExtra(EXTRA_REQUESTED_WIDTH, width).putExtra(EXTRA_REQUESTED_HEIGHT, height);
            return this;
        }

        public ActivityBuilder setAspectRatio(int x, int y) {
            options.putExtra(EXTRA_ASPECT_RATIO_X, x).putExtra(EXTRA_ASPECT_RATIO_Y, y);
            return this;
        }

        public void start(Activity activity) {
            // The options intent only carries extras: they are copied into the explicit intent
            // that names CropImageActivity.
            Intent intent = new Intent(activity, CropImageActivity.class).putExtras(options);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    /** The saved picture's Uri on success, the error on result code 204. */
    public static final class ActivityResult {
        private final Uri uri;
        private final Exception error;

        ActivityResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
