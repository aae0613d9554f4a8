package app.instant;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens "oaps://" links in the installed app that handles them. init must run first; the app id it
 * records goes with every request as the "appId" extra.
 */
public class OapsRouter {
    private static String appId;
    private static String appSecret;

    private final Context context;
    private final String url;
    private final OapsCallback callback;

    private OapsRouter(Builder builder) {
        this.context = builder.context;
        this.url = builder.url;
        this.callback = builder.callback;
    }

    public static void init(String id, String secret) {
        appId = id;
        appSecret = secret;
    }

    /**
     * True when the router is initialised, the url is an oaps link and an installed activity
     * handles it.
     */
    public static boolean support(Context context, String url) {
        if (appSecret == null || context == null || TextUtils.isEmpty(url) || !url.startsWith("oaps://")) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Starts the handling activity and reports the outcome to the callback, if one is set.
     */
    public void request() {
        OapsCallback.Response response;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.putExtra("appId", appId);
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            response = new OapsCallback.Response(1, "started");
        } catch (Exception e) {
            response = new OapsCallback.Response(-1, String.valueOf(e.getMessage()));
        }
        if (callback != null) {
            callback.onResponse(response);
        }
    }

    public static class Builder {
        private Context context;
        private String url;
        private OapsCallback callback;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder callback(OapsCallback callback) {
            this.callback = callback;
            return this;
        }

        public OapsRouter build() {
            return new OapsRouter(this);
        }
    }
}
