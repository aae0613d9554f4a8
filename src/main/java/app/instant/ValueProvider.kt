package app.instant

/**
 * A named value supplier, usable wherever a `() -> T` is taken.
 */
interface ValueProvider<T> : () -> T
