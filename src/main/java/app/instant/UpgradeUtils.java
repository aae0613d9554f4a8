package app.instant;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * Paths, device facts and network checks of the app's self-upgrade. Packages go to the install
 * root set by the upgrade manager, else to external app storage ("primary") when mounted, else
 * to internal app storage ("secondary").
 */
public class UpgradeUtils {
    private static final String DIR_NAME = "upgrade";
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static boolean isDebug() {
        return UpgradeConfig.debug;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * The product the upgrade server knows this app by: its package name.
     */
    public static String getProductCode(Context context) {
        return context.getPackageName();
    }

    public static String getRegion(Context context) {
        return Locale.getDefault().getCountry();
    }

    /**
     * Host of the server that serves the offered package, "" before any offer.
     */
    public static String getHost() {
        String url = appContext == null ? "" : UpgradePrefs.getApkUrl(appContext);
        String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        return host == null ? "" : host;
    }

    public static boolean isPrimaryStorageAvailable(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && context.getExternalFilesDir(DIR_NAME) != null;
    }

    public static String getPrimaryApkPath(Context context) {
        return new File(context.getExternalFilesDir(DIR_NAME), context.getPackageName() + ".apk").getAbsolutePath();
    }

    public static String getSecondaryApkPath(Context context) {
        return new File(new File(context.getFilesDir(), DIR_NAME), context.getPackageName() + ".apk").getAbsolutePath();
    }

    public static String getDownloadDir(Context context) {
        String installRoot = UpgradePrefs.getInstallRootDir(context);
        if (!TextUtils.isEmpty(installRoot)) {
            return installRoot;
        }
        return isPrimaryStorageAvailable(context) ? context.getExternalFilesDir(DIR_NAME).getAbsolutePath()
                : new File(context.getFilesDir(), DIR_NAME).getAbsolutePath();
    }

    /** The full package, downloaded or rebuilt from a patch. */
    public static String getApkFilePath(Context context) {
        return new File(getDownloadDir(context), context.getPackageName() + ".apk").getAbsolutePath();
    }

    /** A downloaded patch whose md5 has been checked. */
    public static String getPatchFilePath(Context context) {
        return new File(getDownloadDir(context), context.getPackageName() + ".patch").getAbsolutePath();
    }

    /** A patch while it is downloading. */
    public static String getTempFilePath(Context context) {
        return new File(getDownloadDir(context), context.getPackageName() + ".patch.tmp").getAbsolutePath();
    }

    /**
     * The offered upgrade comes as a patch when the offer carries a patch url.
     */
    public static boolean isPatchUpgrade(Context context) {
        return !TextUtils.isEmpty(UpgradePrefs.getPatchUrl(context));
    }

    /**
     * Lower-case hex md5 of the file, "" when it can not be read.
     */
    public static String computeFileMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = manager == null ? null
                : manager.getNetworkCapabilities(manager.getActiveNetwork());
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /**
     * Whether the network last set up through init is connected; with validated, only a network
     * the system has checked to reach the internet counts.
     */
    public static boolean isConnected(boolean validated) {
        if (appContext == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = manager == null ? null
                : manager.getNetworkCapabilities(manager.getActiveNetwork());
        return capabilities != null && (!validated
                || capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED));
    }
}
