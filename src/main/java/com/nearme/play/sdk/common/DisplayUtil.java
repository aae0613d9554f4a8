package com.nearme.play.sdk.common;

/**
 * dp 与 px 的换算，即 DisplayUtil2。
 */
public class DisplayUtil extends DisplayUtil2 {
}
