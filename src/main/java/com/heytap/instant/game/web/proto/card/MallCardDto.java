/*
 * Describes a mall card. On top of the base card it adds the list of channels to display and a
 * count of how many to show, serialized by protostuff under tags 51 and 52.
 */
package com.heytap.instant.game.web.proto.card;

import io.protostuff.Tag;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

/**
 * 积分卡片dto
 */
public class MallCardDto extends BaseCardDto {	
	/**
	 * 需要显示的渠道列表
	 */
	@Tag(51)
	@ApiModelProperty(required = true, value = "商城渠道列表")
	private List<MallChannelDto> mallChannels;
	
	/**
	 * 需要显示数量
	 */
	@Tag(52)
	private Integer showCount;
	
	public List<MallChannelDto> getMallChannels() {
		return mallChannels;
	}

	public void setMallChannels(List<MallChannelDto> mallChannels) {
		this.mallChannels = mallChannels;
	}

	public Integer getShowCount() {
		return showCount;
	}

	public void setShowCount(Integer showCount) {
		this.showCount = showCount;
	}

}
