/*
 * Receives the review events that AutoReviewManager delivers on its background thread.
 */
package app.instant;

public interface EventListener3 {
    void onEvent(ReportModel.ReportEvent event);
}
