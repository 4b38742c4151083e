/*
 * Runs whole NFC flows against EpdTagStandIn boards: refreshing the preview onto a tag, the
 * refresh's failure texts, the authorization code sent as the password, recognizing a model from
 * its serial, and SignalTask's signal reports. The activity, taps, refreshes and waiting come from
 * the statically imported TagTaps helpers. Each test sets the board's fields before the refresh or
 * tap it drives. Results are read as the text a refresh returns, the board's display count and
 * shown pixels, and the screen label and alerts the activity posts, with waitUntil used to poll
 * for changes that come later.
 */
package com.miriren.VELRIFEN;

import static com.miriren.VELRIFEN.TagTaps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Vibrator;
import android.widget.TextView;

import com.miriren.VELRIFEN.utils.ScreenUtil;
import com.velrifen.driver.exception.EPDException;
import com.velrifen.driver.screen.ScreenType;
import com.velrifen.entities.Boards;
import com.velrifen.entities.EPDs;
import com.velrifen.task.SignalTask;
import com.velrifen.task.listener.SignalTaskListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.EpdTagStandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NfcTagTest {

    /** A tap writes the preview to the tag, for each screen's script and planes. */
    @Test
    public void tapWritesThePreviewToTheTag() {
        // Each row pairs a screen type's name with a serial of that model, so each refresh sends
        // that panel's script and planes.
        String[][] screens = {{"HE0154203Y", "00DP20240001"}, {"HINKE0154A07A1", "10DP20240001"}, {"E0154A66", "11DP20240001"}};
        for (String[] screen : screens) {
            ScreenType type = ScreenType.valueOf(screen[0]);
            // A fresh activity per screen, destroyed at the end of the iteration so the next model
            // starts clean.
            ActivityController<MainActivity> main = startMain(type);
            EpdTagStandIn board = board(type, screen[1]);
            assertEquals("刷新已完成", refresh(main, board));
            // After success, the transfer dialog's ring shows 100 and the device is vibrating.
            assertEquals("the ring reached 100 while the panel refreshed", 100, transferDialog().progressView.getProgress());
            assertTrue("the success tip vibrates", shadowOf(RuntimeEnvironment.getApplication().getSystemService(Vibrator.class)).isVibrating());
            assertEquals(1, board.displays);
            // The planes the board received, decoded with the screen's EPDInfo, must match the
            // preview pixel for pixel; the type name labels any failure.
            assertArrayEquals(type.name(), pixels(preview(main.get())), shownPixels(board, EPDs.getEPDInfo(type)));
            main.pause().stop().destroy();
        }
    }

    /** The write's failures: each shows its text and the tag shows nothing. */
    @Test
    public void refreshFailuresShowTheirText() {
        ActivityController<MainActivity> main = startMain(ScreenType.HE0154203Y);

        EpdTagStandIn wrongPassword = board(ScreenType.HE0154203Y, "00DP20240001");
        // The board expects the mapped value of an authorization code, but no code was entered
        // here, so the refresh is refused and nothing is displayed.
        wrongPassword.password = "5ABE3D6ECBA8BE73AF3BB8115AFD4B";
        assertEquals("非授权产品", refresh(main, wrongPassword));
        assertEquals(0, wrongPassword.displays);

        EpdTagStandIn unknown = board(ScreenType.HE0154203Y, "99DP20240001");
        // A serial prefix outside the known models gives the unauthorized text with code 02.
        assertEquals("非授权产品(02)", refresh(main, unknown));

        EpdTagStandIn lost = board(ScreenType.HE0154203Y, "00DP20240001");
        lost.loseAfter = 40;
        assertEquals("请寻找最佳\n位置并重试", refresh(main, lost));
        assertEquals(0, lost.displays);

        // A tag of another model switches the screen, tells the user, and writes nothing.
        EpdTagStandIn other = board(ScreenType.HINKE0154A07A1, "10DP20240001");
        assertEquals("请切换产品型号", refresh(main, other));
        // The label is polled until it shows the other model's screen. The latest alert must also
        // name that model's screen.
        waitUntil(() -> ScreenUtil.INSTANCE.getScreenName(ScreenType.HINKE0154A07A1).equals(screenLabel(main.get())));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != null
                && alertMessage(ShadowAlertDialog.getLatestAlertDialog()).contains("1.54吋三色屏H"));
        assertEquals(0, other.displays);
    }

    /** The code from the authorization dialog is the password of the next refresh. */
    @Test
    public void authorizationCodeIsThePasswordSent() {
        ActivityController<MainActivity> main = startMain(ScreenType.HE0154203Y);
        EpdTagStandIn board = board(ScreenType.HE0154203Y, "00DP20240001");
        // The board now expects what ScreenUtil maps the code to; entering that code in the dialog
        // must make the next refresh succeed.
        board.password = ScreenUtil.INSTANCE.getCode("2Lz2H0N1f9U1a6b1");

        main.get().findViewById(R.id.tv_authorize).performClick();
        Dialog authorize = ShadowDialog.getLatestDialog();
        ((TextView) authorize.findViewById(R.id.et_authorization_code)).setText("2Lz2H0N1f9U1a6b1");
        authorize.findViewById(R.id.tv_confirm).performClick();

        assertEquals("刷新已完成", refresh(main, board));
        assertEquals(1, board.displays);
    }

    /** After the recognize button, a tap reads the serial and the screen type follows it. */
    @Test
    public void recognizeReadsTheSerialAndSwitchesTheScreen() {
        ActivityController<MainActivity> main = startMain(ScreenType.HE0154203Y);
        // Recognize mode comes first, so the next tap reads the serial instead of writing.
        main.get().findViewById(R.id.tv_recognize).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();

        tap(main, board(ScreenType.E0154A66, "11DP20240001").newTag());
        waitUntil(() -> ScreenUtil.INSTANCE.getScreenName(ScreenType.E0154A66).equals(screenLabel(main.get())));
        // The sheet's hint ends on the complete string once the label has switched to E0154A66.
        assertEquals(main.get().getString(R.string.complete), ((TextView) sheet.findViewById(R.id.tv_hint)).getText().toString());

        // A recreated screen (the phone turned) gets the model's last serial without a dialog.
        main.recreate();
        idle();
        assertEquals(ScreenUtil.INSTANCE.getScreenName(ScreenType.E0154A66), screenLabel(main.get()));
    }

    /** Recognizing other serials: another product, an unsupported model, and a read that comes back short. */
    @Test
    public void recognizeRejectsOtherSerials() {
        ActivityController<MainActivity> main = startMain(ScreenType.HE0154203Y);
        String[][] cases = {{"23EC20240001", "64", "无法识别此产品"}, {"99DP20240001", "64", "暂不支持该型号"}, {"00DP20240001", "36", "暂不支持该型号"}};
        for (String[] c : cases) {
            main.get().findViewById(R.id.tv_recognize).performClick();
            Dialog sheet = ShadowDialog.getLatestDialog();
            tap(main, new EpdTagStandIn(c[0], Integer.parseInt(c[1])).newTag());
            waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && c[2].equals(alertMessage(ShadowAlertDialog.getLatestAlertDialog())));
            // Dismiss and reset, so the next case's wait cannot match this case's alert.
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
            ShadowAlertDialog.reset();
            // Only the short read also sets the sheet's hint to the scan-failed text.
            if (c[1].equals("36")) {
                assertEquals(main.get().getString(R.string.scan_failed), ((TextView) sheet.findViewById(R.id.tv_hint)).getText().toString());
            }
        }
        // No rejected serial changes the screen.
        assertEquals(ScreenUtil.INSTANCE.getScreenName(ScreenType.HE0154203Y), screenLabel(main.get()));
    }

    /** SignalTask reports the tag's signal until cancelled, for both measure versions. */
    @Test
    public void signalTaskReportsTheSignalUntilCancelled() throws Exception {
        for (byte version : new byte[]{2, 1}) {
            EpdTagStandIn board = new EpdTagStandIn("00DP20240001");
            board.measure = version;
            // Synchronized lists, because the listener runs on the measuring thread while the test
            // thread polls and reads the lists.
            List<Integer> signals = java.util.Collections.synchronizedList(new ArrayList<>());
            List<String> events = java.util.Collections.synchronizedList(new ArrayList<>());
            SignalTask task = new SignalTask(Boards.boardHardwareInfoTNEPDV3, EPDs.getEPDInfo(ScreenType.HE0154203Y));
            task.setListener(new SignalTaskListener() {
                @Override public void onSignalUpdate(int signalRate, int voltDiffRate) { signals.add(signalRate); }
                @Override public void onStart() { events.add("start"); }
                @Override public void onSuccess() { events.add("success"); }
                @Override public void onFail(EPDException e) { events.add("fail " + e.message); }
                @Override public void onComplete() { events.add("complete"); }
                @Override public void onTextProgress(String text) { }
            });
            android.nfc.Tag tag = board.newTag();
            // start runs on its own thread, so the test thread can wait for signals and then
            // cancel; join waits up to 10 s for that thread to end.
            Thread measuring = new Thread(() -> task.start(tag));
            measuring.start();
            waitUntil(() -> signals.size() > 5);
            task.cancel();
            measuring.join(10_000);
            // A cancelled task reports only start and complete, with no success and no fail.
            assertEquals("measure v" + version, java.util.Arrays.asList("start", "complete"), events);
            // Reports begin and end at 0, and reports 1 to 4 must all be above 39.
            assertEquals(0, (int) signals.get(0));
            assertTrue("measure v" + version + " " + signals, signals.subList(1, 5).stream().allMatch(s -> s > 39));
            assertEquals(0, (int) signals.get(signals.size() - 1));
        }
    }

    private static String alertMessage(AlertDialog dialog) {
        // String.valueOf turns a missing message into the text null instead of throwing.
        return String.valueOf(org.robolectric.Shadows.shadowOf(dialog).getMessage());
    }
}
