/*
 * Process-wide uncaught-exception handler that, on a crash, saves the stack trace and the most
 * recent logcat lines as two log entries through a LogReporter, then passes the crash to the
 * handler that was the default before. It has no effect until install runs. install remembers the
 * previous default handler so the chain of handlers is kept.
 */
package app.instant;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    private LogReporter reporter;

    public CrashHandler(LogReporter reporter) {
        this.reporter = reporter;
    }

    private Thread.UncaughtExceptionHandler defaultHandler;
    public final void install(Context context) {
        // Captured before replacing it so that uncaughtException can hand the crash on; it may be
        // null if no default handler had been set.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        if (reporter == null) {
            return;
        }
        String logCat = readLogcat();
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // The full stack trace, including any causes, is rendered into a string through the print
        // writer.
        throwable.printStackTrace(pw);
        pw.close();
        String stackTrace = sw.toString();
        LogEntry crashLog = new LogEntry("crash_info", stackTrace,  (byte)5, null, null);
        LogEntry logCatEntry = new LogEntry("crash_info", logCat,  (byte)4, null, null);
        // Both entries are persisted rather than reported, and this happens before the previous
        // handler runs, because that handler may end the process.
        reporter.persist(crashLog);
        reporter.persist(logCatEntry);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }

    private static String readLogcat() {
        Process process = null;
        try {
            // Reads only the last 200 logcat lines in threadtime format. On an IOException null is
            // returned and the logcat entry carries no text. The finally block destroys the
            // process in every path.
            process = Runtime.getRuntime().exec("logcat -t 200 -v threadtime");
            try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line).append("\n");
                }
                return stringBuilder.toString();
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

}
