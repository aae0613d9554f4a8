/*
 * Getter and setter contract for one host string held by an implementer.
 */
package app.instant;

public interface HostProvider {
    String getHost();
    void setHost(String host);
}
