package androidx.lifecycle;

/** Stand-in for AndroidX's ViewModel: data kept for a screen by its ViewModelStore. */
public abstract class ViewModel {

    /** Called when the store that holds this model is cleared. */
    protected void onCleared() {
    }

    final void clear() {
        onCleared();
    }
}
