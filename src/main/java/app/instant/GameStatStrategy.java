/*
 * Picks which statistics version, "3.0" or "1.0", applies to a category and name, using the
 * category-to-names sets in the engine's V3 strategy map, and logs the choice.
 */
package app.instant;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Set;

public class GameStatStrategy implements StringResolver {
    @Override
    public String resolve(int what, String category, String name) {
        HashMap<String, Set<String>> strategy = EngineConfigManager.getInstance().getStatV3Strategy();
        String statVersion = "3.0";
        // A missing or empty strategy map turns V3 off for every call.
        if (strategy == null || strategy.isEmpty()) {
            statVersion = "1.0";
        } else {
            // 策略有All和category类型
            if (!strategy.containsKey("all")) {
                if (strategy.containsKey(category)) {
                    // category类型的策略，若没有All值，则看是否有具体的值
                    Set<String> names = strategy.get(category);
                    if (names == null || (!names.contains("all") && !names.contains(name))) {
                        statVersion = "1.0";
                    }
                } else {
                    statVersion = "1.0";
                }
            }
        }
        Logger2.logDebug("GameStatStrategy" ,"statV3Strategy: " + JSON.toJSONString(strategy) + " category: " + category + " name: " + name + " sdk: " + statVersion);
        return statVersion;
    }
}
