/*
 * Represents one tag in a classification, with an id, a custom name, a titleId, a sort position
 * and the games under it. ClassifyTitleDto keeps a list of these in classifyTags. Protostuff
 * serializes the fields under tags 1 to 5, nesting each GameDto.
 */
package com.heytap.instant.game.web.proto.classify;

import com.heytap.instant.game.web.proto.card.GameDto;

import io.protostuff.Tag;

import java.util.List;

public class ClassifyTagDto {
    @Tag(1)
    private Long tagId;
    @Tag(2)
    private String customTagName;
    @Tag(3)
    private Integer titleId;
    /**
     * A Double, so a position can fall between whole numbers, for example 1.5 between 1 and 2;
     * nothing in this class sorts by it.
     */
    @Tag(4)
    private Double position;
    @Tag(5)
    private List<GameDto> games;

    public Long getTagId() {
        return tagId;
    }

    public void setTagId(Long tagId) {
        this.tagId = tagId;
    }

    public String getCustomTagName() {
        return customTagName;
    }

    public void setCustomTagName(String customTagName) {
        this.customTagName = customTagName;
    }

    public Integer getTitleId() {
        return titleId;
    }

    public void setTitleId(Integer titleId) {
        this.titleId = titleId;
    }

    public Double getPosition() {
        return position;
    }

    public void setPosition(Double position) {
        this.position = position;
    }

    public List<GameDto> getGames() {
        return games;
    }

    public void setGames(List<GameDto> games) {
        this.games = games;
    }

    /**
     * Leaves out games, so logging a tag prints its four scalar fields in tag order but not its
     * game list.
     */
    @Override
    public String toString() {
        return "ClassifyTagDto{" +
                "tagId=" + tagId +
                ", customTagName='" + customTagName + '\'' +
                ", titleId=" + titleId +
                ", position=" + position +
                '}';
    }
}
