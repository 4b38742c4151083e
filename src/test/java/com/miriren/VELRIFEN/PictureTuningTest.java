package com.miriren.VELRIFEN;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velrifen.driver.screen.ScreenType;
import com.velrifen.entities.EPDs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

/** The main screen's four sliders, their labels, the re-rendered preview and the reset icons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureTuningTest {

    @Test
    public void slidersRelabelAndReRenderThePreviewAndResetsGiveItBack() {
        // NFC is reported present before the activity is built.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_NFC, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // Lets the first render finish so the starting preview is in the ImageView.
        shadowOf(Looper.getMainLooper()).idle();
        // A fresh start is on the four-colour screen (200 x 200), first style (BWYR).
        int[] palette = EPDs.getEPDInfo(ScreenType.E0154A66).palette.get(0).getPalette();

        // slider, label, label text, reset icon, default, moved to. The default picture holds only
        // palette colours, so contrast goes first: lower contrast gives the tones the rest act on.
        int[][] sliders = {
                {R.id.skb_contrast, R.id.tv_contrast, R.string.contrast_ratio, R.id.img_reset_contrast, 50, 20},
                {R.id.skb_luminance, R.id.tv_luminance, R.string.luminance, R.id.img_reset_luminance, 50, 80},
                {R.id.skb_density, R.id.tv_density, R.string.dot_density, R.id.img_reset_density, 3, 8},
                {R.id.skb_shake, R.id.tv_shake, R.string.shake, R.id.img_reset_shake, 70, 0}};
        // Each slider pushes the preview from before it moved. Resetting in reverse then pops them
        // in matching order.
        Deque<int[]> earlier = new ArrayDeque<>();
        int[] shown = preview(main, palette);
        for (int[] s : sliders) {
            SeekBar bar = main.findViewById(s[0]);
            assertEquals(main.getString(s[2], s[4]), ((TextView) main.findViewById(s[1])).getText().toString());
            Bitmap before = bitmap(main);
            // setProgress only fires the progress change, so the label updates but no re-render
            // happens.
            bar.setProgress(s[5]);
            assertEquals(main.getString(s[2], s[5]), ((TextView) main.findViewById(s[1])).getText().toString());
            // assertSame compares instances, so even a pixel-identical re-render would fail here.
            assertSame("moving alone does not re-render", before, bitmap(main));
            // setProgress sends no release, so it is called directly. The release is what
            // re-renders.
            shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
            int[] now = preview(main, palette);
            assertFalse("releasing " + main.getResources().getResourceEntryName(s[0]) + " changes the preview",
                    Arrays.equals(shown, now));
            earlier.push(shown);
            shown = now;
        }
        // Reset in reverse order: each gives back the preview from before its slider moved, the
        // last one the start preview.
        for (int i = sliders.length - 1; i >= 0; i--) {
            int[] s = sliders[i];
            main.findViewById(s[3]).performClick();
            assertEquals(s[4], ((SeekBar) main.findViewById(s[0])).getProgress());
            assertEquals(main.getString(s[2], s[4]), ((TextView) main.findViewById(s[1])).getText().toString());
            // A reset must restore the earlier pixels exactly, not just the slider value.
            assertArrayEquals(main.getResources().getResourceEntryName(s[3]), earlier.pop(), preview(main, palette));
        }
    }

    private static Bitmap bitmap(MainActivity main) {
        return ((BitmapDrawable) ((ImageView) main.findViewById(R.id.image)).getDrawable()).getBitmap();
    }

    /** The preview's pixels, after checking its size and that each one is a palette colour. */
    private static int[] preview(MainActivity main, int[] palette) {
        Bitmap b = bitmap(main);
        assertEquals(200, b.getWidth());
        assertEquals(200, b.getHeight());
        // 200 x 200 = 40,000 pixels, read with a stride of 200 because rows are packed.
        int[] px = new int[200 * 200];
        b.getPixels(px, 0, 200, 0, 0, 200, 200);
        for (int p : px) {
            // Each pixel must equal a palette entry as a whole ARGB int, so any blended colour
            // fails.
            assertTrue(Integer.toHexString(p), Arrays.stream(palette).anyMatch(c -> c == p));
        }
        return px;
    }
}
