/*
 * Callback contract for loading by package name, reporting only success or failure.
 */
package app.instant;

public interface ResultLoader {

    interface LoadCallback {
        void onSuccess();

        void onFailure();
    }

    void load(String pkgName, LoadCallback callback);
}
