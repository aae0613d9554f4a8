/*
 * Protostuff ad-slot group holding a type and its entries, with a version fixed at construction
 * from the same hash that hashCode uses.
 */
package com.heytap.instant.game.web.proto.ip;

import io.protostuff.Tag;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 广告位信息
 *
 */
public class IpEntryGroupRsp {
    /**
     * 广告位类型
     */
    @Tag(2)
    private Integer type;

    @Tag(1)
    private List<IpEntryRsp> entries;

    /**
     * 版本号
     */
    @Tag(3)
    private int version;

    /**
     * Private, so code outside the class must go through the public constructor that fills in
     * entries and version.
     */
    private IpEntryGroupRsp() {

    }

    public IpEntryGroupRsp(List<IpEntryRsp> entries, Integer type) {
        // A null list becomes an empty one, so getEntries returns non-null until setEntries is
        // called with null.
        if (entries == null) {
            entries = new ArrayList<>();
        }
        this.entries = entries;
        this.type = type;
        // Setters do not recompute this, so after setType or setEntries the version no longer
        // matches hashCode.
        this.version = Objects.hash(type, entries);
    }

    public Integer getType() {
        return type;
    }

    public List<IpEntryRsp> getEntries() {
        return entries;
    }

    public int getVersion() {
        return version;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, entries);
    }

    public void setEntries(List<IpEntryRsp> entries) {
        this.entries = entries;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
