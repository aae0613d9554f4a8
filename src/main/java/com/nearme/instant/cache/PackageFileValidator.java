/*
 * Checks a resource path against two static concurrent maps: distribution metadata per package and
 * known file names per package or subpackage. isValidPath first finds the subpackage owning the
 * path (given explicitly, matched through contains, or the base one), then isFileBlocked looks up
 * that subpackage's file set under a key from buildKey. Results: true for an empty path, for a
 * path in an inactive subpackage, or for a path missing from a recorded set; false when metadata
 * is absent or no subpackage fits. Nothing here writes to either map.
 */
package com.nearme.instant.cache;

import app.instant.AppDistributionMeta;
import app.instant.Logger2;

import android.text.TextUtils;

import org.brivirel.model.SubpackageInfo;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class PackageFileValidator {

    /**
     * Keyed by package name; a missing entry makes isValidPath return false for any non-empty
     * path.
     */
    private static ConcurrentMap<String, AppDistributionMeta> sMetaMap = new ConcurrentHashMap<>();

    /**
     * Keyed by the string from buildKey; a missing key makes isFileBlocked return false.
     */
    private static ConcurrentMap<String, Set<String>> sSubpackageFiles =
            new ConcurrentHashMap<>();

    /**
     * 判断一个资源路径是否非法。
     */
    public static boolean isValidResource(String pkg, String path) {
        // A null subpackage lets isValidPath find the owning subpackage from the path itself.
        return isValidPath(pkg, null, path);
    }

    /**
     * 判断指定分包中的文件路径是否非法
     */
    public static boolean isValidPath(String pkg, String subpackage, String path) {
        // Returns true before any metadata lookup, so empty or null paths never reach the maps.
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        AppDistributionMeta meta = sMetaMap.get(pkg);
        if (meta == null) {
            Logger2.warn("StreamPackageFilesValidator", "isInvalidResource: AppDistributionMeta is null");
            return false;
        }

        // Only one leading slash is removed: "/a/b.js" is compared as "a/b.js", while "//a" keeps
        // one slash.
        if (path.startsWith("/")) {
            path = path.substring(1);
        }

        if (TextUtils.isEmpty(subpackage)) {
            List<SubpackageInfo> subpackages = meta.getSubpackages();
            // With no subpackage info the file set is looked up under the bare package name.
            if (subpackages == null || subpackages.isEmpty()) {
                return isFileBlocked(pkg, null, path);
            }
            SubpackageInfo defaultSubpackage = null;
            List<SubpackageInfo> activePackages = meta.getActivePackages();
            // List order decides: the first entry whose contains(path) holds returns at once; an
            // entry with isBase() true is never tested against the path.
            for (SubpackageInfo s : subpackages) {
                if (s.isBase()) {
                    defaultSubpackage = s;
                } else if (s.contains(path)) {
                    // Activity is matched by name only; a containing subpackage absent from the
                    // active list returns true without consulting any file set.
                    boolean isActive = false;
                    for (SubpackageInfo activePackage : activePackages) {
                        if (activePackage.getName().equals(s.getName())) {
                            isActive = true;
                            break;
                        }
                    }
                    if (isActive) {
                        return isFileBlocked(pkg, s.getName(), path);
                    } else {
                        return true;
                    }
                }
            }
            // Reached only when no non-base subpackage contains the path, so the base subpackage,
            // if one was seen, owns it.
            if (defaultSubpackage != null) {
                return isFileBlocked(pkg, defaultSubpackage.getName(), path);
            }
        } else {
            // A subpackage name unknown to the metadata falls through to false.
            SubpackageInfo s = meta.getSubpackage(subpackage);
            if (s != null) {
                // The base subpackage accepts any path; any other must contain the path before its
                // file set is checked.
                if (s.isBase() || s.contains(path)) {
                    return isFileBlocked(pkg, subpackage, path);
                }
            }
        }
        // Also reached when subpackages exist but neither a base one nor a containing one was
        // found.
        return false;
    }

    private static boolean isFileBlocked(String pkg, String subpackage, String path) {
        Set<String> validFiles = sSubpackageFiles.get(buildKey(pkg, subpackage));
        // With a recorded set {a.js}, "a.js" gives false and "b.js" gives true; with no set
        // recorded the answer is false.
        return validFiles != null && !validFiles.contains(path);
    }

    private static String buildKey(String pkg, String subpackage) {
        // Example: package "com.x" with subpackage "sub" gives "com.x-sub"; a null or empty
        // subpackage gives "com.x".
        return TextUtils.isEmpty(subpackage) ? pkg : (pkg + "-" + subpackage);
    }
}
