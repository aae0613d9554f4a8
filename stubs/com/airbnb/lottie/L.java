package com.airbnb.lottie;

import android.os.Trace;

/** Stand-in for Lottie's L: marks named sections of drawing work in the system trace. */
public final class L {

    private L() {
    }

    public static void beginSection(String section) {
        Trace.beginSection(section);
    }

    public static void endSection(String section) {
        Trace.endSection();
    }
}
