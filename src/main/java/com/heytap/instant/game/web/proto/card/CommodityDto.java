/*
 * Carries one exchangeable item for a card response as a plain bean that protostuff serializes,
 * with each @Tag number serving as that field's identity on the wire. Every method only reads or
 * writes one field, so there is no validation, no shared state and no required call order. Nested
 * data hangs off it as a list of CommodityLableDto entries and one PromotionActivityDto. The int
 * fields read as 0 when never set, while the boxed and object fields read as null, so an unset int
 * count looks the same as a real zero.
 */
package com.heytap.instant.game.web.proto.card;

import io.protostuff.Tag;

import java.math.BigDecimal;
import java.util.List;

/**
 * Tags 1 to 23 are each used once; renumbering a field or reusing a number would make data written
 * with the old layout decode into the wrong field.
 */
public class CommodityDto {

    //商品ID
    @Tag(1)
    private String commodityId;

    //商品名称
    @Tag(2)
    private String commodityName;

    //商品类型 ：发货方式：laya：酸液，jsapi：代金券，game:指定游戏皮肤，item：道具等
    @Tag(3)
    private String commodityType;

    /**
     * 商品详情跳转类型  jsapi:jsapi跳转，order:唤起订单
     */
    @Tag(4)
    private String commodityDetailType;

    /**
     * 兑换渠道类型，目前只有一种  Transaction
     * */
    @Tag(5)
    private String exchangeType;

    /**
     * 支付方式 ：sui：碎片
     * */
    @Tag(6)
    private String exchangePriceType;

    /**
     * 国家
     * */
    @Tag(7)
    private String country;

    /**
     * 品牌
     * */
    @Tag(8)
    private String brand;


    /**
     * 兑换价格，碎片数
     * */
    @Tag(9)
    private int exchangePrice;

    /**
     * BigDecimal keeps a decimal price at its exact scale; null when the producer leaves it out.
     */
    @Tag(10)
    private BigDecimal marketPrice;

    /**
     * Boxed, unlike the int exchangePrice, so an absent cash price stays null instead of becoming
     * 0.
     */
    @Tag(11)
    private Integer cashPrice;

    /**
     * Also boxed; null means nothing was set, which is distinct from an amount of 0.
     */
    @Tag(12)
    private Integer cashAmount;

    /**
     * No format check is made here; the string is stored and returned exactly as given.
     */
    @Tag(13)
    private String currency;

    /***
     * 商品图片
     * */
    @Tag(14)
    private String commodityImgUrl;

    /***
     * 商品Banner URL
     * */
    @Tag(15)
    private String commodityBannerUrl;

    /***
     * 商品详情图片列表
     * */
    @Tag(16)
    private List<String> detailImgUrlList;

    /***
     * 每日可兑换数量
     * */
    @Tag(17)
    private int commodityInventory;


    /**
     * 每日已兑换数量
     */
    @Tag(18)
    private int commodityInventoryToday;

    /**
     * 每日可兑换总数
     */
    @Tag(19)
    private int commodityInventoryDay;

    /**
     * Null when no labels were set, so readers should check before iterating.
     */
    @Tag(20)
    private List<CommodityLableDto> commodityLableList;

    /**
     * Uses an upper-case "URL" suffix, unlike commodityImgUrl, so any name-based mapping must
     * match this exact spelling.
     */
    @Tag(21)
    private String commodityDetailJumpURL;

    /**
     * 定价类型  range类别  fixed固定
     */
    @Tag(22)
    private String pricingType;

    /**
     * 商品所参与的促销活动
     * */
    @Tag(23)
    private PromotionActivityDto promotionActivity;

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public String getCommodityType() {
        return commodityType;
    }

    public void setCommodityType(String commodityType) {
        this.commodityType = commodityType;
    }

    public String getCommodityDetailType() {
        return commodityDetailType;
    }

    public void setCommodityDetailType(String commodityDetailType) {
        this.commodityDetailType = commodityDetailType;
    }

    public String getExchangeType() {
        return exchangeType;
    }

    public void setExchangeType(String exchangeType) {
        this.exchangeType = exchangeType;
    }

    public String getExchangePriceType() {
        return exchangePriceType;
    }

    public void setExchangePriceType(String exchangePriceType) {
        this.exchangePriceType = exchangePriceType;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public int getExchangePrice() {
        return exchangePrice;
    }

    public void setExchangePrice(int exchangePrice) {
        this.exchangePrice = exchangePrice;
    }

    public BigDecimal getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(BigDecimal marketPrice) {
        this.marketPrice = marketPrice;
    }

    public Integer getCashPrice() {
        return cashPrice;
    }

    public void setCashPrice(Integer cashPrice) {
        this.cashPrice = cashPrice;
    }

    public Integer getCashAmount() {
        return cashAmount;
    }

    public void setCashAmount(Integer cashAmount) {
        this.cashAmount = cashAmount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCommodityImgUrl() {
        return commodityImgUrl;
    }

    public void setCommodityImgUrl(String commodityImgUrl) {
        this.commodityImgUrl = commodityImgUrl;
    }

    public String getCommodityBannerUrl() {
        return commodityBannerUrl;
    }

    public void setCommodityBannerUrl(String commodityBannerUrl) {
        this.commodityBannerUrl = commodityBannerUrl;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through the result also change
     * this object.
     */
    public List<String> getDetailImgUrlList() {
        return detailImgUrlList;
    }

    /**
     * Keeps the caller's list without copying, so later edits to that list show up here.
     */
    public void setDetailImgUrlList(List<String> detailImgUrlList) {
        this.detailImgUrlList = detailImgUrlList;
    }

    /**
     * Reads 0 when never set, as do the other two int inventory counts.
     */
    public int getCommodityInventory() {
        return commodityInventory;
    }

    public void setCommodityInventory(int commodityInventory) {
        this.commodityInventory = commodityInventory;
    }

    public int getCommodityInventoryToday() {
        return commodityInventoryToday;
    }

    public void setCommodityInventoryToday(int commodityInventoryToday) {
        this.commodityInventoryToday = commodityInventoryToday;
    }

    public int getCommodityInventoryDay() {
        return commodityInventoryDay;
    }

    public void setCommodityInventoryDay(int commodityInventoryDay) {
        this.commodityInventoryDay = commodityInventoryDay;
    }

    public String getCommodityDetailJumpURL() {
        return commodityDetailJumpURL;
    }

    public void setCommodityDetailJumpURL(String commodityDetailJumpURL) {
        this.commodityDetailJumpURL = commodityDetailJumpURL;
    }

    public List<CommodityLableDto> getCommodityLableList() {
        return commodityLableList;
    }

    public void setCommodityLableList(List<CommodityLableDto> commodityLableList) {
        this.commodityLableList = commodityLableList;
    }
    
	public String getPricingType() {
		return pricingType;
	}

	public void setPricingType(String pricingType) {
		this.pricingType = pricingType;
	}

	/**
	 * Null when no promotion was attached.
	 */
	public PromotionActivityDto getPromotionActivity() {
		return promotionActivity;
	}

	public void setPromotionActivity(PromotionActivityDto promotionActivity) {
		this.promotionActivity = promotionActivity;
	}
}
