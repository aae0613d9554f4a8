/*
 * Plain mutable holder of two public strings, label and detail, with no behavior.
 */
package app.instant;

public class TextPair {
    public String label;
    public String detail;
}
