/*
 * Combines two integers into one integer result.
 */
package app.instant

interface ValueOperator {
    fun apply(half: Int, r: Int): Int
}
