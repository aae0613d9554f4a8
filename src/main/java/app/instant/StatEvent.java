/*
 * Collects the parameters for one statistics event and reports it through StatReporter. Callers
 * chain addParam, or its aliases put and putString, and finish with send. sendStat adds a token
 * parameter from EventTracker's extra info when that is present. Otherwise it fetches the account
 * id from OTokenManager, and the report is made inside that callback rather than before send
 * returns.
 */
package app.instant;

import android.content.Context;
import android.text.TextUtils;

import com.nearme.play.sdk.common.GameLog;
import com.nearme.stat.StatReporter;

import java.util.HashMap;
import java.util.Map;

public class StatEvent {
    private String category;
    private boolean debugEnabled;
    private String name;
    private Map<String, String> params = new HashMap<>();
    private int statMode;
    private Context context;

    public StatEvent(Context context, String category, String name, int statMode, boolean debugEnabled) {
        this.category = category;
        this.name = name;
        this.statMode = statMode;
        this.debugEnabled = debugEnabled;
        this.context = context;
    }

    /**
     * A null key or null value is logged and dropped; a repeated key overwrites the earlier value.
     * Returns this in every case so chains continue.
     */
    public StatEvent addParam(String key, String value) {
        if (key == null) {
            GameLog.debugTagged("StatAgent", "add , key is null");
            return this;
        } else if (value == null) {
            GameLog.debugTagged("StatAgent", "add key: " + key + " value is null");
            return this;
        } else {
            this.params.put(key, value);
            return this;
        }
    }

    /**
     * Same as addParam; the name most report chains use.
     */
    public StatEvent put(String key, String value) {
        return addParam(key, value);
    }

    /**
     * Same as addParam.
     */
    public StatEvent putString(String key, String value) {
        return addParam(key, value);
    }

    public void send() {
        sendStat();
    }

    private void sendStat() {
        // The debug dump is logged before any token is added, so it never shows the token.
        if (this.debugEnabled) {
            StringBuilder sb = new StringBuilder();
            sb.append("category: ");
            sb.append(this.category);
            sb.append(", name: ");
            sb.append(this.name);
            sb.append(", statMode: ");
            sb.append(this.statMode);
            sb.append(", map: {");
            for (Map.Entry<String, String> entry : this.params.entrySet()) {
                sb.append(" ");
                sb.append(entry.getKey());
                sb.append(" :");
                sb.append(" ");
                sb.append(entry.getValue());
                sb.append(" ,");
            }
            sb.append("}");
            StringBuilder sendMessage = new StringBuilder();
            sendMessage.append("send");
            sendMessage.append(sb.toString());
            GameLog.debugTagged("StatAgent.send", sendMessage.toString());
        }
        String extraInfo = EventTracker.getInstance().getExtraInfo();
        if (TextUtils.isEmpty(extraInfo)) {
            // With no extra info, the report waits for the account id callback and is still sent
            // when the token comes back empty, just without a token. Params are read when the
            // callback runs, so values added after send may still be included.
            OTokenManager.getInstance(this.context).fetchAccountId(new OTokenManager.StringCallback() {
                @Override
                public void onResult(String token) {
                    if (!TextUtils.isEmpty(token)) {
                        StatEvent.this.addParam("token", token);
                    }
                    StatReporter.report(StatEvent.this.context, StatEvent.this.category, StatEvent.this.name, StatEvent.this.params, StatEvent.this.statMode);
                }
            });
            return;
        }
        if (!TextUtils.isEmpty(extraInfo)) {
            addParam("token", extraInfo);
        }
        StatReporter.report(this.context, this.category, this.name, this.params, this.statMode);
    }
}
