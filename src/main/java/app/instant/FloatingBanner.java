/*
 * Carries one banner shown in the floating ball's frame: a title, an integer type, an untyped
 * payload and a set of string tracking fields. FloatingViewManager.updateBanners passes lists of
 * these to the view, and FloatingReporter reads the tracking fields when a banner is shown or
 * clicked.
 */
package app.instant;

/**
 * 悬浮球banner.
 */
public class FloatingBanner{
    private String title;

    private int type;

    /**
     * Untyped, so readers must cast it back to whatever type was stored.
     */
    private Object payload;

    /**
     * Tracking fields start as "0". When a field is null or empty, the reporter's show event sends
     * "0" and its click event sends "".
     */
    private String cardId = "0";
    private String cardPos = "0";    // 卡片位置
    private String cardCode = "0";   // 卡片Code
    private String odsId = "0";
    private String contentId = "0";
    /**
     * This is a string and is separate from the int position argument that the reporter's banner
     * methods take.
     */
    private String position = "0";
    private String extra = "0";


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

    public Object getPayload() {
        return payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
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

    public void setOdsId(String odsId) {
        this.odsId = odsId;
    }

    public String getCardPos() {
        return cardPos;
    }

    public String getCardCode() {
        return cardCode;
    }

    public String getOdsId() {
        return odsId;
    }


    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getContentId() {
        return contentId;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getPosition() {
        return position;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }
}
