package androidx.activity.result;

/** Stand-in for AndroidX's ActivityResultLauncher: starts the request it was registered for. */
public abstract class ActivityResultLauncher<I> {

    public abstract void launch(I input);
}
