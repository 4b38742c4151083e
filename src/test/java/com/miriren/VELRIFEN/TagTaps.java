package com.miriren.VELRIFEN;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.miriren.VELRIFEN.utils.SPUtil;
import com.miriren.VELRIFEN.utils.ScreenUtil;
import com.velrifen.ImageProcess.DitherPalette;
import com.velrifen.driver.bean.EPDInfo;
import com.velrifen.driver.screen.ScreenType;
import com.velrifen.entities.EPDs;
import com.velrifen.task.BaseTask;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import dialog.TransferDialog;
import standin.EpdTagStandIn;

/** Test support for the tag jobs: starts MainActivity on a phone with NFC, taps tags, decodes planes. */
final class TagTaps {
    /**
     * Errors that ended task threads, keyed by thread. It is a concurrent map because the handler
     * writes from the dying task thread while the test thread reads and removes.
     */
    private static final Map<Thread, Throwable> UNCAUGHT = new ConcurrentHashMap<>();

    private TagTaps() {
    }

    /** MainActivity on a phone with NFC on, the first-use tips already dismissed, on the given screen. */
    static ActivityController<MainActivity> startMain(ScreenType screen) {
        // These preferences are written before the activity is built below, so its setup already
        // finds them.
        SPUtil.INSTANCE.setFirstUse(false, RuntimeEnvironment.getApplication());
        SPUtil.INSTANCE.setLastScreen(ScreenUtil.INSTANCE.getScreenName(screen), RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
        // The emulated phone has no notification sound, so the success tip vibrates instead.
        RuntimeEnvironment.getApplication().getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return main;
    }

    /** A board for the given screen: its serial, and the BUSY level that panel shows when idle. */
    static EpdTagStandIn board(ScreenType screen, String serial) {
        EpdTagStandIn board = new EpdTagStandIn(serial);
        board.busy = EPDs.getEPDInfo(screen).busy;
        return board;
    }

    static void tap(ActivityController<MainActivity> main, Tag tag) {
        main.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (and its delayed posts) until the condition holds, for at most 90 s. */
    static void waitUntil(Supplier<Boolean> condition) {
        // The deadline is wall-clock time, not looper time. Each round advances the looper 50 ms
        // and sleeps 5 ms so background task threads get to run; fail() throws and so ends the
        // loop.
        long end = System.currentTimeMillis() + 90_000;
        while (!condition.get()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Taps a tag and waits until this tap's transfer dialog shows its final text. */
    static String refresh(ActivityController<MainActivity> main, EpdTagStandIn board) {
        // Taken before the tap, so a dialog left from an earlier tap is not mistaken for this one;
        // the comparison is by identity.
        TransferDialog before = transferDialog();
        // The tag answers once the transfer dialog is up, as on a phone, where the UI thread
        // shows it long before the tag's first answer.
        board.held = true;
        tap(main, board.newTag());
        waitUntil(() -> transferDialog() != before);
        // Found while the board is still held, so the task is blocked in its first exchange and
        // still inside BaseTask.start. The handler is therefore in place before the task can
        // throw, and only then is the board released.
        Thread task = taskThread();
        board.held = false;
        String text = result(before);
        assertEndedCleanly(task);
        return text;
    }

    /** The thread running the latest tap's task (the newest one inside BaseTask.start); its uncaught error is kept. */
    static Thread taskThread() {
        Thread task = null;
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            // Earlier taps' threads may still be inside BaseTask.start; the one with the highest
            // id is taken as the latest.
            boolean running = Arrays.stream(e.getValue()).anyMatch(
                    f -> f.getClassName().equals(BaseTask.class.getName()) && f.getMethodName().equals("start"));
            if (running && (task == null || e.getKey().getId() > task.getId())) task = e.getKey();
        }
        assertNotNull("no task running", task);
        // An error thrown before this handler is set is not kept.
        task.setUncaughtExceptionHandler(UNCAUGHT::put);
        return task;
    }

    /** Waits until the task's thread has ended, and fails if an uncaught error ended it. */
    static void assertEndedCleanly(Thread task) {
        waitUntil(() -> !task.isAlive());
        // Removed, not read, so entries do not pile up across taps.
        Throwable error = UNCAUGHT.remove(task);
        if (error != null) throw new AssertionError("the task's thread died", error);
    }

    /** Waits until a transfer dialog newer than `before` shows its result, and returns its text. */
    static String result(TransferDialog before) {
        waitUntil(() -> {
            TransferDialog dialog = transferDialog();
            // The state logo becomes visible only with the final text, so the text read earlier
            // could be an intermediate one.
            return dialog != before && dialog.stateLogo.getVisibility() == android.view.View.VISIBLE;
        });
        return transferDialog().stateText.getText().toString();
    }

    /** The latest transfer dialog shown. */
    static TransferDialog transferDialog() {
        TransferDialog latest = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof TransferDialog) latest = (TransferDialog) d;
        }
        return latest;
    }

    static Bitmap preview(MainActivity main) {
        ImageView image = main.findViewById(R.id.image);
        // Throws if the image holds no drawable or one that is not a BitmapDrawable.
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    static String screenLabel(MainActivity main) {
        return ((TextView) main.findViewById(R.id.tv_choose_screen)).getText().toString();
    }

    /**
     * The picture the panel would show, from the planes the board keeps: one unified plane of
     * palette ids, or a section-0 plane (the id bit) and a section-2 plane (red), undoing the
     * script's mirrors.
     */
    static int[] shownPixels(EpdTagStandIn board, EPDInfo info) {
        DitherPalette palette = info.palette.get(info.getActivePalette());
        List<byte[]> planes = board.shownPlanes;
        int w = info.width, h = info.height;
        int[] colours = palette.getPalette();
        int[] out = new int[w * h];
        // The script's converters decide the layout: a bitmapToACePData converter means one plane
        // of packed palette ids, otherwise two one-bit planes.
        boolean unified = info.epdDriverScript.bitmapConverters.containsValue("bitmapToACePData");
        for (int i = 0; i < w * h; i++) {
            if (unified) {
                int bits = palette.getBitwidth();
                // Ids are packed most significant bit first across bytes. For example, with
                // bitwidth 2, pixel 3 reads bits 6 and 7 of byte 0.
                int bitIndex = i * bits;
                int id = 0;
                for (int b = 0; b < bits; b++, bitIndex++) {
                    id = id << 1 | bit(planes.get(0), bitIndex);
                }
                out[i] = palette.getColorValue(id);
            } else {
                int section0 = bit(planes.get(0), i);
                int red = bit(planes.get(1), i);
                out[i] = 0;
                for (int c = 0; c < colours.length; c++) {
                    // Picks the first palette colour whose id has the same low bit as section 0
                    // and whose index is 2 exactly when the red bit is set. If none matches, the
                    // pixel stays 0.
                    if ((palette.getColorID(colours[c]) & 1) == section0 && (c == 2 ? 1 : 0) == red) {
                        out[i] = colours[c];
                        break;
                    }
                }
            }
        }
        // A mirror is its own inverse, so reading through the same flip undoes it. For example,
        // with w = 4 and mirrorX, x = 0 reads sx = 3.
        boolean mirrorY = info.epdDriverScript.bitmapConverters.containsValue("bitmapMirrorY");
        boolean mirrorX = info.epdDriverScript.bitmapConverters.containsValue("bitmapMirrorX");
        int[] result = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int sx = mirrorX ? w - 1 - x : x;
                int sy = mirrorY ? h - 1 - y : y;
                result[y * w + x] = out[sy * w + sx];
            }
        }
        return result;
    }

    static int[] pixels(Bitmap bitmap) {
        int[] p = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(p, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return p;
    }

    private static int bit(byte[] plane, int index) {
        // Bits run from the most significant bit down. For example, index 10 is byte 1 shifted
        // right by 5.
        return (plane[index / 8] >> (7 - index % 8)) & 1;
    }
}
