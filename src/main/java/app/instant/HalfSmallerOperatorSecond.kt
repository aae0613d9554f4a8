/*
 * Returns half of the smaller argument using integer division. Ties use else_, so apply(6, 6)
 * gives 3.
 */
package app.instant

class HalfSmallerOperatorSecond: ValueOperator {
    override fun apply(toFloat: Int, else_: Int): Int {
        return if (toFloat >= else_) else_ / 2 else toFloat / 2
    }
}
