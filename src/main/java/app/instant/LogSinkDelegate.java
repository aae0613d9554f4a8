package app.instant;

import com.nearme.log.core.LogCoreConfig;

/**
 * Where the log session's lines end up. write buffers, flush writes the buffer out, sync forces
 * what is written to the storage.
 */
public abstract class LogSinkDelegate {
    protected LogCoreConfig core;

    public void setCore(LogCoreConfig core) {
        this.core = core;
    }

    public abstract void write(String data, int mode);

    public abstract void flush();

    public abstract void sync();
}
