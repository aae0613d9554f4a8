/*
 * Builds the JSON event payloads that managers send through a ServiceDispatcher. Per-position
 * events take the form {"posId":…, "data":{code, msg, …}}, and service-level events take the form
 * {"data":{code, msg}}. Success uses code 0 and msg "ok", while failures carry the caller's code
 * and message. JSONExceptions are swallowed, so the event is still sent, possibly missing fields.
 */
package com.ixtavio.mobad.qa;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceCallbackNotifier {
  private ServiceDispatcher mService;
  protected ServiceCallbackNotifier(ServiceDispatcher service) {
    mService = service;
  }

  private void notify(String posId, String key, JSONObject data) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("posId", posId);
      // Null data is sent as an empty object, so listeners always find a "data" key.
      jsonObject.put("data", data == null ? new JSONObject() : data);
    } catch(JSONException e) {

    }
    mService.onNotify(key, jsonObject.toString());
  }

  protected void notifyFail(String posId, String key, String msg, int code) {
    JSONObject data = new JSONObject();
    try {
      data.put("code", code);
      data.put("msg", msg);
    } catch(JSONException e) {

    }

    notify(posId, key, data);
  }
  /**
   * 通知收到success消息
   */
  protected void notifySucc(String posId, String key) {
    notifySucc(posId, key, null);
  }

  /**
   * @param respData 透传的返回信息
   */
  protected void notifySucc(String posId, String key, JSONObject respData) {
    // A non-null respData is modified in place, and any existing code or msg keys are overwritten.
    JSONObject data = (respData == null ? new JSONObject():respData);
    try {
      data.put("code", 0);
      data.put("msg", "ok");
    }catch(JSONException e){

    }

    notify(posId, key, data);
  }

  protected void notifyServiceFail(String key, String msg, int code) {
    JSONObject jsonObject = new JSONObject();
    try {
      JSONObject data = new JSONObject();
      data.put("code", code);
      data.put("msg", msg);
      jsonObject.put("data", data);
    } catch(JSONException e) {

    }
    mService.onNotify(key, jsonObject.toString());
  }

  protected void notifyServiceSuccess(String key, JSONObject data) {
    JSONObject jsonObject = new JSONObject();
    try {
      // data must not be null. put on null throws NullPointerException, which the JSONException
      // handler does not catch.
      data.put("code", 0);
      data.put("msg", "ok");
      jsonObject.put("data", data);
    } catch(JSONException e) {

    }
    mService.onNotify(key, jsonObject.toString());
  }
}
