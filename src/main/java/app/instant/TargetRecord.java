/*
 * Writes the target under the key "tp". setTarget returns the base ParamMap type, so chained calls
 * lose the TargetRecord type.
 */
package app.instant;

import java.util.Map;

public class TargetRecord extends ParamMap {

    protected TargetRecord(Map<String, Object> map) {
        super(map);
    }

    public static TargetRecord create(Map<String, Object> map) {
        return new TargetRecord(map);
    }

    public ParamMap setTarget(String target) {
        return set("tp", target);
    }
}
