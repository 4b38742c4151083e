package miriren.cropper;

/** Auto-generated resource references. */
public final class R {
  private R() {}

  public static final class attr {
    private attr() {}

    public static final int cropAspectRatioX = 0x7f030152;
    public static final int cropAspectRatioY = 0x7f030153;
    public static final int cropAutoZoomEnabled = 0x7f030154;
    public static final int cropBackgroundColor = 0x7f030155;
    public static final int cropBorderCornerColor = 0x7f030156;
    public static final int cropBorderCornerLength = 0x7f030157;
    public static final int cropBorderCornerOffset = 0x7f030158;
    public static final int cropBorderCornerThickness = 0x7f030159;
    public static final int cropBorderLineColor = 0x7f03015a;
    public static final int cropBorderLineThickness = 0x7f03015b;
    public static final int cropFixAspectRatio = 0x7f03015c;
    public static final int cropFlipHorizontally = 0x7f03015d;
    public static final int cropFlipVertically = 0x7f03015e;
    public static final int cropGuidelines = 0x7f03015f;
    public static final int cropGuidelinesColor = 0x7f030160;
    public static final int cropGuidelinesThickness = 0x7f030161;
    public static final int cropInitialCropWindowPaddingRatio = 0x7f030162;
    public static final int cropMaxCropResultHeightPX = 0x7f030163;
    public static final int cropMaxCropResultWidthPX = 0x7f030164;
    public static final int cropMaxZoom = 0x7f030165;
    public static final int cropMinCropResultHeightPX = 0x7f030166;
    public static final int cropMinCropResultWidthPX = 0x7f030167;
    public static final int cropMinCropWindowHeight = 0x7f030168;
    public static final int cropMinCropWindowWidth = 0x7f030169;
    public static final int cropMultiTouchEnabled = 0x7f03016a;
    public static final int cropSaveBitmapToInstanceState = 0x7f03016b;
    public static final int cropScaleType = 0x7f03016c;
    public static final int cropShape = 0x7f03016d;
    public static final int cropShowCropOverlay = 0x7f03016e;
    public static final int cropShowProgressBar = 0x7f03016f;
    public static final int cropSnapRadius = 0x7f030170;
    public static final int cropTouchRadius = 0x7f030171;
  }

  public static final class drawable {
    private drawable() {}

    public static final int bg_dialog = 0x7f07007b;
    public static final int crop_image_menu_flip = 0x7f070085;
    public static final int crop_image_menu_rotate_left = 0x7f070086;
    public static final int crop_image_menu_rotate_right = 0x7f070087;
  }

  public static final class id {
    private id() {}

    public static final int CropOverlayView = 0x7f08000a;
    public static final int CropProgressBar = 0x7f08000b;
    public static final int ImageView_image = 0x7f080012;
    public static final int center = 0x7f080091;
    public static final int centerCrop = 0x7f080092;
    public static final int centerInside = 0x7f080093;
    public static final int cropImageView = 0x7f0800b0;
    public static final int crop_image_menu_crop = 0x7f0800b1;
    public static final int crop_image_menu_flip = 0x7f0800b2;
    public static final int crop_image_menu_flip_horizontally = 0x7f0800b3;
    public static final int crop_image_menu_flip_vertically = 0x7f0800b4;
    public static final int crop_image_menu_rotate_left = 0x7f0800b5;
    public static final int crop_image_menu_rotate_right = 0x7f0800b6;
    public static final int fitCenter = 0x7f0800ed;
    public static final int off = 0x7f08017d;
    public static final int on = 0x7f08017e;
    public static final int onTouch = 0x7f080180;
    public static final int oval = 0x7f080183;
    public static final int rectangle = 0x7f08019a;
    public static final int tv_album = 0x7f080227;
    public static final int tv_shoot = 0x7f08023d;
  }

  public static final class layout {
    private layout() {}

    public static final int crop_image_activity = 0x7f0b0020;
    public static final int crop_image_view = 0x7f0b0021;
    public static final int dialog_choose = 0x7f0b0033;
  }

  public static final class menu {
    private menu() {}

    public static final int crop_image_menu = 0x7f0d0000;
  }

  public static final class string {
    private string() {}

    public static final int crop_image_activity_no_permissions = 0x7f11004d;
    public static final int crop_image_activity_title = 0x7f11004e;
    public static final int crop_image_menu_crop = 0x7f11004f;
    public static final int crop_image_menu_flip = 0x7f110050;
    public static final int crop_image_menu_flip_horizontally = 0x7f110051;
    public static final int crop_image_menu_flip_vertically = 0x7f110052;
    public static final int crop_image_menu_rotate_left = 0x7f110053;
    public static final int crop_image_menu_rotate_right = 0x7f110054;
    public static final int pick_image_intent_chooser_title = 0x7f1100df;
  }

  public static final class styleable {
    private styleable() {}

    public static final int[] CropImageView = {
      0x7f030152, 0x7f030153, 0x7f030154, 0x7f030155,
      0x7f030156, 0x7f030157, 0x7f030158, 0x7f030159,
      0x7f03015a, 0x7f03015b, 0x7f03015c, 0x7f03015d,
      0x7f03015e, 0x7f03015f, 0x7f030160, 0x7f030161,
      0x7f030162, 0x7f030163, 0x7f030164, 0x7f030165,
      0x7f030166, 0x7f030167, 0x7f030168, 0x7f030169,
      0x7f03016a, 0x7f03016b, 0x7f03016c, 0x7f03016d,
      0x7f03016e, 0x7f03016f, 0x7f030170, 0x7f030171
    };
    public static final int CropImageView_cropAspectRatioX = 0;
    public static final int CropImageView_cropAspectRatioY = 1;
    public static final int CropImageView_cropAutoZoomEnabled = 2;
    public static final int CropImageView_cropBackgroundColor = 3;
    public static final int CropImageView_cropBorderCornerColor = 4;
    public static final int CropImageView_cropBorderCornerLength = 5;
    public static final int CropImageView_cropBorderCornerOffset = 6;
    public static final int CropImageView_cropBorderCornerThickness = 7;
    public static final int CropImageView_cropBorderLineColor = 8;
    public static final int CropImageView_cropBorderLineThickness = 9;
    public static final int CropImageView_cropFixAspectRatio = 10;
    public static final int CropImageView_cropFlipHorizontally = 11;
    public static final int CropImageView_cropFlipVertically = 12;
    public static final int CropImageView_cropGuidelines = 13;
    public static final int CropImageView_cropGuidelinesColor = 14;
    public static final int CropImageView_cropGuidelinesThickness = 15;
    public static final int CropImageView_cropInitialCropWindowPaddingRatio = 16;
    public static final int CropImageView_cropMaxCropResultHeightPX = 17;
    public static final int CropImageView_cropMaxCropResultWidthPX = 18;
    public static final int CropImageView_cropMaxZoom = 19;
    public static final int CropImageView_cropMinCropResultHeightPX = 20;
    public static final int CropImageView_cropMinCropResultWidthPX = 21;
    public static final int CropImageView_cropMinCropWindowHeight = 22;
    public static final int CropImageView_cropMinCropWindowWidth = 23;
    public static final int CropImageView_cropMultiTouchEnabled = 24;
    public static final int CropImageView_cropSaveBitmapToInstanceState = 25;
    public static final int CropImageView_cropScaleType = 26;
    public static final int CropImageView_cropShape = 27;
    public static final int CropImageView_cropShowCropOverlay = 28;
    public static final int CropImageView_cropShowProgressBar = 29;
    public static final int CropImageView_cropSnapRadius = 30;
    public static final int CropImageView_cropTouchRadius = 31;
  }

  public static final class xml {
    private xml() {}

    public static final int provider_paths = 0x7f140003;
  }
}
