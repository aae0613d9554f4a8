/*
 * Lazily creates one process-wide ShieldManager whose chain checks the new-user window, then the
 * channel mask, then the first-login window. check() runs that chain and wraps the code in a
 * ShieldResult, flagged as shielded whenever the code is not SHIELD_NONE.
 */
package com.ixtavio.mobad.qa.service.a;

import com.ixtavio.mobad.qa.service.AdType;

public class ShieldManager
{
    private ShieldChain chain;

    private static volatile ShieldManager instance;

    private  ShieldManager() {
        // The order here decides which code wins when several rules apply; e.g. a new user on a
        // masked channel gets SHIELD_NEW_USER_TIME, not SHIELD_CHANNEL.
        chain = new ShieldChain.Builder()
                .addProcessor(new NewUserShield())
                .addProcessor(new ChannelShield())
                .addProcessor(new FirstLoginShield())
                .build();
    }

    /**
     * Double-checked locking: the volatile field makes the fast unsynchronized read see a fully
     * built instance, and the second null check inside the lock stops two threads from both
     * constructing one.
     */
    public static ShieldManager getInstance() {

        if (instance != null) {
            return instance;
        }
        synchronized (ShieldManager.class) {
            if (instance == null) {
                instance = new ShieldManager();
            }

            return instance;
        }
    }

    public ShieldResult check(AdType adType) {
        int shieldType = chain != null ? chain.evaluate(adType) : ShieldProcessor.SHIELD_NONE;
        return new ShieldResult(shieldType != ShieldProcessor.SHIELD_NONE, shieldType);
    }

    /**
     * Mutable result holder; shielded is true exactly when shieldType is non-zero, as check()
     * builds it.
     */
    public static final class ShieldResult {

        public boolean shielded;

        public int shieldType;

        public ShieldResult(boolean isShielded, int shieldType) {
            shielded = isShielded;
            this.shieldType = shieldType;
        }

        @Override
        public String toString() {
            return "isShielded = " + shielded +",shieldType = " + shieldType;
        }
    }



}
