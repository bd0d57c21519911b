/*
 * Robolectric tests that drive the settings, pro-version, reward-sheet and web-page screens
 * through clicks and check what they show, store in shared preferences, copy to the clipboard and
 * start next. Each test begins with the shared loopback server cleared of answers and recorded
 * requests, and with one camera added to the device. Started intents are read back one at a time
 * through next, so each click that opens a screen is checked before the following click. The
 * reward-sheet tests reach the sheet through openReward, and MediaStoreProvider backs image saving
 * by writing into a temporary folder.
 */
package com.solradex.metronome;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.solradex.metronome.activity.MainActivity;
import com.solradex.metronome.activity.ProVersionActivity;
import com.solradex.metronome.activity.SettingsActivity;
import com.solradex.metronome.activity.WebViewActivity;
import com.solradex.metronome.view.CircularSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import app.configsheet.RewardSheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * The shared loopback server; start() hands back the same instance each time, reset, so
     * answers set in one test do not carry over into another.
     */
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        // Clears earlier answers, so any path a test does not answer gets 404; the reward image
        // then fails to load unless the test answers its path.
        server = TestServer.start();
        // Registers camera "0" with the camera manager before any activity is built.
        TestHost.addCamera();
    }

    /**
     * Moves the main looper's clock on by the given time and runs the messages that come due, such
     * as the pro page's delayed panel.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Casts the found view to TextView; the id must name one under root, or this throws.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Text of the first item of the primary clip; this throws if nothing was ever copied.
     */
    private static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * Pops the next started intent, so each call consumes one: an explicit intent gives the
     * activity's short class name plus extra_url (the word null when the extra is absent, as for
     * the pro page), and an implicit one gives its data URI, as for the market link.
     */
    private static String next(android.app.Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getShortClassName() + " " + intent.getStringExtra("extra_url") : intent.getData().toString();
    }

    /**
     * The main activity is built before settings so the sound switch can be seen reaching its seek
     * bar; settings reads the open id and user id written first.
     */
    @Test
    public void settingsShowsPlanAndIdAndDrivesSwitchesCopiesAndPages() {
        // Committed before any activity is set up, so the screens find these values when they are
        // created.
        RuntimeEnvironment.getApplication().getSharedPreferences("MetronomePrefs", 0).edit()
                .putString("open_id", "oid").putString("user_id", "42").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        View root = settings.getWindow().getDecorView();
        assertEquals("V1.0.0", text(root, R.id.version_value));
        // Without the vip flag, the status shows the free plan's prefix followed by open_id.
        assertEquals("免费版：oid", text(root, R.id.login_status));
        // The background switch stays disabled for non-vip users; the vip test below checks the
        // opposite.
        assertFalse(root.findViewById(R.id.background_switch).isEnabled());

        ((CompoundButton) root.findViewById(R.id.btn_sound_switch)).setChecked(true);
        assertEquals("已开", text(root, R.id.lb_sound_label));
        assertTrue(settings.prefs.getBoolean("btnSound", false));
        // The change also reaches the seek bar of the main activity built earlier, so the sound
        // setting is shared across both screens.
        assertTrue(((CircularSeekBar) main.findViewById(R.id.circularSeekBar)).enableSound);

        // Copy id puts user_id, not open_id, on the clipboard.
        root.findViewById(R.id.copyId).performClick();
        assertEquals("42", clipboard());
        root.findViewById(R.id.wechat_layout).performClick();
        assertEquals("example_wechat", clipboard());
        root.findViewById(R.id.privacy_layout).performClick();
        // The privacy and agreement rows open the web page activity with the public document URL
        // in extra_url.
        assertEquals(".activity.WebViewActivity https://app.metronome.example/doc/privacy.html", next(settings));
        root.findViewById(R.id.agreement_layout).performClick();
        assertEquals(".activity.WebViewActivity https://app.metronome.example/doc/agreement.html", next(settings));
        root.findViewById(R.id.rating_layout).performClick();
        // Rating starts an implicit intent, so next returns its market URI.
        assertEquals("market://details?id=com.solradex.metronome", next(settings));
        root.findViewById(R.id.vip_layout).performClick();
        assertEquals(".activity.ProVersionActivity null", next(settings));
        root.findViewById(R.id.backButton).performClick();
        assertTrue(settings.isFinishing());
    }

    /**
     * With vip set, the status shows the pro plan's prefix, the pro entry is hidden, and turning
     * on the background switch stores backgroundRunning in the same preferences file.
     */
    @Test
    public void settingsWithVipHidesTheProEntryAndEnablesBackground() {
        RuntimeEnvironment.getApplication().getSharedPreferences("MetronomePrefs", 0).edit().putBoolean("vip", true).commit();
        View root = Robolectric.buildActivity(SettingsActivity.class).setup().get().getWindow().getDecorView();
        assertTrue(text(root, R.id.login_status).startsWith("专业版："));
        assertEquals(View.GONE, root.findViewById(R.id.vip_layout).getVisibility());
        CompoundButton background = root.findViewById(R.id.background_switch);
        assertTrue(background.isEnabled());
        background.setChecked(true);
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("MetronomePrefs", 0).getBoolean("backgroundRunning", false));
    }

    /**
     * The payment panel is invisible at first and visible after 500 ms of looper time; its store
     * link opens a browser URL, and the reward entry adds the bottom sheet under its tag.
     */
    @Test
    public void proPagePanelSlidesInAndItsButtonsAndSpansWork() {
        ProVersionActivity pro = Robolectric.buildActivity(ProVersionActivity.class).setup().get();
        View panel = pro.findViewById(R.id.pay_layout);
        assertEquals(View.INVISIBLE, panel.getVisibility());
        idle(500);
        assertEquals(View.VISIBLE, panel.getVisibility());
        pro.findViewById(R.id.layout_jump_taobao).performClick();
        assertTrue(next(pro).startsWith("https://h5.m.taobao.com/"));
        pro.findViewById(R.id.layout_jump_reward).performClick();
        // Gives the fragment transaction time to run before the sheet is looked up by tag.
        idle(100);
        assertNotNull(pro.getSupportFragmentManager().findFragmentByTag("reward_bottom_sheet"));

        TextView terms = pro.findViewById(R.id.termsTextView);
        // The terms text holds at least two clickable spans: on this page the first opens the
        // agreement and the second the privacy policy, the reverse of the splash dialog's order.
        ClickableSpan[] spans = ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class);
        spans[0].onClick(terms);
        assertEquals(".activity.WebViewActivity https://app.metronome.example/doc/agreement.html", next(pro));
        spans[1].onClick(terms);
        assertEquals(".activity.WebViewActivity https://app.metronome.example/doc/privacy.html", next(pro));
    }

    /** The device's media store: each inserted image is a file in a temporary folder. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Set by the test before the provider is registered; openFile writes every opened image
         * into it.
         */
        static File folder;

        @Override public boolean onCreate() { return true; }
        /**
         * Only insert and openFile do real work here; the other operations return null, zero or a
         * fixed type.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The inserted row's URI ends with the image's display name, for example
            // reward_qr_123.jpg, so openFile can find the file again from the last path segment.
            return uri.buildUpon().appendPath(values.getAsString(MediaStore.Images.Media.DISPLAY_NAME)).build();
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Creates the file on first open and opens it write-only; the test then lists the
            // folder to see what was saved.
            return ParcelFileDescriptor.open(new File(folder, uri.getLastPathSegment()),
                    ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_CREATE);
        }
    }

    /**
     * Builds a pro page, waits out the panel's 500 ms slide-in, taps the reward entry and idles
     * 100 ms so the sheet is added before it is fetched by tag; the result is null if no sheet was
     * added.
     */
    private RewardSheet openReward() {
        ProVersionActivity pro = Robolectric.buildActivity(ProVersionActivity.class).setup().get();
        idle(500);
        pro.findViewById(R.id.layout_jump_reward).performClick();
        idle(100);
        return (RewardSheet) pro.getSupportFragmentManager().findFragmentByTag("reward_bottom_sheet");
    }

    @Test
    public void rewardSheetShowsTheDownloadedImageSavesItAndCopiesTheContact() throws Exception {
        // Serves the stub image at the reward path; the sheet's bitmap is then expected to be 64
        // pixels wide.
        server.answer("/about/reward.png", 200, Files.readAllBytes(Path.of("stubs/reward.png")));
        MediaStoreProvider.folder = Files.createTempDirectory("media").toFile();
        // Registers the fake media store under the MediaStore authority, so inserts and writes
        // land in the temporary folder.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // Granted before the sheet opens, so the save runs with the permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RewardSheet sheet = openReward();
        // The image arrives over HTTP asynchronously; idleUntil keeps advancing the looper until
        // the bitmap is set, failing after ten seconds.
        TestHost.idleUntil(() -> sheet.qrBitmap != null);
        assertEquals(64, sheet.qrBitmap.getWidth());

        sheet.requireView().findViewById(R.id.btn_save_image).performClick();
        // Waits for the success toast before looking at the folder.
        TestHost.idleUntil(() -> "图片已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
        File[] saved = MediaStoreProvider.folder.listFiles();
        // Exactly one non-empty file was written, named reward_qr_ plus digits with a .jpg
        // extension.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("reward_qr_\\d+\\.jpg") && saved[0].length() > 0);

        sheet.requireView().findViewById(R.id.btn_copy).performClick();
        // Copy puts the contact id on the clipboard; close dismisses the sheet, which is no longer
        // added once 100 ms have run.
        assertEquals("example_user", clipboard());
        sheet.requireView().findViewById(R.id.btn_close).performClick();
        idle(100);
        assertFalse(sheet.isAdded());
    }

    @Test
    public void savingBeforeTheImageIsThereShowsItsToast() {
        // No answer was set for the image, so the server sends 404 and the sheet shows its
        // load-failure toast; saving after that shows the not-loaded toast.
        RewardSheet sheet = openReward();
        TestHost.idleUntil(() -> "赞赏码加载失败".equals(ShadowToast.getTextOfLatestToast()));
        sheet.requireView().findViewById(R.id.btn_save_image).performClick();
        assertEquals("图片尚未加载完成，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    /** The page's WebView reports that loading a resource of the page failed. */
    private static void failToLoad(WebViewActivity page, String path, boolean mainFrame) {
        // Calls the WebViewClient's onReceivedError directly with a hand-built GET request for the
        // test server's address plus path and a fixed error; mainFrame decides whether the failure
        // belongs to the page itself or to one of its resources.
        shadowOf(page.webView).getWebViewClient().onReceivedError(page.webView, new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(System.getProperty("metronome.server") + path); }
            @Override public boolean isForMainFrame() { return mainFrame; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public java.util.Map<String, String> getRequestHeaders() { return java.util.Map.of(); }
        }, new WebResourceError() {
            @Override public int getErrorCode() { return -2; }
            @Override public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
    }

    @Test
    public void webPageLoadsItsUrlShowsErrorsAndWalksBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("extra_url", "https://app.metronome.example/doc/privacy.html").putExtra("extra_title", "隐私政策");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The loaded URL keeps the document path but has the public host replaced by the test
        // server's address, read from the metronome.server system property.
        assertEquals(System.getProperty("metronome.server") + "/doc/privacy.html", shadowOf(page.webView).getLastLoadedUrl());
        assertEquals("隐私政策", page.titleView.getText().toString());
        // A failed image leaves the page; a failed page shows the error layout.
        failToLoad(page, "/favicon.ico", false);
        assertEquals(View.GONE, page.errorLayout.getVisibility());
        assertEquals(View.VISIBLE, page.webView.getVisibility());
        failToLoad(page, "/doc/privacy.html", true);
        assertEquals(View.VISIBLE, page.errorLayout.getVisibility());
        assertEquals(View.GONE, page.webView.getVisibility());
        // With history available, back makes the WebView go back once and keeps the activity open.
        shadowOf(page.webView).setCanGoBack(true);
        page.onBackPressed();
        assertEquals(1, shadowOf(page.webView).getGoBackInvocations());
        assertFalse(page.isFinishing());

        // Without extras there is no URL: the error layout shows at once, and reload still loads
        // nothing.
        WebViewActivity empty = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.errorLayout.getVisibility());
        empty.reloadButton.performClick();
        assertEquals(View.VISIBLE, empty.errorLayout.getVisibility());
        assertEquals(null, shadowOf(empty.webView).getLastLoadedUrl());
    }
}
