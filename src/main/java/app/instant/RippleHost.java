package app.instant;

/**
 * The drawable a ripple is drawn in; it redraws when the ripple changes.
 */
interface RippleHost {
    void invalidateSelf();
}
