/*
 * Drops every stat and returns false; StatReporter4 starts with it.
 */
package app.instant;

import java.util.Map;

public class NoOpStatUploader implements StatUploader {
    @Override
    public boolean upload(String category, String event, long duration, Map<String, String> attachments) {
        return false;
    }
}
