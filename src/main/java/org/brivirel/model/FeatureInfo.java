package org.brivirel.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A feature a game's manifest declares, by name.
 */
public class FeatureInfo {
    private final String name;

    private FeatureInfo(String name) {
        this.name = name;
    }

    /**
     * One feature per object of the array that has a "name"; other entries are skipped.
     */
    public static List<FeatureInfo> parse(JSONArray features) {
        List<FeatureInfo> list = new ArrayList<>();
        for (int k = 0; k < features.length(); k++) {
            JSONObject feature = features.optJSONObject(k);
            if (feature != null && feature.has("name")) {
                list.add(new FeatureInfo(feature.optString("name")));
            }
        }
        return list;
    }

    @Override
    public String toString() {
        return "FeatureInfo{name=" + name + "}";
    }
}
