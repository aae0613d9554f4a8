/*
 * Carries the data one toolbar dialog needs: display texts, a URL, two item lists, the bridge and
 * handler objects, and a mark state. The constructor fills the fixed fields, while title, tag,
 * listener and mark state stay null until their setters or updateMarkState run. MARK_STATE
 * combines two flags, marked and off shelf, into one of four constants. It also converts to and
 * from the strings that DialogItemAdapter reads from a list item's extra data.
 */
package com.nearme.play.sdk.game.toolbar;

import app.instant.QGLog;

import java.util.ArrayList;

public class DialogDataWrapper {

    private String name;
    private String description;
    private String icon;
    private String subTitle;
    private String url;
    private ToolbarBridge dialogType;
    private ConfirmDialog handler;
    private ArrayList<DialogListItem> listItems;
    private ArrayList<DialogListItem> extraItems;
    private ToolbarDialogListener listener;
    private String tag;

    public enum MARK_STATE {
        MARK(true, false), //标记
        UNMARK(false, false), //未标记
        OFF_MARK(true, true), //已下架的已标记
        OFF_UNMARK(false, true); //已下架的未标记

        private boolean isMark;

        private boolean isOffShelf;

        MARK_STATE(boolean isMark, boolean isOffShelf) {
            this.isMark = isMark;
            this.isOffShelf = isOffShelf;
        }

        public boolean isMark() {
            return isMark;
        }

        public boolean isOffShelf() {
            return isOffShelf;
        }

        /**
         * Builds the string from the two flags; for example, OFF_MARK gives "off_mark" and UNMARK
         * gives "unmark". stringToEnum depends on this exact format.
         */
        @Override
        public String toString() {
            String s1 = isOffShelf ? "off_" : "";
            String s2 = isMark ? "mark" : "unmark";

            return s1 + s2;
        }

        /**
         * Falls back to UNMARK when no constant's string matches, which covers null and any
         * unknown text. For example, "off_mark" yields OFF_MARK, but "marked" yields UNMARK.
         */
        public static MARK_STATE stringToEnum(String name) {
            int index = UNMARK.ordinal();
            for (int i = 0; i < MARK_STATE.values().length; i++) {
                if (values()[i].toString().equals(name)) {
                    index = i;
                    break;
                }
            }
            return values()[index];
        }

        /**
         * The four constants cover every pair of flags, so the loop always finds a match and the
         * UNMARK default is never used as a fallback.
         */
        public static MARK_STATE booleanToEnum(boolean isMark, boolean isOffShelf) {
            int index = UNMARK.ordinal();
            for (int i = 0; i < MARK_STATE.values().length; i++) {
                if (values()[i].isMark == isMark && values()[i].isOffShelf == isOffShelf) {
                    index = i;
                    break;
                }
            }
            return values()[index];
        }
    }

    private MARK_STATE markState;
    private String title;

    /**
     * The lists are stored as given, so the caller and this wrapper share the same instances.
     * dialogAdapter is kept as dialogType.
     */
    public DialogDataWrapper(String name, String description, String icon, String subTitle, String url, ToolbarBridge dialogAdapter, ArrayList<DialogListItem> listItems,
                             ArrayList<DialogListItem> extraItems, ConfirmDialog handler) {
        this.name = name;
        this.description = description;
        this.icon = icon;
        this.subTitle = subTitle;
        this.url = url;
        this.dialogType = dialogAdapter;
        this.handler = handler;
        this.listItems = listItems;
        this.extraItems = extraItems;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    /**
     * Treats the game as still on shelf, so the result is always MARK or UNMARK.
     */
    public void updateMarkState(boolean isMark) {
        markState = MARK_STATE.booleanToEnum(isMark, false);
        QGLog.logDebug("ToolBarDialogUtil", markState.toString());
    }

    public void updateMarkState(boolean isMark, boolean isOffShelf) {
        markState = MARK_STATE.booleanToEnum(isMark, isOffShelf);
        QGLog.logDebug("ToolBarDialogUtil", markState.toString());
    }

    /**
     * Null until updateMarkState or setMarkState has run.
     */
    public MARK_STATE getMarkState() {
        return markState;
    }

    public void setMarkState(MARK_STATE markState) {
        this.markState = markState;
    }


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public String getSubTitle() {
        return subTitle;
    }


    public ToolbarDialogListener getListener() {
        return listener;
    }

    public void setListener(ToolbarDialogListener listener) {
        this.listener = listener;
    }

    public ToolbarBridge getDialogType() {
        return dialogType;
    }

    public ConfirmDialog getHandler() {
        return handler;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public ArrayList<DialogListItem> getListItems() {
        return listItems;
    }

    public ArrayList<DialogListItem> getExtraItems() {
        return extraItems;

    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
