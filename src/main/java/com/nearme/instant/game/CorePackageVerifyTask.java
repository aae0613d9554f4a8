/*
 * Checks an installed core package in the background and reports the result on the main thread. It
 * reads the expected version, version description and manifest hash from the Bundle, and finds the
 * version's directory and manifest through the runtime singleton. It then checks the manifest, the
 * version fields, that the listed files exist, and, when a hash was supplied, each file's hash. A
 * null result means the package passed and leads to onChecked; any Throwable goes to onError.
 */
package com.nearme.instant.game;

import app.instant.AbiHelper;
import app.instant.FileLister;
import app.instant.FileUtils2;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InvalidObjectException;
import java.security.InvalidParameterException;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

class CorePackageVerifyTask extends AsyncTask<Bundle, Void, Throwable> {

    /**
     * Optional; deliverResult checks for null before each call.
     */
    private final InstantGameRuntime.VersionCheckCallback listener;

    CorePackageVerifyTask(InstantGameRuntime.VersionCheckCallback callback){
        this.listener = callback;
    }

    @Override
    protected Throwable doInBackground(Bundle... params) {
        // Errors are returned rather than thrown so onPostExecute can route them to the listener
        // on the main thread.
        return verifyBundle(params);
    }

    @Override
    protected void onPostExecute(Throwable thr) {
        deliverResult(thr);
    }

    /**
     * Only params[0] is read, so execute must receive at least one Bundle; missing keys fall back
     * to null.
     */
    protected Throwable verifyBundle(Bundle... params) {
        Bundle runtimeJSON = params[0];
        String version = runtimeJSON.getString("rt_core_package_version", null);
        String versionDesc = runtimeJSON.getString("rt_core_package_version_desc", null);
        String hash = runtimeJSON.getString("rt_core_package_hash", null);

        if (TextUtils.isEmpty(version)) {
            return new InvalidParameterException("missing info: " + "KEY_CORE_PACKAGE_VERSION");
        }
        InstantGameRuntimeImpl gameRuntime;
        try {
           gameRuntime = InstantGameRuntimeImpl.getInstance();
        } catch (Exception e){
            return new RuntimeException("instant runtime hasn't been loaded");
        }

        // The version's directory must exist before the manifest inside it is examined.
        File baseDir = gameRuntime.getCoreGameDir(version);
        if(!baseDir.exists()){
            return new IOException(String.format(Locale.US,"Error:%s not exists",baseDir.getAbsolutePath()));
        }
        File manifestFile =  gameRuntime.getCoreManifest(version);
        return verifyCorePackage(version, versionDesc, hash,manifestFile.getAbsolutePath());
    }

    protected void deliverResult(Throwable thr) {
        if (thr == null) {
            if (listener != null) {
                listener.onChecked();
            }
        } else {
            if (listener != null) {
                listener.onError(thr);
            }
        }
    }

    /**
     * Runs the checks in order and returns the first failure as an exception, or null when every
     * check passes.
     */
    private Exception verifyCorePackage(String version, String versionDesc, String hash, String manifestSrc) {
        if (TextUtils.isEmpty(manifestSrc) || TextUtils.isEmpty(version)) {
            return new InvalidParameterException("missing info: " + "KEY_CORE_PACKAGE_VERSION");
        }
        File manifest = new File(manifestSrc);
        // The result of this first check on the manifest file is returned unchanged when it is not
        // null.
        Exception e = FileLister.checkFile(hash, manifestSrc);
        if (e != null) {
            return e;
        }
        try {
            ManifestParser manifestParser = new ManifestParser(manifestSrc);
            String verVal = manifestParser.getCoreVersion();
            String verDesc = manifestParser.getVersionDesc();
            if (!version.equalsIgnoreCase(verVal)) {
                return new InvalidObjectException("manifest.json: Inconsistent version number");
            }

            // The description is compared only when the Bundle supplied one; the version number is
            // always compared, ignoring case.
            if(!TextUtils.isEmpty(versionDesc)) {
                if (!versionDesc.equalsIgnoreCase(verDesc)) {
                    return new InvalidObjectException("manifest.json: Inconsistent version number");
                }
            }

            JSONArray files = manifestParser.getFileNames();
            if (files == null) {
                return new IOException("manifest.json: wrong format");
            }
            e = FileLister.checkFilesInDir(files, manifest.getParent());
            if (e != null) {
                return e;
            }
            // Without an expected hash only file existence is checked; per-file hashes are
            // skipped.
            if (TextUtils.isEmpty(hash)) {
                return null;
            }
            boolean checked = false;
            String key = null;
            IOException ioException = null;
            JSONArray hashArr = manifestParser.getFileHashes();
            if (hashArr == null || files.length() != hashArr.length()) {
                return new IOException("manifest.json: wrong format");
            }
            for (int i = 0; i < files.length(); ++i) {
                String name = files.getString(i);
                if (name.toLowerCase(Locale.US).endsWith(".zip")) {
                    // For a matching zip the .zip suffix is dropped, so the hash is checked
                    // against the path without the extension, for example libs_<abi>.zip is
                    // checked as <dir>/libs_<abi>.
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
                    ioException = new IOException(String.format(Locale.US, "%s hash error", key));
                    // Checking stops at the first mismatch, and that file is named in the error.
                    break;
                }
            }

            if (ioException != null) {
                // On a hash mismatch the whole package directory is deleted before the error is
                // returned.
                FileUtils2.delete(manifest.getParent());
                return ioException;
            }
        } catch (JSONException ex) {
            // A malformed name or hash entry ends the check with the JSONException itself as the
            // result.
            return ex;
        }
        return null;
    }

}
