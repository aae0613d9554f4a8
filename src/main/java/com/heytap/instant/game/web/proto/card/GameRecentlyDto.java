/*
 * Wraps one recently played card of any type T with a gap value and a flag saying whether the list
 * has reached its end, all serialized by protostuff.
 */
package com.heytap.instant.game.web.proto.card;

import io.protostuff.Tag;

/**
 * 最近在玩游戏
 */
public class GameRecentlyDto<T> {

    /**
     * T is erased, so this field's declared type is Object at runtime, and serialization must work
     * from the stored value's actual class.
     */
    @Tag(1)
    private T baseCardDto;

    /**
     * 到上一个玩完游戏的时间间隔
     */
    @Tag(2)
    private int aboveCode;

    /**
     * 是否已到末尾
     */
    @Tag(3)
    private boolean end;

    public T getBaseCardDto() {
        return baseCardDto;
    }

    public void setBaseCardDto(T baseCardDto) {
        this.baseCardDto = baseCardDto;
    }

    public int getAboveCode() {
        return aboveCode;
    }

    public void setAboveCode(int aboveCode) {
        this.aboveCode = aboveCode;
    }

    public boolean isEnd() {
        return end;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }

    @Override
    public String toString() {
        return "GameRecentlyDto{" +
                "baseCardDto=" + baseCardDto +
                ", aboveCode=" + aboveCode +
                ", end=" + end +
                '}';
    }
}
