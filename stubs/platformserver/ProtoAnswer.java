/*
 * Part of the platform server stand-in: reads a request's protostuff body and answers in the
 * app's Response wrapper (code, msg, data), encoded by the app's own ProtoStuffSerializer as its
 * client decodes it. The DTOs that the app only reads have no setters; their fields are set here.
 */
package platformserver;

import app.instant.ProtoStuffSerializer;
import app.instant.SchemaCache;

import com.heytap.instant.game.web.proto.common.Response;
import com.heytap.instant.game.web.proto.common.ResponseCode;
import com.sun.net.httpserver.HttpExchange;

import io.protostuff.ProtobufIOUtil;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class ProtoAnswer {

    private ProtoAnswer() {
    }

    static <T> T read(HttpExchange exchange, Class<T> type) throws IOException {
        ProtoStuffSerializer.getInstance();
        try {
            T request = type.getDeclaredConstructor().newInstance();
            ProtobufIOUtil.mergeFrom(PlatformServer.body(exchange), request, SchemaCache.getSchema(type));
            return request;
        } catch (ReflectiveOperationException e) {
            throw new IOException(e);
        }
    }

    static void success(HttpExchange exchange, Object data) throws IOException {
        answer(exchange, ResponseCode.SUCCESS, data);
    }

    static void answer(HttpExchange exchange, ResponseCode code, Object data) throws IOException {
        Response<Object> response = new Response<>();
        response.setCode(code.getCode());
        response.setMsg(code.getDesc());
        response.setData(data);
        PlatformServer.answer(exchange, 200, "application/x-protostuff",
                ProtoStuffSerializer.getInstance().serialize(response));
    }

    /** The query's parameters, decoded. */
    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    static Object get(Object target, String name) {
        try {
            return field(target.getClass(), name).get(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(name, e);
        }
    }

    static <T> T set(T target, String name, Object value) {
        try {
            field(target.getClass(), name).set(target, value);
            return target;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(name, e);
        }
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
