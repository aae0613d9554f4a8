/*
 * Reports a privilege flag and a remaining-expiry value as boxed, protostuff-tagged fields. Both
 * stay null until set, which is distinct from false or 0, and the class defines no toString.
 */
package com.heytap.cdo.jits.domain.dto.privilege;

import io.protostuff.Tag;

public class JumpPrivilegeDto {

    @Tag(1)
    private Boolean privilege;

    /** 剩余过期时间 */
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
