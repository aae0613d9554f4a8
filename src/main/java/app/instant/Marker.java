/*
 * Empty type for the handler that RegistryConfig passes to HandlerRegistry.
 */
package app.instant;

public interface Marker {
}
