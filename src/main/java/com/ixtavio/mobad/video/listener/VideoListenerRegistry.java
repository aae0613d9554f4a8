/*
 * Process-wide map from string keys to DelegatingVideoListener, letting one component register a
 * listener and another claim it by key. Every method skips keys that StringTool.isNullOrEmpty
 * accepts, catches and logs exceptions, and reports absence with null.
 */
package com.ixtavio.mobad.video.listener;

import com.ixtavio.cmn.an.ext.StringTool;
import com.ixtavio.cmn.an.logan.LogTool;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VideoListenerRegistry {
    /**
     * Static and concurrent so registration and lookup can happen on different threads;
     * ConcurrentHashMap rejects null keys and values, which the guards below keep out.
     */
    private static Map<String, DelegatingVideoListener> listeners;

    static {
        listeners = new ConcurrentHashMap<>();
    }

    public static DelegatingVideoListener getListener(String key) {
        try {
            if (!StringTool.isNullOrEmpty(key) && listeners.containsKey(key)) {
                return listeners.get(key);
            }
        } catch (Exception e) {
            LogTool.i("VideoListenerProxyUtils", "", e);
        }
        return null;
    }

    public static void register(String key, DelegatingVideoListener value) {
        try {
            if (!StringTool.isNullOrEmpty(key) && value != null) {
                // A second register with the same key replaces the earlier listener.
                listeners.put(key, value);
                LogTool.d("VideoListenerProxyUtils", "addIRewardVideoWidgetListener size=" + listeners.size());
            }
        } catch (Exception e) {
            LogTool.i("VideoListenerProxyUtils", "", e);
        }
    }

    public static DelegatingVideoListener unregister(String key) {
        try {
            if (!StringTool.isNullOrEmpty(key) && listeners.containsKey(key)) {
                DelegatingVideoListener ret = listeners.remove(key);
                LogTool.d("VideoListenerProxyUtils", "removeIRewardVideoWidgetListener size=" + listeners.size());
                return ret;
            }
        } catch (Exception e) {
            LogTool.i("VideoListenerProxyUtils", "", e);
        }
        return null;
    }
}
