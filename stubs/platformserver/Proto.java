/*
 * Part of the stand-in of the instant platform's server (PlatformServer): reads a request's
 * protostuff body and answers a DTO, or the app's Response wrapper (code, msg, data), the way the
 * app's ProtoStuffSerializer codes them. The DTOs that the app only reads have no setters; their
 * fields are set here.
 */
package platformserver;

import app.instant.ProtoStuffSerializer;
import app.instant.SchemaCache;

import com.heytap.instant.game.web.proto.common.Response;
import com.heytap.instant.game.web.proto.common.ResponseCode;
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

    static <T> T read(HttpExchange exchange, Class<T> type) throws IOException {
        try {
            return read(exchange, type.getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IOException(e);
        }
    }

    static void success(HttpExchange exchange, Object data) throws IOException {
        answer(exchange, ResponseCode.SUCCESS, data);
    }

    /** Answers data in the app's Response wrapper with code. */
    static void answer(HttpExchange exchange, ResponseCode code, Object data) throws IOException {
        Response<Object> response = new Response<>();
        response.setCode(code.getCode());
        response.setMsg(code.getDesc());
        response.setData(data);
        answer(exchange, response);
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
