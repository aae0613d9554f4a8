/*
 * Sends user-log reports through QGLog to a platform test server and logs lines through QGLog into
 * Robolectric's log capture. Each upload waits on a blocking queue fed by the upload listener,
 * since the result may come from another thread. The first test also counts the files the server
 * received. The second moves the default time zone so the one-second report window falls early in
 * the local day. The third checks that debug and warn lines keep their levels under the QGLog tag.
 * The second and third tests restore the global setting they change in finally.
 */
package app.instant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Log;

import com.nearme.common.util.AppContextHolder;

import java.io.File;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import platformserver.PlatformServer;
import platformserver.TestFolder;

/** A user's log report of the last second, through the app's logger, reaches the platform's log server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LogUploadTest {

    @Test
    public void reportOfTheLastSecondIsReceived() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        PlatformServer server = TestFolder.serve();
        try {
            QGLog.setMaxLevel(LogClient.WARN);
            QGLog.init(app, new LogConfig());
            // poll waits up to 20 seconds and returns null on timeout, so a lost callback fails
            // the assertion instead of hanging the test.
            BlockingQueue<String> result = new LinkedBlockingQueue<>();
            long now = System.currentTimeMillis();
            // Covers the window from one second ago to now; the other string arguments are passed
            // as they stand.
            QGLog.reportUserLog("XGame", "engineXrun", "30001", "user report", now - 1000, now, "key", "secret", false,
                    new UploadService.UploadListener() {
                        public void onSuccess(UploadResult uploadResult) { result.add("success"); }
                        public void onFailure(String reason, UploadService.UploadError error) { result.add(reason); }
                    });
            assertEquals("success", result.poll(20, TimeUnit.SECONDS));
            // Exactly one file must arrive under received/qglog for the single report.
            assertEquals(1, new File(server.getFolder(), "received/qglog").list().length);
        } finally {
            server.stop();
        }
    }

    @Test
    public void reportEndingEarlyInTheLocalDayHoldsThatDaysLog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        TimeZone zone = TimeZone.getDefault();
        PlatformServer server = TestFolder.serve();
        try {
            long now = System.currentTimeMillis();
            // a zone whose local day began after the last UTC midnight, so today's local log is the
            // only one the report covers
            long minutes = now % (24 * 3600 * 1000L) / 2 / 60000;
            // Example: at 10:00 UTC, now % day is 36 000 000 ms; halved that is 18 000 000 ms, or
            // 300 minutes, giving GMT-05:00. Local time is then 05:00, so the local day began at
            // 05:00 UTC, after UTC midnight. The offset stays below twelve hours.
            TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT-%02d:%02d", minutes / 60, minutes % 60)));
            QGLog.setMaxLevel(LogClient.WARN);
            QGLog.init(app, new LogConfig());
            BlockingQueue<String> result = new LinkedBlockingQueue<>();
            QGLog.reportUserLog("XGame", "engineXrun", "30001", "user report", now - 1000, now, "key", "secret", false,
                    new UploadService.UploadListener() {
                        public void onSuccess(UploadResult uploadResult) { result.add("success"); }
                        public void onFailure(String reason, UploadService.UploadError error) { result.add(reason); }
                    });
            assertEquals("success", result.poll(20, TimeUnit.SECONDS));
        } finally {
            // The default zone is process-wide, so it is put back even when the upload fails.
            TimeZone.setDefault(zone);
            server.stop();
        }
    }

    @Test
    public void debugAndWarnLinesKeepTheirLevels() {
        Application app = RuntimeEnvironment.getApplication();
        // Lowered to DEBUG so the debug line is not filtered out; set back to -1 in finally.
        QGLog.setMinLevel(Log.DEBUG);
        try {
            QGLog.init(app, new LogConfig());
            // Cleared after init, so anything init logs cannot shift the indexes read below.
            ShadowLog.clear();
            QGLog.logDebug("T", "a debug line");
            QGLog.logWarn("T", "a warn line");
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("QGLog");
            // Entries are read by position: the debug line first, then the warn line.
            assertEquals(Log.DEBUG, logs.get(0).type);
            assertTrue(logs.get(0).msg.contains("a debug line"));
            assertEquals(Log.WARN, logs.get(1).type);
            assertTrue(logs.get(1).msg.contains("a warn line"));
        } finally {
            QGLog.setMinLevel(-1);
        }
    }
}
