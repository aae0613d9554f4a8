package androidx.lifecycle;

/** Stand-in for AndroidX's Observer: told each new value of a LiveData. */
public interface Observer<T> {
    void onChanged(T value);
}
