/*
 * Declares one check, isReady, that tells whether something is ready.
 */
package app.instant;

public interface Readiness {
    boolean isReady();
}
