package com.oplus.instant.router;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.oplus.instant.router.callback.Callback;

/**
 * A stand-in for the router SDK of the instant platform app (com.nearme.instant.platform), which
 * is not rebuilt. It reports the platform as installed only when the device has it; a request
 * opens the request URL in the platform app, or answers -1 when it is not installed.
 */
public class Instant {

    private static final String PLATFORM_PACKAGE = "com.nearme.instant.platform";

    private final Builder builder;

    protected Instant(Builder builder) {
        this.builder = builder;
    }

    public static String getSDKVersion() {
        return "1.0";
    }

    /**
     * The platform's version name, "" when it is not installed.
     */
    public static String getVersion(Context context) {
        PackageInfo info = platformInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static boolean isInstantPlatformInstalled(Context context) {
        return platformInfo(context) != null;
    }

    /**
     * True when the platform's version code is at least minVersion; an unreadable minVersion
     * counts as met.
     */
    public static boolean isFitPltVersion(Context context, String minVersion) {
        try {
            return platformVersionCode(context) >= Long.parseLong(minVersion);
        } catch (NumberFormatException e) {
            return isInstantPlatformInstalled(context);
        }
    }

    /**
     * Like isFitPltVersion, but an unreadable minVersion counts as not met.
     */
    public static boolean isFitPltVersionStrict(Context context, String minVersion) {
        try {
            return platformVersionCode(context) >= Long.parseLong(minVersion);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * oaps://instant/... links are the platform's own.
     */
    public static boolean isInstantOapsUri(String uri) {
        Uri parsed = Uri.parse(uri);
        return "oaps".equalsIgnoreCase(parsed.getScheme()) && "instant".equalsIgnoreCase(parsed.getHost());
    }

    public static Builder createBuilder(String appId, String appSecret) {
        return new Builder();
    }

    public static FromBuilder createFromBuilder() {
        return new FromBuilder();
    }

    private static PackageInfo platformInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(PLATFORM_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static long platformVersionCode(Context context) {
        PackageInfo info = platformInfo(context);
        return info == null ? -1 : info.getLongVersionCode();
    }

    /**
     * Opens the request in the platform app.
     */
    public void request(Context context) {
        if (!isInstantPlatformInstalled(context)) {
            respond(-1, "instant platform not installed");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(builder.requestUrl));
        intent.setPackage(PLATFORM_PACKAGE);
        intent.putExtras(builder.extras);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            respond(1, "success");
        } catch (RuntimeException e) {
            respond(-1, e.getMessage());
        }
    }

    /**
     * Only checks that the platform can take the request later.
     */
    public void preload(Context context) {
        if (isInstantPlatformInstalled(context)) {
            respond(1, "success");
        } else {
            respond(-1, "instant platform not installed");
        }
    }

    private void respond(int code, String msg) {
        if (builder.callback != null) {
            builder.callback.onResponse(new Callback.Response(code, msg));
        }
    }

    public static class Builder {
        private String requestUrl;
        private Callback callback;
        private final Bundle extras = new Bundle();

        public Builder setRequestUrl(String requestUrl) {
            this.requestUrl = requestUrl;
            return this;
        }

        public Builder setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setFrom(String from) {
            extras.putString("from", from);
            return this;
        }

        public Builder setExtra(String extra) {
            extras.putString("extra", extra);
            return this;
        }

        public Builder setPackage(String pkg) {
            extras.putString("pkg", pkg);
            return this;
        }

        public Builder putStat(String key, String value) {
            extras.putString("stat_" + key, value);
            return this;
        }

        public Builder putExtra(String key, String value) {
            extras.putString(key, value);
            return this;
        }

        public Builder signAsPlatform() {
            extras.putBoolean("sign_as_platform", true);
            return this;
        }

        public Instant build() {
            return new Instant(this);
        }
    }

    /**
     * Builds the "from" value of a request: scene and trace id as a query string.
     */
    public static class FromBuilder {
        private final Uri.Builder query = new Uri.Builder();

        public FromBuilder setScene(String scene) {
            query.appendQueryParameter("scene", scene);
            return this;
        }

        public FromBuilder setTraceId(String traceId) {
            query.appendQueryParameter("traceId", traceId);
            return this;
        }

        public String build() {
            return query.build().getEncodedQuery();
        }
    }
}
