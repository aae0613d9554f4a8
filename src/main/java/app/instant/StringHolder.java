/*
 * Holds one host string in memory; getHost returns null until setHost is called.
 */
package app.instant;

public class StringHolder implements HostProvider {

    private String value;

    @Override
    public void setHost(String string) {
        value = string;
    }

    @Override
    public String getHost() {
        return value;
    }
}
