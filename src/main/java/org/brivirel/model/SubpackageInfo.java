package org.brivirel.model;

import org.json.JSONObject;

import java.util.List;

/**
 * A sub-package of a game: its name, where it is downloaded from, whether it runs on its own,
 * its root path in the game, its pages and its size in bytes.
 */
public class SubpackageInfo {
    private final String name;
    private final String url;
    private final boolean standalone;
    private final String rootPath;
    private final List<PageInfo> pages;
    private final long size;

    public SubpackageInfo(String name, String url, boolean standalone, String rootPath, List<PageInfo> pages, long size) {
        this.name = name;
        this.url = url;
        this.standalone = standalone;
        this.rootPath = rootPath;
        this.pages = pages;
        this.size = size;
    }

    /**
     * The name of the sub-package.
     */
    public String getName() {
        return name;
    }

    /**
     * True for the base package of the game: it has no root path of its own.
     */
    public boolean isBase() {
        return rootPath == null || rootPath.isEmpty() || "/".equals(rootPath);
    }

    /**
     * True when the path (relative to the game, no leading '/') lies under the root path.
     */
    public boolean contains(String path) {
        if (isBase() || path == null) {
            return false;
        }
        String root = rootPath.startsWith("/") ? rootPath.substring(1) : rootPath;
        return root.endsWith("/") ? path.startsWith(root) : path.equals(root) || path.startsWith(root + "/");
    }

    @Override
    public String toString() {
        return "SubpackageInfo{name=" + name + ", url=" + url + ", standalone=" + standalone
                + ", rootPath=" + rootPath + ", pages=" + pages + ", size=" + size + "}";
    }

    /**
     * A page of a sub-package: its name and path.
     */
    public static class PageInfo {
        private final String name;
        private final String path;

        private PageInfo(String name, String path) {
            this.name = name;
            this.path = path;
        }

        /**
         * Reads "name" and "path"; a missing key gives "".
         */
        public static PageInfo parse(JSONObject json) {
            return new PageInfo(json.optString("name"), json.optString("path"));
        }

        @Override
        public String toString() {
            return "PageInfo{name=" + name + ", path=" + path + "}";
        }
    }
}
