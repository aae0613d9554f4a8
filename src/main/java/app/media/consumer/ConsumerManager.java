/*
 * Tracks remote consumers in one concurrent map. Entries are keyed by consumer id for real
 * consumers, or by peer label for sink-only video entries. Pause and resume look entries up by key
 * and act only when a consumer is present. Removal and closeAll detach the video sink from the
 * track before closing a consumer that is still open.
 */
package app.media.consumer;

import android.text.TextUtils;

import com.oplus.ortc.Logging;
import com.oplus.ortc.VideoSink;
import com.oplus.ortc.VideoTrack;
import com.oplus.ortc.mediasoup.Consumer;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConsumerManager {

    private static final String TAG = "PeerConnectionClient-Consumers";

    public static class ConsumerEntry {
        public String peerId;
        public Consumer consumer;
        public String producerId;
        public VideoSink sink;

        /**
         * The entry's key is not taken from consumerId; addConsumer uses consumer.getId().
         */
        public ConsumerEntry(String peerId, String consumerId, Consumer consumer, String producerId) {
            this.peerId = peerId;
            this.consumer = consumer;
            this.producerId = producerId;
        }

        /**
         * Sink-only entries keep consumer null, so pause and resume return false for them, and
         * removal skips detaching and closing.
         */
        public ConsumerEntry(String peerId, VideoSink sink) {
            this.peerId = peerId;
            this.sink = sink;
        }
    }

    public final Map<String, ConsumerEntry> consumers = new ConcurrentHashMap<>();
    public void addConsumer(String peerId, String consumerId, Consumer consumer, String producerId) {
        ConsumerEntry entry = new ConsumerEntry(peerId, consumerId, consumer, producerId);
        // A later consumer with the same id replaces the earlier entry without closing it.
        consumers.put(consumer.getId(), entry);
    }

    public ConsumerEntry addVideoConsumer(String peerLabel, VideoSink sink) {
        ConsumerEntry entry = new ConsumerEntry(peerLabel, sink);
        // Shares the map with consumer-id keys, so a peer label equal to a consumer id overwrites
        // that entry.
        consumers.put(peerLabel, entry);
        return entry;
    }

    public Collection<ConsumerEntry> getAllConsumers() {
        // Returns the map's live values view, not a copy, so later additions and removals show
        // through it.
        return consumers.values();
    }

    public ConsumerEntry getConsumer(String consumerId) {
        // TextUtils.isEmpty treats both null and "" as empty, so neither reaches the map lookup.
        if (TextUtils.isEmpty(consumerId)) {
            Logging.w(TAG, "getConsumer failed, consumerId is empty");
            return null;
        }
        return consumers.get(consumerId);
    }

    public ConsumerEntry removeConsumer(String consumerId) {
        // The entry leaves the map even when it is already closed or has no consumer; the result
        // is null only when nothing was stored under that key.
        ConsumerEntry entry = consumers.remove(consumerId);
        // Consumers that are already closed are not detached or closed again.
        if (entry != null && entry.consumer != null && !entry.consumer.isClosed()) {
            detachSink(entry);
            entry.consumer.close();
        }
        return entry;
    }

    public boolean pauseConsumer(String consumerId) {
        if (TextUtils.isEmpty(consumerId)) {
            Logging.w(TAG, "pauseConsumer failed, consumerId is empty");
            return false;
        }
        ConsumerEntry entry = consumers.get(consumerId);
        if (entry != null && entry.consumer != null) {
            Logging.i(TAG, "pauseConsumer, consumerId: " + consumerId);
            entry.consumer.pause();
            return true;
        } else {
            Logging.w(TAG, "pauseConsumer failed, cannot get consumer");
            return false;
        }
    }

    public boolean resumeConsumer(String consumerId) {
        if (TextUtils.isEmpty(consumerId)) {
            Logging.w(TAG, "resumeConsumer failed, consumerId is empty");
            return false;
        }
        ConsumerEntry entry = consumers.get(consumerId);
        if (entry != null && entry.consumer != null) {
            Logging.i(TAG, "resumeConsumer, consumerId: " + consumerId);
            entry.consumer.resume();
            return true;
        } else {
            Logging.w(TAG, "resumeConsumer failed, cannot get consumer");
            return false;
        }
    }

    public void closeAll() {
        // ConcurrentHashMap iteration is weakly consistent, so entries changed during the loop
        // neither throw nor are guaranteed to be visited.
        for (ConsumerEntry entry : consumers.values()) {
            if (entry != null && entry.consumer != null && !entry.consumer.isClosed()) {
                detachSink(entry);
                entry.consumer.close();
            }
        }
        consumers.clear();
    }
    /**
     * Callers must pass an entry whose consumer is non-null, because getKind() is called on it
     * without a check.
     */
    public final void detachSink(ConsumerEntry entry) {
        // Only video consumers have a sink attached to their track
        if ("video".equals(entry.consumer.getKind())) {
            ((VideoTrack) entry.consumer.getTrack()).removeSink(entry.sink);
        }
    }
}
