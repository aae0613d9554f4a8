/*
 * Pairs a game with the vouchers a user holds for it as a protostuff message; it has no toString,
 * so it prints as the default class name and hash code.
 */
package com.heytap.game.instant.platform.proto.response;

import com.heytap.instant.game.web.proto.card.GameDto;

import io.protostuff.Tag;

import java.util.List;

public class UserGameVoucherListRsp {

	@Tag(1)
	private List<KebiVoucherInfo> vouchers;

	@Tag(2)
	private GameDto gameDto;

	public List<KebiVoucherInfo> getVouchers() {
		return vouchers;
	}

	public void setVouchers(List<KebiVoucherInfo> vouchers) {
		this.vouchers = vouchers;
	}

	public GameDto getGameDto() {
		return gameDto;
	}

	public void setGameDto(GameDto gameDto) {
		this.gameDto = gameDto;
	}
}
