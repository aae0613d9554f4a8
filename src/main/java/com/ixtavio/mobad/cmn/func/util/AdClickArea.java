package com.ixtavio.mobad.cmn.func.util;

/**
 * Where on the ad a click landed. It is passed to the action handler with each click.
 */
public enum AdClickArea {

    Video, // 视频区域

    NonClickBt, // 非可点击区域

    ClickBt, // 可点击按钮

    FloatLayerClickBt, // 悬浮层-可点击按钮

    FloatLayerNonClickBt, // 悬浮层-非可点击区域

    Pendant; // 悬浮挂件
}
