/*
 * A popup that adds a list of games to the fields it inherits from PopupRsp.
 */
package com.heytap.instant.game.web.proto.popup;

import com.heytap.instant.game.web.proto.card.GameDto;

import io.protostuff.Tag;

import java.util.List;

public class BreakdownPopupRsp extends PopupRsp {
    /**
     * 推荐的游戏
     */
    @Tag(101)
    private List<GameDto> gameDtos;

    public List<GameDto> getGameDtos() {
        return gameDtos;
    }
}
