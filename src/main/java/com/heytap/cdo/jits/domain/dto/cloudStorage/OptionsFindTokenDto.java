/*
 * Protostuff request that names a token, a package and the list of keys to look up. It is filled
 * through setters only.
 */
package com.heytap.cdo.jits.domain.dto.cloudStorage;

import io.protostuff.Tag;

import java.util.List;

public class OptionsFindTokenDto {
    @Tag(1)
    private String token;

    @Tag(2)
    private String pkg;

    @Tag(3)
    private List<String> keyList;

    public void setToken(String token) {
        this.token = token;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setKeyList(List<String> keyList) {
        this.keyList = keyList;
    }
}
