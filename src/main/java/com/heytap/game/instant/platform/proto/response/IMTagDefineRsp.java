/*
 * Carries two independent lists in one response, tag definitions and tag groups, each written by
 * protostuff under its own field number.
 */
package com.heytap.game.instant.platform.proto.response;

import com.heytap.game.instant.platform.proto.common.IMTagDefineInfo;
import com.heytap.game.instant.platform.proto.common.IMTagGroupDefine;

import io.protostuff.Tag;

import java.util.List;

public class IMTagDefineRsp {

    /**
     * 标签定义
     */
    @Tag(1)
    private List<IMTagDefineInfo> tagDefs;


    /**
     * 标签组
     */
    @Tag(2)
    private List<IMTagGroupDefine> tagGroupDefines;



    /**
     * Returns the stored list itself, so a caller that changes it changes this response; either
     * list is null until a setter runs.
     */
    public List<IMTagDefineInfo> getTagDefs() {
        return tagDefs;
    }

    public void setTagDefs(List<IMTagDefineInfo> tagDefs) {
        this.tagDefs = tagDefs;
    }

    public List<IMTagGroupDefine> getTagGroupDefines() {
        return tagGroupDefines;
    }

    public void setTagGroupDefines(List<IMTagGroupDefine> tagGroupDefines) {
        this.tagGroupDefines = tagGroupDefines;
    }

    @Override
    public String toString() {
        // Each list prints through its own toString, and an unset list prints as the text null.
        return "IMTagDefineRsp{" +
                "tagDefs=" + tagDefs +
                ", tagGroupDefines=" + tagGroupDefines +
                '}';
    }
}
