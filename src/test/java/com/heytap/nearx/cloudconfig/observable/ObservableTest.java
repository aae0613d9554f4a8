/*
 * Holds two tests of Observable. The first creates a source with a no-op subscribe function and a
 * terminate callback, maps strings to lengths, subscribes with value and error handlers, then
 * emits and disposes. The second uses the fully qualified Observable, whose create function hands
 * "cached" to each subscriber at once, to show that a later dispatch is not delivered.
 */
package com.heytap.nearx.cloudconfig.observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.oplus.nearx.cloudconfig.observable.Disposable;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;

/** Cloud-config values reach their observers through Observable: emit, map, errors, dispose. */
public class ObservableTest {

    @Test
    public void emittedValuesFlowThroughMapUntilDisposed() {
        List<String> seen = new ArrayList<>();
        // A one-element array lets the terminate lambda flag that it ran.
        boolean[] terminated = {false};
        Observable<String> source = Observable.Companion.create(subscriber -> { }, () -> {
            terminated[0] = true;
            return Unit.INSTANCE;
        });
        // Returning null from map drops the value: "skip this" adds nothing to seen.
        Observable<Integer> lengths = source.map(value -> value.startsWith("skip") ? null : value.length());
        Disposable disposable = lengths.subscribe(length -> {
            seen.add("length " + length);
            return Unit.INSTANCE;
        }, error -> {
            seen.add("error " + error.getMessage());
            return Unit.INSTANCE;
        });

        // emit returns true while a subscriber is attached; "config-v2" has 9 characters, which
        // gives "length 9".
        assertTrue(source.emit("config-v2"));
        source.emit("skip this");
        // The error passes through map to the error handler with its message.
        source.emitError(new IllegalStateException("fetch failed"));
        assertEquals(List.of("length 9", "error fetch failed"), seen);

        // the last subscriber leaving ends the chain back to the source
        disposable.dispose();
        // Disposing the only subscription ran the source's terminate callback.
        assertTrue(terminated[0]);
        // After disposal, emit returns false and delivers nothing, so seen keeps its two entries.
        assertFalse(source.emit("config-v3"));
        assertEquals(2, seen.size());
    }

    @Test
    public void oneShotSubscriptionEndsAfterACachedValue() {
        List<String> seen = new ArrayList<>();
        com.oplus.nearx.cloudconfig.observable.Observable<String> cached =
                com.oplus.nearx.cloudconfig.observable.Observable.Companion.create(subscriber -> {
                    // The value arrives while subscribe runs, before subscribe returns.
                    subscriber.invoke("cached");
                }, null);
        cached.subscribe(value -> {
            seen.add(value);
            return Unit.INSTANCE;
        });
        // A dispatch after the cached value reaches no one; seen holds only "cached".
        cached.dispatchNext("later");
        assertEquals(List.of("cached"), seen);
    }
}
