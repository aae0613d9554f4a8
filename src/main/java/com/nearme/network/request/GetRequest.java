package com.nearme.network.request;

import com.nearme.network.cache.CacheStrategy;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;

/**
 * A GET request whose own fields are its query parameters: every non-static field of the
 * subclass that is not marked @Ignore and is not null goes into the URL as name=value.
 */
public abstract class GetRequest extends IRequest {

    /**
     * Null leaves the engine's default cache use.
     */
    public CacheStrategy cacheStrategy() {
        return null;
    }

    public String generateRequestBody() {
        StringBuilder url = new StringBuilder(getUrl());
        boolean first = url.indexOf("?") < 0;
        for (Class<?> c = getClass(); c != GetRequest.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()
                        || field.isAnnotationPresent(Ignore.class)) {
                    continue;
                }
                field.setAccessible(true);
                Object value;
                try {
                    value = field.get(this);
                } catch (IllegalAccessException e) {
                    continue;
                }
                if (value == null) {
                    continue;
                }
                url.append(first ? '?' : '&').append(field.getName()).append('=')
                        .append(encode(String.valueOf(value)));
                first = false;
            }
        }
        return url.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
