package com.oplus.ortc.engine.report.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in for the RTC SDK (com.oplus.ortc), which is not rebuilt: a periodic stats report.
 */
public class MediaStatusReport {
    public List<PusherInfo> pusherInfo = new ArrayList<>();
}
