/*
 * Robolectric tests of the splash flow, the web page screen and the about screen. What the splash
 * does depends on the show-agreement flag kept through SPUtil: while it is set, an agreement
 * dialog is shown; once it is false, a timer opens the main screen. The helpers start activities,
 * drain the main looper so posted work runs before each check, and read started intents off the
 * activity's shadow. assertStarts consumes each intent it reads, so several starts in one test are
 * checked in the order they happened.
 */
package com.miriren.VELRIFEN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.miriren.VELRIFEN.activity.AboutActivity;
import com.miriren.VELRIFEN.activity.SplashActivity;
import com.miriren.VELRIFEN.activity.WebViewActivity;
import com.miriren.VELRIFEN.utils.SPUtil;
import com.miriren.VELRIFEN.view.dialog.AgreeUserPrivacyDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;

/** First and later starts, the web page screen, the about screen. */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

    /**
     * Both pages are shipped assets; the about test strips this prefix to open them.
     */
    private static final String SERVICE_URL = "file:///android_asset/service_agreement.html";
    private static final String PRIVACY_URL = "file:///android_asset/privacy_policy.html";

    private final Application app = RuntimeEnvironment.getApplication();

    // First start, agree.
    @Test
    public void firstStartAgreeStoresFlagAndOpensMain() {
        SplashActivity splash = startSplash();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AgreeUserPrivacyDialog);
        assertTrue(dialog.isShowing());

        // Clicks are followed by idle() so whatever the click posts runs before the assertions.
        dialog.findViewById(R.id.btn_agress).performClick();
        idle();

        assertFalse(dialog.isShowing());
        // Agreeing clears the flag, which makes a later start skip the dialog.
        assertFalse(SPUtil.INSTANCE.getShowAgreement(app));
        assertStarts(splash, MainActivity.class);
        assertTrue(splash.isFinishing());
    }

    // First start: the two links open their pages over the dialog, back does not close it, disagree
    // closes the splash without opening the main screen or storing the flag.
    @Test
    public void firstStartLinksOpenPagesAndDisagreeCloses() {
        SplashActivity splash = startSplash();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = dialog.findViewById(R.id.tv_content);

        // Each link starts its own WebViewActivity, and assertStarts consumes that start, so the
        // second link is checked on its own.
        clickLink(content, app.getString(R.string.app_software_license_service_agreenment));
        assertEquals(SERVICE_URL, assertStarts(splash, WebViewActivity.class).getStringExtra("weburl"));
        clickLink(content, app.getString(R.string.app_use_privacy_policy_agreenment));
        assertEquals(PRIVACY_URL, assertStarts(splash, WebViewActivity.class).getStringExtra("weburl"));
        // Back must leave the dialog open, so the user can only agree or disagree.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.btn_disagress).performClick();
        idle();

        assertTrue(splash.isFinishing());
        // Both link starts were consumed above, so any intent found here would be a new start
        // caused by disagreeing.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(SPUtil.INSTANCE.getShowAgreement(app));
    }

    // A later start shows no dialog and opens the main screen after 1.5 s (a real Timer).
    @Test
    public void laterStartOpensMainAfterDelay() throws Exception {
        // Clearing the flag makes this a later start.
        SPUtil.INSTANCE.setShowAgreement(false, app);
        // Taken before the splash starts, so the measured time covers the whole delay.
        long t0 = System.nanoTime();
        SplashActivity splash = startSplash();
        assertNull(ShadowDialog.getLatestDialog());
        // Peek leaves the queue as it is, so assertStarts can still consume the start later.
        assertNull(shadowOf(splash).peekNextStartedActivity());

        // 10 s in nanoseconds, as a cap on the wait.
        long deadline = t0 + 10_000_000_000L;
        // The delay runs on a real Timer thread, so the test sleeps and polls instead of advancing
        // the looper. It waits for both the start and the finish.
        while ((shadowOf(splash).peekNextStartedActivity() == null || !splash.isFinishing())
                && System.nanoTime() < deadline) {
            Thread.sleep(20);
        }
        // Nanoseconds to milliseconds, e.g. 1_523_000_000 ns gives 1523 ms.
        long elapsedMs = (System.nanoTime() - t0) / 1_000_000;
        idle();

        assertStarts(splash, MainActivity.class);
        assertTrue(splash.isFinishing());
        // Only a lower bound is checked; a slow machine may take longer.
        assertTrue("started after " + elapsedMs + " ms", elapsedMs >= 1500);
    }

    // Web page: loads the extra, shows the title the page reports when it finishes, back closes.
    @Test
    public void webPageLoadsShowsTitleAndBackCloses() {
        WebViewActivity page = startPage(PRIVACY_URL);
        WebView web = page.findViewById(R.id.webView);
        TextView title = page.findViewById(R.id.tv_title);
        assertEquals(PRIVACY_URL, shadowOf(web).getLastLoadedUrl());
        assertEquals(app.getString(R.string.app_name), title.getText().toString());

        // Calls the client's callback directly to act as the page finishing loading.
        shadowOf(web).getWebViewClient().onPageFinished(web, PRIVACY_URL);
        // A non-empty title keeps the next check from passing trivially.
        assertFalse(web.getTitle().isEmpty());
        assertEquals(web.getTitle(), title.getText().toString());

        page.findViewById(R.id.img_back).performClick();
        assertTrue(page.isFinishing());
    }

    // Web page: a page without a title leaves the header text as it is.
    @Test
    public void webPageWithoutTitleKeepsHeader() {
        WebViewActivity page = startPage(SERVICE_URL);
        WebView web = page.findViewById(R.id.webView);
        // The empty history entry makes getTitle return "", as checked next.
        shadowOf(web).pushEntryToHistory("");
        assertEquals("", web.getTitle());

        shadowOf(web).getWebViewClient().onPageFinished(web, SERVICE_URL);

        assertEquals(app.getString(R.string.app_name),
                ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
    }

    // About: version text, the two page buttons (pages shipped as assets), back.
    @Test
    public void aboutShowsVersionOpensPagesAndBackCloses() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        String version = ((TextView) about.findViewById(R.id.tv_version)).getText().toString();
        // The version text is checked only for containing the expected version string.
        assertTrue(version, version.contains("1.0.3"));

        about.findViewById(R.id.tv_software).performClick();
        assertEquals(SERVICE_URL, assertStarts(about, WebViewActivity.class).getStringExtra("weburl"));
        about.findViewById(R.id.tv_privacy).performClick();
        assertEquals(PRIVACY_URL, assertStarts(about, WebViewActivity.class).getStringExtra("weburl"));
        for (String url : new String[]{SERVICE_URL, PRIVACY_URL}) {
            try (InputStream in = app.getAssets().open(url.substring("file:///android_asset/".length()))) {
                assertTrue(url, in.read() >= 0);
            }
        }

        about.findViewById(R.id.img_back).performClick();
        assertTrue(about.isFinishing());
    }

    /**
     * Uses the launcher's intent so the splash starts as it would from the home screen; idle()
     * lets the first-start dialog appear.
     */
    private SplashActivity startSplash() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        idle();
        return c.get();
    }

    private WebViewActivity startPage(String url) {
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("weburl", url);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    /**
     * Takes the next started intent off the queue, checks the target class by name, and returns
     * the intent so its extras can be read.
     */
    private static Intent assertStarts(Activity from, Class<?> target) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(target.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Taps the link span that covers the given name in the text view. */
    private static void clickLink(TextView view, String name) {
        // The cast fails if the text view holds no spans.
        Spanned text = (Spanned) view.getText();
        int start = text.toString().indexOf(name);
        assertTrue(name, start >= 0);
        // Exactly one clickable span must cover the name, and its bounds must match the name's, so
        // a tap anywhere on the name opens that link.
        ClickableSpan[] spans = text.getSpans(start, start + name.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        assertEquals(start, text.getSpanStart(spans[0]));
        assertEquals(start + name.length(), text.getSpanEnd(spans[0]));
        // The span's onClick stands for a tap; idle() then runs whatever it posted.
        spans[0].onClick(view);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
