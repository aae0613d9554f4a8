/*
 * Models an authentication response that is filled in through setters, duplicated with copy and
 * compared with equals. Response holds a strategy code, an update timestamp, a privilege string,
 * an extras map and an optional CacheStrategy pair. The extras map exists only once something is
 * added to it. Setting a cache strategy also overwrites the strategy code with 103, and copy
 * rebuilds the cache strategy through that same setter.
 */
package com.nearme.instant.base.authentication;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 权限管理
 */
@SuppressWarnings("unused")
public class Authentication {
    Authentication() {
    }

    public static class Response implements Serializable {
        // 存储权限策略
        int strategy;
        // 更新权限的时间戳
        long lastUpdateRecord;
        // 存储权限内容
        String privilege;
        // 额外字段
        Map<String, String> ext;
        // 缓存策略
        CacheStrategy cacheStrategy;

        /**
         * 设置策略.
         *
         * @param strategy 策略
         */
        public void setStrategy(int strategy) {
            this.strategy = strategy;
        }

        public void setPrivilege(String privilege) {
            this.privilege = privilege;
        }

        public String getPrivilege() {
            return privilege;
        }

        /**
         * Creates the map on first use, so ext stays null until a key is added; a repeated key
         * replaces the earlier value.
         */
        public void addExt(String key, String value) {
            if (ext == null) {
                ext = new HashMap<>();
            }

            ext.put(key, value);
        }

        /**
         * A null or empty map is ignored without creating ext, so getExt can still return null
         * afterwards.
         */
        public void addAll(Map<String, String> newExt) {
            if (newExt == null || newExt.isEmpty()) {
                return;
            }

            if (ext == null) {
                ext = new HashMap<>();
            }

            ext.putAll(newExt);
        }

        /**
         * Returns the field itself, so changes the caller makes to the map show up in this
         * response.
         */
        public Map<String, String> getExt() {
            return ext;
        }

        /**
         * 设置缓存策略
         *
         * @param cacheStrategy CacheStrategy.CACHE_STRATEGY_COUNT/CacheStrategy.CACHE_STRATEGY_DATE/CacheStrategy.CACHE_STRATEGY_SUSTAINED
         * @param cacheValue    与缓存策略对应的值
         */
        public void setCacheStrategy(int cacheStrategy, long cacheValue) {
            // Any strategy set earlier is replaced by 103; call setStrategy afterwards if a
            // different code must be kept.
            setStrategy(103);
            this.cacheStrategy = new CacheStrategy(cacheStrategy, cacheValue);
        }

        public Response copy() {
            Response response = new Response();
            response.strategy = strategy;
            response.lastUpdateRecord = lastUpdateRecord;
            response.privilege = privilege;
            // An empty extras map isn't carried over, so the copy then has ext set to null instead
            // of an empty map.
            if (ext != null && !ext.isEmpty()) {
                response.ext = new HashMap<>();
                response.ext.putAll(ext);
            }
            if (cacheStrategy != null) {
                // Going through setCacheStrategy gives the copy its own CacheStrategy object and
                // also sets its strategy to 103, replacing the value copied above.
                response.setCacheStrategy(cacheStrategy.strategy, cacheStrategy.cacheValue);
            }
            return response;
        }

        /**
         * Checks strategy, lastUpdateRecord, privilege, ext and cacheStrategy in that order and
         * returns false at the first difference.
         */
        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }

            if (!(o instanceof Response)) {
                return false;
            }

            Response response = (Response) o;
            if (strategy != response.strategy) {
                return false;
            }

            if (lastUpdateRecord != response.lastUpdateRecord) {
                return false;
            }

            if (privilege == null) {
                if (response.privilege != null) {
                    return false;
                }
            } else {
                if (!privilege.equals(response.privilege)) {
                    return false;
                }
            }

            if (ext == null) {
                if (response.ext != null) {
                    return false;
                }
            } else {
                if (!ext.equals(response.ext)) {
                    return false;
                }
            }

            if (cacheStrategy == null) {
                if (response.cacheStrategy != null) {
                    return false;
                }
            } else {
                // CacheStrategy defines no equals, so the two are compared field by field; for
                // example, 202 with 7 on both sides counts as equal.
                if ((response.cacheStrategy != null)
                        && (response.cacheStrategy.strategy == cacheStrategy.strategy)
                        && (response.cacheStrategy.cacheValue == cacheStrategy.cacheValue)) {
                    return true;
                } else {
                    return false;
                }
            }
            return true;
        }

        /**
         * 缓存策略类
         */
        public static class CacheStrategy implements Serializable {
            /**
             * Codes meant for the first argument of setCacheStrategy; nothing here checks that one
             * of them is used.
             */
            public final static int CACHE_STRATEGY_SUSTAINED = 201;
            public final static int CACHE_STRATEGY_DATE = 202;
            public final static int CACHE_STRATEGY_COUNT = 203;

            int strategy;
            long cacheValue;

            /**
             * Package-private, so code outside this package gets a CacheStrategy only through
             * setCacheStrategy or copy.
             */
            CacheStrategy(int strategy, long cacheValue) {
                this.strategy = strategy;
                this.cacheValue = cacheValue;
            }
        }
    }
}
