package org.brivirel.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A permission a game's manifest asks for, by name.
 */
public class PermissionInfo {
    private final String name;

    private PermissionInfo(String name) {
        this.name = name;
    }

    /**
     * One permission per object of the array that has a "name"; other entries are skipped.
     */
    public static List<PermissionInfo> parse(JSONArray permissions) {
        List<PermissionInfo> list = new ArrayList<>();
        for (int k = 0; k < permissions.length(); k++) {
            JSONObject permission = permissions.optJSONObject(k);
            if (permission != null && permission.has("name")) {
                list.add(new PermissionInfo(permission.optString("name")));
            }
        }
        return list;
    }

    @Override
    public String toString() {
        return "PermissionInfo{name=" + name + "}";
    }
}
