/*
 * Holds a privilege flag and an expiry value under protostuff tags 1 and 2; both are boxed, so
 * either can be null when unset.
 */
package com.heytap.cdo.jits.privilege.domain.dto;

import io.protostuff.Tag;

public class JumpPrivilegeDto {

    @Tag(1)
    private Boolean privilege;
    @Tag(2)
    private Long expiresIn;

    public Boolean getPrivilege() {
        return privilege;
    }

    public void setPrivilege(Boolean privilege) {
        this.privilege = privilege;
    }

    public Long getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(Long expiresIn) {
        this.expiresIn = expiresIn;
    }
}
