/*
 * Holds a game state and its GameDto as a protostuff message under tags 1 and 2, both null until
 * set. Unlike the other responses here, it defines no toString.
 */
package com.heytap.game.instant.platform.proto.response;

import com.heytap.instant.game.web.proto.card.GameDto;

import io.protostuff.Tag;

public class GlowwormPreviousInfoRsp {
    @Tag(1)
    private Integer gameState;

    @Tag(2)
    private GameDto gameDto;


    public Integer getGameState() {
        return gameState;
    }

    public void setGameState(Integer gameState) {
        this.gameState = gameState;
    }

    public GameDto getGameDto() {
        return gameDto;
    }

    public void setGameDto(GameDto gameDto) {
        this.gameDto = gameDto;
    }
}
