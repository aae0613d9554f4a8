/*
 * Runs as a consumer thread. It blocks on the queue's monitor until a batch arrives, then takes
 * one batch at a time and passes its count, label and event ids to the init callback's upload. The
 * result is only logged through the callback, and the loop goes straight on to the next batch.
 */
package app.instant;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 上传队列执行类: hands each batch of the upload queue to the configured uploader.
 */
public class EventUploadRunner implements Runnable {
    private final StatConfig config;
    private final ConcurrentLinkedQueue<UploadBatch> uploadQueue;

    public EventUploadRunner(StatConfig config, ConcurrentLinkedQueue<UploadBatch> uploadQueue) {
        this.config = config;
        this.uploadQueue = uploadQueue;
    }

    @Override
    public void run() {
        while (true) {
            UploadBatch batch;
            synchronized (uploadQueue) {
                try {
                    // Producers must call notify or notifyAll on this same queue after adding, or
                    // the thread keeps waiting. The while loop also covers spurious wakeups.
                    while (uploadQueue.isEmpty()) {
                        uploadQueue.wait();
                    }
                } catch (InterruptedException e) {
                    // An interrupt while waiting ends the thread.
                    return;
                }
                batch = uploadQueue.poll();
            }
            if (batch.getLabel() == null) {
                StatLog.log("no upload address, dropped:" + batch.getCount());
                continue;
            }
            config.getInitCallback().upload(batch.getCount(), batch.getLabel(), batch.getEventIds(),
                    new UploadCallback() {
                        @Override
                        public void onError(int code, String message) {
                            StatLog.log("upload failed:" + code + " " + message);
                        }

                        @Override
                        public void onComplete() {
                            StatLog.log("uploaded:" + batch.getCount());
                        }
                    });
        }
    }
}
