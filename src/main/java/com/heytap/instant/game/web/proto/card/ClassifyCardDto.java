/*
 * Card that adds classification tags at tag 51, a recommendation algorithm id at tag 52 and titled
 * game content blocks at tag 53 to the BaseCardDto fields. All three stay null until they are set
 * or received.
 */
package com.heytap.instant.game.web.proto.card;

import com.heytap.instant.game.web.proto.card.classify.TitleGameContentDto;
import com.heytap.instant.game.web.proto.classify.ClassifyTagDto;

import io.protostuff.Tag;

import java.util.List;

public class ClassifyCardDto extends BaseCardDto{
    /**
     * 分类标签
     */
    @Tag(51)
    private List<ClassifyTagDto> classifyTags;

    /**
     * 推荐算法id
     */
    @Tag(52)
    private String gameRecAlgId;

    @Tag(53)
    private List<TitleGameContentDto> contents;

    public List<ClassifyTagDto> getClassifyTags() {
        return classifyTags;
    }

    public void setClassifyTags(List<ClassifyTagDto> classifyTags) {
        this.classifyTags = classifyTags;
    }

    public String getGameRecAlgId() {
        return gameRecAlgId;
    }

    public void setGameRecAlgId(String gameRecAlgId) {
        this.gameRecAlgId = gameRecAlgId;
    }

    public List<TitleGameContentDto> getContents() {
        return contents;
    }

    public void setContents(List<TitleGameContentDto> contents) {
        this.contents = contents;
    }

    /**
     * Prints these three fields first, then a space and the base card's text, for example
     * ClassifyCardDto{classifyTags=null, gameRecAlgId='null', contents=null} BaseCardDto{...}.
     */
    @Override
    public String toString() {
        return "ClassifyCardDto{" +
                "classifyTags=" + classifyTags +
                ", gameRecAlgId='" + gameRecAlgId + '\'' +
                ", contents=" + contents +
                "} " + super.toString();
    }
}
