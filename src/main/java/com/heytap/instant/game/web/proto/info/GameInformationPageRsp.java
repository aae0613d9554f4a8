/*
 * Protostuff response carrying one page of game information items together with an end flag and a
 * type, each bound to a fixed wire tag and accessed through plain getters and setters.
 */
package com.heytap.instant.game.web.proto.info;

import io.protostuff.Tag;

import java.util.List;

public class GameInformationPageRsp {
    @Tag(1)
    private List<GameInformationDto> gameInformationDtos;

    /**
     * Starts as true, so a response built without calling setEnd still serializes true.
     */
    @Tag(2)
    private Boolean end = true;

    @Tag(3)
    private Integer type;

    public Boolean getEnd() {
        return end;
    }

    public void setEnd(Boolean end) {
        this.end = end;
    }

    public List<GameInformationDto> getGameInformationDtos() {
        return gameInformationDtos;
    }

    public void setGameInformationDtos(List<GameInformationDto> gameInformationDtos) {
        this.gameInformationDtos = gameInformationDtos;
    }

    @Override
    public String toString() {
        // Leaves type out, so log lines show only the list and the end flag.
        return "GameInformationPageRsp{" +
                "gameInformationDtos=" + gameInformationDtos +
                ", end=" + end +
                '}';
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
