/*
 * Checks the statistics upload path at two levels. The first test replaces the uploader with a
 * lambda that records each key and event list and reports completion. It then records two events
 * against a threshold of two. The second test sends one batch through the real uploader to a local
 * HTTP server that always answers 500 and expects the error callback.
 */
package app.instant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The pay statistics uploader: events are stored, counted per label and uploaded in batches. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StatisticUploadManagerTest {

    @Test
    public void eventsWaitForTheUploadAmountThenGoOutInOneBatch() throws Exception {
        System.setProperty("STATISTICS_HOST", "http://localhost:9");
        Context context = RuntimeEnvironment.getApplication();
        LinkedBlockingQueue<String> keys = new LinkedBlockingQueue<>();
        LinkedBlockingQueue<List<String>> batches = new LinkedBlockingQueue<>();
        StatisticUploadManager manager = StatisticUploadManager.getInstance();
        // The lambda completes each upload at once, and the final count check relies on that:
        // afterwards no event for "u1" may remain stored.
        manager.init(context, "20151", (id, key, list, callback) -> {
            keys.add(key);
            batches.add(list);
            callback.onComplete();
        });
        // With both values at 2, the test expects one stored event to send nothing and the second
        // to send both in one list.
        manager.setUploadAmount(2);
        manager.setUploadSize(2);

        // one stored event is below the amount: nothing is uploaded
        manager.recordEvent(context, "", "PaySDK", "PaySDK", "SDK", "pay_start", "CN", "u1", Map.of("step", "1"));
        // Waiting a full second without a batch is the check that a single event stays stored.
        assertNull(batches.poll(1, TimeUnit.SECONDS));

        // the second reaches it: both go out together, to the server under the label
        manager.recordEvent(context, "", "PaySDK", "PaySDK", "SDK", "pay_done", "CN", "u1", Map.of("step", "2"));
        List<String> batch = batches.poll(10, TimeUnit.SECONDS);
        assertEquals(2, batch.size());
        // Batch order follows recording order: index 0 holds pay_start and index 1 holds pay_done.
        assertTrue(batch.get(0).contains("pay_start"));
        assertTrue(batch.get(1).contains("pay_done"));
        assertEquals("http://localhost:9/u1", keys.poll());
        assertEquals(0, EventDbManager.getInstance(context).getCount("u1"));
    }

    @Test
    public void aBatchTheServerRefusesIsReportedAsAnError() throws Exception {
        // Port 0 lets the system choose a free port, which getAddress reads back when the URL is
        // built.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/u1", exchange -> {
            // A length of -1 sends the 500 status with no response body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        try {
            LinkedBlockingQueue<String> outcomes = new LinkedBlockingQueue<>();
            new StatisticUploader().upload(1, "http://localhost:" + server.getAddress().getPort() + "/u1",
                    List.of("{\"eventId\":\"pay_start\"}"), new UploadCallback() {
                        @Override
                        public void onError(int code, String message) {
                            outcomes.add("error");
                        }

                        @Override
                        public void onComplete() {
                            outcomes.add("complete");
                        }
                    });
            // poll returns null after ten seconds if neither callback ran, and that null also
            // fails the comparison.
            assertEquals("error", outcomes.poll(10, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }
    }
}
