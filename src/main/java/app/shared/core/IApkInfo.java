package app.shared.core;

/**
 * Facts about the running app's package.
 */
public interface IApkInfo {
    String packageName();
}
