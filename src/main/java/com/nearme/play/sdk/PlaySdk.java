package com.nearme.play.sdk;

/**
 * 游戏 SDK 的入口，与 InstantGameSdk 是同一个入口。
 */
public class PlaySdk extends InstantGameSdk {
}
