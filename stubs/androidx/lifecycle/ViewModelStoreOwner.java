package androidx.lifecycle;

/** Stand-in for AndroidX's ViewModelStoreOwner: has a ViewModelStore. */
public interface ViewModelStoreOwner {
    ViewModelStore getViewModelStore();
}
