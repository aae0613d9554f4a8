package androidx.lifecycle;

/** Stand-in for AndroidX's MutableLiveData: a LiveData anyone may set. */
public class MutableLiveData<T> extends LiveData<T> {

    @Override
    public void setValue(T value) {
        super.setValue(value);
    }

    @Override
    public void postValue(T value) {
        super.postValue(value);
    }
}
