/*
 * Holds a package name, a secret and a privileges value as three protostuff-tagged strings. An
 * instance is either built empty and filled through setters or built at once with the
 * three-argument constructor.
 */
package com.heytap.cdo.jits.domain.dto.privilege;

import io.protostuff.Tag;

public class JPrivilegeDto {

    public JPrivilegeDto() {

    }

    /**
     * Arguments are stored as given, with no null or format check.
     */
    public JPrivilegeDto(String pkgName, String secret, String privileges) {
        this.pkgName = pkgName;
        this.secret = secret;
        this.privileges = privileges;
    }

    @Tag(1)
    private String pkgName;

    @Tag(2)
    private String secret;

    @Tag(3)
    private String privileges;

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

    /**
     * Prints every field, the secret included, wrapped in single quotes; a null field appears as
     * 'null'.
     */
    @Override
    public String toString() {
        return "JPrivilegeDto{" +
                "pkgName='" + pkgName + '\'' +
                ", secret='" + secret + '\'' +
                ", privileges='" + privileges + '\'' +
                '}';
    }
}
