/*
 * A buoy tab carrying a list of game information entries, filled by protostuff deserialization.
 */
package com.heytap.instant.game.web.proto.card;

import com.heytap.instant.game.web.proto.info.GameInformationDto;

import io.protostuff.Tag;

import java.util.List;

public class BuoyGameInformationTabDto extends BaseBuoyTabDto {
    /**
     * Wire number 3, the same as the other buoy tabs; the list may be null when the answer carries
     * none.
     */
    @Tag(3)
    private List<GameInformationDto> gameInformationDtos;

    public List<GameInformationDto> getGameInformationDtos() {
        return gameInformationDtos;
    }

    @Override
    public String toString() {
        return "BuoyGameInformationTabDto{" +
                "gameInformationDtos=" + gameInformationDtos +
                '}';
    }
}
