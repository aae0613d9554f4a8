/*
 * Keeps a process-wide, thread-safe registry of web action listeners keyed by string, so a
 * listener stored under a key can later be taken back with that key. add ignores null or empty
 * keys and null listeners. remove deletes and returns the entry, or returns null if the key is
 * empty or absent. Exceptions in either method are logged and swallowed.
 */
package com.ixtavio.mobad.cmn.func.util;

import com.ixtavio.cmn.an.ext.StringTool;
import com.ixtavio.cmn.an.logan.LogTool;
import com.ixtavio.cmn.biz.web.core.api.listener.IWebActionListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ListenerProxyUtils {

    private static Map<String, IWebActionListener> listeners = new ConcurrentHashMap<String, IWebActionListener>();

    public static IWebActionListener remove(String value) {
        IWebActionListener webActionListener = null;
        try {
            if (!StringTool.isNullOrEmpty(value) && listeners.containsKey(value)) {
                webActionListener = listeners.remove(value);
                LogTool.d("ListenerProxyUtils", "removeIWebActionListener size=" + listeners.size());
            }
        } catch(Exception e) {
            LogTool.i("ListenerProxyUtils", "", e);
        }
        return webActionListener;
    }

    public static void add(String key, IWebActionListener value) {
        try {
            if (!(StringTool.isNullOrEmpty(key) || null == value)) {
                listeners.put(key, value);
                LogTool.d("ListenerProxyUtils", "addIWebActionListener size=" + listeners.size());
            }
        } catch(Exception e) {
            LogTool.i("ListenerProxyUtils", "", e);
        }
    }
}
