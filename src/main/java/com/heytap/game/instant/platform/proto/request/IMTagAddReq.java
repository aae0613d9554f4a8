/*
 * Request adding user-defined tags, given as an id list, to one friend given as a Long id,
 * serialized by protostuff under tags 1 and 2.
 */
package com.heytap.game.instant.platform.proto.request;

import io.protostuff.Tag;

import java.util.List;

public class IMTagAddReq {

    //给好友加标签
    @Tag(1)
    private Long fOid;

    //用户自定义标签id
    @Tag(2)
    private List<Integer> tagId;

    public Long getfOid() {
        return fOid;
    }

    public void setfOid(Long fOid) {
        this.fOid = fOid;
    }

    public List<Integer> getTagId() {
        return tagId;
    }

    public void setTagId(List<Integer> tagId) {
        this.tagId = tagId;
    }

    @Override
    public String toString() {
        // Both the number and the list are wrapped in single quotes, e.g. fOid='5', tagId='[1,
        // 2]'.
        return "IMTagAddReq{" +
                "fOid='" + fOid + '\'' +
                ", tagId='" + tagId + '\'' +
                '}';
    }
}
