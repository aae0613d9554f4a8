/*
 * Request body holding the games a client reports and the ids of games already played, serialized
 * by protostuff under tags 1 and 2.
 */
package com.heytap.instant.game.web.proto.card;

import io.protostuff.Tag;

import java.util.List;

/**
 * 云游戏类型 请求对象
 */
public class ProPatternReq {

	@Tag(1)
	private List<GamePlayDto> gamePlayDtos;

	/**
	 * The ids are boxed Long values. The list may be null, empty or contain repeats, as nothing
	 * here checks it.
	 */
	@Tag(2)
	private List<Long> alreadyPlayGameIds;

	public List<Long> getAlreadyPlayGameIds() {
		return alreadyPlayGameIds;
	}

	public void setAlreadyPlayGameIds(List<Long> alreadyPlayGameIds) {
		this.alreadyPlayGameIds = alreadyPlayGameIds;
	}

	public List<GamePlayDto> getGamePlayDtos() {
		return gamePlayDtos;
	}

	public void setGamePlayDtos(List<GamePlayDto> gamePlayDtos) {
		this.gamePlayDtos = gamePlayDtos;
	}

	@Override
	public String toString() {
		return "ProPatternReq{" +
				"gamePlayDtos=" + gamePlayDtos +
				", alreadyPlayGameIds=" + alreadyPlayGameIds +
				'}';
	}
}
