/*
 * Wraps a list of IMApplyInfo entries as a protostuff message under tag 1. The list reference is
 * stored and returned as given, and toString prints it through the entries' own toString.
 */
package com.heytap.game.instant.platform.proto.response;

import com.heytap.game.instant.platform.proto.common.IMApplyInfo;

import io.protostuff.Tag;

import java.util.List;

public class IMApplyInfoListRsp {

    @Tag(1)
    private List<IMApplyInfo> applyInfos;

    @Override
    public String toString() {
        return "IMApplyInfoListRsp{" +
                "applyInfos=" + applyInfos +
                '}';
    }

    public List<IMApplyInfo> getApplyInfos() {
        return applyInfos;
    }

    public void setApplyInfos(List<IMApplyInfo> applyInfos) {
        this.applyInfos = applyInfos;
    }
}
