package com.solradex.metronome;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.solradex.metronome.activity.MainActivity;
import com.solradex.metronome.activity.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OutsideServersTest {
    private static final String UPDATE = "/metronome/raw/master/update";
    private static final String ISSUES = "/api/v5/repos/example_owner/metronome/issues";
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start().answer("/", 200, "10.1.2.3");
        TestHost.addCamera();
    }

    private long count(String prefix) {
        return server.requests.stream().filter(r -> r.startsWith(prefix)).count();
    }

    @Test
    public void newerVersionAtMainStartShowsDialogWhoseUpdateEnqueuesDownload() {
        server.answer(UPDATE, 200, "{\"version\":\"9.9.9\",\"updateUrl\":\"https://updates.example/m.apk\",\"updateDesc\":\"new\"}");
        Robolectric.buildActivity(MainActivity.class).setup();
        TestHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        DownloadManager downloads = (DownloadManager) dialog.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals("https://updates.example/m.apk", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
    }

    @Test
    public void sameVersionFromSettingsToastsLatestAndBadDataToastsParseError() {
        server.answer(UPDATE, 200, "{\"version\":\"1.0.0.1\",\"updateUrl\":\"u\",\"updateDesc\":\"d\"}");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.checkupate_layout).performClick();
        TestHost.idleUntil(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        server.answer(UPDATE, 200, "{}");
        settings.findViewById(R.id.checkupate_layout).performClick();
        TestHost.idleUntil(() -> "检查更新失败: 数据解析错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void checkInCreatesTheDeviceIssueOnceThenComments() {
        server.answer("/sample_user/tk/raw/master/tk", 200, "{\"tk\":\"t1\"}")
                .answer(ISSUES, 200, "[]")
                .answer("/api/v5/repos/example_owner/issues", 201, "{\"number\":\"I1\",\"title\":\"d\"}");
        Robolectric.buildActivity(MainActivity.class).setup();
        TestHost.idleUntil(() -> count("POST /api/v5/repos/example_owner/issues") == 1);
        String create = server.requests.stream().filter(r -> r.startsWith("POST /api/v5/repos/example_owner/issues")).findFirst().get();
        assertTrue(create, create.contains("repo=metronome") && create.contains("access_token=t1"));

        // The device's issue stands on the second page of the list.
        String title = create.replaceAll(".*title=([^&]*).*", "$1");
        server.answer(ISSUES + "?access_token=t1&state=all&page=1", 200, "[{\"number\":\"I9\",\"title\":\"other\"}]")
                .answer(ISSUES + "?access_token=t1&state=all&page=2", 200, "[{\"number\":\"I1\",\"title\":\"" + title + "\"}]")
                .answer(ISSUES + "/I1/comments", 201, "{\"body\":\"x\"}");
        Robolectric.buildActivity(MainActivity.class).setup();
        TestHost.idleUntil(() -> count("POST " + ISSUES + "/I1/comments") == 1);
        assertEquals(1, count("POST /api/v5/repos/example_owner/issues"));
    }

    @Test
    public void checkInGivesUpWhenTheTokenCannotBeHad() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The first try and three retries after 2, 4 and 8 seconds.
        TestHost.idleUntil(() -> count("GET /sample_user/tk/raw/master/tk") == 4);
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertEquals(4, count("GET /sample_user/tk/raw/master/tk"));
        assertEquals(0, count("GET " + ISSUES));
    }
}
