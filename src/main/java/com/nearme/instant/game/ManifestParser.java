/*
 * Reads manifest.json as a JSON array whose entries have fixed positions: 1 is the core version, 2
 * the file names, 3 the hashes, 4 the sizes and 5 the version description. Each getter returns
 * null when no manifest was read or the entry at its position is missing or of the wrong type, and
 * logs the error. checkFiles uses these getters to check an installed package's version and
 * per-file hashes against the manifest.
 */
package com.nearme.instant.game;

import app.instant.AbiHelper;
import app.instant.FileLister;
import app.instant.FileUtils2;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InvalidObjectException;
import java.security.InvalidParameterException;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

class ManifestParser {
    private static final String logTag = "g";
    /**
     * Stays null when the path is empty or nothing was read from it; every getter checks it first.
     */
    private JSONArray manifest = null;

    /**
     * The argument is the manifest's file path, not JSON text.
     */
    ManifestParser(String manifest) {
        if(TextUtils.isEmpty(manifest)){
            return;
        }
        this.manifest = FileUtils2.readJsonArray(manifest);
    }

    String getCoreVersion() {
        if (manifest == null) {
            return null;
        }
        String vaxVersion = null;
        try {
            // Throws, and so yields null, when the array has no entry at this position.
            vaxVersion = manifest.getString(1);
        } catch (JSONException ex) {
            Log.e(logTag, ex.toString());
        }
        return vaxVersion;
    }

    String getVersionDesc(){
        if (manifest == null) {
            return null;
        }
        String versionDesc = null;
        try {
            versionDesc = manifest.getString(5);
        } catch (JSONException ex) {
            Log.e(logTag, ex.toString());
        }
        return versionDesc;
    }

    JSONArray getFileNames() {
        if (manifest == null) {
            return null;
        }
        JSONArray nameArr = null;
        try {
            // The entry at position 2 must itself be an array, or null is returned.
            nameArr = manifest.getJSONArray(2);
        } catch (JSONException ex) {
            Log.e(logTag, ex.toString());
        }
        return nameArr;
    }

    JSONArray getFileHashes() {
        if (manifest == null) {
            return null;
        }
        JSONArray hashArr = null;
        try {
            hashArr = manifest.getJSONArray(3);
        } catch (JSONException ex) {
            Log.e(logTag, ex.toString());
        }
        return hashArr;
    }

    JSONArray getFileSizes() {
        if (manifest == null) {
            return null;
        }
        JSONArray sizeArr = null;
        try {
            sizeArr = manifest.getJSONArray(4);
        } catch (JSONException ex) {
            Log.e(logTag, ex.toString());
        }
        return sizeArr;
    }

    /**
     * Checks a package against its own manifest: file check, version match, listed files present,
     * then the hash of each file that applies. Unlike the background verify task it compares no
     * description, always checks hashes and deletes nothing on failure.
     */
    Exception checkFiles(String version, String manifestSrc) {
        if (TextUtils.isEmpty(manifestSrc) || TextUtils.isEmpty(version)) {
            return new InvalidParameterException("missing info: " + "KEY_CORE_PACKAGE_VERSION");
        }
        File manifest = new File(manifestSrc);
        // No expected hash is given for the manifest file itself.
        Exception e = FileLister.checkFile(null, manifestSrc);
        if (e != null) {
            return e;
        }
        try {
            String verVal = getCoreVersion();
            if (!version.equalsIgnoreCase(verVal)) {
                return new InvalidObjectException("manifest.json: Inconsistent version number");
            }
            JSONArray files = getFileNames();
            if (files == null) {
                return new IOException("manifest.json: wrong format");
            }
            e = FileLister.checkFilesInDir(files, manifest.getParent());
            if (e != null) {
                return e;
            }
            boolean checked = false;
            String key = null;
            IOException ioException = null;
            JSONArray hashArr = getFileHashes();
            if (hashArr == null || files.length() != hashArr.length()) {
                return new IOException("manifest.json: wrong format");
            }
            for (int i = 0; i < files.length(); ++i) {
                String name = files.getString(i);
                if (name.toLowerCase(Locale.US).endsWith(".zip")) {
                    // Matching zips are checked under their name without .zip; zips for other ABIs
                    // are skipped.
                    name = name.substring(0, name.length() - 4);
                    if (name.contains(AbiHelper.getAbi())) {
                        key = name;
                    } else {// archives for other ABIs are skipped
                        key = null;
                    }
                } else {
                    key = name;
                }
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                key = String.format(Locale.US, "%s%s%s", manifest.getParent(), File.separator, key);
                checked = FileUtils2.checkHash(key, hashArr.getString(i));
                if (!checked) {
                    // The first mismatching file ends the loop and is named in the returned error.
                    ioException = new IOException(String.format(Locale.US, "%s hash error", key));
                    break;
                }
            }

            if (ioException != null) {
                return ioException;
            }
        } catch (JSONException ex) {
            return ex;
        }
        return null;
    }
}
