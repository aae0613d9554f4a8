/*
 * Base class for a tab in the floating ball's frame. It holds the tab's label, position and item
 * list, plus the tracking strings that FloatingReporter reads when the tab is shown or clicked,
 * and subclasses fix the item type through O.
 */
package app.instant;

import java.util.List;

/**
 * 悬浮球画布tab.
 *
 */
public abstract class FloatingTab<I, O> {
    // 卡片id
    private String cardId = "0";
    private String cardPos = "0";    // 卡片位置
    private String cardCode = "0";   // 卡片Code
    /**
     * Tracking strings default to "0". When one is null or empty, the reporter's show event sends
     * "0" and its click event sends "".
     */
    private String odsId = "0";

    private String contentId = "0";

    private String tabId = "0";
    private String extra = "0";

    /**
     * Public as well as exposed through accessors, so direct writes bypass setPosition.
     */
    public int position = 0;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String label;
    public void setLabel(String label){
        this.label = label;
    }
    public String getLabel(){
        return label;
    }

    /**
     * 每个 Tab 对应的 Items
     */
    public List<O> items;

    /**
     * items stays null until setItems is called, and the list is stored as given rather than
     * copied.
     */
    public void setItems(List<O> items){
        this.items = items;
    }

    public List<O> getItems() {
        return items;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCardPos(String cardPos) {
        this.cardPos = cardPos;
    }

    public void setCardCode(String cardCode) {
        this.cardCode = cardCode;
    }

    public String getCardPos() {
        return cardPos;
    }

    public void setOdsId(String odsId) {
        this.odsId = odsId;
    }

    public String getCardCode() {
        return cardCode;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getOdsId() {
        return odsId;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public String getContentId() {
        return contentId;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getTabId() {
        return tabId;
    }

    public String getExtra() {
        return extra;
    }
}
