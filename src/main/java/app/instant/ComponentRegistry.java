/*
 * Process-wide registry that maps names to objects. The holder class creates the single instance
 * on the first getInstance call. get and put are synchronized on that instance. The static typed
 * getters read the fixed keys "game_instant", "game_stat" and "game_monitor" and cast the result.
 */
package app.instant;

import androidx.collection.ArrayMap;

import java.util.Map;

public class ComponentRegistry {


    /**
     * Putting a name that is already present replaces its object. A name that was never put reads
     * as null.
     */
    private Map<String, Object> objectMap = new ArrayMap();

    private static class SingletonHolder {
        private static final ComponentRegistry INSTANCE = new ComponentRegistry();
    }

    public static ComponentRegistry getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private ComponentRegistry() {}

    public synchronized Object get(String name) {
        return objectMap.get(name);
    }

    public synchronized void put(String name, Object object) {
        objectMap.put(name, object);
    }

    /**
     * Returns null when nothing is stored under the key, or when the stored object is not a
     * GameInstant, because the failed cast is caught.
     */
    public  static GameInstant getGameInstant() {
        try {
            return (GameInstant) ComponentRegistry.getInstance().get("game_instant");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static GameStat getGameStat() {
        try {
            return (GameStat) ComponentRegistry.getInstance().get("game_stat");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static GameMonitor getGameMonitor() {
        try {
            return (GameMonitor) ComponentRegistry.getInstance().get("game_monitor");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
