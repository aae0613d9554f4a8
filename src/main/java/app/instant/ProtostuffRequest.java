/*
 * A BaseRequest that marks itself as protostuff in both the Accept and Content-Type headers and
 * turns a 200 response body into an object of the class given to setClazz. setClazz must run
 * before a response is parsed, because it supplies both the target class and a pre-built instance
 * that is passed to the deserializer.
 */
package app.instant;

import com.nearme.network.internal.BaseRequest;
import com.nearme.network.internal.NetworkResponse;

public class ProtostuffRequest<T> extends BaseRequest<T> {
    private Class<T> clazz;
    private T instance;


    public ProtostuffRequest(int method, String url) {
        super(method, url);
        addProtoHeaders();
    }

    @Override
    public T parseNetworkResponse(NetworkResponse response) {
        T result;
        // A null response or any status other than 200 yields null rather than an exception.
        if (response == null || response.statusCode != 200) {
            result = null;
        } else {
            try {
                result = ProtoStuffSerializer.getInstance().deserialize(response.getData(), clazz, instance);
            } catch (NullPointerException e) {
                // A null clazz or instance, which happens when setClazz was never called, is
                // rethrown here as a NullPointerException with a hint. Any other failure becomes
                // an IllegalAccessError.
                throw new NullPointerException("parseNetworkResponse; clazz or result may not set , please check it #" + e.getMessage());
            } catch (Throwable e) {
                throw new IllegalAccessError("parseNetworkResponse; clazz new instance error , may be not found the default construct method: " + e.getMessage());
            }
        }
        return result;
    }

    public void addProtoHeaders() {
        addHeader("Accept", "application/x2-protostuff; charset=UTF-8");
        addHeader("Content-Type", "application/x2-protostuff; charset=UTF-8");
    }

    public void setClazz(Class<T> clazz) {
        this.clazz = clazz;
        try {
            instance = clazz.newInstance();
        } catch (Exception e) {
            throw new IllegalAccessError("setClazz ;clazz new instance error , may be not found the default construct method: " + e.getMessage());
        }
    }
}
