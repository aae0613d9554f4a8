/*
 * Event report payload with token, bizType, process, behaviorData and accountToken, all strings
 * under protostuff tags 1 to 5. getSignContent flattens four of them into an ordered parameter
 * string; accountToken is carried and printed by toString but kept out of that string.
 */
package com.heytap.instant.game.web.proto.userTask;

import io.protostuff.Tag;

public class UserTaskEventReportDto {

    @Tag(1)
    private String token;

    @Tag(2)
    private String bizType;

    @Tag(3)
    private String process;

    @Tag(4)
    private String behaviorData;

    @Tag(5)
    private String accountToken;

    /**
     * Pairs come in alphabetical key order (behaviorData, bizType, process, token), joined by "&",
     * with null values as empty, so behaviorData "b", process "p" and the rest null give
     * "behaviorData=b&bizType=&process=p&token=". Values are appended unescaped, so a value
     * containing "&" or "=" is copied in as is.
     */
    public String getSignContent() {
        StringBuilder param = new StringBuilder();
        param.append("behaviorData=").append(behaviorData == null ? "" : behaviorData).append("&");
        param.append("bizType=").append(bizType == null ? "" : bizType).append("&");
        param.append("process=").append(process == null ? "" : process).append("&");
        param.append("token=").append(token == null ? "" : token);
        return param.toString();
    }

    public String getAccountToken() {
        return accountToken;
    }

    public void setAccountToken(String accountToken) {
        this.accountToken = accountToken;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getProcess() {
        return process;
    }

    public void setProcess(String process) {
        this.process = process;
    }

    public String getBehaviorData() {
        return behaviorData;
    }

    public void setBehaviorData(String behaviorData) {
        this.behaviorData = behaviorData;
    }

    @Override
    public String toString() {
        return "UserTaskEventReportDto{" +
                "token='" + token + '\'' +
                ", bizType='" + bizType + '\'' +
                ", process='" + process + '\'' +
                ", behaviorData='" + behaviorData + '\'' +
                ", accountToken='" + accountToken + '\'' +
                '}';
    }
}
