/*
 * Picks one of five implementations for each kind of helper from the current theme mode. Every
 * method asks ThemeSwitcher about modes 1 to 4 in that order and returns a new instance for the
 * first one that reports true, otherwise a fifth class. An earlier mode therefore wins if several
 * report true. Results are unchecked casts to the caller's inferred type T, so a mismatch surfaces
 * as a ClassCastException where the result is assigned. Each call creates a new object, and
 * nothing is cached.
 */
package com.heytap.nearx.uikit.internal.widget;

import app.instant.HalfSmallerOperator;
import app.instant.HalfSmallerOperatorAlt;
import app.instant.HalfSmallerOperatorSecond;
import app.instant.ThemeSwitcher;
import app.instant.ZeroOperator;
import app.instant.ZeroOperatorAlt;

public final class VersionedFactory {

    /**
     * Modes 1 to 4 give NearEditTextHelperV1 to V4, and any other state gives V5. The else-if acts
     * like the separate ifs used elsewhere because every branch returns.
     */
    public static final <T> T createCursorHelper() {
        if (ThemeSwitcher.isThemeMode1())
            return (T) new NearEditTextHelperV1();
        else if (ThemeSwitcher.isThemeMode2())
            return (T) new NearEditTextHelperV2();
        if (ThemeSwitcher.isThemeMode3())
            return (T) new NearEditTextHelperV3();
        if (ThemeSwitcher.isThemeMode4())
            return (T) new NearEditTextHelperV4();
        return (T) new NearEditTextHelperV5();
    }

    /**
     * Modes 1 to 4 map to WidgetHelperD, E, F and G, and any other state maps to WidgetHelperH.
     */
    public static final <T> T createWidgetHelperB() {
        if (ThemeSwitcher.isThemeMode1())
            return (T) new WidgetHelperD();
        if (ThemeSwitcher.isThemeMode2())
            return (T) new WidgetHelperE();
        if (ThemeSwitcher.isThemeMode3())
            return (T) new WidgetHelperF();
        if (ThemeSwitcher.isThemeMode4())
            return (T) new WidgetHelperG();
        return (T) new WidgetHelperH();
    }

    /**
     * Builds preference classes: ThemedPreferenceStyle for mode 1, PreferenceItemViewA to C for
     * modes 2 to 4, and PreferenceItemStyle otherwise.
     */
    public static final <T> T createPreferenceHelperC() {
        if (ThemeSwitcher.isThemeMode1()) return
                (T) new com.heytap.nearx.uikit.internal.widget.preference.ThemedPreferenceStyle();
        if (ThemeSwitcher.isThemeMode2())
            return (T) new com.heytap.nearx.uikit.internal.widget.preference.PreferenceItemViewA();
        if (ThemeSwitcher.isThemeMode3())
            return (T) new com.heytap.nearx.uikit.internal.widget.preference.PreferenceItemViewB();
        if (ThemeSwitcher.isThemeMode4())
            return (T) new com.heytap.nearx.uikit.internal.widget.preference.PreferenceItemViewC();
        return (T) new com.heytap.nearx.uikit.internal.widget.preference.PreferenceItemStyle();
    }

    /**
     * Mode 1 gives the no-op handler, mode 2 PreferenceHelperV7, mode 3 the compact handler, mode
     * 4 the wide handler, and any other state PreferenceHelperV10.
     */
    public static final <T> T createPreferenceHelperD() {
        if (ThemeSwitcher.isThemeMode1())
            return (T) new com.heytap.nearx.uikit.internal.widget.preference.NoopPreferenceLayoutHandler();
        if (ThemeSwitcher.isThemeMode2())
            return (T) new com.heytap.nearx.uikit.internal.widget.preference.PreferenceHelperV7();
        if (ThemeSwitcher.isThemeMode3())
            return (T) new com.heytap.nearx.uikit.internal.widget.preference.CompactPreferenceLayoutHandler();
        if (ThemeSwitcher.isThemeMode4())
            return (T) new com.heytap.nearx.uikit.internal.widget.preference.WidePreferenceLayoutHandler();
        return (T) new com.heytap.nearx.uikit.internal.widget.preference.PreferenceHelperV10();
    }

    /**
     * Mode 2 and the fallback return ZeroOperator and ZeroOperatorAlt. Modes 1, 3 and 4 return the
     * three half-smaller operator classes.
     */
    public static final <T> T createHalfSmallerOperator() {
        if (ThemeSwitcher.isThemeMode1())
            return (T) new HalfSmallerOperator();
        if (ThemeSwitcher.isThemeMode2())
            return (T) new ZeroOperator();
        if (ThemeSwitcher.isThemeMode3())
            return (T) new HalfSmallerOperatorAlt();
        if (ThemeSwitcher.isThemeMode4())
            return (T) new HalfSmallerOperatorSecond();
        return (T) new ZeroOperatorAlt();
    }

    /**
     * Modes 1 to 4 map to WidgetHelperO, P, Q and R, and any other state maps to WidgetHelperS.
     */
    public static final <T> T createWidgetHelperF() {
        if (ThemeSwitcher.isThemeMode1())
            return (T) new WidgetHelperO();
        if (ThemeSwitcher.isThemeMode2())
            return (T) new WidgetHelperP();
        if (ThemeSwitcher.isThemeMode3())
            return (T) new WidgetHelperQ();
        if (ThemeSwitcher.isThemeMode4())
            return (T) new WidgetHelperR();
        return (T) new WidgetHelperS();
    }

    /**
     * Modes 1 to 4 map to WidgetHelperJ, K, L and M, and any other state maps to WidgetHelperN.
     */
    public static final <T> T createWidgetHelperG() {
        if (ThemeSwitcher.isThemeMode1())
            return (T) new WidgetHelperJ();
        if (ThemeSwitcher.isThemeMode2())
            return (T) new WidgetHelperK();
        if (ThemeSwitcher.isThemeMode3())
            return (T) new WidgetHelperL();
        if (ThemeSwitcher.isThemeMode4())
            return (T) new WidgetHelperM();
        return (T) new WidgetHelperN();
    }

    /**
     * Modes 1 to 4 map to WidgetHelperAa, Ab, Ac and Ad, and any other state maps to
     * WidgetHelperAe.
     */
    public static final <T> T createWidgetHelperH() {
        if (ThemeSwitcher.isThemeMode1())
            return (T) new WidgetHelperAa();
        if (ThemeSwitcher.isThemeMode2())
            return (T) new WidgetHelperAb();
        if (ThemeSwitcher.isThemeMode3())
            return (T) new WidgetHelperAc();
        if (ThemeSwitcher.isThemeMode4())
            return (T) new WidgetHelperAd();
        return (T) new WidgetHelperAe();
    }
}
