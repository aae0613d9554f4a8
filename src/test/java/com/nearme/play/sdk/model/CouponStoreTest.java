/*
 * Exercises CouponStore's per-user arrival records and per-game exposure records. reopen simulates
 * a restart by clearing the static instance, so the next getInstance builds a store from what was
 * saved. One store is walked through merges and exposure, then reopened under two users to check
 * what was kept. The test also checks that removeExpiredExposure drops a ticket whose deadline has
 * passed.
 */
package com.nearme.play.sdk.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nearme.common.util.AppContextHolder;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The toolbar's "new voucher" mark: CouponStore remembers which vouchers arrived per user and
 * which were shown per game, across restarts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CouponStoreTest {

    /**
     * Sets only id, deadline and exposure type 1; deadTime is in epoch milliseconds, the same
     * scale as System.currentTimeMillis.
     */
    private static ExposureTicket ticket(long id, long deadTime) {
        ExposureTicket ticket = new ExposureTicket();
        ticket.setId(id);
        ticket.setDeadTime(deadTime);
        ticket.setExposureType(1);
        return ticket;
    }

    private static CouponStore reopen(String userId) {
        // Without this reset, getInstance would return the cached store and nothing would be read
        // back from storage.
        CouponStore.instance = null;
        return CouponStore.getInstance("com.example.sample", userId);
    }

    @Test
    public void arrivedVouchersStayNewUntilShown() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        // One day (86,400,000 ms) ahead, so tickets 1 and 2 outlive removeExpiredExposure.
        long later = System.currentTimeMillis() + 86_400_000L;
        List<ExposureTicket> arrived = Arrays.asList(ticket(1, later), ticket(2, later));
        List<ExposureTicket> none = Collections.emptyList();
        CouponStore store = reopen("alice");
        assertTrue(store.mergeArrived(arrived));
        assertFalse("nothing new the second time", store.mergeArrived(arrived.subList(0, 1)));
        assertTrue("unseen vouchers are waiting", store.mergeArrived(none));
        assertFalse(store.isExposed(none));

        store.addExposure(arrived);
        assertTrue(store.isExposed(none));
        assertFalse(store.mergeArrived(none));

        // after a restart: arrivals belong to the user, what was shown to the game
        store = reopen("alice");
        assertTrue(store.containsArrived(arrived));
        store = reopen("bob");
        assertFalse(store.containsArrived(arrived));
        // Same package, so bob sees the exposure recorded while alice was the user.
        assertTrue(store.isExposed(arrived));

        // One millisecond in the past, so this ticket counts as expired.
        store.addExposure(Collections.singletonList(ticket(3, System.currentTimeMillis() - 1)));
        store.removeExpiredExposure();
        assertFalse(reopen("bob").isExposed(Collections.singletonList(ticket(3, 0))));
        assertTrue(reopen("bob").isExposed(arrived));
    }
}
