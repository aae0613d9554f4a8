package com.oplus.nearx.track.internal.common.content;

import com.nearme.common.util.DeviceUtil;
import com.oplus.nearx.track.StdId;

/**
 * The device's ids as the track library reports them: the imei and the standard ids (duid, ouid)
 * of the open-id service.
 */
public class StdIdManager {
    private static final StdIdManager INSTANCE = new StdIdManager();

    public static StdIdManager getInstance() {
        return INSTANCE;
    }

    public String getImei() {
        return DeviceUtil.getImei();
    }

    public StdId getStdId() {
        return new StdId(DeviceUtil.getDuid(), DeviceUtil.getOuid());
    }
}
