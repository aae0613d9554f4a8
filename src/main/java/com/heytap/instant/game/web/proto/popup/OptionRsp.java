package com.heytap.instant.game.web.proto.popup;

/**
 * 反馈弹框的一个选项
 */
public class OptionRsp {
}
