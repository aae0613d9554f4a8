/*
 * Ignores both arguments and always returns 0.
 */
package app.instant

class ZeroOperator : ValueOperator {
    override fun apply(half: Int, r: Int): Int {
        return 0
    }
}
