/*
 * Builds pager fragments from a tree of TableItemData nodes. getItemCount and getItem both branch
 * on itemType. For a Content node, each Intent in layoutContent becomes a fragment created by
 * reflection. For a List node, each child TableItemData is handed to a MultiTabFragment, so
 * nesting goes one level deeper per List node. TabData and TableItemData write themselves to a
 * Parcel in a fixed field order, and their creators must read that same order back.
 */
package com.heytap.nearx.uikit.adapter

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import androidx.fragment.app.Fragment
import app.instant.MultiTabFragment

open class NearMultiTabAdapter(fragment: Fragment, tableItemData: TableItemData) :
    BaseFragmentAdapter(fragment) {
    /**
     * A null tableItemData gives 0; otherwise the list chosen by itemType must be non-null because
     * of the !! operator.
     */
    override fun getItemCount() = tableItemData?.let {
            if (it.itemType.value == ItemType.Content.value)
                it.layoutContent!!.size else it.listContent!!.size
        } ?: 0
    private var tableItemData: TableItemData? = tableItemData
    /**
     * position must be below getItemCount, since both methods index the same list chosen by
     * itemType.
     */
    override fun getItem(position: Int): Fragment = tableItemData!!.let {tabData->
        if (tabData.itemType.value == ItemType.Content.value)
            (tabData.layoutContent!![position].let {intent ->
                // the intent's action holds the Fragment class name
                val fragment = Class.forName(intent.action!!, false, NearMultiTabAdapter::class.java.classLoader)
                    .asSubclass(Fragment::class.java).newInstance()
                // If the Intent has no extras, the fragment keeps its default null arguments.
                intent.extras?.let{fragment.arguments = it}
                fragment
            })
        else{
            (MultiTabFragment().apply {  setTabData(tabData.listContent!![position])})
        }
    }
    /**
     * Only the four constructor values are parcelled; isRedDot is written as 1 or 0.
     */
    data class TabData(  val resourceId : Int,val name:String?,val isRedDot:Boolean,val pointNum:Int) :
            Parcelable {
        /**
         * icon is not written to the Parcel, so it is null after a round trip.
         */
        var icon : Drawable? = null
        override fun describeContents() = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(resourceId)
            dest.writeString(name)
            dest.writeInt(if(isRedDot) 1 else 0)
            dest.writeInt(pointNum)
        }
        companion object {
            @JvmField
            val CREATOR = TabDataCreator()
        }
        class TabDataCreator : Parcelable.Creator<TabData> {
            override fun createFromParcel(parcel: Parcel): TabData {
                // The reads follow writeToParcel's order: resourceId, name, red-dot flag,
                // pointNum. Any nonzero flag reads as true.
                return TabData(parcel.readInt(),parcel.readString(),parcel.readInt() != 0,parcel.readInt())
            }
            override fun newArray(size: Int): Array<TabData?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * layoutContent, List<Layout> is included when value is ItemType.Content
     * listContent ,Layout TableItemData is included when value is ItemType.List
     */
    data class TableItemData(
        val tabNames: List<TabData>,//导航文字列表
        val listContent: List<TableItemData>? ,//相应的栏目展示数据  与tab 对应
        val layoutContent: List<Intent>? ,//Intents whose action names the Fragment class
        val itemType: ItemType
    ) :Parcelable{
        /**
         * These fields sit outside the constructor. They are not parcelled, so a round trip resets
         * them to the defaults shown, and data class equality ignores them.
         */
        var tabIndex = 0
        var tabStyle = 0
        var tabSize = 0
        var tabPadding = 0
        var icon : Drawable? = null
        var selectedIndex : Int = -1
        var maxIndex : Int = -1
        var checkedIndex : Int = -1
        var textSize : Float = -1f
        var enabled : Boolean = true
        companion object {
            @JvmField
            val CREATOR = TableItemDataCreator()
        }
        class TableItemDataCreator : Parcelable.Creator<TableItemData> {
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(parcel: Parcel): TableItemData {
                // The count comes first, followed by each TabData body with no per-item null
                // marker.
                val tabNamesSize = parcel.readInt()
                val tabNames = ArrayList<TabData>(tabNamesSize).apply {
                    repeat(tabNamesSize){
                        add(TabData.CREATOR.createFromParcel(parcel))
                    }
                }
                // A presence flag comes before the size. For example, two children are read as 1,
                // 2, then two nested bodies, each read recursively by this same creator.
                val listContent = if (parcel.readInt() != 0) parcel.readInt().let { size ->
                    ArrayList<TableItemData>(size)
                        .apply {
                            repeat(size){
                                add(CREATOR.createFromParcel(parcel))
                            }
                        }
                }
                else null
                val layoutContent = if (parcel.readInt() != 0) parcel.readInt().let { size ->
                    ArrayList<Intent?>(size)
                        .apply {
                            repeat(size){
                                // Each entry comes from readParcelable, so it may be null; the
                                // unchecked cast at construction does not check the entries.
                                add(parcel.readParcelable(TableItemData::class.java.classLoader))
                            }
                        }
                }
                else null
                // itemType is stored by enum name. valueOf throws on an unknown name, and a null
                // string fails the !! check.
                val itemType = ItemType.valueOf(parcel.readString()!!)
                return TableItemData(tabNames,listContent,layoutContent as List<Intent>?,itemType)
            }
            override fun newArray(size: Int): Array<TableItemData?> {
                return arrayOfNulls(size)
            }
        }
        override fun describeContents() = 0

        /**
         * The write order is tabNames, then listContent, then layoutContent, then itemType.
         * createFromParcel must consume exactly this sequence.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(tabNames.size)
            tabNames.forEach {
                it.writeToParcel(dest,0)
            }
            this.listContent?.run {
                dest.writeInt(1)
                dest.writeInt(this.size)
                this.forEach{
                    it.writeToParcel(dest,0)
                }
            } ?: dest.writeInt(0)

            this.layoutContent?.run {
                dest.writeInt(1)
                dest.writeInt(this.size)
                this.forEach{
                    dest.writeParcelable(it,flags)
                }
            } ?: dest.writeInt(0)
            dest.writeString(itemType.name)
        }
    }

    /**
     * getItemCount and getItem compare value, not the enum constant itself, to pick Content (0) or
     * List (1).
     */
    enum class ItemType(val value : Int){
        Content(0), List(1)
    }
}
