/*
 * Holds one display card: header texts and icons, paging and id fields, an ordered list of
 * CardItem entries and a free-form params map. The list and map are created once in the
 * constructor and never replaced. setCards and addCards fill that same list, so anyone holding the
 * result of getCards sees later changes. toString builds a debug string from the header fields,
 * followed by each item's own text.
 */
package app.instant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardDto {
    private int cardCode;

    private String mainTitle;

    private String subTitle;

    private String leftIcon;

    private String rightIcon;

    private String headerAction;

    private int curPage;

    private long pageId;

    private long cardId;

    private String odsId;

    private String extraInfo;

    private List<CardItem> cards;

    private Map<String, Object> params;

    private long maxCount;

    private long minCount;

    /**
     * Defaults are maxCount 18 and minCount 6. params starts with last_pos and last_offSet, both
     * set to boxed Integer 0.
     */
    public CardDto() {
        this.cards = new ArrayList<>();
        this.params = new HashMap<>();
        this.maxCount = 18;
        this.minCount = 6;
        params.put("last_pos", 0);
        params.put("last_offSet", 0);
    }

    public String getMainTitle() {
        return mainTitle;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public int getCardCode() {
        return cardCode;
    }

    public void setCardCode(int cardCode) {
        this.cardCode = cardCode;
    }

    public List<CardItem> getCards() {
        return cards;
    }

    public void setCards(List<CardItem> cards) {
        // Without this check, passing back the list from getCards would clear it before addAll
        // copies it, leaving it empty.
        if (cards == this.cards) {
            return;
        }
        // The entries are copied into the list this object owns, so the caller's list object is
        // not kept.
        this.cards.clear();
        this.cards.addAll(cards);
    }

    public void addCards(List<CardItem> cards) {
        this.cards.addAll(cards);
    }

    public long getCardId() {
        return cardId;
    }

    public void setCardId(long cardId) {
        this.cardId = cardId;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("CardDto{")
                .append("cardCode = '" + cardCode + "'")
                .append(", mainTitle =" + "'" + mainTitle + "'")
                .append(", subTitle =" + "'" + subTitle + "'")
                .append(", leftIcon = " + "'" + leftIcon + "'")
                .append(", rightIcon = " + "'" + rightIcon + "'")
                .append(", headerAction = '" + headerAction + "'")
                .append(", curPage ='" + curPage + "'")
                .append(", pageId = '" + pageId + "'")
                .append(" , cardId = '" + cardId + "'")
                .append(" , odsId = '" + odsId + "'")
        ;
        if (cards != null && cards.size() > 0) {
            for (int i = 0; i < cards.size(); i++) {
                // Each item is prefixed with its index, so the first reads no.0:, followed by its
                // toString, which is empty unless a subclass overrides it.
                sb.append("no." + i + ":" + cards.get(i).toString());
            }
        }
        return sb.toString();
    }
}
