/*
 * Tags a VoiceEngine implementation by the type that its getEngineType returns.
 */
package com.nearme.play.sdk.voice;

/**
 * 语音通话所用的引擎
 */
public enum EVoiceEngine {
    UNKNOW, AGORA, O_VOICE
}
