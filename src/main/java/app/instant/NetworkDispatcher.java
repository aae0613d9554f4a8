package app.instant;

import com.nearme.network.exception.BaseDALException;
import com.nearme.network.internal.NetworkListener;
import com.nearme.network.internal.NetworkResponse;
import com.nearme.network.internal.Request;

import javax.net.ssl.HostnameVerifier;

/**
 * Sends requests over the network. NetworkManager gets one from DispatcherFactory, adds its
 * interceptors (listeners that see every request and response, and the verifier of https host
 * names) and starts it; the executors send through it.
 */
public interface NetworkDispatcher {

    void start();

    void addInterceptor(NetworkListener interceptor);

    void addInterceptor(HostnameVerifier verifier);

    NetworkResponse execute(Request request) throws BaseDALException;
}
