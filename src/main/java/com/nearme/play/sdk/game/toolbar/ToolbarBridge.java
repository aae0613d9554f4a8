/*
 * Collects the operations the toolbar code calls: showing, hiding and dismissing its dialog,
 * reporting stat events, opening links and pages, sending requests, loading icons into a
 * BitmapCallback, and adding or removing ResultCallback listeners.
 */
package com.nearme.play.sdk.game.toolbar;

import android.content.Context;

import java.util.Map;

public interface ToolbarBridge {

    void dismiss();

    void showDialog(Context context);

    void reportEvent(String statKey,String eventId,Map<String,String> statInfoMap);

    void openLink(final Context context, final String url,final String extra);

    void sendRequest(ToolbarRequest mRequest);

    void hide();

    void setResultCallback(ResultCallback callback);

    void removeResultCallback(ResultCallback callback);

    void launchPage(final Context context,final String pageId,final String extra);

    void loadIcon(final String url,final BitmapCallback callback);
}
