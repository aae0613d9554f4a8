/*
 * Represents one classification title with its id, name, icon URL, sort position and the
 * ClassifyTagDto entries under it, which together with ClassifyTagDto.games form a
 * title-to-tag-to-game tree. Protostuff serializes the fields under tags 1 to 5, nesting each tag
 * and its games.
 */
package com.heytap.instant.game.web.proto.classify;

import io.protostuff.Tag;

import java.util.List;

public class ClassifyTitleDto {
    @Tag(1)
    private Integer id;
    @Tag(2)
    private String titleName;
    @Tag(3)
    private String iconUrl;
    /**
     * A Double like ClassifyTagDto.position; this class stores it and never sorts classifyTags or
     * titles by it.
     */
    @Tag(4)
    private Double position;

    @Tag(5)
    private List<ClassifyTagDto> classifyTags;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public Double getPosition() {
        return position;
    }

    public void setPosition(Double position) {
        this.position = position;
    }

    public List<ClassifyTagDto> getClassifyTags() {
        return classifyTags;
    }

    public void setClassifyTags(List<ClassifyTagDto> classifyTags) {
        this.classifyTags = classifyTags;
    }

    /**
     * Unlike ClassifyTagDto.toString, this prints the nested classifyTags, each through
     * ClassifyTagDto.toString, which leaves out games; so a logged title shows its tags but not
     * their games.
     */
    @Override
    public String toString() {
        return "ClassifyTitleDto{" +
                "id=" + id +
                ", titleName='" + titleName + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", position=" + position +

                ", classifyTags=" + classifyTags +
                '}';
    }
}
