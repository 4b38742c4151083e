/*
 * Drives picture choosing end to end. MainActivity's choose button opens a permission explanation
 * or the pick dialog, and the tapped dialog button makes MainActivity start CropImageActivity for
 * a result. The test builds that cropper from the captured intent, answers its picker request with
 * a PNG it wrote, and hands the cropper's result back to MainActivity. The three tests cover the
 * permission path to the album, a file that does not decode, and a shot whose cropper is rebuilt
 * while the camera is up. Results are read back from the preview ImageView and checked pixel by
 * pixel.
 */
package com.miriren.VELRIFEN;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.ImageView;

import com.miriren.VELRIFEN.utils.SPUtil;
import com.miriren.VELRIFEN.view.dialog.ChoosePicDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import miriren.cropper.CropImage;
import miriren.cropper.CropImageActivity;

/**
 * Choosing a picture, through MainActivity as Robolectric starts it (the four-colour
 * screen, 200x200, square). The pictures given to the cropper are 400x300 (album) or 300x400
 * (camera) with the bands
 * red | black | yellow | red along their long side, the red ones exactly the parts a centred
 * square crop cuts away, so the preview must come out black on one half, yellow on the other,
 * with no red.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowPlatformGetBitmap.class)
public class ChoosePictureTest {

    /**
     * Order matters: assertArrayEquals compares this with the permission array MainActivity
     * requests.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES};
    private static final int RED = Color.RED;
    private static final int BLACK = Color.BLACK;
    private static final int YELLOW = Color.YELLOW;

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void permissionsThenAlbumPictureBecomesTheCentredPreview() throws Exception {
        // Denied at start, so the choose button shows the explanation dialog before any request is
        // made.
        shadowOf(app).denyPermissions(PERMISSIONS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();

        main.findViewById(R.id.tv_choose_pic).performClick();
        AlertDialog explanation = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提示", shadowOf(explanation).getTitle().toString());
        explanation.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // "同意"
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // 2011 is the request code MainActivity uses; the result calls below must pass the same
        // value.
        assertEquals(2011, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        // Cleared so that the next getNextStartedActivity returns the settings intent rather than
        // the permission screen started first.
        shadowOf(main).clearNextStartedActivities(); // the system's permission screen

        // Delivered by hand with both permissions denied, which leads MainActivity to the dialog
        // that points to the app's settings.
        main.onRequestPermissionsResult(2011, PERMISSIONS, new int[]{PERMISSION_DENIED, PERMISSION_DENIED});
        AlertDialog toSettings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("权限解释", shadowOf(toSettings).getTitle().toString());
        toSettings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.fromParts("package", app.getPackageName(), null), settings.getData());

        // Granted in the shadow too, so any check MainActivity makes on its own agrees with the
        // result passed next.
        shadowOf(app).grantPermissions(PERMISSIONS);
        main.onRequestPermissionsResult(2011, PERMISSIONS, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        Intent cropIntent = tapInPickDialog(main, R.id.tv_album);
        // setup runs onCreate, which starts the picker at once, so the chooser is already
        // recorded.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        Intent chooser = shadowOf(cropper).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent album = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        assertEquals("image/*", album.getType());

        File picture = new File(app.getFilesDir(), "album.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            // 400x300 gives a cut of 50 and bands at 0, 50, 200, 350 and 400. A square crop keeps
            // x 50 to 350, so black covers 50 to 200 and yellow 200 to 350. Scaled to 200 wide,
            // the seam lands at x 100.
            writePicture(out, 400, 300);
        }
        // The cropper has no camera file in this case, so it reads the picture from this result's
        // data Uri.
        shadowOf(cropper).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        deliver(main, cropIntent, cropper);

        assertHalves(preview(main), true);
    }

    @Test
    public void unreadablePictureGivesErrorAndKeepsPreview() throws Exception {
        MainActivity main = returningUser();
        main.findViewById(R.id.tv_choose_pic).performClick();
        Intent cropIntent = tapInPickDialog(main, R.id.tv_album);
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        Intent chooser = shadowOf(cropper).getNextStartedActivityForResult().intent;

        // Text bytes do not decode, so the cropper's read finds no bitmap and it finishes with
        // code 204.
        File notAPicture = new File(app.getFilesDir(), "notes.txt");
        try (OutputStream out = new FileOutputStream(notAPicture)) {
            out.write("not a picture".getBytes("UTF-8"));
        }
        shadowOf(cropper).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notAPicture)));
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, shadowOf(cropper).getResultCode());
        assertTrue(CropImage.getActivityResult(shadowOf(cropper).getResultIntent()).getError() instanceof IOException);

        Bitmap before = preview(main);
        deliver(main, cropIntent, cropper);
        // Same instance, so a failed crop leaves the current preview in place instead of replacing
        // it.
        assertSame(before, preview(main));
    }

    @Test
    public void shotPictureBecomesTheCentredPreviewThoughTheCropperIsRecreated() throws Exception {
        MainActivity main = returningUser();
        main.findViewById(R.id.tv_choose_pic).performClick();
        Intent cropIntent = tapInPickDialog(main, R.id.tv_shoot);
        ActivityController<CropImageActivity> controller = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup();
        Intent camera = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);

        // The phone turns while the camera is up: the cropper behind it is rebuilt from its saved state.
        CropImageActivity cropper = controller.recreate().get();
        // The rebuilt cropper got cameraFile back from onSaveInstanceState, and onCreate returns
        // early when there is saved state, so no second camera request is recorded.
        assertNull("a second camera was opened", shadowOf(cropper).getNextStartedActivityForResult());
        // The camera app writes its photo (portrait this time) to the Uri it was given.
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            // The Uri comes from FileProvider, so this write fills the cropper's cameraFile.
            // 300x400 is the same case turned: the square keeps y 50 to 350, giving black on top
            // and yellow below after scaling to 200 high.
            writePicture(out, 300, 400);
        }
        // No data intent is sent: with cameraFile set, the cropper reads that file and never looks
        // at the data.
        shadowOf(cropper).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        deliver(main, cropIntent, cropper);

        assertHalves(preview(main), false);
    }

    /** A user who granted both permissions before: the pick dialog opens without asking. */
    private MainActivity returningUser() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        // With this stored flag set, the choose button goes straight to the pick dialog, which
        // tapInPickDialog asserts.
        SPUtil.INSTANCE.setShowPermission(true, app);
        return Robolectric.buildActivity(MainActivity.class).setup().visible().get();
    }

    /** Taps a button of the ChoosePicDialog on screen; returns the cropper intent MainActivity started. */
    private static Intent tapInPickDialog(MainActivity main, int buttonId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails if the explanation dialog, or nothing, is on screen instead of the pick dialog.
        assertTrue(dialog instanceof ChoosePicDialog && dialog.isShowing());
        dialog.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, started.requestCode);
        assertEquals(CropImageActivity.class.getName(), started.intent.getComponent().getClassName());
        return started.intent;
    }

    /** Hands the cropper's result to MainActivity as the system would. */
    private static void deliver(MainActivity main, Intent cropIntent, CropImageActivity cropper) {
        // Every result path of the cropper calls finish, so a cropper still running means no
        // result was set.
        assertTrue(cropper.isFinishing());
        shadowOf(main).receiveResult(cropIntent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Throws ClassCastException if the ImageView holds anything other than a BitmapDrawable.
     */
    private static Bitmap preview(MainActivity main) {
        ImageView image = main.findViewById(R.id.image);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    /** PNG of w x h: bands red | black | yellow | red along the long side, the red ones as wide as a centred square crop cuts off. */
    private static void writePicture(OutputStream out, int w, int h) {
        Bitmap picture = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        boolean landscape = w > h;
        int lng = Math.max(w, h);
        // Half the difference of the sides: (400 - 300) / 2 = 50 at each end, the part a centred
        // square drops.
        int cut = (lng - Math.min(w, h)) / 2;
        // For a long side of 400 and a cut of 50, the four bands span 0-50, 50-200, 200-350 and
        // 350-400.
        int[] edges = {0, cut, lng / 2, lng - cut, lng};
        int[] colours = {RED, BLACK, YELLOW, RED};
        Paint paint = new Paint();
        for (int i = 0; i < 4; i++) {
            paint.setColor(colours[i]);
            if (landscape) {
                // Landscape draws full-height vertical bands along x; portrait draws full-width
                // horizontal bands along y.
                canvas.drawRect(edges[i], 0, edges[i + 1], h, paint);
            } else {
                canvas.drawRect(0, edges[i], w, edges[i + 1], paint);
            }
        }
        assertTrue(picture.compress(Bitmap.CompressFormat.PNG, 100, out));
    }

    /** The preview is the screen's 200x200; black on the first half, yellow on the second (left/right or top/bottom). */
    private static void assertHalves(Bitmap preview, boolean leftRight) {
        assertEquals(200, preview.getWidth());
        assertEquals(200, preview.getHeight());
        for (int across : new int[]{0, 100, 199}) {
            // 90 and 110 stay 10 px either side of the seam at 100, where filtered scaling may
            // blend black and yellow.
            for (int along : new int[]{0, 90, 110, 199}) {
                int expected = along < 100 ? BLACK : YELLOW;
                // getPixel takes x then y, so along is x for left/right halves and y for
                // top/bottom halves.
                int actual = leftRight ? preview.getPixel(along, across) : preview.getPixel(across, along);
                // Hex strings make a failure show both colours readably.
                assertEquals("pixel " + along + " along, " + across + " across",
                        Integer.toHexString(expected), Integer.toHexString(actual));
            }
        }
    }
}
