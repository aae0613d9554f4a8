/*
 * Request to add a shortcut, naming the package together with a strategy id, version, config id
 * and strategy type at protostuff tags 1 to 5. AddShortcutRsp echoes these fields, but under
 * different tag numbers for some of them.
 */
package com.heytap.instant.game.web.proto.shortcut;

import io.protostuff.Tag;

public class AddShortcutReq {
    @Tag(1)
    private String pkgName;

    @Tag(2)
    private Long strategyId;

    @Tag(3)
    private Integer version;

    /**
     * Tag 4 here, while AddShortcutRsp carries configId at tag 8, so the two classes cannot decode
     * each other's bytes.
     */
    @Tag(4)
    private Long configId;

    /**
     * Tag 5 here, while AddShortcutRsp uses tag 4 for strategyType, so copy this field by name
     * rather than relying on tag positions.
     */
    @Tag(5)
    private Integer strategyType;

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public Long getStrategyId() {
        return strategyId;
    }

    public void setStrategyId(Long strategyId) {
        this.strategyId = strategyId;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public Long getConfigId() {
        return configId;
    }

    public void setConfigId(Long configId) {
        this.configId = configId;
    }

    public Integer getStrategyType() {
        return strategyType;
    }

    public void setStrategyType(Integer strategyType) {
        this.strategyType = strategyType;
    }

    @Override
    public String toString() {
        return "AddShortcutReq{" +
                "pkgName='" + pkgName + '\'' +
                ", strategyId=" + strategyId +
                ", version=" + version +
                ", configId=" + configId +
                ", strategyType=" + strategyType +
                '}';
    }
}
