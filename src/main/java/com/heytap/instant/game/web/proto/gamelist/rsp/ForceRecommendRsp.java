/*
 * Answer saying, for one package, whether it is force-recommended.
 */
package com.heytap.instant.game.web.proto.gamelist.rsp;

import io.protostuff.Tag;

public class ForceRecommendRsp {
    @Tag(1)
    private String pkgName;

    /**
     * 是否强推
     */
    @Tag(2)
    private Boolean result;

    public String getPkgName() {
        return pkgName;
    }

    /**
     * Null when the server leaves the flag out, so unboxing it directly throws.
     */
    public Boolean getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "ForceRecommendRsp{" +
                "pkgName='" + pkgName + '\'' +
                ", result=" + result +
                '}';
    }
}
