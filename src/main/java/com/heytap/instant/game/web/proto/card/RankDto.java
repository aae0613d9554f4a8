/*
 * Describes one ranking list: its icon colour, display style, description, games, ods id and tag,
 * sent by protostuff under tags 51 to 56.
 */
package com.heytap.instant.game.web.proto.card;

import io.protostuff.Tag;

import java.util.List;

/**
 * 排行榜
 *
 */
public class RankDto {
	/**
	 * 排行图标颜色
	 */
	@Tag(51)
	private String iconColor;

	/**
	 * 游戏展示样式
	 */
	@Tag(52)
	private Integer gameShowType;

	/**
	 * 排行榜描述
	 */
	@Tag(53)
	private String rankDesc;

	/**
	 * 游戏列表
	 */
	@Tag(54)
	private List<GameDto> games;

	/**
	 * The tags continue from 51 even though the class has no superclass. Protostuff needs the
	 * numbers to be unique within the message, not to start at 1.
	 */
	@Tag(55)
	private String odsId;

	@Tag(56)
	private String rankTag;

	public String getIconColor() {
		return iconColor;
	}

	public void setIconColor(String iconColor) {
		this.iconColor = iconColor;
	}

	public Integer getGameShowType() {
		return gameShowType;
	}

	public void setGameShowType(Integer gameShowType) {
		this.gameShowType = gameShowType;
	}

	public String getRankDesc() {
		return rankDesc;
	}

	public void setRankDesc(String rankDesc) {
		this.rankDesc = rankDesc;
	}

	/**
	 * The setter stores the caller's list itself, so the list's order and any later changes to it
	 * carry through to serialization.
	 */
	public List<GameDto> getGames() {
		return games;
	}

	public void setGames(List<GameDto> games) {
		this.games = games;
	}

	public String getOdsId() {
		return odsId;
	}

	public void setOdsId(String odsId) {
		this.odsId = odsId;
	}

	public String getRankTag() {
		return rankTag;
	}

	public void setRankTag(String rankTag) {
		this.rankTag = rankTag;
	}

	/**
	 * Quotes String fields and prints the game list through each GameDto's toString.
	 */
	@Override
	public String toString() {
		return "RankDto{" +
				"iconColor='" + iconColor + '\'' +
				", gameShowType=" + gameShowType +
				", rankDesc='" + rankDesc + '\'' +
				", games=" + games +
				", odsId='" + odsId + '\'' +
				", rankTag='" + rankTag + '\'' +
				'}';
	}
}
