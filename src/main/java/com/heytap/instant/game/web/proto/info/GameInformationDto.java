/*
 * One game information entry: ids, a type, a title, a picture, a snippet id and a creation time,
 * all filled by protostuff deserialization and exposed through getters only.
 */
package com.heytap.instant.game.web.proto.info;

import io.protostuff.Tag;

public class GameInformationDto {
    /**
     * Every field is boxed, so any of them is null when the server leaves it out; check it before
     * unboxing.
     */
    @Tag(1)
    private Long infoId;

    @Tag(2)
    private Long appId;

    @Tag(3)
    private Integer type;

    @Tag(4)
    private String title;

    @Tag(5)
    private String showPic;

    @Tag(6)
    private Integer snippetId;

    @Tag(7)
    private Long createTime;

    public Long getInfoId() {
        return infoId;
    }

    public Long getAppId() {
        return appId;
    }

    public Integer getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getShowPic() {
        return showPic;
    }

    public Integer getSnippetId() {
        return snippetId;
    }

    public Long getCreateTime() {
        return createTime;
    }

    /**
     * Lists every field for logging, with title and picture in quotes.
     */
    @Override
    public String toString() {
        return "GameInformationDto{" +
                "infoId=" + infoId +
                ", appId=" + appId +
                ", type=" + type +
                ", title='" + title + '\'' +
                ", showPic='" + showPic + '\'' +
                ", snippetId=" + snippetId +
                ", createTime=" + createTime +
                '}';
    }
}
