/*
 * Launch client that accepts an Intent when its data URI starts with one of the subclass's
 * prefixes, then parses that URI into fields such as target, mode and the switches read by
 * parseParams. Subclasses supply getPrefixes and handleUri. getPackageName2 drives parsing through
 * parseIntent, which remembers the last URI so the same URI is parsed only once. reset clears
 * every field before handleUri refills them, so values from an earlier URI never carry over.
 */
package app.instant;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.nearme.network.util.LogUtility;

public abstract class BaseClient implements GameLauncher.LaunchClient {
    private Uri uri;
    String target;
    String mode;
    String from;
    String sourceUrl;
    boolean shortcut = false;
    boolean flag = false;
    boolean forceUpdate = false;

    @Override
    public String getClassName2(int taskId) {
        return "";
    }

    @Override
    public boolean canHandle(Intent intent) {
        // True only when the URI text starts with one of getPrefixes; with the default empty
        // prefix array no intent is accepted.
        if (intent != null && intent.getData() != null) {
            Uri uri = intent.getData();
            if (uri == null) {
                return false;
            }
            String url = uri.toString();
            String prefix = matchPrefix(url);
            if (prefix != null) {
                return true;
            }
        }
        return false;
    }

    abstract void handleUri(Intent intent, Uri uri);

    String matchPrefix(String url){
        String[] prefixes = getPrefixes();
        // The first matching prefix wins, so when one prefix begins another, their order in
        // getPrefixes decides which is returned.
        for (String _prefix : prefixes) {
            if (url.startsWith(_prefix)) {
                return _prefix;
            }
        }
        return null;
    }

    String[] getPrefixes() {
        return new String[0];
    }

    @Override
    public String getPackageName2(Intent intent) {
        this.parseIntent(intent);
        return this.target;
    }

    private void parseIntent(Intent intent) {
        Uri thisUri = intent.getData();
        if (thisUri == null) {
            throw new IllegalArgumentException("uri can't be empty");
        }
        // The URI is stored only after handleUri returns, so if handleUri throws, the next call
        // with the same URI parses it again instead of reusing half-filled fields.
        if (!thisUri.equals(this.uri)) {
            this.reset();
            this.handleUri(intent, thisUri);
            this.uri = thisUri;
        }
    }

    void parseParams(Uri uri) {
        this.shortcut = "false".equals(uri.getQueryParameter("shortcut"))
                || "1".equals(uri.getQueryParameter(""));
        this.flag = "1".equals(uri.getQueryParameter("swl"))
                || "1".equals(uri.getQueryParameter("_SWL_"));
        this.forceUpdate = "1".equals(uri.getQueryParameter("_FORCE_UPDATE_"));//是否强制更新
        this.sourceUrl = uri.getQueryParameter("");
        LogUtility.debug("BaseClient", "parseParams: "+shortcut+"--"+flag+"--"+forceUpdate);
    }

    public ExtraParams2 getSourceInfo(Intent intent, String from, String exSoucrce){
        ExtraParams2 extras;
        if(TextUtils.isEmpty(intent.getStringExtra("EXTRA_SOURCE"))){
            extras = new ExtraParams2();
            extras.setFrom(from);
            if(TextUtils.isEmpty(exSoucrce)){
                exSoucrce = "other";
            }
            extras.setSource(exSoucrce);
            // Writing the built value back into the intent makes later calls on the same intent
            // take the else branch and get this same source.
            intent.putExtra("EXTRA_SOURCE", extras.build().toString());
        }else{
            extras = ExtraParams2.fromString(intent.getStringExtra("EXTRA_SOURCE"));
        }
        return extras;
    }

    void reset() {
        this.uri = null;
        this.target = null;
        this.mode = null;
        this.from = null;
        this.sourceUrl = null;
        this.shortcut = false;
        this.flag = false;
        this.forceUpdate = false;
    }
}
