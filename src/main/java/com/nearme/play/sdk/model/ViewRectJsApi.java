/*
 * Answers the synchronous view-rectangle query from the game side: the request JSON names a
 * viewId, and the reply is a JSON string with the view's left, top, right and bottom plus errCode
 * and errMsg.
 */
package com.nearme.play.sdk.model;

import android.graphics.Rect;

import com.nearme.instant.game.GameStore;
import com.nearme.play.sdk.utils.ViewRectUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewRectJsApi implements GameStore {

    /**
     * Does not check key; every call is answered as a view-rect query.
     */
    @Override
    public Object getGameInfo(String key, String param) {
        return getViewRect(key, param);
    }

    @Override
    public boolean isInstalled(String key) {
        return "base.getViewRectSync".equalsIgnoreCase(key);
    }

    /**
     * viewId defaults to 0 when absent; a rejected id or a param that is not JSON returns errCode
     * -1002, a null rect returns -1003, and success returns 0.
     */
    public String getViewRect(String key, String param) {
        JSONObject res = new JSONObject();
        try {
            JSONObject obj = new JSONObject(param);
            int viewId = obj.optInt("viewId", 0);
            if (!ViewRectUtil.isValidViewId(viewId)) {
                res.put("errCode", -1002);
                res.put("errMsg", "input view id is < 0 , please input already defined");
                return res.toString();
            }
            Rect r = ViewRectUtil.getViewRect(viewId);
            if (r == null) {
                res.put("errCode", -1003);
                res.put("errMsg", "get view rect fail, internal error , impossible");
                return res.toString();
            }
            res.put("left", r.left);
            res.put("top", r.top);
            res.put("right", r.right);
            res.put("bottom", r.bottom);
            res.put("errCode", 0);
            res.put("errMsg", "ok");
            return res.toString();
        } catch (JSONException e) {
            try {
                res.put("errCode", -1002);
                res.put("errMsg", "input params is not json , please check. " + e.getMessage());
            } catch (JSONException ignore) {

            }
            return res.toString();
        }
    }
}
