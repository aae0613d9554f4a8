/*
 * Extends the shared content card with a list of games, a display style for them and a bottom
 * text. These use protostuff tags 101 to 103, apart from the inherited tags 1 to 8.
 */
package com.heytap.instant.game.web.proto.card;

import io.protostuff.Tag;

import java.util.List;

/**
 * 多游戏的卡片内容dto
 */
public class MultiGameContentDto extends GeneralContentDto{
	
	/**
	 * 游戏列表
	 */
	@Tag(101)
	private List<GameDto> gameDtos;
	
	/**
	 * 游戏展示类型 0 icon横排 1列表
	 */
	@Tag(102)
	private Integer gameShowType;
	
	/**
	 * 底部引导文案
	 */
	@Tag(103)
	private String bottomColour;

	public List<GameDto> getGameDtos() {
		return gameDtos;
	}

	public void setGameDtos(List<GameDto> gameDtos) {
		this.gameDtos = gameDtos;
	}

	public Integer getGameShowType() {
		return gameShowType;
	}

	public void setGameShowType(Integer gameShowType) {
		this.gameShowType = gameShowType;
	}

	public String getBottomColour() {
		return bottomColour;
	}

	public void setBottomColour(String bottomColour) {
		this.bottomColour = bottomColour;
	}

	/**
	 * Prints only the fields declared in this class. The game list is rendered through each
	 * GameDto's own toString.
	 */
	@Override
	public String toString() {
		return "MultiGameContentDto{" +
				"gameDtos=" + gameDtos +
				", gameShowType=" + gameShowType +
				", bottomColour='" + bottomColour + '\'' +
				'}';
	}
}
