package com.heytap.game.instant.common;

import io.protostuff.Tag;

/**
 * 对战服响应的公共部分。子类的 tag 从 11 开始，与这里不重复。
 */
public class BaseMsgRsp {

    /**
     * 结果码
     */
    @Tag(1)
    protected int code;

    /**
     * 结果信息
     */
    @Tag(2)
    protected String msg;
}
