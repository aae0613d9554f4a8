/*
 * Base callback whose start() delivers an empty JSON object to onResult.
 */
package com.ixtavio.mobad.qa;

import org.json.JSONObject;

public abstract class AdInitCallback {
  public void start() {
    onResult(new JSONObject());
  }
  public abstract void onResult(JSONObject data);
}
