/*
 * Adds room connection-state changes and room errors, each error tied to a room id, to the voice
 * event callbacks.
 */
package com.nearme.play.sdk.voice;

import com.oplus.ortc.engine.def.ErrorInfo;
import com.oplus.ortc.engine.def.RoomConnectState;
import com.oplus.ortc.engine.def.RoomStateChangeReason;

/**
 * OPRTC房间事件声明
 *
 */
public interface RoomEventListener extends AgoraVoiceListener {
    void onRoomStateChanged(RoomConnectState state, RoomStateChangeReason reason);
    void onRoomError(String roomId, ErrorInfo error);
}
