/*
 * Protostuff message for one side-bar tab: its style type at tag 1 as a primitive int, 0 when
 * unset, and its label text at tag 2.
 */
package com.heytap.instant.game.web.proto.card;

import io.protostuff.Tag;

/**
 * 侧栏通用Tab数据类
 */
public class BaseBuoyTabDto {

    /**
     * 侧栏Tab的样式数据结构
     */
    @Tag(1)
    private int tabType;
    /**
     * 侧栏Tab的文本内容
     */
    @Tag(2)
    private String tabName;

    public void setTabType(int tabType) {
        this.tabType = tabType;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public String getTabName() {
        return tabName;
    }

    public int getTabType() {
        return tabType;
    }

    /**
     * Quotes only the name, for example BaseBuoyTabDto{tabType=0, tabName='null'} for a fresh
     * object.
     */
    @Override
    public String toString() {
        return "BaseBuoyTabDto{" +
                "tabType=" + tabType +
                ", tabName='" + tabName + '\'' +
                '}';
    }
}
