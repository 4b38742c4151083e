package miriren.cropper;

/**
 * The cropper has no crop widget: CropImageActivity crops to the centre on its own. This class
 * only holds the guideline option that callers pass to the builder.
 */
public final class CropImageView {

    private CropImageView() {
    }

    /** When the crop window shows its guidelines. */
    public enum Guidelines {
        /**
         * Enums are Serializable, which lets the builder put a value straight into the intent.
         */
        OFF, ON_TOUCH, ON
    }
}
