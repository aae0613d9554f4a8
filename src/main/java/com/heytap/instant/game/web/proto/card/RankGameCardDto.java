/*
 * Adds to the base card a list of ranking lists under protostuff tag 51.
 */
package com.heytap.instant.game.web.proto.card;

import io.protostuff.Tag;

import java.util.List;

public class RankGameCardDto extends BaseCardDto{


	@Tag(51)
	private List<RankDto> rankDtos;

	public List<RankDto> getRankDtos() {
		return rankDtos;
	}

	public void setRankDtos(List<RankDto> rankDtos) {
		this.rankDtos = rankDtos;
	}

	/**
	 * Prints each RankDto through its own toString.
	 */
	@Override
	public String toString() {
		return "RankGameCardDto{" +
				"rankDtos=" + rankDtos +
				'}';
	}
}
