/*
 * Gives any Activity a screen name and optional key-value properties, both taken from NamedScreen
 * when the activity implements it.
 */
package app.instant

import android.app.Activity
import com.oplus.nearx.visulization_assist.KvProperties
import com.oplus.nearx.visulization_assist.NamedScreen

val Activity.screenProperties: KvProperties?
    get() {
        // Null unless the activity is a NamedScreen.
        return (this as? NamedScreen)?.getScreenProperties()
    }

/**
 * Other activities fall back to their fully qualified class name.
 */
val Activity.name: String
    get() = when (this) {
        is NamedScreen -> this.getScreenName()
        else -> javaClass.name
    }
