/*
 * Returns half of the smaller argument using integer division, so apply(7, 10) gives 3.
 */
package app.instant

class HalfSmallerOperator: ValueOperator {
    override fun apply(toFloat: Int, else_: Int): Int {
        return if (toFloat >= else_) else_ / 2 else toFloat / 2
    }
}
