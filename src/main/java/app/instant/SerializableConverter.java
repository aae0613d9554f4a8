/*
 * Stores any Java-serializable value by writing it with object serialization into a byte array,
 * and restores it by reading a single object back.
 */
package app.instant;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializableConverter extends BaseConverter<String, Object> {

    @Override
    public CacheEntry toEntry(Object value, int ttl) {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(value);
            oos.flush();
        } catch (IOException e) {
            // Any serialization failure, including a value that is not Serializable, is raised as
            // an unchecked IllegalArgumentException.
            throw new IllegalArgumentException("Value could not be serialized", e);
        } finally {
            try {
                if (oos != null) {
                    oos.close();
                }
            } catch (IOException e1) {
            }
        }
        // The stream was flushed and closed above, so the array holds the complete serialized
        // form.
        return new CacheEntry(baos.toByteArray(), ttl);
    }

    @Override
    public Object fromEntry(CacheEntry entry) {
        // Stays null if reading fails, so an unreadable entry comes back as null rather than as an
        // exception.
        Object obj = null;
        final ByteArrayInputStream bais = new ByteArrayInputStream(entry.getData());
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(bais);
            obj = ois.readObject();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                }
            }
        }
        return obj;
    }
}
