/*
 * Forwards writes and flushes to a FileLogSink built from the core config. The public sink field
 * can be set to null, which turns both calls into no-ops.
 */
package app.instant;

import com.nearme.log.core.LogCoreConfig;

public class LogSinkProxy implements LogSink {
    public LogSinkDelegate sink;

    public LogSinkProxy(LogCoreConfig core) {
        sink = new FileLogSink();
        sink.setCore(core);
    }

    @Override
    public final void write(String data, int mode) {
        if (sink != null) {
            sink.write(data, mode);
        }
    }

    @Override
    public final void flush() {
        if (sink != null) {
            sink.flush();
        }
    }
}
