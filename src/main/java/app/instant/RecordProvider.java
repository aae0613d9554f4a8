/*
 * Holds one parsed content URI as a private static constant.
 */
package app.instant;

import android.net.Uri;

public class RecordProvider {
  private static final Uri recordUri = Uri.parse("content://com.heytap.xgame.record/hap_center");
}
