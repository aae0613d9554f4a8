/*
 * Carries a game's package name, a secret and its privileges string as a protostuff message under
 * tags 1 to 3. The no-argument constructor leaves every field null for filling by setters or by
 * deserialization, and the three-argument one sets all fields at once.
 */
package com.heytap.cdo.jits.privilege.domain.dto;

import io.protostuff.Tag;

public class JPrivilegeDto {

    /**
     * 游戏包名
     */
    @Tag(1)
    private String pkgName;

    @Tag(2)
    private String secret;
    /**
     * 游戏拥有的权限
     */
    @Tag(3)
    private String privileges;

    public JPrivilegeDto() {
    }

    /**
     * Arguments are stored as given, with no null or format checks.
     */
    public JPrivilegeDto(String pkgName, String secret, String privileges) {
        this.pkgName = pkgName;
        this.secret = secret;
        this.privileges = privileges;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getPrivileges() {
        return privileges;
    }

    public void setPrivileges(String privileges) {
        this.privileges = privileges;
    }

    @Override
    public String toString() {
        return "JPrivilegeDto{" +
                "pkgName='" + pkgName + '\'' +
                ", secret='" + secret + '\'' +
                ", privileges='" + privileges + '\'' +
                '}';
    }
}
