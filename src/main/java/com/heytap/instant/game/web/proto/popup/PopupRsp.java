/*
 * Base answer for a popup: id, type code, title, content, footer and a daily show limit.
 * TextPopupRsp and BreakdownPopupRsp put their own fields at tag 101, clear of the tags 1 to 6
 * used here.
 */
package com.heytap.instant.game.web.proto.popup;

import io.protostuff.Tag;

public class PopupRsp {
    @Tag(1)
    private Long popupId;

    /**
     * 弹框类型
     */
    @Tag(2)
    private Integer code;

    @Tag(3)
    private String title;

    @Tag(4)
    private String content;

    @Tag(5)
    private String footer;

    /**
     * 每天最多展示次数
     */
    @Tag(6)
    private Integer showCount;

    public Long getPopupId() {
        return popupId;
    }

    public Integer getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getFooter() {
        return footer;
    }

    /**
     * Null when the server sends no limit; nothing in this class counts how often the popup has
     * shown.
     */
    public Integer getShowCount() {
        return showCount;
    }

    @Override
    public String toString() {
        return "PopupRsp{" +
                "popupId=" + popupId +
                ", code=" + code +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", footer='" + footer + '\'' +
                ", showCount=" + showCount +
                '}';
    }
}
