/*
 * Card that adds a list of games at tag 51 and a single PictureDto at tag 52 to the BaseCardDto
 * fields.
 */
package com.heytap.instant.game.web.proto.card;

import io.protostuff.Tag;

import java.util.List;

public class BigPictureTopicCardDto extends BaseCardDto{

    @Tag(51)
    private List<GameDto> games;

    @Tag(52)
    private PictureDto pictureDto;

    public List<GameDto> getGames() {
        return games;
    }

    public void setGames(List<GameDto> games) {
        this.games = games;
    }

    public PictureDto getPictureDto() {
        return pictureDto;
    }

    public void setPictureDto(PictureDto pictureDto) {
        this.pictureDto = pictureDto;
    }

    /**
     * Puts the base card's text first, then these two fields, for example
     * BaseCardDto{...}BigPictureTopicCardDto{games=..., pictureDto=...}.
     */
    @Override
    public String toString() {
        return super.toString()+"BigPictureTopicCardDto{" +
                "games=" + games +
                ", pictureDto=" + pictureDto +
                '}';
    }
}
