/*
 * Installs one core version from a temporary directory into the runtime's core area, on an
 * AsyncTask background thread. installInBackground reads the version, description, manifest path
 * and hash from the Bundle and wipes that version's directory. It then picks one of two layouts:
 * extractPackageTree stores each file once under core/<hash> and symlinks it from the version
 * directory, while extractCorePackage copies files straight into the version directory. Both check
 * the package hash and the manifest version, reject entry names that resolve outside their
 * directories, and delete the temporary directory on success. The returned Throwable, null for
 * success, reaches the callback on the main thread.
 */
package com.nearme.instant.game;

import app.instant.FileLister;
import app.instant.FileUtils2;
import app.instant.PackageVariant;
import app.instant.ZipUtils;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.system.Os;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidObjectException;
import java.security.InvalidParameterException;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

final class CorePackageInstallTask extends AsyncTask<Bundle, Object, Throwable> {
    private static final String TAG = "i";
    /**
     * Called on the main thread: onSuccess before the background work starts, then onComplete or
     * onError with the result; when null nothing is reported.
     */
    private final InstantGameRuntime.InstallCallback listener;

    CorePackageInstallTask(InstantGameRuntime.InstallCallback callback) {
        this.listener = callback;
    }

    /**
     * Runs on the main thread before doInBackground, so onSuccess is reported before any file is
     * touched.
     */
    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onSuccess();
        }
    }

    @Override
    protected Throwable doInBackground(Bundle... multi_params) {
        return installInBackground(multi_params);
    }

    @Override
    protected void onPostExecute(Throwable throwable) {
        notifyResult(throwable);
    }

    /**
     * Only the first Bundle is read, so at least one must be passed. Version and path are
     * required; a missing description skips the description comparison, and a missing hash turns
     * off the per-file checks in linkFile.
     */
    protected Throwable installInBackground(Bundle... multi_params) {
        Bundle opts = multi_params[0];

        String coreVersion = opts.getString("rt_core_package_version", null);
        String coreVersionDesc = opts.getString("rt_core_package_version_desc", null);
        String path = opts.getString("rt_core_package_path", null);
        String md5 = opts.getString("rt_core_package_hash", null);
        if (TextUtils.isEmpty(coreVersion)) {
            return new InvalidParameterException("missing options: KEY_CORE_PACKAGE_VERSION");
        }
        if (TextUtils.isEmpty(path)) {
            return new InvalidParameterException("missing options: KEY_CORE_PACKAGE_PATH");
        }

        // getInstance is called here only to probe that the runtime is loaded; any exception from
        // it becomes a plain RuntimeException result.
        try {
            InstantGameRuntimeImpl.getInstance();
        } catch (Exception e) {
            return new RuntimeException("instant runtime hasn't been loaded");
        }

        //[01]clear before unpacking
        clearVersionDir(coreVersion);

        //[02]unpack
        Exception exception = null;

        /**
         * 使用符号链接方式安装需要同时满足两个条件：sdk版本大于等于21且支持symlink
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // supportsSymlink writes and links real files in the core directory; if that probe
            // fails the copy layout is used instead.
            if(supportsSymlink()) {
                exception = extractPackageTree(coreVersion, coreVersionDesc, md5, path);
            } else {
                exception = extractCorePackage(coreVersion, coreVersionDesc, md5, path);
            }
        } else {
            exception = extractCorePackage(coreVersion, coreVersionDesc, md5, path);
        }

        return exception;
    }

    /**
     * Called from onPostExecute, so it runs on the main thread; a null listener drops the result.
     */
    protected void notifyResult(Throwable throwable) {
        if (throwable == null) {
            if (listener != null) {
                listener.onComplete();
            }
        } else {
            if (listener != null) {
                listener.onError(throwable);
            }
        }
    }

    /**
     * Returns true when no hash is given, so the check is opt-in; otherwise the file must exist
     * and FileUtils2.matchesHash must accept it. linkFile passes the manifest's per-file hash as
     * md5 and the core/<hash> path as path.
     */
    private boolean isHashValid(String md5, String path) {
        if (TextUtils.isEmpty(md5)) {
            return true;
        } else if (TextUtils.isEmpty(path)) {
            return false;
        }

        File file = new File(path);
        if (!file.exists()) {
            return false;
        } else {
            return FileUtils2.matchesHash(path, md5);
        }
    }

    /**
     * Copy layout: every listed file is copied from the manifest's parent directory into the
     * version directory under the same relative name. Among .zip entries only those whose name
     * contains PackageVariant.getName() are kept; each kept zip is copied, unzipped beside its
     * copy and then deleted, so only its contents remain.
     */
    private Exception extractCorePackage(String version, String versionDesc, String md5, String path) {
        //approve file's hash
        Exception exception = FileLister.verifyHash(md5, path);
        // A failed package check discards the whole temporary directory before returning.
        if (exception != null) {
            clearPackageDir(path);
            return exception;
        }

        try {
            ManifestParser parser = new ManifestParser(path);
            String caReady = parser.getCoreVersion();
            String pkReady = parser.getVersionDesc();
            // Versions compare ignoring case, e.g. requested "1.0.A" matches manifest "1.0.a"; the
            // description is compared only when the caller supplied one.
            if (!version.equalsIgnoreCase(caReady)) {
                return new InvalidObjectException("manifest.json: Inconsistent version number");
            } else if (!TextUtils.isEmpty(versionDesc) && !versionDesc.equalsIgnoreCase(pkReady)) {
                return new InvalidObjectException("manifest.json: Inconsistent version number");
            }

            InstantGameRuntimeImpl core = InstantGameRuntimeImpl.getInstance();

            File target = core.getCoreGameDir(version);
            File source = new File(path);

            if (!target.exists()) {
                if (!target.mkdirs()) {
                    return new IOException(String.format(Locale.US, "create dir failure:%s", target.getAbsolutePath()));
                }
            }

            final String manifestDest = String.format(Locale.US, "%s%s%s", target.getAbsolutePath(), File.separator, source.getName());
            final String manifestSource = source.getAbsolutePath();
            if (!FileUtils2.copyFile(manifestSource, manifestDest)) {
                return new IOException(String.format(Locale.US, "copyFile failure: from %s to %s", manifestSource, manifestDest));
            }


            JSONArray fileNames = parser.getFileNames();
            if (fileNames == null) {
                return new IOException("manifest.json: wrong format");
            }
            for (int i = 0; i < fileNames.length(); i++) {
                String fileName = fileNames.getString(i);
                boolean isMainJs = false;
                final String dirType = getExtension(fileName);

                if (".zip".equalsIgnoreCase(dirType)) {
                    // isMainJs marks the one zip that is unpacked after copying; nulling fileName
                    // makes the copy block below skip the other zips.
                    isMainJs = fileName.contains(PackageVariant.getName());
                    if (!isMainJs) {
                        // zip files of other variants are skipped
                        fileName = null;
                    }
                }

                if (!TextUtils.isEmpty(fileName)) {
                    final File fileDest = new File(target.getAbsolutePath(), fileName);
                    final File fileSource = new File(source.getParent(), fileName);

                    // Canonical resolution makes an entry such as "../x" that escapes either the
                    // version directory or the temporary directory fail the whole install and
                    // remove what was already copied.
                    if (!isInsideDir(target, fileDest) || !isInsideDir(source.getAbsoluteFile().getParentFile(), fileSource)) {
                        clearVersionDir(version);
                        return new IOException("manifest.json: wrong format");
                    }

                    // Entries may contain subdirectories, e.g. "lib/a.js" needs <version dir>/lib
                    // created first.
                    if (!fileDest.getParentFile().exists()) {
                        if (!fileDest.getParentFile().mkdirs()) {
                            clearVersionDir(version);
                            return new IOException(String.format(Locale.US, "create dir failure:%s", fileDest.getParentFile().getAbsolutePath()));
                        }
                    }

                    if (!FileUtils2.copyFile(fileSource.getAbsolutePath(), fileDest.getAbsolutePath())) {
                        clearVersionDir(version);
                        return new IOException(String.format(Locale.US, "copyFile failure: from %s to %s", fileSource.getAbsolutePath(), fileDest.getAbsolutePath()));
                    }

                    if (isMainJs) {
                        // unpack
                        final String zipFile = fileDest.getAbsolutePath();
                        final String destDir = fileDest.getParent();
                        // The zip is extracted into its own parent directory and then removed; a
                        // failure in either step wipes the version directory.
                        if (!ZipUtils.unzip(zipFile, destDir)) {
                            clearVersionDir(version);
                            return new IOException(String.format(Locale.US, "unpackZip failure: from %s to %s", zipFile, destDir));
                        } else if (!FileUtils2.deleteFile(zipFile)) {
                            clearVersionDir(version);
                            return new IOException(String.format(Locale.US, "deleteFile failure: %s", zipFile));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // JSON read errors are returned as the result instead of being thrown.
            return e;
        }

        // Success deletes the whole temporary directory holding the manifest, not only the
        // manifest file.
        clearPackageDir(path);
        return null;
    }

    /**
     * Symlink layout: file contents live once in the core directory, named by each file's manifest
     * hash, and the version directory holds symlinks named after the manifest entries. A hash
     * already present in core is linked without copying, so versions listing the same hash share
     * one file. Only the variant's zip is unpacked, and its link drops the .zip extension.
     */
    private Exception extractPackageTree(String version, String versionDesc, String md5, String path) {
        // [01]check file's hash
        Exception exception = FileLister.verifyHash(md5, path);
        if (exception != null) {
            clearPackageDir(path);
            return exception;
        }

        try {
            // [02]check files
            ManifestParser parser = new ManifestParser(path);
            String caReady = parser.getCoreVersion();
            String pkReady = parser.getVersionDesc();
            if (!version.equalsIgnoreCase(caReady)) {
                return new InvalidObjectException("manifest.json: Inconsistent version number");
            } else if (!TextUtils.isEmpty(versionDesc) && !versionDesc.equalsIgnoreCase(pkReady)) {
                return new InvalidObjectException("manifest.json: Inconsistent version number");
            }

            // [03]map new cross-links
            InstantGameRuntimeImpl core = InstantGameRuntimeImpl.getInstance();

            File coreDir = core.getCoreDir();
            File target = core.getCoreGameDir(version);
            File source = new File(path);

            if (!target.exists()) {
                if (!target.mkdirs()) {
                    return new IOException(String.format(Locale.US, "create dir failure:%s", target.getAbsolutePath()));
                }
            }

            // copy manifest into the version dir
            final String manifestDest = String.format(Locale.US, "%s%s%s", target.getAbsolutePath(), File.separator, source.getName());
            final String manifestSource = source.getAbsolutePath();
            if (!FileUtils2.copyFile(manifestSource, manifestDest)) {
                return new IOException(String.format(Locale.US, "copyFile failure: from %s to %s", manifestSource, manifestDest));
            }


            JSONArray fileNames = parser.getFileNames();
            if (fileNames == null) {
                return new IOException("manifest.json: wrong format");
            }
            JSONArray fileHashes = parser.getFileHashes();
            // Names and hashes are paired by index, so their lengths must match; e.g. 5 names with
            // 4 hashes rejects the manifest before anything is linked.
            if (fileHashes == null || fileNames.length() != fileHashes.length()) {
                return new IOException("manifest.json: wrong format");
            }

            for (int i = 0; i < fileNames.length(); i++) {
                String fileName = fileNames.getString(i);
                boolean isMainJs = false;
                final String dirType = getExtension(fileName);

                if (".zip".equalsIgnoreCase(dirType)) {
                    isMainJs = fileName.contains(PackageVariant.getName());
                    if (!isMainJs) {
                        fileName = null;
                    }
                }

                if (!TextUtils.isEmpty(fileName)) {
                    //scan file in <temp> dir
                    final File fileSource = new File(source.getParent(), fileName);

                    // An empty hash cannot name a core file, so it rejects the manifest.
                    final String fileHash = fileHashes.getString(i);
                    if (TextUtils.isEmpty(fileHash)) {
                        clearVersionDir(version);
                        return new IOException("manifest.json: wrong format");
                    }

                    // [03.1]check cross-link in core/
                    String coreFile = String.format(Locale.US, "%s%s%s", coreDir.getAbsolutePath(), File.separator, fileHash);
                    File coreFileInCore = new File(coreFile);

                    //link file path inside the version dir
                    String fileBeLink = String.format("%s%s%s", target.getAbsolutePath(), File.separator, fileName);

                    // The hash is checked as well because it is used as a path under core; a hash
                    // like "../x" would otherwise name a file outside the core directory.
                    if (!isInsideDir(target, new File(fileBeLink))
                            || !isInsideDir(source.getAbsoluteFile().getParentFile(), fileSource)
                            || !isInsideDir(coreDir, coreFileInCore)) {
                        clearVersionDir(version);
                        return new IOException("manifest.json: wrong format");
                    }

                    // An existing core/<hash> is linked as it is; on failure linkFile has already
                    // removed the version directory.
                    if (coreFileInCore.exists()) {
                        exception = linkFile(version, fileHash, fileBeLink, coreFile, isMainJs, !TextUtils.isEmpty(md5));

                        if (exception != null) {
                            return exception;
                        }

                    } else { /* file don't exist at core/, create cross-link */
                        // [03.2]create link src
                        if (isMainJs) {
                            //<temp>/<name>.zip -> core/<hash>.zip, unpacked into core/
                            String zipFile = String.format(Locale.US, "%s%s%s.zip", coreDir.getAbsolutePath(), File.separator, fileHash);

                            // The variant zip is copied to core/<hash>.zip and unzipped straight
                            // into the core directory, so its entry lands beside the shared files.
                            if (!FileUtils2.copyFile(fileSource.getAbsolutePath(), zipFile)) {
                                clearVersionDir(version);
                                return new IOException(String.format(Locale.US, "copyFile failure: from %s to %s", fileSource.getAbsolutePath(), zipFile));
                            }

                            String destDir = coreDir.getAbsolutePath();
                            if (!ZipUtils.unzip(zipFile, destDir)) {
                                clearVersionDir(version);
                                return new IOException(String.format(Locale.US, "unpackZip failure: from %s to %s", zipFile, destDir));
                            } else if (!FileUtils2.deleteFile(zipFile)) {
                                clearVersionDir(version);
                                return new IOException(String.format(Locale.US, "deleteFile failure: %s", zipFile));
                            }

                            coreFile = String.format(Locale.US, "%s%s%s", coreDir.getAbsolutePath(), File.separator, fileHash);

                            // the unpacked entry is named after the zip without its extension
                            String baseName = getBaseName(fileSource.getName());
                            // The rename below takes the unzipped entry to be named like the zip
                            // without .zip, e.g. main.js.zip gives core/main.js, which becomes
                            // core/<hash>.
                            if (TextUtils.isEmpty(baseName)) {
                                clearVersionDir(version);
                                return new InvalidObjectException("_getFileName failure");
                            }

                            String unpackedFile = String.format(Locale.US, "%s%s%s", coreDir.getAbsolutePath(), File.separator, baseName);
                            if (!FileUtils2.renameFile(unpackedFile, coreFile)) {
                                clearVersionDir(version);
                                return new IOException(String.format(Locale.US, "renameFile failure: from %s to %s", unpackedFile, coreFile));
                            }

                        } else if (!FileUtils2.copyFile(fileSource.getAbsolutePath(), coreFile)) {
                            //<temp> to core/<hash>, copy only
                            clearVersionDir(version);
                            return new IOException(String.format(Locale.US, "copyFile failure: from %s to %s", fileSource.getAbsolutePath(), coreFile));
                        }

                        // [03.3]link file
                        // core/<version>/<fileName> to core/<hash>
                        exception = linkFile(version, fileHash, fileBeLink, coreFile, isMainJs, !TextUtils.isEmpty(md5));
                        // A failed link removes the version directory, but files already placed in
                        // core under a hash remain there.
                        if (exception != null) {
                            clearVersionDir(version);
                            return exception;
                        }
                    }
                }
            }

        } catch (JSONException e) {
            return e;
        }

        clearPackageDir(path);
        return null;
    }

    /**
     * Deletes a version's whole directory; it clears it before an install and rolls back after a
     * failure. An empty version is ignored.
     */
    private void clearVersionDir(String version) {
        if (TextUtils.isEmpty(version)) {
            return;
        }

        InstantGameRuntimeImpl core = InstantGameRuntimeImpl.getInstance();
        File target = core.getCoreGameDir(version);

        FileUtils2.deleteFile(target.getAbsolutePath());
    }

    /**
     * Removes the parent of path, the temporary directory of the package, e.g.
     * /tmp/pkg/manifest.json removes /tmp/pkg.
     */
    private void clearPackageDir(final String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        File source = new File(path);

        FileUtils2.deleteFile(source.getParent());
    }

    /**
     * oldpath is the existing target and newpath the link to create, as in Os.symlink. Failures
     * are returned, not thrown, so callers test for null; an existing newpath, for example, makes
     * Os.symlink fail with an ErrnoException.
     */
    private Exception createSymlink(final String oldpath, final String newpath) {
        if (TextUtils.isEmpty(oldpath) || TextUtils.isEmpty(newpath)) {
            return new InvalidParameterException("oldPath or newPath is empty");
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) { // 21
            return new RuntimeException("SDK version is less than 21");
        }

        try {
            Os.symlink(oldpath, newpath);
            return null;
        } catch (Exception e) {
            return e;
        }
    }

    /**
     * Links fileBeLink in the version directory to coreFile in core. With needHashValid set,
     * coreFile is first checked against fileHash through isHashValid; a mismatch or any link
     * failure removes the version directory. For the variant zip the link name drops .zip, e.g.
     * <version>/main.js.zip becomes a link <version>/main.js.
     */
    private Exception linkFile(String version, final String fileHash, final String fileBeLink, final String coreFile, final boolean isMainJs, final boolean needHashValid) {
        Exception exception;
        if (needHashValid && !isHashValid(fileHash, coreFile)) {
            clearVersionDir(version); // has invalid version. remove all
            return new IOException(String.format(Locale.US, "%s hash error", coreFile));
        } else {
            File fileSource = new File(fileBeLink);

            // An entry with subdirectories needs its parent directories inside the version
            // directory before the link can be made.
            if (!fileSource.getParentFile().exists()) {
                if (!fileSource.getParentFile().mkdirs()) {
                    clearVersionDir(version);
                    return new IOException(String.format(Locale.US, "create dir failure:%s", fileSource.getParentFile().getAbsolutePath()));
                }
            }

            String final_fileBeLink = fileSource.getAbsolutePath();
            String final_coreFile = coreFile;
            if (isMainJs) {
                // link name without the .zip extension
                String fileName = getBaseName(fileSource.getName());
                final_fileBeLink = String.format("%s%s%s", fileSource.getParent(), File.separator, fileName);
            }
            exception = createSymlink(final_coreFile, final_fileBeLink); // cross linked
            if (exception != null) {
                clearVersionDir(version); // have invalid version. remove all
            }

            return exception;
        }
    }

    /**
     * Returns the suffix from the last dot with the dot included, e.g. "a.b.zip" gives ".zip";
     * null when the name is empty or has no dot.
     */
    private String getExtension(final String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }

        int index = fileName.lastIndexOf(".");
        if (index < 0) {
            return null;
        }
        return fileName.substring(index);
    }

    /**
     * Returns the name before the last dot, e.g. "main.js.zip" gives "main.js"; null when there is
     * no dot, which extractPackageTree reports as an error.
     */
    private String getBaseName(final String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }

        int index = fileName.lastIndexOf(".");
        if (index < 0) {
            return null;
        }

        return fileName.substring(0, index);
    }

    /**
     * Compares canonical paths, which resolve ".." and symlinks, and appends a separator to the
     * base so that /data/core2/x is not taken as inside /data/core. The base directory itself does
     * not count as inside, and any resolution error counts as outside.
     */
    private boolean isInsideDir(final File baseDir, final File file) {
        if (baseDir == null || file == null) {
            return false;
        }
        try {
            String base = baseDir.getCanonicalPath();
            String child = file.getCanonicalPath();
            return child.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Writes test.md in the core directory and links test_symlink.md to it. Both files are deleted
     * before and after, so a leftover from an earlier probe cannot make the symlink fail. An
     * IOException while writing counts as no support.
     */
    private boolean supportsSymlink() {
        // symlinks need API 21
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) { // 21
            return false;
        }

        InstantGameRuntimeImpl core = InstantGameRuntimeImpl.getInstance();
        File dir = core.getCoreDir();

        final String file = String.format(Locale.US, "%s/test.md", dir.getAbsolutePath());
        final String linkFile = String.format(Locale.US, "%s/test_symlink.md", dir.getAbsolutePath());

        boolean result = false;
        FileOutputStream fos = null;
        byte[] bytes;

        try {
            FileUtils2.deleteFile(file);
            FileUtils2.deleteFile(linkFile);

            bytes = "test create symlink".getBytes();
            fos = new FileOutputStream(file);
            fos.write(bytes, 0, bytes.length);
            fos.flush();
            fos.close();
            fos = null;

            result = null == createSymlink(file, linkFile);

        } catch (IOException e) {
            result = false;
            Log.e(TAG, e.toString());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Log.e(TAG, e.toString());
                }
            }

            FileUtils2.deleteFile(file);
            FileUtils2.deleteFile(linkFile);
        }

        return result;
    }
}
