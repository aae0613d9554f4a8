/*
 * One decoded status value; when absent it reads 0.
 */
package com.heytap.cdo.jits.domain.dto.pay;

import io.protostuff.Tag;

public class PreOrderStatusDto {
    /**
     * 1 为已支付
     */
    @Tag(1)
    private int status;

    public int getStatus() {
        return status;
    }
}
