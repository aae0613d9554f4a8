/*
 * A game card entry that also carries native ad data, stored and returned unchanged.
 */
package app.instant;

import com.heytap.msp.mobad.api.params.INativeAdData;

public class NativeAdCardDto extends GameCardItem {

    protected INativeAdData adData;

    public INativeAdData getAdData() {
        return adData;
    }

    public void setAdData(INativeAdData adData) {
        this.adData = adData;
    }
}
