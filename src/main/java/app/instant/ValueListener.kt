/*
 * Callback that receives a changed integer value.
 */
package app.instant

interface ValueListener {
    fun onValueChanged(i: Int)
}
