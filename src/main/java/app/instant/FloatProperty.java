/*
 * Adapts android.util.Property for Float values: set unboxes the value through setFloatValue and
 * passes a primitive float to the subclass's setValue, so a null value throws
 * NullPointerException.
 */
package app.instant;

import android.util.Property;

/**
 * Property holding a Float value
 */
public abstract class FloatProperty<T> extends Property<T, Float> {
    public FloatProperty(String name) {
        super(Float.class, name);
    }


    @Override
    public void set(T object, Float value) {
        setFloatValue(object, value);
    }

    /**
     * set value to target
     */
    public abstract void setValue(T object, float value);

    public final void setFloatValue(T object, Float value) {
        setValue(object, value.floatValue());
    }
}
