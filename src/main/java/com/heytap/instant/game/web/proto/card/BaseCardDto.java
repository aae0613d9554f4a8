/*
 * Protostuff base message for a home-page card. It holds the fields every card shares at tags 1 to
 * 15: code, images, titles, icons, click action, page and card ids, reporting and experiment ids,
 * resource expansion, content type and whether the card can open a detail page. Subclasses add
 * their own fields at tags 51 and up or 101 and up. This keeps their tags apart from these,
 * because protostuff's runtime schema writes inherited fields into the same message.
 */
package com.heytap.instant.game.web.proto.card;

import io.protostuff.Tag;

/**
 * @Description 首页基础卡片数据传输类
 */
public class BaseCardDto {

    /**
     * 楼层卡片code
     */
    @Tag(1)
    private Integer code;
    /**
     * 背景图片
     */
    @Tag(2)
    private String backgroundPicUrl;
    /**
     * 标题文本
     */
    @Tag(3)
    private String title;

    /**
     * 副标题
     */
    @Tag(4)
    private String subTitle;
    /**
     * 左侧图标
     */
    @Tag(5)
    private String leftIcon;
    /**
     * 右侧图标
     */
    @Tag(6)
    private String rightIcon;
    /**
     * 点击按钮执行的动作
     */
    @Tag(7)
    private String actionParam;
    /**
     * 跳转类型
     */
    @Tag(8)
    private Integer actionType;
    /**
     * 页面标识
     */
    @Tag(9)
    private Long pageId;
    /**
     * 卡片id
     */
    @Tag(10)
    private Long cardId;
    /**
     * 下游卡片代码后端透传参数
     */
    @Tag(11)
    private String odsId;

    /**
     * 实验item-id
     */
    @Tag(12)
    private String expItemId;

    /**
     * 资源位扩充
     */
    @Tag(13)
    private Integer resourceExpand;

    /**
     * 内容样式类型
     */
    @Tag(14)
    private Integer contentType;

    /**
     * 卡片是否跳转下游详情页
     */
    @Tag(15)
    private int canJumpDetail;

    public String getOdsId() {
        return odsId;
    }

    public void setOdsId(String odsId) {
        this.odsId = odsId;
    }

    /**
     * pageId and cardId are Long and may be null; unboxing a null one throws NullPointerException.
     */
    public Long getPageId() {
        return pageId;
    }

    public void setPageId(Long pageId) {
        this.pageId = pageId;
    }

    public Long getCardId() {
        return cardId;
    }

    public void setCardId(Long cardId) {
        this.cardId = cardId;
    }

    /**
     * actionType and actionParam together describe what a click does; the Integer may be null, so
     * check it before unboxing.
     */
    public Integer getActionType() {
        return actionType;
    }

    public void setActionType(Integer actionType) {
        this.actionType = actionType;
    }


    /**
     * code is boxed and may be null, so compare it with equals or check for null rather than
     * unboxing.
     */
    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getBackgroundPicUrl() {
        return backgroundPicUrl;
    }

    public void setBackgroundPicUrl(String backgroundPicUrl) {
        this.backgroundPicUrl = backgroundPicUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }



    public String getLeftIcon() {
        return leftIcon;
    }

    public void setLeftIcon(String leftIcon) {
        this.leftIcon = leftIcon;
    }

    public String getRightIcon() {
        return rightIcon;
    }

    public void setRightIcon(String rightIcon) {
        this.rightIcon = rightIcon;
    }
    public String getActionParam() {
        return actionParam;
    }

    public void setActionParam(String actionParam) {
        this.actionParam = actionParam;
    }


    public String getExpItemId() {
        return expItemId;
    }

    public void setExpItemId(String expItemId) {
        this.expItemId = expItemId;
    }


    /**
     * BasicsCardDto overrides this pair to use its own field at tag 104, so on those objects this
     * class's tag-13 field is not reached through these accessors.
     */
    public Integer getResourceExpand() {
        return resourceExpand;
    }

    public void setResourceExpand(Integer resourceExpand) {
        this.resourceExpand = resourceExpand;
    }

    public Integer getContentType() {
        return contentType;
    }

    public void setContentType(Integer contentType) {
        this.contentType = contentType;
    }

    /**
     * Prints the fields from code through contentType, quoting strings; BigPictureTopicCardDto and
     * ClassifyCardDto include this text in their own output.
     */
    @Override
    public String toString() {
        return "BaseCardDto{" +
                "code=" + code +
                ", backgroundPicUrl='" + backgroundPicUrl + '\'' +
                ", title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", leftIcon='" + leftIcon + '\'' +
                ", rightIcon='" + rightIcon + '\'' +
                ", actionParam='" + actionParam + '\'' +
                ", actionType=" + actionType +
                ", pageId=" + pageId +
                ", cardId=" + cardId +
                ", odsId='" + odsId + '\'' +
                ", expItemId='" + expItemId + '\'' +
                ", resourceExpand=" + resourceExpand +
                ", contentType=" + contentType +
                '}';
    }

    /**
     * A primitive int, so it reads 0 rather than null when no value was set or received.
     */
    public int getCanJumpDetail() {
        return canJumpDetail;
    }

    public void setCanJumpDetail(int canJumpDetail) {
        this.canJumpDetail = canJumpDetail;
    }
}
