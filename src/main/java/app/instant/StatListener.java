/*
 * Declares callbacks for a stat start and each event with string params.
 */
package app.instant;

public interface StatListener {
    void onStatStart();
    void onStatEvent(String event, String params);
}
