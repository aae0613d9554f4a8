package app.instant;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * A queue that keeps only its newest elements: offering to a full queue drops the oldest.
 */
public class BoundedQueue<E> extends LinkedBlockingDeque<E> {
    private final int capacity;

    public BoundedQueue(int capacity) {
        super(capacity);
        this.capacity = capacity;
    }

    @Override
    public synchronized boolean offer(E element) {
        while (size() >= capacity) {
            pollFirst();
        }
        return super.offer(element);
    }
}
