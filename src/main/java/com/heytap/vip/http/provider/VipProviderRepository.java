/*
 * Creates Retrofit service proxies for the VIP server from one Retrofit instance that is built on
 * the first call and reused afterwards. Its base url comes from the vip.server.url system
 * property. Every request body is written by the nested Gson converter as UTF-8 JSON, and every
 * answer is read into the type that the service method declares.
 */
package com.heytap.vip.http.provider;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Builds the services of the VIP server. The server is the one the "vip.server.url" system
 * property names; unset, requests go to a host that never resolves and fail.
 */
public class VipProviderRepository {
    /**
     * The property is read once, when the class loads, so setting it later has no effect; Retrofit
     * rejects a base url that does not end in a slash.
     */
    private static final String SERVER = System.getProperty("vip.server.url", "http://vip.invalid/");
    private static final MediaType JSON = MediaType.get("application/json; charset=UTF-8");

    private static Retrofit retrofit;

    /**
     * This method is synchronized so that two first calls cannot build two Retrofit instances.
     */
    public static synchronized <T> T provideVipService(Class<T> service) {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(SERVER)
                    .addConverterFactory(new JsonConverterFactory(new Gson()))
                    .build();
        }
        return retrofit.create(service);
    }

    /**
     * Writes request bodies and reads answers as JSON.
     */
    private static class JsonConverterFactory extends Converter.Factory {
        private final Gson gson;

        JsonConverterFactory(Gson gson) {
            this.gson = gson;
        }

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                                Retrofit retrofit) {
            return body -> {
                try {
                    // TypeToken.get(type) keeps the generic arguments, so an answer declared as a
                    // List of some model is parsed into elements of that model.
                    return gson.fromJson(body.charStream(), TypeToken.get(type));
                } finally {
                    // Closing the body in finally releases the connection whether the parse
                    // succeeds or throws.
                    body.close();
                }
            };
        }

        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                              Annotation[] methodAnnotations, Retrofit retrofit) {
            // The value is serialized with the declared type rather than its runtime class, so
            // generic parameter types are written as declared.
            return value -> RequestBody.create(JSON, gson.toJson(value, type));
        }
    }
}
