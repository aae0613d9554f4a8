/*
 * Holds a token, package name, numeric app id and OptionKVDataDto list under protostuff tags 1 to
 * 4; it has setters only, and an unset appId reads 0 rather than null.
 */
package com.heytap.cdo.jits.domain.dto.cloudStorage;

import io.protostuff.Tag;

import java.util.List;

public class OptionsUpdateTokenDto {
    @Tag(1)
    private String token;

    @Tag(2)
    private String pkg;

    @Tag(3)
    private long appId;

    @Tag(4)
    private List<OptionKVDataDto> kvDataList;

    public void setToken(String token) {
        this.token = token;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public void setKvDataList(List<OptionKVDataDto> kvDataList) {
        this.kvDataList = kvDataList;
    }
}
