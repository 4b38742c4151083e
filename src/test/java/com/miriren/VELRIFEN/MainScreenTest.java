/*
 * Drives MainActivity as Robolectric builds it, through clicks on its views and dialog buttons,
 * back-key events, and pause and resume. It checks what the user would see: the preview bitmap's
 * colours and size, the screen label, dialogs, toasts, started intents and saved preferences. Each
 * action is followed by running the main looper, so that work the activity posts has finished
 * before the assertions run. Within one test, SPUtil preferences carry over between activity
 * starts, and the screen-restore check relies on this. The NFC tests configure the shadow package
 * manager and adapter before the activity starts, because the dialogs they check are shown during
 * that start.
 */
package com.miriren.VELRIFEN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miriren.VELRIFEN.utils.SPUtil;
import com.miriren.VELRIFEN.utils.ScreenUtil;
import com.miriren.VELRIFEN.view.dialog.AuthorizeDialog;
import com.miriren.VELRIFEN.view.dialog.ChooseScreenDialog;
import com.velrifen.driver.bean.EPDInfo;
import com.velrifen.driver.screen.ScreenType;
import com.velrifen.entities.EPDs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Style and screen choosers, authorization, NFC state on resume and back, on MainActivity as Robolectric starts it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {

    /**
     * Opaque ARGB values compared against preview pixels; their hex strings name the colour in
     * failure messages.
     */
    private static final int WHITE = 0xFFFFFFFF;
    private static final int BLACK = 0xFF000000;
    private static final int RED = 0xFFFF0000;
    private static final int YELLOW = 0xFFFFFF00;

    /**
     * The test application, whose package manager and NFC adapter the NFC tests reconfigure
     * through shadows.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    // Style chooser: the list shows the current (restored) screen's palette names; the second item
    // re-renders with that palette.
    @Test
    public void styleChooserRerendersWithTappedPalette() {
        // The expected names come from the palette list of whichever screen the label shows, so
        // the test holds for any restored screen.
        MainActivity main = startMain().get();
        RecyclerView list = main.findViewById(R.id.hscv_style);
        EPDInfo current = EPDs.getEPDInfo(currentScreen(main));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < current.palette.size(); i++) {
            names.add(current.palette.get(i).getPalette_name());
        }
        assertEquals(names, styleNames(list));
        Bitmap before = preview(main);
        // Before any tap, the preview uses only palette 0's colours.
        assertOnly(before, current.palette.get(0).getPalette());

        // Tapping position 1 needs its view holder to be laid out, which the visible() call in
        // startMain makes possible.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();

        Bitmap after = preview(main);
        assertOnly(after, current.palette.get(1).getPalette());
        // Changing the palette must change at least one pixel, and the selection mark must move
        // from item 0 to item 1.
        assertFalse(after.sameAs(before));
        assertFalse(styleItem(list, 0).isSelected());
        assertTrue(styleItem(list, 1).isSelected());
    }

    // Style rule: the chosen style is a palette index, kept across a screen change and applied
    // to the new screen's palette list.
    @Test
    public void chosenStyleAppliesToNextScreensPalettes() {
        MainActivity main = startMain().get();
        RecyclerView list = main.findViewById(R.id.hscv_style);
        // Pick palette index 1 on the starting screen before switching screens.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();

        // tv_three is the HE0154203Y choice, as the screen-chooser test shows.
        chooseScreen(main, R.id.tv_three);

        // The kept index 1 is applied to the new screen's palettes: every pixel lies in
        // HE0154203Y's palette 1, and item 1 is still marked.
        assertOnly(preview(main), EPDs.getEPDInfo(ScreenType.HE0154203Y).palette.get(1).getPalette());
        assertTrue(styleItem(list, 1).isSelected());
    }

    // Screen chooser: each choice switches label and default picture; the last one is restored next start.
    @Test
    public void screenChooserSwitchesScreenAndIsRestored() {
        MainActivity main = startMain().get();

        // Each pair checks label, size and shape colour: the three screens draw red, yellow and
        // black shapes in turn.
        chooseScreen(main, R.id.tv_three);
        assertScreen(main, ScreenType.HE0154203Y, RED);
        chooseScreen(main, R.id.tv_four);
        assertScreen(main, ScreenType.E0154A66, YELLOW);
        chooseScreen(main, R.id.tv_three_h);
        assertScreen(main, ScreenType.HINKE0154A07A1, BLACK);

        // A second activity in the same test reads the saved choice, so it opens on the last
        // screen chosen.
        MainActivity next = startMain().get();
        assertScreen(next, ScreenType.HINKE0154A07A1, BLACK);
    }

    // Authorization: empty and wrong codes keep the dialog open with their message; a right code is
    // saved, toasted and its mapped value becomes the password.
    @Test
    public void authorizeRejectsEmptyAndWrongAcceptsRight() throws Exception {
        MainActivity main = startMain().get();
        main.findViewById(R.id.tv_authorize).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AuthorizeDialog);
        EditText input = dialog.findViewById(R.id.et_authorization_code);
        TextView err = dialog.findViewById(R.id.tv_err_msg);

        // Confirming with an empty field shows the error text and keeps the dialog open.
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请输入授权码", err.getText().toString());
        assertTrue(dialog.isShowing());

        // A code that differs only in its last character is refused, and the stored code keeps its
        // earlier value.
        input.setText("2Ld6Q8N3p7C9s5t5");
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请输入正确的授权码", err.getText().toString());
        assertTrue(dialog.isShowing());
        assertEquals("0123456789abcdef", SPUtil.INSTANCE.getCurrentCode(main));

        // The accepted code closes the dialog, shows a toast and is saved as entered.
        input.setText("2Ld6Q8N3p7C9s5t4");
        dialog.findViewById(R.id.tv_confirm).performClick();
        idle();
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertEquals("2Ld6Q8N3p7C9s5t4", SPUtil.INSTANCE.getCurrentCode(main));
        // auth is private, so reflection reads it. It must hold ScreenUtil's mapping of the code,
        // which is also pinned here to its literal value.
        Field auth = MainActivity.class.getDeclaredField("auth");
        auth.setAccessible(true);
        assertEquals(ScreenUtil.INSTANCE.getCode("2Ld6Q8N3p7C9s5t4"), auth.get(main));
        assertEquals("5A007C007200B40035007B002700D7", auth.get(main));
    }

    // NFC on, the first-use tips show until "我已知晓", then not on the next resume.
    @Test
    public void nfcOnShowsFirstUseTipsUntilAcknowledged() {
        // The feature flag and an enabled adapter must be set before startMain, because the tips
        // are shown while the activity starts.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        ActivityController<MainActivity> c = startMain();
        AlertDialog tips = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("温馨提示", shadowOf(tips).getTitle().toString());
        assertTrue(tips.isShowing());

        // The acknowledge action is the negative button; clicking it dismisses the tips and clears
        // the first-use flag.
        android.widget.Button acknowledge = tips.getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("我已知晓", acknowledge.getText().toString());
        acknowledge.performClick();
        idle();
        assertFalse(tips.isShowing());
        assertFalse(SPUtil.INSTANCE.getFirstUse(c.get()));

        // After pause and resume, the latest alert is still the same instance, so no new tips
        // dialog was built.
        c.pause().resume();
        idle();
        assertSame(tips, ShadowAlertDialog.getLatestAlertDialog());
    }

    // Without NFC the not-supported notice, and no tips.
    @Test
    public void noNfcShowsNotSupported() {
        // No NFC feature is set, so the notice is the only dialog shown and the first-use flag is
        // still true.
        MainActivity main = startMain().get();
        AlertDialog notSupported = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("抱歉，您的设备不支持NFC，将无法正常使用此应用。", shadowOf(notSupported).getMessage().toString());
        assertTrue(notSupported.isShowing());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(SPUtil.INSTANCE.getFirstUse(main));
    }

    // NFC off, the prompt whose "是" opens the NFC settings, and no tips.
    @Test
    public void nfcOffPromptOpensNfcSettings() {
        // The feature is present but the adapter is left disabled, which gives the off prompt
        // instead of the tips.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        MainActivity main = startMain().get();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您的设备NFC功能未开启，是否前往开启NFC功能？", shadowOf(prompt).getMessage().toString());
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        android.widget.Button yes = prompt.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("是", yes.getText().toString());
        yes.performClick();
        idle();

        // The yes button must start the system NFC settings screen and close the prompt.
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertNotNull(settings);
        assertEquals(Settings.ACTION_NFC_SETTINGS, settings.getAction());
        assertFalse(prompt.isShowing());
    }

    // Back once toasts and stays, back again within 2 s leaves.
    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        MainActivity main = startMain().get();

        // The first back press shows the hint toast and keeps the activity open; a second press
        // within 2 s finishes it.
        pressBack(main);
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        pressBack(main);
        assertTrue(main.isFinishing());
    }

    // Back: two presses more than 2 s apart only toast again.
    @Test
    public void backPressesFurtherApartDoNotLeave() throws Exception {
        MainActivity main = startMain().get();

        pressBack(main);
        // MainActivity reads System.currentTimeMillis, the real clock here: wait in real time.
        Thread.sleep(2100);
        // 2100 ms is past the 2 s window, so this press only toasts again: two toasts in total and
        // no finish.
        pressBack(main);

        assertFalse(main.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    /**
     * setup() runs create, start, post-create and resume. visible() attaches the window so the
     * RecyclerView lays out its items. Posted work is then drained.
     */
    private ActivityController<MainActivity> startMain() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup().visible();
        idle();
        return c;
    }

    /**
     * Maps the label's current text back to a ScreenType, so a test reads the screen the way the
     * user sees it.
     */
    private static ScreenType currentScreen(MainActivity main) {
        return ScreenUtil.INSTANCE.getScreenType(
                ((TextView) main.findViewById(R.id.tv_choose_screen)).getText().toString());
    }

    /**
     * Opens the chooser, taps one choice by view id, and requires the dialog to be a
     * ChooseScreenDialog that closes after the tap.
     */
    private static void chooseScreen(MainActivity main, int choiceId) {
        main.findViewById(R.id.tv_choose_screen).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ChooseScreenDialog);
        dialog.findViewById(choiceId).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    /** Label, panel size and picture of the screen: the shape's colour in the middle, white corners. */
    private static void assertScreen(MainActivity main, ScreenType type, int shapeColour) {
        assertEquals(ScreenUtil.INSTANCE.getScreenName(type),
                ((TextView) main.findViewById(R.id.tv_choose_screen)).getText().toString());
        EPDInfo info = EPDs.getEPDInfo(type);
        Bitmap preview = preview(main);
        // The preview size must equal the panel size from EPDInfo, and every pixel must be in
        // palette 0.
        assertEquals(info.width, preview.getWidth());
        assertEquals(info.height, preview.getHeight());
        assertOnly(preview, info.palette.get(0).getPalette());
        // The centre pixel is the shape's colour. The points 2 pixels in from the top-left and
        // bottom-right corners must be white.
        assertEquals(Integer.toHexString(shapeColour),
                Integer.toHexString(preview.getPixel(preview.getWidth() / 2, preview.getHeight() / 2)));
        assertEquals(Integer.toHexString(WHITE), Integer.toHexString(preview.getPixel(2, 2)));
        assertEquals(Integer.toHexString(WHITE),
                Integer.toHexString(preview.getPixel(preview.getWidth() - 3, preview.getHeight() - 3)));
    }

    private static Bitmap preview(MainActivity main) {
        // The preview is the bitmap held by the image view's BitmapDrawable.
        ImageView image = main.findViewById(R.id.image);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    private static void assertOnly(Bitmap bitmap, int[] palette) {
        // Builds the allowed set once, then checks every pixel, naming the first stray colour in
        // hex.
        Set<Integer> allowed = new HashSet<>();
        for (int c : palette) allowed.add(c);
        int[] px = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(px, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int p : px) {
            assertTrue("colour " + Integer.toHexString(p) + " not in the palette", allowed.contains(p));
        }
    }

    private static List<String> styleNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Reads one label per adapter item. styleItem fails if an item is not laid out, so all
        // items must be on screen.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(styleItem(list, i).getText().toString());
        }
        return names;
    }

    private static TextView styleItem(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("style item " + position + " not laid out", holder);
        return holder.itemView.findViewById(R.id.tv_style);
    }

    private static void pressBack(MainActivity main) {
        // A full press is a down event followed by an up event, dispatched on the activity. The
        // looper is then drained so the toast or the finish is in place.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, so posted UI work has happened before the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
