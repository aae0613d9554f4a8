/*
 * Describes one label shown with an item as three strings, a type, the text to show and its
 * colour, serialized by protostuff under tags 1 to 3.
 */
package com.heytap.instant.game.web.proto.card;

import io.protostuff.Tag;

public class CommodityLableDto {

    /**
     * lable类型  inventory_quantity库存数量,buy_trade_show买卖标注,brand_info品牌信息,price_info价格信息,time_limited限时信息
     */

    @Tag(1)
    private String lableType;

    /**
     * lable提示文案
     */
    @Tag(2)
    private String lableWord;

    /**
     * lable提示文字颜色
     */

    @Tag(3)
    private String lableColor;

    /**
     * No check is made against the listed types; any string set is returned unchanged.
     */
    public String getLableType() {
        return lableType;
    }

    public void setLableType(String lableType) {
        this.lableType = lableType;
    }

    public String getLableWord() {
        return lableWord;
    }

    public void setLableWord(String lableWord) {
        this.lableWord = lableWord;
    }

    public String getLableColor() {
        return lableColor;
    }

    public void setLableColor(String lableColor) {
        this.lableColor = lableColor;
    }
}
