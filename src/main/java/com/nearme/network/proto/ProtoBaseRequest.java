/*
 * Builds a typed network request whose response bytes become an object through the serializer held
 * by NetworkInitializer. Both constructors add the Accept header from ContentTypeConfig. The
 * caller then supplies a target through setClazz or setResult, and parseNetworkResponse passes the
 * bytes, that class and that instance to the serializer.
 */
package com.nearme.network.proto;

import app.instant.NetworkInitializer;

import com.nearme.network.cache.ContentTypeConfig;
import com.nearme.network.internal.BaseRequest;
import com.nearme.network.internal.NetworkResponse;

public class ProtoBaseRequest<T> extends BaseRequest<T> {
    /**
     * Class and target object handed to the serializer; setClazz and setResult each fill both, so
     * the last call wins.
     */
    private Class<T> mClazz;
    private T mResult;

    public ProtoBaseRequest(String url) {
        super(url);
        initReqeust();
    }

    public ProtoBaseRequest(int method, String url) {
        super(method, url);
        initReqeust();
    }

    @Override
    @SuppressWarnings("unchecked")
    public T parseNetworkResponse(NetworkResponse response) {
        T resData = null;

        // A null response or any status other than 200 skips parsing and returns null.
        if (null != response && response.statusCode == 200) {
            try {
                resData = NetworkInitializer.getSerializer().deserialize(response.getData(), mClazz, mResult);
            } catch (NullPointerException npe) {
                throw new NullPointerException("clazz or result may not set , please check it #" + npe.getMessage());
            } catch (Throwable e) {
                throw new IllegalAccessError("clazz new instance error , may be not found the default construct method: " + e.getMessage());
            }
        }

        return resData;
    }

    public void initReqeust() {
        addHeader("Accept", ContentTypeConfig.contentType);
    }

    public void setClazz(Class<T> clazz) {
        this.mClazz = clazz;
        try {
            // Uses the no-argument constructor; a missing or inaccessible one surfaces as an
            // IllegalAccessError.
            mResult = clazz.newInstance();
        } catch (Exception e) {
            throw new IllegalAccessError("clazz new instance error , may be not found the default construct method: " + e.getMessage());
        }
    }

    public void setResult(T result) {
        if (result == null) {
            throw new IllegalArgumentException("null pointer for result!");
        }

        // The class is taken from the object's runtime type, so a subclass instance sets that
        // subclass.
        mClazz = (Class<T>) result.getClass();
        this.mResult = result;
    }
}
