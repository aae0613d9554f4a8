/*
 * Card that holds a list of side-bar tab entries of type T at tag 51 on top of the BaseCardDto
 * fields.
 */
package com.heytap.instant.game.web.proto.card;

import io.protostuff.Tag;

import java.util.List;

/**
 * 侧栏Tab卡片样式数据类
 */
public class BuoyTabCardDto<T> extends BaseCardDto {

    // 具体侧栏Tab内容
    @Tag(51)
    private List<T> buoyTabDtos;

    public List<T> getBuoyTabDtos() {
        return buoyTabDtos;
    }

    public void setBuoyTabDtos(List<T> buoyTabDtos) {
        this.buoyTabDtos = buoyTabDtos;
    }

    /**
     * Prints only the tab list, not the inherited card fields.
     */
    @Override
    public String toString() {
        return "BuoyTabCardDto{" +
                "buoyTabDtos=" + buoyTabDtos +
                '}';
    }
}
