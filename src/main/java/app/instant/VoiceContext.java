/*
 * Bundles the callback, token info, Android context and voice cluster that voice features use.
 */
package app.instant;

import android.content.Context;

import com.nearme.play.sdk.FuncCallback;

public class VoiceContext {

  public FuncCallback sdk;
  public VoiceTokenInfo tokenInfo;
  public Context context;
  public VoiceCluster cluster;

}
