/*
 * Passes an exception straight to CrashHandler.uncaughtException with a LogReporter that keeps
 * persisted entries, and checks that the first entry's message holds the exception's class and
 * text. Report calls are ignored.
 */
package app.instant;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** A crash is written into the session log with its stack trace. */
public class CrashHandlerTest {

    @Test
    public void crashEntryHoldsTheStackTrace() {
        final List<LogEntry> persisted = new ArrayList<>();
        CrashHandler handler = new CrashHandler(new LogReporter() {
            public void report(LogEntry entry) { }
            public void persist(LogEntry entry) { persisted.add(entry); }
        });
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        // The message must contain the stack trace's first line, the exception's class name
        // followed by its message.
        assertTrue(persisted.get(0).message.contains("java.lang.IllegalStateException: boom"));
    }
}
