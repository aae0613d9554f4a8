/*
 * Write-and-flush contract for log output; LogSinkProxy implements it.
 */
package app.instant;

public interface LogSink {
    void write(String data, int len);

    void flush();
}
