/*
 * Groups an application id and a package name with a list of key-value entries, as one
 * protostuff-tagged body with plain accessors and a toString.
 */
package com.heytap.cdo.jits.domain.dto.cloudStorage;

import io.protostuff.Tag;

import java.util.List;

public class OptionsDto {
    /** 应用id */
    @Tag(1)
    private long appId;

    /** 应用包 */
    @Tag(2)
    private String pkg;

    /** kv数据集合 */
    @Tag(3)
    private List<OptionKVDataDto> kvDataList;

    /**
     * appId is a primitive long, so an unset value reads as 0 rather than null.
     */
    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    /**
     * Returns the stored list itself, which is null if it was never set.
     */
    public List<OptionKVDataDto> getKvDataList() {
        return kvDataList;
    }

    public void setKvDataList(List<OptionKVDataDto> kvDataList) {
        this.kvDataList = kvDataList;
    }

    @Override
    public String toString() {
        return "OptionsDto{" +
                "appId=" + appId +
                ", pkg='" + pkg + '\'' +
                ", kvDataList=" + kvDataList +
                '}';
    }
}
