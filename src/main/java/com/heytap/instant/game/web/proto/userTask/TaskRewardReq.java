/*
 * Request naming a task by id and a bizType together with a token, on top of BaseReq. It builds a
 * parameter string over its own three fields, and its toString appends the BaseReq rendering after
 * its own.
 */
package com.heytap.instant.game.web.proto.userTask;

import com.heytap.instant.game.web.proto.BaseReq;

import io.protostuff.Tag;

import java.io.Serializable;

public class TaskRewardReq extends BaseReq implements Serializable {

    @Tag(1)
    private String token;

    @Tag(2)
    private Long taskId;

    @Tag(3)
    private String bizType;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    /**
     * Keys are written in alphabetical order, joined by "&", with nulls as empty values: bizType
     * "x", taskId 7 and a null token give "bizType=x&taskId=7&token=". The output depends on this
     * fixed key order.
     */
    public String getSignContent() {
        StringBuilder param = new StringBuilder();
        param.append("bizType=").append(bizType == null ? "" : bizType).append("&");
        param.append("taskId=").append(taskId == null ? "" : taskId).append("&");
        param.append("token=").append(token == null ? "" : token);
        return param.toString();
    }

    @Override
    public String toString() {
        return "TaskRewardReq{" +
                "token='" + token + '\'' +
                ", taskId=" + taskId +
                ", bizType='" + bizType + '\'' +
                "} " + super.toString();
    }
}
