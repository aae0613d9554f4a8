/*
 * Turns callbacks from the ORTC video-call room into calls on a RoomEventListener, tagging them
 * with the channel name and local uid given to the constructor. Each connection state change goes
 * to the listener first. CONNECTED and DISCONNECTED then trigger extra notifications that depend
 * on roomState, the last of those two states seen. User and stream events turn the string user id
 * into an int before passing it on, and join/leave events for the local user are dropped. Opened
 * remote streams are kept in a user-id to stream-id map that getRemoteStreamIds reads.
 */
package com.nearme.play.sdk.voice;

import app.common.base.LogUtil;

import android.os.Looper;
import android.text.TextUtils;

import com.oplus.ortc.engine.def.ChatMessage;
import com.oplus.ortc.engine.def.ErrorInfo;
import com.oplus.ortc.engine.def.RoomConnectState;
import com.oplus.ortc.engine.def.RoomStateChangeReason;
import com.oplus.ortc.engine.def.StreamInfo;
import com.oplus.ortc.engine.def.UserInfo;
import com.oplus.ortc.engine.report.data.MediaStatusReport;
import com.oplus.ortc.videocall.VideoCallListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description: rtc room listener
 */
public class OVoiceListener implements VideoCallListener {

    private ArrayList<Integer> pendingUids;
    private ArrayList<Integer> pendingSpeakers;

    /**
     * Set only on CONNECTED and DISCONNECTED, so NEW, CONNECTING, CLOSED and FAILED leave it
     * unchanged; it is null until the first of those two states arrives.
     */
    private RoomConnectState roomState;// 当前房间连接状态
    /**
     * Keyed by user id, so a second stream opened by the same user replaces the first stream id
     * rather than adding one.
     */
    private Map<String, String> remoteStreams;// 用户id->流id
    private boolean wasJoined = false;
    private boolean wasConnected = false;
    private int uid;// 当前用户的uid
    private String channelName;// 频道标识
    private RoomEventListener listener;

    public OVoiceListener(String channelName, int uid,RoomEventListener listener) {
        this.channelName = channelName;
        this.uid = uid;
        this.listener = listener;
        pendingUids = new ArrayList<>();
        pendingSpeakers = new ArrayList<>();
    }


    /**
     * 连接状态变化
     *
     * @param newState 房间新状态
     * @param reason   导致房间状态变更的原因
     */
    @Override
    public void onRoomConnectStateChanged(RoomConnectState newState, RoomStateChangeReason reason) {
        // The raw state goes to the listener before any of the extra CONNECTED or DISCONNECTED
        // notifications below.
        if (null != listener) {
            listener.onRoomStateChanged(newState, reason);
        }
        String msg;
        // msg is used only by the log line after the switch.
        switch (newState) {
            case NEW:
                msg = "new connect";
                break;
            case CONNECTING:
                msg = "connecting";
                break;
            case CONNECTED:
                msg = "connected";
                // Both branches make the same call, so onUserMuted fires on every CONNECTED, both
                // the first connect and any reconnect.
                if (null == roomState) {
                    if (null != listener) {
                        listener.onUserMuted(channelName, uid);
                    }
                } else {
                    if (null != listener) {
                        listener.onUserMuted(channelName, uid);
                    }
                }

                roomState = newState;
                break;
            case DISCONNECTED:
                msg = "disConnected";
                // A DISCONNECTED before any CONNECTED or DISCONNECTED notifies nothing. A repeated
                // DISCONNECTED calls onVoiceText again, but onUserSpeaking runs only when the
                // recorded state was CONNECTED.
                if (roomState != null) {
                    if (listener != null) {
                        listener.onVoiceText(channelName);
                    }

                    if (roomState == RoomConnectState.CONNECTED && null != listener) {
                        listener.onUserSpeaking(channelName, 0);
                    }
                }
                roomState = newState;
                break;
            case CLOSED:
                msg = "close connect";
                break;
            case FAILED:
                msg = "failed";
                break;
            default:
                msg = "over enum data";
        }
        // Comparing the main looper with the current thread's looper tells whether this callback
        // is running on the main thread; it is only logged.
        boolean mainThread = Looper.getMainLooper() == Looper.myLooper();
        LogUtil.debug("OVoiceManager_Listener", "onRoomConnectStateChanged; "
                + "current is " + msg + (mainThread ? "in main " : " not in main")
                + " thread");
    }

    /**
     * 收到用户上麦信息
     *
     * @param userInfo 用户信息
     */
    @Override
    public void onUserJoined(UserInfo userInfo) {
        LogUtil.debug("OVoiceManager_Listener", "onUserJoined; user is " + userInfo.mUserId);
        if (null != listener && !userInfo.mIsMySelf) {
            // Integer.parseInt is not wrapped here, so a user id that is not a decimal int throws
            // NumberFormatException out of the callback.
            listener.onVoiceError(channelName, Integer.parseInt(userInfo.mUserId));
        }
    }

    /**
     * 收到用户离开语音房间的信息
     *
     * @param userInfo 用户信息
     */
    @Override
    public void onUserLeaved(UserInfo userInfo) {
        LogUtil.debug("OVoiceManager_Listener", "onUserLeaved; user is " + userInfo.mUserId);
        if (null != listener && !userInfo.mIsMySelf) {
            // The third argument is always 0 here, since this callback gives no leave reason.
            listener.onVoiceProgress(channelName, Integer.parseInt(userInfo.mUserId), 0);
        }
    }

    /**
     * 接收到远程视频/音频流
     *
     * @param streamInfo 用户信息
     * @param streamId   流id
     * @param streamType 流类型(视频/音频)
     */
    @Override
    public void onRemoteStreamOpened(UserInfo streamInfo, String streamId,
                                     StreamInfo.StreamType streamType) {
        // The map is created on the first opened stream, so it stays null until then.
        if (null == remoteStreams) {
            remoteStreams = new HashMap<String, String>();
        }

        String uid = streamInfo.mUserId;
        remoteStreams.put(uid, streamId);

        LogUtil.debug("OVoiceManager_Listener", "onRemoteStreamOpened; " + "add ("
                + uid + "," + streamId + ")");

        if (null != listener) {
            // true marks an opened stream; onRemoteStreamClosed sends the same call with false.
            listener.onVoiceStatus(Integer.parseInt(streamInfo.mUserId), streamId, true);
        }
    }

    /**
     * 关闭接收的远程视频/音频流
     *
     * @param uid        用户id
     * @param streamId   流id
     * @param streamType 流类型(视频/音频)
     */
    @Override
    public void onRemoteStreamClosed(String uid, String streamId, StreamInfo.StreamType streamType) {
        // A close for a user with no recorded stream still logs and notifies the listener; only
        // the map removal is skipped.
        if (null != remoteStreams) {
            remoteStreams.remove(uid);
        }

        LogUtil.debug("OVoiceManager_Listener", "onRemoteStreamClosed; " + "remove ("
                + uid + "," + streamId + ")");
        if (null != listener) {

            listener.onVoiceStatus(Integer.parseInt(uid), streamId, false);
        }
    }

    /**
     * 收到视频通话错误的信息
     *
     * @param error 错误信息
     */
    @Override
    public void onError(ErrorInfo error) {
        LogUtil.debug("OVoiceManager_Listener", "onError; " + "type is " + error.mErrCode
                + " msg is " + error.mDescription);
        if (listener != null) {
            listener.onRoomError(channelName, error);
        }
    }

    /**
     * 收到当前房间发言人
     *
     * @param speakers 发言用户的id
     */
    @Override
    public void onSpeakerStatusReceived(String speakers) {
        LogUtil.debug("OVoiceManager_Listener", "onSpeakerStatusReceived; user is " + speakers);
        // A null or empty report sends nothing, so the listener is not told when speaking stops.
        if (TextUtils.isEmpty(speakers)) {
            return;
        }
        if (null != listener) {
            ArrayList<Integer> users = new ArrayList<>();
            // The whole string is read as one uid, so "1234" sends [1234]. If parsing fails the
            // exception is printed and an empty list is still sent.
            try {
                users.add(Integer.parseInt(speakers));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            listener.onVoiceResult(channelName, users);
        }
    }

    /**
     * Returns null both before any stream opens and after every stream has closed, and never an
     * empty list. Otherwise it returns a new ArrayList of the stream ids, so changes to it do not
     * touch the map.
     */
    public List<String> getRemoteStreamIds() {
        if (null == remoteStreams) {
            return null;
        }

        if (0 == remoteStreams.size()) {
            return null;
        }

        return new ArrayList<String>(remoteStreams.values());
    }

    @Override
    public void onStatsReport(MediaStatusReport mediaStatusReport) {
        // 状态报告
    }

    @Override
    public void onPoorNetwork() {
        // 网络较差
    }

    @Override
    public void onCameraStopped() {
        // 相机停止
    }

    @Override
    public void onRoomTextMsgReceived(ChatMessage renderData) {
        // 接收到文本消息
    }

    @Override
    public void onActiveSpeakerChanged(String userId) {
    }
}
