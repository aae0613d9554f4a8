package com.qq.e.ads;

/**
 * Stand-in for the ad SDK's LiteAbstractAD, the base of its full-screen ads. No ad is ever
 * loaded here, so the price is 0 and the bidding results are not reported anywhere.
 */
public abstract class LiteAbstractAD {

    public int getECPM() {
        return 0;
    }

    public void sendWinNotification(int price) {
    }

    public void sendLossNotification(int price, int reason, String winnerId) {
    }
}
