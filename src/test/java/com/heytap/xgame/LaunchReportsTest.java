package com.heytap.xgame;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import app.instant.TraceLogService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import platformserver.PlatformServer;

/** A game's launch asks the trace server for the trace it wants and sends it, and its statistics go out. */
@RunWith(RobolectricTestRunner.class)
public class LaunchReportsTest {

    @Test
    public void launchSendsTheAskedTraceAndItsStatistics() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File folder = Files.createTempDirectory("platform").toFile();
        PlatformServer server = new PlatformServer(folder, 0).start();
        try {
            // This runs before the launch because the app reads its settings once, when their
            // classes load.
            server.pointSettings();
            TraceLogService.logInfo("Launch", "line of the trace");
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("hap://game/com.example.sample"));
            view.addCategory(Intent.CATEGORY_BROWSABLE);
            ResolveInfo info = app.getPackageManager().resolveActivity(view, 0);
            // This names the resolved activity in the intent, as the system's dispatch does before
            // handing it on.
            view.setClassName(app, info.activityInfo.name);
            Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), view).setup();

            // the trace server asks for this app's trace, and gets the day's log lines
            File traces = new File(folder, "received/traces");
            // list() is null until the server creates the folder, so that case counts as not yet.
            waitFor(() -> traces.list() != null && traces.list().length > 0);
            // Only the first received trace file is read.
            assertTrue(unzip(traces.listFiles()[0]).contains("I/Launch: line of the trace"));
            // the launch's statistics event of the game reaches the statistics server
            File statistics = new File(folder, "received/statistics");
            waitFor(() -> received(statistics).contains("\"E_app\":\"com.example.sample\""));
            // waitFor returns quietly on a timeout, so this assertion repeats the check to fail
            // the test.
            assertTrue(received(statistics).contains("\"E_app\":\"com.example.sample\""));
        } finally {
            server.stop();
        }
    }

    /**
     * An absent folder gives the empty string, because listFiles returns null and the loop never
     * runs.
     */
    private static String received(File folder) {
        StringBuilder text = new StringBuilder();
        File[] files = folder.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            try {
                text.append(new String(Files.readAllBytes(files[i].toPath()), StandardCharsets.UTF_8));
            } catch (IOException e) {
                // The error is wrapped because this runs inside a BooleanSupplier lambda, which
                // cannot throw checked exceptions.
                throw new UncheckedIOException(e);
            }
        }
        return text.toString();
    }

    private static String unzip(File file) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(file))) {
            // Only the first zip entry is read.
            zip.getNextEntry();
            return new String(zip.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // This polls for at most 150 rounds of 100 ms, about 15 seconds, and stops as soon as the
        // condition holds.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            // Idling the main looper runs the tasks the launch posted there; without it, they
            // would never run.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }
}
