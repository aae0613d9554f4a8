package app.instant;

/**
 * Registered as "nativePackageProvider" beside the download tracker; nothing in the app looks it
 * up, so it carries no members.
 */
public class NativePackageProvider {
}
