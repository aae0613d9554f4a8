/*
 * Keeps integer settings in static fields that parseConfig overwrites from a JSON object, and
 * getInstance returns a lazily created holder whose getters read those statics. A missing key
 * takes the optInt default, so cnrmc becomes 3, not its initial 5.
 */
package app.instant;

import org.json.JSONObject;

public class AntiAddictionSettings {

  public static String configName = "anti_config";
  private static AntiAddictionSettings instance;
  private static String cnrmcKey = "cnrmc", cnrmiKey = "cnrmi", crmcKey = "crmc", cemtKey = "cemt", cemcKey = "cemc";
  private static int cnrmcValue = 5, cnrmiValue = 5, crmcValue = 3, cemtValue = 0, cemcValue = 0;

  public static void parseConfig(JSONObject jsonObject) {
    try {
      cnrmcValue = jsonObject.optInt(cnrmcKey, 3);
      cnrmiValue = jsonObject.optInt(cnrmiKey, 5);
      crmcValue = jsonObject.optInt(crmcKey, 3);
      cemtValue = jsonObject.optInt(cemtKey, 0);
      cemcValue = jsonObject.optInt(cemcKey, 0);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  public static AntiAddictionSettings getInstance() {
    if (instance == null) {
      instance = new AntiAddictionSettings();
    }
    return instance;
  }

  public int getCnrmcValue() {
    return cnrmcValue;
  }

  /**
   * Seconds to milliseconds: 5 gives 5000.
   */
  public int getCnrmiMillis() {
    return cnrmiValue * 1000;
  }
}
