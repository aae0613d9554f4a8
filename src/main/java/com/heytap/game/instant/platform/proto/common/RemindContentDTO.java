/*
 * Binds a user id to that user's list of reminder entries, whose element type comes from the login
 * proto package. There are getters but no setters, so the values are fixed by the two-argument
 * constructor.
 */
package com.heytap.game.instant.platform.proto.common;

import com.heytap.instant.game.web.proto.login.RemindInfoDTO;

import io.protostuff.Tag;

import java.util.List;

public class RemindContentDTO {

    @Tag(1)
    private String uid;
    @Tag(2)
    private List<RemindInfoDTO> remindInfoList;

    /**
     * Leaves both uid and remindInfoList null.
     */
    public RemindContentDTO(){

    }

    /**
     * Stores the list reference as given, so later changes to the caller's list show through this
     * object.
     */
    public RemindContentDTO(String uid,List<RemindInfoDTO> remindInfoList){
        this.uid = uid ;
        this.remindInfoList = remindInfoList;
    }

    public String getUid() {
        return uid;
    }

    public List<RemindInfoDTO> getRemindInfoList() {
        return remindInfoList;
    }

    @Override
    public String toString() {
        return "RemindContentDTO{" +
                "uid='" + uid + '\'' +
                ", remindInfoList=" + remindInfoList +
                '}';
    }
}
