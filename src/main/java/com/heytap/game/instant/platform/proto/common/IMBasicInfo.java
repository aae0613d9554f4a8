/*
 * Combines an oid with two lists of IMTagInfo and a RelationInfo, as protostuff tags 1 to 4. The
 * two lists share one element type but are separate fields with separate tags, and nothing here
 * relates or merges them.
 */
package com.heytap.game.instant.platform.proto.common;

import io.protostuff.Tag;

import java.util.List;

public class IMBasicInfo {

    /**
     * Primitive long, so an oid that was never set is 0.
     */
    @Tag(1)
    private long oid;

    @Tag(2)
    private List<IMTagInfo> tagInfoList;

    @Tag(3)
    private List<IMTagInfo> fTagInfos;

    @Tag(4)
    private RelationInfo relationInfo;

    @Override
    public String toString() {
        return "IMBasicInfo{" +
                "oid=" + oid +
                ", tagInfoList=" + tagInfoList +
                ", fTagInfos=" + fTagInfos +
                ", relationInfo=" + relationInfo +
                '}';
    }

    public RelationInfo getRelationInfo() {
        return relationInfo;
    }

    public void setRelationInfo(RelationInfo relationInfo) {
        this.relationInfo = relationInfo;
    }

    public long getOid() {
        return oid;
    }

    public void setOid(long oid) {
        this.oid = oid;
    }

    public List<IMTagInfo> getTagInfoList() {
        return tagInfoList;
    }

    public void setTagInfoList(List<IMTagInfo> tagInfoList) {
        this.tagInfoList = tagInfoList;
    }

    /**
     * The accessors getfTagInfos and setfTagInfos keep the field's lowercase first letter.
     */
    public List<IMTagInfo> getfTagInfos() {
        return fTagInfos;
    }

    public void setfTagInfos(List<IMTagInfo> fTagInfos) {
        this.fTagInfos = fTagInfos;
    }
}
