package app.instant;

/**
 * Contract for reporting game health: frame rate and frame time, white and black screens, memory,
 * CPU, network traffic, screen pixels and user storage. It also toggles monitoring and exposes its
 * GameMonitorConfig, and ComponentRegistry.getGameMonitor returns the registered implementation.
 */
public interface GameMonitor {
    void setMonitorEnabled(boolean enabled);
    void reportLowFps(float fps, int delay, String threshold);
    void reportWhiteScreen(int duration, int interval, int count, String reason);
    void reportBlackScreen(int duration, int interval, int count, String reason);
    void reportMemoryUsage(float used);
    void reportMemoryStats(long available, long total, long threshold, int lowMemory);
    void reportCpuUsage(long used, int cores, String extra);
    void reportCpuRate(int rate);
    void reportTraffic(int rx, int tx, String iface);
    void reportTrafficUsage(long traffic, int state, String extra);
    void reportScreenPixels(long pixels, int x, String dim);
    void reportFrameTime(long time);
    void reportBlackScreenDialog(boolean shown, long spend, long threshold);
    GameMonitorConfig getConfig();
    void reportUserStorage(long size);
}
