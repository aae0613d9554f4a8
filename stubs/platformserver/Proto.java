/*
 * Part of the stand-in of the instant platform's server (PlatformServer): reads a request's
 * protostuff body and answers a DTO the way the app's ProtoStuffSerializer codes them.
 */
package platformserver;

import app.instant.ProtoStuffSerializer;
import app.instant.SchemaCache;

import com.nearme.network.cache.ContentTypeConfig;
import com.sun.net.httpserver.HttpExchange;

import io.protostuff.ProtobufIOUtil;
import io.protostuff.Schema;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.zip.GZIPInputStream;

final class Proto {

    private Proto() {
    }

    /** The body, unzipped when the client gzipped it, merged into dto. */
    static <T> T read(HttpExchange exchange, T dto) throws IOException {
        byte[] body = PlatformServer.body(exchange);
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
                body = in.readAllBytes();
            }
        }
        @SuppressWarnings("unchecked")
        Schema<T> schema = (Schema<T>) SchemaCache.getSchema(dto.getClass());
        ProtobufIOUtil.mergeFrom(body, dto, schema);
        return dto;
    }

    static void answer(HttpExchange exchange, Object dto) throws IOException {
        PlatformServer.answer(exchange, 200, ContentTypeConfig.contentType, ProtoStuffSerializer.getInstance().serialize(dto));
    }

    /** Sets a field of a DTO that the app only reads, so has no setter for. */
    static <T> T set(T dto, String name, Object value) {
        try {
            field(dto, name).set(dto, value);
            return dto;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads a field of a DTO that the app only writes, so has no getter for. */
    static Object get(Object dto, String name) {
        try {
            return field(dto, name).get(dto);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Object dto, String name) {
        for (Class<?> type = dto.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException(dto.getClass() + " has no " + name);
    }
}
