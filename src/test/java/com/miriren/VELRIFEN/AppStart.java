/*
 * Drives the app's first start under Robolectric with native graphics. It enables NFC in the
 * package manager, starts the launcher activity and accepts the agreement dialog. It then builds
 * whatever activity the splash started and writes each screen and dialog to a PNG. The main looper
 * is drained after each start, so work posted to the main thread, such as a dialog, has run before
 * anything is drawn.
 */
package com.miriren.VELRIFEN;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.miriren.VELRIFEN.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: launches the manifest's LAUNCHER activity as a phone does, taps
 * "agree" on the first-start dialog, reaches MainActivity and saves what each screen shows as PNG
 * files under target/screens/, on a phone screen of 360x740 dp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Set before any activity exists, so the app finds the NFC feature from its very first
        // check.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_NFC, true);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().visible();
        shadowOf(Looper.getMainLooper()).idle();
        save(splash.get().getWindow().getDecorView(), "1-splash.png");
        Dialog agreement = ShadowDialog.getLatestDialog();
        save(agreement.getWindow().getDecorView(), "2-agreement.png");
        agreement.findViewById(R.id.btn_agress).performClick();

        // The class is read from the intent rather than named, so the test follows wherever the
        // splash sends the user.
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        // The adapter shadow is switched on before the next activity is built, so that activity
        // sees NFC enabled as it starts.
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
        ActivityController<Activity> main = Robolectric.buildActivity(
                (Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup().visible();
        shadowOf(Looper.getMainLooper()).idle();
        save(main.get().getWindow().getDecorView(), "3-main.png");
        // Takes the most recent dialog as the main screen's tips; if none was shown, this is null
        // and getWindow throws.
        Dialog tips = ShadowDialog.getLatestDialog();
        save(tips.getWindow().getDecorView(), "4-main-tips.png");
    }

    static void save(View view, String name) throws Exception {
        // The view must already be laid out: a width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Relative path, so the files land under the working directory the tests run in.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("screen saved: target/screens/" + name);
    }
}
