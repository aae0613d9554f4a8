/*
 * Picks one app theme at startup and applies it to activities as they are created. init registers
 * the object for activity lifecycle callbacks, then reads the themeMode attribute of each
 * candidate style to choose a style resource and a mode. onActivityCreated later sets that style
 * on each new activity and layers the activity's own manifest theme over it. The chosen mode is
 * object-wide state read by the isThemeMode checks, so init must run before the first activity is
 * created.
 */
package app.instant

import android.app.Activity
import android.app.Application
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.TypedValue
import kotlin.jvm.JvmStatic

/**
 * Theme switch helper
 */
object ThemeSwitcher : Application.ActivityLifecycleCallbacks {

    private var themePackages: Array<String>? = null
    private var application: Application? = null

    /**
     * -1 means no style has matched yet; init falls back to the first candidate while it stays -1.
     */
    private var themeMode = -1
    private var darkMode = false
    private var themeResId = -1

    @JvmStatic
    fun init(application: Application, vararg appThemeResIds: Int) {
        this.application = application
        application.registerActivityLifecycleCallbacks(this)

        // With no styles passed, the application's manifest theme is the only candidate.
        var resIds = appThemeResIds
        if (resIds.isEmpty()) {
            resIds = intArrayOf(application.applicationInfo.theme)
        }
        // A single candidate is taken as is; themeMode only changes if the style sets a positive
        // themeMode.
        if (resIds.size == 1) {
            application.theme.applyStyle(resIds[0], true)
            val ta = TypedValue()
            application.theme.resolveAttribute(R.attr.themeMode, ta, true)
            if (ta.data > 0) {
                themeMode = ta.data
            }
            themeResId = resIds[0]
        } else {
            val resType = com.heytap.nearx.uikit.utils.ThemeTypeUtils.getThemeType()

            // Each candidate is applied to the application theme in turn, so later styles layer
            // over earlier ones; the first whose themeMode matches the type reported by
            // ThemeTypeUtils is chosen.
            for (themeResId in resIds) {
                application.theme.applyStyle(themeResId, true)
                val ta = TypedValue()
                application.theme.resolveAttribute(R.attr.themeMode, ta, true)
                // For type 4 the match depends on darkMode: mode 4 is taken when it is false, mode
                // 5 when it is true.
                if (resType == 4) {
                    if (ta.data == 4 && !darkMode) {
                        this.themeMode = ta.data
                        this.themeResId = themeResId
                        break
                    }
                    if (ta.data == 5 && darkMode) {
                        this.themeMode = ta.data
                        this.themeResId = themeResId
                        break
                    }
                } else {
                    if (resType == ta.data) {
                        this.themeMode = ta.data
                        this.themeResId = themeResId
                        break
                    }
                }
            }
        }
        // Nothing matched, so the first candidate becomes the chosen style: with candidates A
        // (mode 1) and B (mode 3) and a reported type of 2, A is chosen and themeMode becomes 1.
        if (themeMode == -1) {
            application.theme.applyStyle(resIds[0], true)
            val ta = TypedValue()
            application.theme.resolveAttribute(R.attr.themeMode, ta, true)
            if (ta.data > 0) {
                themeMode = ta.data
            }
            themeResId = resIds[0]
        }
    }

    /**
     * All five checks return false before init or when no positive mode was found, since themeMode
     * is then -1.
     */
    @JvmStatic
    fun isThemeMode1(): Boolean {
        return themeMode == 1
    }

    @JvmStatic
    fun isThemeMode2(): Boolean {
        return themeMode == 2
    }

    @JvmStatic
    fun isThemeMode3(): Boolean {
        return themeMode == 3
    }

    @JvmStatic
    fun isThemeMode4(): Boolean {
        return themeMode == 4
    }

    @JvmStatic
    fun isThemeMode5(): Boolean {
        return themeMode == 5
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Stays -1 when the activity cannot be looked up, which also skips the overlay step below.
        var currTheme = -1
        try {
            val activityInfo = activity.packageManager
                .getActivityInfo(activity.componentName, 0)
            currTheme = activityInfo.themeResource
        } catch (e: PackageManager.NameNotFoundException) {
            UIKitLog.error(e)
        }

        // Only activities whose manifest theme differs from the chosen style are switched; with
        // themePackages set, only activities from a listed package are.
        if (currTheme != themeResId) {
            if (themePackages != null) {
                for (t in themePackages!!) {
                    if (activity.packageName == t) {
                        activity.setTheme(themeResId)
                    }
                }
            } else {
                activity.setTheme(themeResId)
            }
        }
        applyThemeMode(activity, themeMode)

        // The activity's own manifest theme is forced over the chosen style, so its attributes
        // win.
        if (currTheme != -1) {
            activity.theme.applyStyle(currTheme, true)
        }
    }

    private fun applyThemeMode(activity: Activity, mode: Int) {
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {}


}
