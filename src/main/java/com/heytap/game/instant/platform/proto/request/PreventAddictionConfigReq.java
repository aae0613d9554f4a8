/*
 * Anti-addiction config request keyed by package name and numeric app id, with protostuff tags for
 * the wire and Swagger annotations for API docs.
 */
package com.heytap.game.instant.platform.proto.request;

import io.protostuff.Tag;
import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(value = "PreventAddictionConfigReq", description = "防沉迷入参")
public class PreventAddictionConfigReq {

    @Tag(1)
    @ApiModelProperty(value ="游戏包名")
    private String packageName;

    @Tag(2)
    @ApiModelProperty(value ="游戏id")
    private long appId;

    public String getPackageName(){
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * appId is a primitive long, so an unset id reads as 0 rather than null.
     */
    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }
}
