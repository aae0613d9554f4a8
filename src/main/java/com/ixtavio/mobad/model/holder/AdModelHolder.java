package com.ixtavio.mobad.model.holder;

import com.ixtavio.mobad.model.data.AdData;
import com.ixtavio.mobad.model.data.AdItemData;
import com.ixtavio.mobad.model.data.MaterialData;

/**
 * Holds what a load answered, as the shown ad sees it.
 */
public final class AdModelHolder {

    private AdModelHolder() {
    }

    /**
     * The loaded response, the ad item and material that are shown, and when (elapsed realtime,
     * ms) it was loaded and exposed.
     */
    public static class ExposeInfo {
        public AdData adData;
        public AdItemData adItemData;
        public MaterialData materialData;
        public long loadTime;
        public long exposeTime;
    }
}
