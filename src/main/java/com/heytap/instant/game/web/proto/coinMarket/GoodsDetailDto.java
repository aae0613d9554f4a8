/*
 * Holds the details of one goods item for protostuff serialization. Each field's @Tag number fixes
 * its field number in the encoded message. The class only stores values through plain getters and
 * setters and prints them in toString. No method checks or derives anything, so the ranges and
 * meanings of the values depend entirely on whoever fills the object.
 */
package com.heytap.instant.game.web.proto.coinMarket;

import io.protostuff.Tag;

import java.util.Date;

/**
 * @Description :  商品详情商品
 */
public class GoodsDetailDto {
    /**
     * Tags run from 1 to 20 without gaps, in field order. The number, not the name or position,
     * identifies a field in the encoded data. Changing or reusing a number breaks reading of data
     * written with the old one, and a new field needs a new number.
     */
    @Tag(1)
    private Integer id;
    @Tag(2)
    private String name;
    @Tag(3)
    private String detail;
    /**
     * Price is carried as text rather than a number, so any arithmetic on it needs the caller to
     * parse it first.
     */
    @Tag(4)
    private String price;
    @Tag(5)
    private String smallImage;
    /**
     * usedStock and totalStock are stored independently, and nothing here keeps usedStock at or
     * below totalStock.
     */
    @Tag(6)
    private Integer usedStock;
    @Tag(7)
    private Integer totalStock;
    @Tag(8)
    private Integer type;
    @Tag(9)
    private String costValue;
    @Tag(10)
    private String operationRule;
    @Tag(11)
    private String cardSecret;
    @Tag(12)
    private String exchangeRule;
    /**
     * imageList is a single String, and the class does not split or parse it.
     */
    @Tag(13)
    private String imageList;
    /**
     * The three Date fields hold mutable objects, and the getters and setters hand over the same
     * instance. Changing a returned Date therefore changes this object.
     */
    @Tag(14)
    private Date endRedeemTime;
    @Tag(15)
    private Date startTime;
    @Tag(16)
    private Date endTime;
    @Tag(17)
    private Integer goldStatus;
    /**
     * marketCardNum and marketCardStatus use tags 18 and 19 and are declared after goldStatus.
     * Their accessors appear first in the class, which has no effect on the encoding.
     */
    @Tag(18)
    private Integer marketCardNum;
    @Tag(19)
    private Integer marketCardStatus;
    @Tag(20)
    private Integer costType;

    public Integer getMarketCardNum() {
        return marketCardNum;
    }

    public void setMarketCardNum(Integer marketCardNum) {
        this.marketCardNum = marketCardNum;
    }

    public Integer getMarketCardStatus() {
        return marketCardStatus;
    }

    public void setMarketCardStatus(Integer marketCardStatus) {
        this.marketCardStatus = marketCardStatus;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSmallImage() {
        return smallImage;
    }

    public void setSmallImage(String smallImage) {
        this.smallImage = smallImage;
    }

    public Integer getTotalStock() {
        return totalStock;
    }

    public void setTotalStock(Integer totalStock) {
        this.totalStock = totalStock;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getCostValue() {
        return costValue;
    }

    public void setCostValue(String costValue) {
        this.costValue = costValue;
    }

    public String getOperationRule() {
        return operationRule;
    }

    public void setOperationRule(String operationRule) {
        this.operationRule = operationRule;
    }

    public String getCardSecret() {
        return cardSecret;
    }

    public void setCardSecret(String cardSecret) {
        this.cardSecret = cardSecret;
    }

    public String getExchangeRule() {
        return exchangeRule;
    }

    public void setExchangeRule(String exchangeRule) {
        this.exchangeRule = exchangeRule;
    }

    public String getImageList() {
        return imageList;
    }

    public void setImageList(String imageList) {
        this.imageList = imageList;
    }

    public Integer getUsedStock() {
        return usedStock;
    }

    public void setUsedStock(Integer usedStock) {
        this.usedStock = usedStock;
    }

    public Date getEndRedeemTime() {
        return endRedeemTime;
    }

    public void setEndRedeemTime(Date endRedeemTime) {
        this.endRedeemTime = endRedeemTime;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Integer getGoldStatus() {
        return goldStatus;
    }

    public void setGoldStatus(Integer goldStatus) {
        this.goldStatus = goldStatus;
    }

    public Integer getCostType() {
        return costType;
    }

    public void setCostType(Integer costType) {
        this.costType = costType;
    }

    /**
     * Prints all twenty fields in declaration order, cardSecret included, so logging this object
     * writes that value in full. Null fields print as null.
     */
    @Override
    public String toString() {
        return "GoodsDetailDto{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", detail='" + detail + '\'' +
                ", price='" + price + '\'' +
                ", smallImage='" + smallImage + '\'' +
                ", usedStock=" + usedStock +
                ", totalStock=" + totalStock +
                ", type=" + type +
                ", costValue='" + costValue + '\'' +
                ", operationRule='" + operationRule + '\'' +
                ", cardSecret='" + cardSecret + '\'' +
                ", exchangeRule='" + exchangeRule + '\'' +
                ", imageList='" + imageList + '\'' +
                ", endRedeemTime=" + endRedeemTime +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", goldStatus=" + goldStatus +
                ", marketCardNum=" + marketCardNum +
                ", marketCardStatus=" + marketCardStatus +
                ", costType=" + costType +
                '}';
    }
}
