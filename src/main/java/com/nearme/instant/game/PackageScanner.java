/*
 * Checks every subdirectory of a base directory as a core package and deletes any that fail. A
 * package passes only if its manifest.json passes the file check, holds a non-empty version, and
 * passes ManifestParser.checkFiles with that version. Each deleted directory is reported to the
 * optional listener through onUnavailable.
 */
package com.nearme.instant.game;

import app.instant.FileLister;
import app.instant.FileUtils2;

import android.text.TextUtils;

import java.io.File;
import java.util.Locale;

class PackageScanner {
    /**
     * Optional; when null, deletions happen without notice.
     */
    private InstantGameRuntime.FileAvailabilityCallback errorListener = null;

    PackageScanner() {
    }

    void validatePackages(File baseDir) {
        // Entries are used directly as paths; a null result means nothing to check.
        String[] hashChecked = FileLister.listSubDirectories(baseDir);
        if (hashChecked == null) {
            return;
        }

        String dir = null;
        for (String cache : hashChecked) {
            dir = cache;
            if (TextUtils.isEmpty(dir)) {
                FileUtils2.delete(dir);
                if(errorListener!=null){
                    errorListener.onUnavailable(dir);
                }
                continue;
            }
            // The manifest path is <dir>/manifest.json.
            String manifestSrc = String.format(Locale.US, "%s%s%s", dir, File.separator, "manifest.json");
            if (TextUtils.isEmpty(manifestSrc)) {
                FileUtils2.delete(dir);
                if(errorListener!=null){
                    errorListener.onUnavailable(dir);
                }
                continue;
            }

            Exception e = FileLister.checkFile(null, manifestSrc);
            if (e != null) {
                FileUtils2.delete(dir);
                if(errorListener!=null){
                    errorListener.onUnavailable(dir);
                }
                continue;
            }

            ManifestParser manifest = new ManifestParser(manifestSrc);
            // The version comes from the manifest itself and is passed back to checkFiles along
            // with the same path.
            String version = manifest.getCoreVersion();
            if (TextUtils.isEmpty(version)) {
                FileUtils2.delete(dir);
                if(errorListener!=null){
                    errorListener.onUnavailable(dir);
                }
                continue;
            }
            // Last check for this directory, so a failure needs no continue.
            e = manifest.checkFiles(version, manifestSrc);
            if (e != null) {
                FileUtils2.delete(dir);
                if(errorListener!=null){
                    errorListener.onUnavailable(dir);
                }
            }
        }
    }

    /**
     * Set this before validatePackages for failures to be reported.
     */
    void setErrorListener(InstantGameRuntime.FileAvailabilityCallback callback){
        this.errorListener=callback;
    }

}
