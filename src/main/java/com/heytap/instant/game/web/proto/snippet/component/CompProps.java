package com.heytap.instant.game.web.proto.snippet.component;

/**
 * 组件属性的基类，各组件的属性 tag 从 101 开始
 */
public class CompProps {
}
