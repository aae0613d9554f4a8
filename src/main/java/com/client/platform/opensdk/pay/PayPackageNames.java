package com.client.platform.opensdk.pay;

/**
 * Packages of the apps that the pay client works with.
 */
public final class PayPackageNames {

    public static final String PRIMARY_MARKET_PACKAGE = "com.oppo.market";
    public static final String SECONDARY_MARKET_PACKAGE = "com.heytap.market";

    /** The pay apps that take a pay request, in the order they are tried. */
    static final String[] PAY_PACKAGES = {"com.nearme.atlas", "com.oplus.pay"};

    private PayPackageNames() {
    }
}
