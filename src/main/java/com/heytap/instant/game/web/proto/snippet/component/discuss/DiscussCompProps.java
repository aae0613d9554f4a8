/*
 * Props for the comment component: a title, a jump link with its label text and type, and the list
 * of user comments. Tags 101 to 105 carry the fields over protostuff, and the swagger annotations
 * describe each one, with a sample value, in generated API docs. The accessors store and return
 * references as given, with no checks.
 */
package com.heytap.instant.game.web.proto.snippet.component.discuss;

import com.heytap.instant.game.web.proto.snippet.component.CompProps;

import io.protostuff.Tag;
import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

@ApiModel("DiscussCompProps(评论组件)")
public class DiscussCompProps extends CompProps {

    /**
     * 标题
     */
    @Tag(101)
    @ApiModelProperty(value = "评论组件标题", example = "用户评论")
    private String discussTitle;

    /**
     * 跳转文字链接
     */
    @Tag(102)
    @ApiModelProperty(value = "跳转链接文字", example = "更多评论")
    private String jumpDetail;

    /**
     * 跳转链接
     */
    @Tag(103)
    @ApiModelProperty(value = "跳转链接", example = "http://")
    private String jumpUrl;

    /**
     * 跳转类型
     */
    @Tag(104)
    @ApiModelProperty(value = "跳转类型", example = "1")
    private Integer jumpType;

    /**
     * 评论内容
     */
    @Tag(105)
    @ApiModelProperty(value = "用户评论", example = "[{object1},{object2}]")
    private List<UserDiscuss> userDiscusses;

    public String getDiscussTitle() {
        return discussTitle;
    }

    public void setDiscussTitle(String discussTitle) {
        this.discussTitle = discussTitle;
    }

    public String getJumpDetail() {
        return jumpDetail;
    }

    public void setJumpDetail(String jumpDetail) {
        this.jumpDetail = jumpDetail;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    /**
     * jumpType is a boxed Integer with no default, so it is null until set; the example value 1 in
     * the annotation is documentation only and is never applied.
     */
    public Integer getJumpType() {
        return jumpType;
    }

    public void setJumpType(Integer jumpType) {
        this.jumpType = jumpType;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's changes alter this object; it is
     * null until set.
     */
    public List<UserDiscuss> getUserDiscusses() {
        return userDiscusses;
    }

    /**
     * Keeps the given list reference, so later changes to that list by the caller show up here and
     * in what is serialized.
     */
    public void setUserDiscusses(List<UserDiscuss> userDiscusses) {
        this.userDiscusses = userDiscusses;
    }
}
