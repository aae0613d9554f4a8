/*
 * Maps integer message types to classes and decodes message bodies into instances of the
 * registered class with Protostuff; registering a type again replaces its class.
 */
package app.instant;

import android.util.SparseArray;

import com.nearme.play.net.websocket.core.MessageCodec;

public class MessageRegistry implements MessageCodec {
    private final SparseArray<Class<?>> classes = new SparseArray<>();

    @Override
    public void register(int type, Class<?> clazz) {
        classes.put(type, clazz);
    }

    @Override
    public <T> T decode(int type, byte[] body) {
        Class<?> clazz = classes.get(type);
        if (null != clazz) {
            return (T) ProtostuffUtils.deserialize(body, clazz);
        } else {
            return null;
        }
    }
}
