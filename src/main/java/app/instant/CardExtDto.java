/*
 * Adds two integer classifiers, cardType and subType, to CardDto, each with a plain getter and
 * setter.
 */
package app.instant;

public class CardExtDto extends CardDto {

    private int cardType;

    private int subType;

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }
}
