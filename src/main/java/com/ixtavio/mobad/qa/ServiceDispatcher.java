/*
 * Receives an event name together with its serialized JSON payload.
 */
package com.ixtavio.mobad.qa;

public interface ServiceDispatcher {
  void onNotify(String key, String eventData);
}
