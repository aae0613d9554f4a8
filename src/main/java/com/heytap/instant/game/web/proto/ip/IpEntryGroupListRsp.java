/*
 * Protostuff response bundling the rotating ad-slot groups, a single tail group, a version number
 * and per-type rotation strategies, all written and read through plain accessors with no checks or
 * copying.
 */
package com.heytap.instant.game.web.proto.ip;

import io.protostuff.Tag;

import java.util.List;
import java.util.Objects;

/**
 * 快游戏广告位列表响应对象
 *
 */
public class IpEntryGroupListRsp {

    /**
     * 轮询的广告位
     */
    @Tag(1)
    private List<IpEntryGroupRsp> loopedGroups;

    /**
     * 尾部广告位
     */
    @Tag(2)
    private IpEntryGroupRsp tailGroup;
    
    /**
     * 版本号
     */
    @Tag(3)
    private int version;
    /**
     * 广告位轮询策略
     */
    @Tag(4)
    private List<LoopStrategyRsp> loopStrategies;

    public List<IpEntryGroupRsp> getLoopedGroups() {
        return loopedGroups;
    }

    public IpEntryGroupRsp getTailGroup() {
        return tailGroup;
    }

    /**
     * Hashes only tailGroup and loopedGroups, so version and loopStrategies never change the
     * result; each group adds its own hashCode of type and entries. equals is not overridden, so
     * two instances still compare by identity.
     */
    @Override
    public int hashCode() {
        return Objects.hash(tailGroup, loopedGroups);
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setLoopedGroups(List<IpEntryGroupRsp> loopedGroups) {
        this.loopedGroups = loopedGroups;
    }

    public void setTailGroup(IpEntryGroupRsp tailGroup) {
        this.tailGroup = tailGroup;
    }

    public List<LoopStrategyRsp> getLoopStrategies() {
        return loopStrategies;
    }

    public void setLoopStrategies(List<LoopStrategyRsp> loopStrategies) {
        this.loopStrategies = loopStrategies;
    }
}
