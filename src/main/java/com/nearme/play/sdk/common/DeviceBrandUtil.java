/*
 * Detects which of three brand names the device has, using Build.BRAND, a system feature and the
 * sub-brand system property. It also derives the channel tag that other classes append to JSON
 * keys. The brand name and tag are cached in static fields after the first lookup, so later
 * changes to those inputs are not seen. Brand two wins over brand three, which wins over brand
 * one; a device that matches none keeps its raw Build.BRAND.
 */
package com.nearme.play.sdk.common;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class DeviceBrandUtil {

    public final static String BRAND_ONE = TextMapper.lookup("o2");
    public final static String BRAND_TWO = TextMapper.lookup("p");
    public final static String BRAND_THREE = TextMapper.lookup("r");

    private static String cachedTag = "";

    /**
     * Holds the sub-brand property once a read succeeds; loaded stays false after a failed read,
     * so the next check retries it.
     */
    private static class SystemPropCache {
        private boolean loaded = false;
        private String subBrand = "";
    }

    private static SystemPropCache propCache = new SystemPropCache();

    public static String cachedBrand = null;

    private static String unusedCache = null;

    private static String getBuildBrand() {
        return Build.BRAND;
    }

    public static String getBrandName(Context context) {
        // A null or empty cache makes detection run again, so an empty Build.BRAND is recomputed
        // on every call.
        if (!TextUtils.isEmpty(cachedBrand)) {
            return cachedBrand;
        }
        if (isBrandTwo(context)) {
            cachedBrand = BRAND_TWO;
        } else if (isBrandThree()) {
            cachedBrand = BRAND_THREE;
        } else {
            if (isBrandOne()) {
                cachedBrand = BRAND_ONE;
            }
        }

        if (cachedBrand == null) {
            cachedBrand = getBuildBrand();
        }
        return cachedBrand;
    }

    public static boolean isBrandOne() {
        String brand = getBuildBrand();
        if (!TextUtils.isEmpty(brand) && brand.equalsIgnoreCase(BRAND_ONE)) {
            return true;
        }
        return false;
    }

    public static boolean isBrandTwo(Context context) {
        String brand = getBuildBrand();
        if (!TextUtils.isEmpty(brand) && brand.equalsIgnoreCase(BRAND_TWO)) {
            return true;
        }

        // On Android N and later, a device also counts as brand two if the package manager reports
        // the system feature built from the text template. Earlier versions and any exception give
        // false.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return context.getPackageManager().hasSystemFeature(TextMapper.applyReplacements("com.#p1#.mobilephone"));
            } else {
                return false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isBrandThree() {
        String brand;
        // The property is read again until one read succeeds. A match on either the sub-brand
        // property or Build.BRAND, ignoring case, counts as brand three.
        if (propCache.loaded) {
            brand = propCache.subBrand;
        } else {
            brand = readSubBrandProperty();
        }
        if ((!TextUtils.isEmpty(brand) && brand.equalsIgnoreCase(BRAND_THREE))
                || (!TextUtils.isEmpty(getBuildBrand()) && getBuildBrand().equalsIgnoreCase(BRAND_THREE))) {
            return true;
        }
        return false;
    }

    private static String readSubBrandProperty() {
        try {
            // SystemProperties is hidden from the public SDK, so its static get(key, default) is
            // called through reflection. The class is passed as the receiver, and the empty
            // default comes back when the property is unset.
            Class<?> propsClass = Class.forName("android.os.SystemProperties");
            Method getMethod = propsClass.getMethod("get", String.class, String.class);
            propCache.subBrand = (String) getMethod.invoke(propsClass, "ro.product.brand.sub", "");
            propCache.loaded = true;
        } catch (Exception e) {
            propCache.subBrand = "";
            propCache.loaded = false;
            e.printStackTrace();
        }
        return propCache.subBrand;
    }

    public static String getChannelTag(Context context) {
        // The tag wraps the brand name in hash signs, so brand name B gives #B#; it is built once
        // and reused.
        if (TextUtils.isEmpty(cachedTag)) {
            cachedTag = "#" + getBrandName(context) + "#";
        }
        return cachedTag;
    }
}
