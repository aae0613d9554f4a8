/*
 * A holder for an account query's result, filled through setters. Only accountName, oldUserName
 * and avatar can be read back, and accountName is read as a public field.
 */
package com.heytap.usercenter.accountsdk;

/**
 * The account state read from the account service: names, binding state and the result code.
 */
public class AccountResult {

    /**
     * AccountAgent's built-in path fills this with the account's ssoid.
     */
    public String accountName;
    private String oldUserName;
    private String avatar;
    private boolean needBind;
    private boolean nameModified;
    private boolean canJump2Bind;
    /**
     * AccountAgent's built-in path sets 30001001 with "success" when an account is signed in, and
     * 30003042 otherwise; it always sets canJump2Bind false.
     */
    private int resultCode;
    private String resultMsg;

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getOldUserName() {
        return oldUserName;
    }

    public void setOldUserName(String oldUserName) {
        this.oldUserName = oldUserName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setNeedBind(boolean needBind) {
        this.needBind = needBind;
    }

    public void setNameModified(boolean nameModified) {
        this.nameModified = nameModified;
    }

    public void setCanJump2Bind(boolean canJump2Bind) {
        this.canJump2Bind = canJump2Bind;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }
}
