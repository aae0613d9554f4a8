/*
 * Holds one limited-time promotion. It has an id and title, a start and an end each given as
 * separate date and time strings, a discount and price amounts, a label object, a state string,
 * and minimum and maximum credit limits. Every field is optional and is set and read through plain
 * accessors with no validation. toString builds a one-line log form with a StringBuilder.
 */
package com.heytap.instant.game.web.proto.card;

import io.protostuff.Tag;

/**
 * 限时活动的dto
 */
public class PromotionActivityDto {

	/**
	 * id
	 */
	@Tag(1)
	private Long id;
	
	/**
	 * 标题
	 */
	@Tag(2)
	private String promotionTitle;
	
	/**
	 * 开始日期
	 */
	@Tag(3)
	private String startDate;
	
	/**
	 * 结束日期
	 */
	@Tag(4)
	private String endDate;
	
	/**
	 * 开始时间
	 */
	@Tag(5)
	private String startTime;
	
	/**
	 * 结束时间
	 */
	@Tag(6)
	private String endTime;
	
	/**
	 * 折扣
	 */
	@Tag(7)
	private Integer promotionDiscount;
	
	/**
	 * 标签
	 */
	@Tag(8)
	private CommodityLableDto commodityLableDto;
	
	/**
	 * 活动状态
	 */
	@Tag(9)
	private String promotionStateEnum;
	
	/**
	 * 活动价格
	 */
	@Tag(10)
	private Integer promotionPrice;
	
	/**
	 * 活动赠送金额
	 */
	@Tag(11)
	private Integer promotionCashAmount;
	
	/**
	 * 基准定价
	 */
	@Tag(12)
	private Integer promotionBenchmarkPricing;
	
	/**
	 * 活动限制最小下次
	 */
	@Tag(13)
	private Integer promotionMinCredits;
	
	/**
	 * 活动限制的最大下次
	 */
	@Tag(14)
	private Integer promotionMaxCredits;

	
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getPromotionTitle() {
		return promotionTitle;
	}

	public void setPromotionTitle(String promotionTitle) {
		this.promotionTitle = promotionTitle;
	}

	/**
	 * Dates and times are stored as raw strings. This class neither parses them nor checks that
	 * the start comes before the end.
	 */
	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	/**
	 * The discount is a whole-number Integer with no stated scale and no range check.
	 */
	public Integer getPromotionDiscount() {
		return promotionDiscount;
	}

	public void setPromotionDiscount(Integer promotionDiscount) {
		this.promotionDiscount = promotionDiscount;
	}

	public CommodityLableDto getCommodityLableDto() {
		return commodityLableDto;
	}

	public void setCommodityLableDto(CommodityLableDto commodityLableDto) {
		this.commodityLableDto = commodityLableDto;
	}

	/**
	 * The state travels as a plain String, so any text is accepted, not only the names of some
	 * enum.
	 */
	public String getPromotionStateEnum() {
		return promotionStateEnum;
	}

	public void setPromotionStateEnum(String promotionStateEnum) {
		this.promotionStateEnum = promotionStateEnum;
	}

	/**
	 * Price, bonus amount and benchmark price are whole-number Integers. No relation between them
	 * is enforced here; for example, a price above the benchmark is accepted.
	 */
	public Integer getPromotionPrice() {
		return promotionPrice;
	}

	public void setPromotionPrice(Integer promotionPrice) {
		this.promotionPrice = promotionPrice;
	}

	public Integer getPromotionCashAmount() {
		return promotionCashAmount;
	}

	public void setPromotionCashAmount(Integer promotionCashAmount) {
		this.promotionCashAmount = promotionCashAmount;
	}

	public Integer getPromotionBenchmarkPricing() {
		return promotionBenchmarkPricing;
	}

	public void setPromotionBenchmarkPricing(Integer promotionBenchmarkPricing) {
		this.promotionBenchmarkPricing = promotionBenchmarkPricing;
	}

	/**
	 * Nothing here requires the minimum credit limit to be at most the maximum, or requires either
	 * limit to be set.
	 */
	public Integer getPromotionMinCredits() {
		return promotionMinCredits;
	}

	public void setPromotionMinCredits(Integer promotionMinCredits) {
		this.promotionMinCredits = promotionMinCredits;
	}

	public Integer getPromotionMaxCredits() {
		return promotionMaxCredits;
	}

	public void setPromotionMaxCredits(Integer promotionMaxCredits) {
		this.promotionMaxCredits = promotionMaxCredits;
	}

	/**
	 * The log string opens with the label PromotionActivityInfo rather than the class name, so
	 * searches in logs must use that label.
	 */
	@Override
	public String toString() {
		// StringBuilder.append(Object) writes null for an unset field, so building the string
		// needs no null checks.
		StringBuilder sbuilder = new StringBuilder();
		sbuilder.append("PromotionActivityInfo{");
		sbuilder.append("id=").append(id);
		// String fields are wrapped in single quotes so that empty or blank values stay visible in
		// logs.
		sbuilder.append(", promotionTitle='").append(promotionTitle).append('\'');
		sbuilder.append(", startDate='").append(startDate).append('\'');
		sbuilder.append(", endDate='").append(endDate).append('\'');
		sbuilder.append(", startTime='").append(startTime).append('\'');
		sbuilder.append(", endTime='").append(endTime).append('\'');
		sbuilder.append(", promotionDiscount=").append(promotionDiscount);
		// The label object is appended through its own toString, or as null when unset.
		sbuilder.append(", commodityLableDto=").append(commodityLableDto);
		sbuilder.append(", promotionStateEnum='").append(promotionStateEnum).append('\'');
		sbuilder.append(", promotionPrice=").append(promotionPrice);
		sbuilder.append(", promotionCashAmount=").append(promotionCashAmount);
		sbuilder.append(", promotionBenchmarkPricing=").append(promotionBenchmarkPricing);
		sbuilder.append(", promotionMinCredits=").append(promotionMinCredits);
		sbuilder.append(", promotionMaxCredits=").append(promotionMaxCredits);
		sbuilder.append('}');
		return 	sbuilder.toString();
	}
}
