package app.instant

import android.app.Activity
import com.oplus.nearx.visulization_assist.a_2
import com.oplus.nearx.visulization_assist.b_2

val Activity.screenProperties: b_2?
    get() {
        // Null unless the activity is an a_2.
        return (this as? a_2)?.b()
    }

val Activity.name: String
    get() = when (this) {
        is a_2 -> this.a()
        else -> javaClass.name
    }
