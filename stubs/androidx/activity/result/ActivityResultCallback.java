package androidx.activity.result;

/** Stand-in for AndroidX's ActivityResultCallback: told the result of a launched request. */
public interface ActivityResultCallback<O> {
    void onActivityResult(O result);
}
