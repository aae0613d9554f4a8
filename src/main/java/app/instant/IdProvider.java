package app.instant;

/**
 * Who the DNS and tap requests are made for: the device's id and the app's package.
 */
public interface IdProvider {
    String getId();

    String packageName();
}
