/*
 * Request with token, taskId and bizType under protostuff tags 1 to 3. Unlike TaskRewardReq it
 * does not extend BaseReq, though its sign string has the same format.
 */
package com.heytap.instant.game.web.proto.userTask;

import io.protostuff.Tag;

import java.io.Serializable;

public class UserTaskDetailReq implements Serializable {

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
     * Produces alphabetically ordered "key=value" pairs joined by "&", with nulls written as
     * empty: a null bizType, taskId 12 and token "t" give "bizType=&taskId=12&token=t".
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
        return "UserTaskDetailReq{" +
                "token='" + token + '\'' +
                ", taskId=" + taskId +
                ", bizType='" + bizType + '\'' +
                '}';
    }
}
