/*
 * Returns half of the smaller argument using integer division, so apply(10, 5) gives 2.
 */
package app.instant

class HalfSmallerOperatorAlt: ValueOperator {
    override fun apply(toFloat: Int, else_: Int): Int {
        return if (toFloat >= else_) else_ / 2 else toFloat / 2
    }
}
