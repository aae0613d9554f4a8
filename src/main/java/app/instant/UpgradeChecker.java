/*
 * Runs one upgrade check off the main thread. onPreExecute reports the start. doInBackground
 * repeats query until it returns an offer or the retry policy stops it. onPostExecute then passes
 * the result to the callback on the main thread. The error field carries the failure across from
 * the background thread, and a null result there means the check failed.
 */
package app.instant;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.heytap.upgrade.exception.ConnectException;
import com.heytap.upgrade.exception.ResponseCodeException;
import com.heytap.upgrade.exception.UpgradeException;
import com.heytap.upgrade.model.PhoneInfo;
import com.heytap.upgrade.model.UpgradeInfo;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * Asks the upgrade server (the "upgrade.server.url" system property) whether a newer build of the
 * app exists, sending the phone's facts and device id as query parameters. The server answers with the offer as
 * json (upgradeFlag, versionCode, apkUrl, apkMd5, patchUrl, patchMd5); an offer counts as new when
 * its versionCode is above the installed one. Failures are retried as the retry policy allows.
 */
public class UpgradeChecker extends AsyncTask<Boolean, Void, UpgradeInfo> {

    /**
     * Gets the outcome of a check: onCheckStart before the request, then onCheckError or
     * onCheckComplete, all from AsyncTask's main-thread hooks.
     */
    public interface CheckCallback {
        void onCheckStart();

        void onCheckError(UpgradeException upgradeException);

        void onCheckComplete(boolean result, UpgradeInfo upgradeInfo);
    }

    private final PhoneInfo params;
    private final CheckCallback callback;
    private final RetryPolicy3 retryPolicy;
    private final DeviceIdProvider openIdProvider;
    /**
     * Written on the background thread only when the retry policy gives up, and read in
     * onPostExecute.
     */
    private UpgradeException error;

    public UpgradeChecker(Context context, PhoneInfo params, CheckCallback callback, RetryPolicy3 retryPolicy,
                          DeviceIdProvider openIdProvider) {
        this.params = params;
        this.callback = callback;
        this.retryPolicy = retryPolicy;
        this.openIdProvider = openIdProvider;
    }

    @Override
    protected void onPreExecute() {
        callback.onCheckStart();
    }

    @Override
    protected UpgradeInfo doInBackground(Boolean... args) {
        while (true) {
            try {
                return query();
            } catch (UpgradeException e) {
                try {
                    // Returning normally asks for another attempt. Throwing ends the loop, and the
                    // callback gets the thrown exception rather than the original one.
                    retryPolicy.shouldRetry(e);
                } catch (UpgradeException last) {
                    error = last;
                    return null;
                }
            }
        }
    }

    private UpgradeInfo query() throws UpgradeException {
        String server = System.getProperty("upgrade.server.url");
        // An unset or empty property fails before any network use, and this failure still goes
        // through the retry policy.
        if (TextUtils.isEmpty(server)) {
            throw new UpgradeException("no upgrade server set");
        }
        Uri.Builder uri = Uri.parse(server).buildUpon();
        for (Map.Entry<String, String> entry : params.toMap().entrySet()) {
            uri.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        if (openIdProvider != null) {
            uri.appendQueryParameter("device_id", openIdProvider.getDeviceId());
        }
        HttpURLConnection connection = null;
        try {
            connection = UpgradeNetworkUtils.openConnection(uri.build().toString());
            // Connect and read are each capped at 30 seconds, so one attempt can last about a
            // minute.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                // Any final status other than 200, including 204, fails the attempt without
                // reading the body.
                throw new ResponseCodeException(code);
            }
            StringBuilder body = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    body.append(line);
                }
            }
            JSONObject json = new JSONObject(body.toString());
            UpgradeInfo info = new UpgradeInfo();
            // Missing fields become 0 or "" instead of failing. A reply of {} gives versionCode 0,
            // which never counts as new because the installed code is never below 0.
            info.upgradeFlag = json.optInt("upgradeFlag");
            info.versionCode = json.optInt("versionCode");
            info.apkUrl = json.optString("apkUrl");
            info.apkMd5 = json.optString("apkMd5");
            info.patchUrl = json.optString("patchUrl");
            info.patchMd5 = json.optString("patchMd5");
            return info;
        } catch (UpgradeException e) {
            throw e;
        } catch (Exception e) {
            throw new ConnectException(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(UpgradeInfo info) {
        if (info == null) {
            callback.onCheckError(error);
            return;
        }
        // isDigitsOnly is true for "", hence the extra empty check, and text such as "1.2" counts
        // as 0. Example: installed "120" with an offer of 121 gives true, and with an offer of 120
        // gives false.
        int installed = TextUtils.isDigitsOnly(params.preVersionCode) && !params.preVersionCode.isEmpty()
                ? Integer.parseInt(params.preVersionCode) : 0;
        callback.onCheckComplete(info.versionCode > installed, info);
    }
}
