package app.instant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.oplus.instant.router.Instant;

/**
 * Sends hap links where they are served: hap://game/ links to this app's GameLauncher, hap://app/
 * links to the instant platform app.
 */
public class HapDispatcher {
    private static final String PLATFORM_PACKAGE = "com.nearme.instant.platform";

    public static boolean isHapGameUri(String uri) {
        return uri != null && uri.toLowerCase().startsWith("hap://game/");
    }

    public static boolean isHapAppUri(Uri uri) {
        return "hap".equals(uri.getScheme()) && "app".equals(uri.getHost());
    }

    public static void dispatchIntent(Context context, Intent intent) {
        GameLauncher.launch(context, intent);
    }

    /**
     * Opens the link in the platform app, with the extras of the intent that carried it. Nothing
     * happens when the platform app is not installed.
     */
    public static void routeToHapApp(Activity activity, Uri uri, Intent intent) {
        Intent target = new Intent(Intent.ACTION_VIEW, uri);
        if (intent.getExtras() != null) {
            target.putExtras(intent.getExtras());
        }
        target.setPackage(PLATFORM_PACKAGE);
        if (target.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(target);
        } else {
            QGLog.logError("HapDispatcher", "routeToHapApp; platform not found for " + uri);
        }
    }

    /**
     * A router request to the platform app, signed as the platform since this app holds no
     * router key of its own.
     */
    public static Instant.Builder createInstantBuilder() {
        return Instant.createBuilder("", "").signAsPlatform();
    }
}
