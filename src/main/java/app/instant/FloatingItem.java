/*
 * Holds one floating-ball item's title, type, index and tracking strings, and each accessor only
 * stores or returns its field.
 */
package app.instant;

public class FloatingItem {

    /**
     * Unlike FloatingBanner and FloatingTab, the string fields here have no "0" default and stay
     * null until set, while the ints start at 0.
     */
    private String title;
    private int type;
    private int index;
    private String cardId;
    private String cardPos;
    /**
     * Has a setter but no getter, so only this class can read it.
     */
    private int pos;
    private String cardCode;
    private String odsId;

    public FloatingItem() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getCardPos() {
        return cardPos;
    }

    public void setCardPos(String cardPos) {
        this.cardPos = cardPos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public String getCardCode() {
        return cardCode;
    }

    public void setCardCode(String cardCode) {
        this.cardCode = cardCode;
    }

    public String getOdsId() {
        return odsId;
    }

    public void setOdsId(String odsId) {
        this.odsId = odsId;
    }
}
