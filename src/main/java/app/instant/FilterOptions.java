package app.instant;

/**
 * Beauty strengths of AdjustFilter, each from 0 (off, the default) to 1.
 */
public class FilterOptions {

    /** Skin smoothing: how much of a blurred copy is blended in. */
    public float microdermabrasion;
    /** Lifts the darker tones towards white. */
    public float whitening;
}
