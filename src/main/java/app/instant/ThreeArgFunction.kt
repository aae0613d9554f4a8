package app.instant

/**
 * An action taking three arguments.
 */
interface ThreeArgFunction<A, B, C> {

    fun invoke(first: A, second: B, third: C)
}
