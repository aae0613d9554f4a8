package com.heytap.usercenter.accountsdk.http;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the services of the account server. The server is the one the "account.server.url"
 * system property names; unset, requests go to a host that never resolves and fail.
 */
public final class UCProviderRepository {
    private static final String SERVER = System.getProperty("account.server.url", "http://account.invalid/");

    private static Retrofit retrofit;

    private UCProviderRepository() {
    }

    public static synchronized <T> T provideAccountService(Class<T> service) {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(SERVER)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit.create(service);
    }
}
