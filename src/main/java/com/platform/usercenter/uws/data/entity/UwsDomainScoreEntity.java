package com.platform.usercenter.uws.data.entity;

import com.platform.usercenter.basic.annotation.Keep;

import java.util.List;

/**
 * The trust given to one domain (and its sub-domains): its security score and the permission
 * types it is granted beyond the general one.
 */
@Keep
public class UwsDomainScoreEntity {

    public String domain;
    public int score;
    public List<Integer> permissionTypes;
}
