/*
 * Wraps a menu-driven navigation bar in a frame and switches it between a default style and
 * background and an enlarged one. Item colours, item backgrounds and the selected id are read from
 * and written to the navigation bar, while selection goes through the menu with the animation
 * helper as its presenter. One flag, checkEnlarge, picks the mode that updateBackground applies.
 * The flag is saved in the instance state with the menu's presenter states and reapplied on
 * restore and on every configuration change. Enter and exit animators, once set, are started by
 * setAnimationType.
 */
package com.heytap.nearx.uikit.widget.navigation

import android.animation.Animator
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.Menu
import android.view.MenuInflater
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.view.SupportMenuInflater
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPresenter
import androidx.customview.view.AbsSavedState
import app.instant.BottomMenu

/**
 * Support the use of bottom Navigation navbars.
 */
open class NearNavigationView protected constructor(
  context: Context
) : FrameLayout(context) {

    /**
     * Backs the public menu property; it must be initialised before menu, selectedItemId or the
     * state save and restore methods are used, since reading an uninitialised lateinit property
     * throws.
     */
    private lateinit var menuBuilder: MenuBuilder

    /**
     * get menu
     */
    val menu: Menu
        get() = menuBuilder

    private lateinit var navigationBar: NavigationBar
    private lateinit var animationHelper: AnimationHelper
    private var enterAnimator: Animator? = null
    private var exitAnimator: Animator? = null
    private var selectedListener: OnNavigationItemSelectedListener? = null
    private var reselectedListener: OnNavigationItemReselectedListener? = null
    private var animatorListener: OnAnimatorListener? = null
    private var enlargeCheckListener: OnEnlargeCheckListener? = null
    /**
     * When true, updateBackground applies the enlarged style and background, otherwise the default
     * ones; it is persisted under the isCheckEnlarge key.
     */
    private var checkEnlarge: Boolean = false
    private var backgroundView: FrameLayout? = null
    /**
     * Background resources for the two modes; a null one, or a null backgroundView, leaves the
     * background unchanged when that mode is applied.
     */
    private var defaultBackgroundRes: Int? = null
    private var enlargeBackgroundRes: Int? = null
    private val menuInflater: MenuInflater by lazy { SupportMenuInflater(context) }
    private var dividerView: ImageView? = null

    /**
     * get MaxItems
     */
    val maxItemCount: Int
        get() = BottomMenu.maxItems

    /**
     * get and set ItemIconTintList
     */
    var itemIconTintList: ColorStateList?
        get() = navigationBar.iconTintList
        set(tint) {
            navigationBar.iconTintList = tint
        }

    /**
     * get and set ItemTextColor
     */
    var itemTextColor: ColorStateList?
        get() = navigationBar.itemTextColor
        set(textColor) {
            navigationBar.itemTextColor = textColor
        }

    /**
     * get and set the background resource for each menu item in the bottom navigation bar
     */
    var itemBackgroundResource: Int
        get() = navigationBar.itemBackgroundRes
        set(resId) {
            navigationBar.setItemBackgroundRes(resId)
        }

    /**
     * set or get selectedItemId
     *  of the bottom navigation bar
     */
    var selectedItemId: Int
        get() = navigationBar.selectedItemId
        set(itemId) {
            // Unknown ids are ignored. The menu runs the item's action with the animation helper
            // as presenter and flags 0, and only when that returns false does this setter mark the
            // item checked.
            val item = menuBuilder.findItem(itemId)
            if (item != null && !menuBuilder.performItemAction(item, animationHelper as MenuPresenter, 0)) {
                item.isChecked = true
            }
        }

    /**
     * set the background of the bottom navigation bar
     * update background
     */
    fun updateBackground() {
        // Enlarged mode refreshes the enlarged style, which does nothing below Android Q, and then
        // applies enlargeBackgroundRes.
        if (checkEnlarge) {
            refreshNavigationBar()
            enlargeBackgroundRes?.let { backgroundView?.setBackgroundResource(it) }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                navigationBar.refreshDefaultStyle()
                // Reads the bar's current text colour and sets it back, so the colour in use is
                // reapplied after refreshDefaultStyle.
                navigationBar.itemTextColor = itemTextColor
            }
            // Runs on every API level; only the style refresh above depends on Q.
            defaultBackgroundRes?.let { backgroundView?.setBackgroundResource(it) }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reapplies the style and background for whichever mode checkEnlarge holds, so they are
        // resolved again under the new configuration.
        updateBackground()
    }

    fun setOnNavigationItemSelectedListener(listener: OnNavigationItemSelectedListener?) {
        this.selectedListener = listener
    }

    fun setOnNavigationItemReselectedListener(listener: OnNavigationItemReselectedListener?) {
        this.reselectedListener = listener
    }

    /**
     * refresh bottom navigation Bar
     */
    fun refreshNavigationBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            navigationBar.refreshEnlargeStyle()
        }
    }

    /**
     * 1 starts the enter animator and 2 starts the exit animator. Any other value does nothing.
     * An animator that has not been set is skipped.
     */
    fun setAnimationType(type: Int) {
        if (type == animationTypeEnter) {
            enterAnimator?.start()
        } else if (type == animationTypeExit) {
            exitAnimator?.start()
        }
    }

    fun setNeedTextAnim(needTextAnim: Boolean) {
        navigationBar.setNeedTextAnim(needTextAnim)
    }

    fun setOnAnimatorListener(listener: OnAnimatorListener) {
        this.animatorListener = listener
    }

    fun setOnEnlargeCheckListener(listener: OnEnlargeCheckListener) {
        this.enlargeCheckListener = listener
    }

    /**
     * set update suspended
     */
    fun setUpdateSuspended(isSuspended: Boolean) {
        animationHelper.setUpdateSuspended(isSuspended)
    }

    fun setDividerColor(dividerColorRes: Int) {
        // Does nothing while no divider view is set.
        if (dividerView != null) {
            dividerView!!.setBackgroundResource(dividerColorRes)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        // With no superclass state nothing is saved, not even the enlarge flag.
        val parcelable = super.onSaveInstanceState() ?: return null
        val saveState = SavedState(parcelable)
        saveState.bundle = Bundle()
        // This key must match the one read in onRestoreInstanceState.
        saveState.bundle?.putBoolean("isCheckEnlarge", checkEnlarge)
        menuBuilder.savePresenterStates(saveState.bundle)
        return saveState
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        try {
            if (state !is SavedState) {
                super.onRestoreInstanceState(state)
            } else {
                super.onRestoreInstanceState(state.superState)
                if (state.bundle != null) {
                    val bundle = state.bundle
                    // A missing key defaults to false, and the background is updated at once so
                    // the restored mode shows.
                    checkEnlarge = bundle!!.getBoolean("isCheckEnlarge", false)
                    updateBackground()
                }
                // This runs even when the bundle is null; the exception that follows is caught
                // below and only printed, as is any other exception during restore.
                menuBuilder.restorePresenterStates(state.bundle!!)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * set the index of the enlarged item
     */
    fun setEnlargeIndex(enlargeIndex: Int) {
        // Only an EnlargeNavigationBar takes the index, and any other bar ignores the call; the
        // index goes to both setEnlargeIndex and setEnlargeItemIndex.
        if (navigationBar is EnlargeNavigationBar) {
            (navigationBar as EnlargeNavigationBar).setEnlargeIndex(enlargeIndex)
            navigationBar.setEnlargeItemIndex(enlargeIndex)
        }
    }

    /**
     * Carries a Bundle after the superclass state; writeToParcel writes it last and the loader
     * constructor reads it last, so the parcel order matches.
     */
    class SavedState : AbsSavedState {

        var bundle: Bundle? = null

        constructor(superState: Parcelable) : super(superState)

        /**
         * This constructor reads only the superclass state, so bundle stays null.
         */
        constructor(superState: Parcel) : super(superState)

        constructor(source: Parcel, loader: ClassLoader) : super(source, loader) {
            readBundle(source, loader)
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeBundle(bundle)
        }

        private fun readBundle(source: Parcel, loader: ClassLoader) {
            val bundle = source.readBundle(this.javaClass.classLoader)
            this.bundle = bundle
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.ClassLoaderCreator<SavedState> {
                override fun createFromParcel(source: Parcel, loader: ClassLoader): SavedState {
                    return SavedState(source, loader)
                }

                override fun createFromParcel(source: Parcel): SavedState {
                    return SavedState(source)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    interface OnNavigationItemSelectedListener
    interface OnNavigationItemReselectedListener
    interface OnAnimatorListener
    interface OnEnlargeCheckListener

    companion object {

        private val defaultItemCount = 3
        private var animationTypeEnter = 1
        private var animationTypeExit = 2
    }
}
