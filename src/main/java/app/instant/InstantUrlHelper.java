/*
 * Tracks a static set of URL strings and classifies URLs. parseUrl sets type 1 for app URLs and 2
 * for game URLs, judged by scheme prefix or by the oaps path, and records the URI's last path
 * segment.
 */
package app.instant;

import android.net.Uri;

import java.util.HashSet;
import java.util.Set;

/**
 * 快应用url辅助类
 */
public class InstantUrlHelper {
    /**
     * Shared by all callers for the life of the process.
     */
    private static Set<String> entries = new HashSet<>();

    /**
     * url是否在集合中
     */
    public static boolean isInSet(String url) {
        return entries.contains(url);
    }

    /**
     * 将url从集合中移除
     */
    public static void removeFromSet(String url) {
        entries.remove(url);
    }

    /**
     * 将url加入集合
     */
    public static void addToSet(String url) {
        entries.add(url);
    }

    /**
     * 解析url，得到url中的类型（快游戏或快应用）和最后一段路径
     */
    public static UrlInfo parseUrl(String url) {
        Uri uri = Uri.parse(url);
        UrlInfo urlInfo = new UrlInfo(url);
        if (url.startsWith("oaps://instant")) {
            if(uri.getPath() != null) {
                if (uri.getPath().startsWith("/app")) {
                    urlInfo.setType(1);
                } else if (uri.getPath().startsWith("/game")) {
                    urlInfo.setType(2);
                }
            }
        } else if (url.startsWith("hap://game/")) {
            urlInfo.setType(2);
        } else if (url.startsWith("hap://app/")) {
            urlInfo.setType(1);
        }
        urlInfo.setLastSegment(uri.getLastPathSegment());
        return urlInfo;
    }

    public static class UrlInfo {
        private String url;
        private int type;
        private String lastSegment;

        UrlInfo(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public String getLastSegment() {
            return lastSegment;
        }

        public void setLastSegment(String lastSegment) {
            this.lastSegment = lastSegment;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
