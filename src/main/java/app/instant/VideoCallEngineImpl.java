/*
 * Adapts an OrtcEngine to the VideoCallEngine interface and sends nearly all work through a single
 * HandlerThread. Public calls and engine callbacks alike are wrapped into tasks by postToWorker.
 * Each task runs while holding the workHandler monitor, the same lock that destroy and the
 * synchronous getters take, so they never overlap. Engine events become VideoCallListener calls on
 * that worker, after it updates local state such as the room state, the open remote streams and
 * the camera preview flag. Because destroy nulls the engine and the listener, every worker task
 * re-checks them before use.
 */
package app.instant;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.oplus.ortc.EglBase;
import com.oplus.ortc.EglBase14;
import com.oplus.ortc.Logging;
import com.oplus.ortc.VideoSink;
import com.oplus.ortc.audio.OrtcAudioSource;
import com.oplus.ortc.engine.OrtcEngine;
import com.oplus.ortc.engine.OrtcListener;
import com.oplus.ortc.engine.def.AuthInfo;
import com.oplus.ortc.engine.def.ChatMessage;
import com.oplus.ortc.engine.def.ErrorInfo;
import com.oplus.ortc.engine.def.MediaConnectState;
import com.oplus.ortc.engine.def.RoomConnectState;
import com.oplus.ortc.engine.def.RoomStateChangeReason;
import com.oplus.ortc.engine.def.RoomStorageMessage;
import com.oplus.ortc.engine.def.StreamInfo;
import com.oplus.ortc.engine.def.UserInfo;
import com.oplus.ortc.engine.report.data.MediaStatusReport;
import com.oplus.ortc.engine.report.data.PusherInfo;
import com.oplus.ortc.engine.signaling.util.JsonUtils;
import com.oplus.ortc.engine.utils.OrtcUtils;
import com.oplus.ortc.engine.video.OrtcVideoSource;
import com.oplus.ortc.ext.magicfilter.ImageFilterProcessor;
import com.oplus.ortc.ext.magicfilter.MagicFilterType;
import com.oplus.ortc.videocall.VideoCallEngine;
import com.oplus.ortc.videocall.VideoCallListener;
import com.oplus.ortc.videocall.VideoCallParameters;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class VideoCallEngineImpl extends VideoCallEngine {
    private static final String TAG = "VideoCallImpl";

    /**
     * Used both to queue tasks onto the worker thread and as the lock guarding engine, listener
     * and filter state; destroy quits its looper.
     */
    private final Handler workHandler;
    private final Context context;
    private final VideoCallParameters parameters;
    private OrtcEngine engine;
    private VideoCallListener callListener;
    private ImageFilterProcessor magicFilter;
    /**
     * Remote streams announced by onOpenedStreamInfo, keyed by stream id and removed on
     * onClosedStreamInfo; muteOneAudio searches it to find a user's audio streams.
     */
    private Map<String, StreamInfo> remoteStreams = new HashMap<>();
    /**
     * Last room state delivered by the engine callback, read on the worker by openPreview;
     * getConnectionState asks the engine directly instead.
     */
    private RoomConnectState connectionState = RoomConnectState.NEW;
    private boolean autoPauseRemoteAudio;
    /**
     * Set only by a successful mute or unmute of all users through an empty user id, and consulted
     * when a new user joins.
     */
    private boolean allAudioMuted;
    private int connectedCount;

    /**
     * True between openPreview and closePreview, so that reaching CONNECTED later starts sending
     * the camera stream.
     */
    private boolean cameraPreviewing;

    /**
     * Receives engine events on whatever thread the engine uses and reposts the handled ones to
     * the worker, where the helper methods below update state and forward to callListener.
     */
    private OrtcListener engineListener = new OrtcListener() {

        @Override
        public void onRoomConnectStateChanged(RoomConnectState state, RoomStateChangeReason reason) {
            postToWorker(() -> handleRoomConnectState(state, reason));
        }

        private void handleRoomConnectState(RoomConnectState state, RoomStateChangeReason reason) {
            // The previous state is kept before it is overwritten so the timeout check below can
            // compare the transition.
            RoomConnectState lastState = connectionState;
            connectionState = state;
            if (RoomConnectState.CONNECTED.equals(state)) {
                connectedCount++;
                // Covers startPreview having run before the room connected: openPreview could not
                // send the camera stream then, so it is sent here once CONNECTED arrives.
                if (cameraPreviewing && engine != null) {
                    engine.sendLocalVideoStream(OrtcVideoSource.Type.CAMERA, true);
                }
            }
            if (callListener != null) {
                // Dropping straight from CONNECTING to DISCONNECTED means the join timed out
                if (RoomConnectState.DISCONNECTED.equals(state) && RoomConnectState.CONNECTING == lastState) {
                    ErrorInfo error = new ErrorInfo("69001", "joinRoom timeout");
                    callListener.onError(error);
                }
                callListener.onRoomConnectStateChanged(state, reason);
            }
        }

        @Override
        public void onStatsReport(MediaStatusReport report) {
            postToWorker(() -> handleStatsReport(report));
        }

        // Besides forwarding the report, broadcasts the local user's speaking level to all remote
        // users. The user list is split into the local user's id and a comma-joined list of the
        // others; for example, local user A with peers B and C gives userList "B,C,". A null
        // engine or user list returns early, so the listener gets no report in either case.
        private void handleStatsReport(MediaStatusReport report) {
            if (engine == null) {
                Logging.e(VideoCallEngineImpl.TAG, "mEngine is null when onStatsReport is called");
                return;
            }
            String userList = "";
            List<UserInfo> userInfoList = engine.getUserList();
            if (userInfoList == null) {
                Logging.w(VideoCallEngineImpl.TAG, "getUserList returns null");
                return;
            } else {
                String userName = "";
                String userId = "";
                for (UserInfo userInfo : userInfoList) {
                    if (userInfo.mIsMySelf) {
                        userId = userInfo.mUserId;
                        userName = userInfo.mUserName;
                        continue;
                    }

                    userList = userList + userInfo.mUserId + ",";
                }
                Logging.d(VideoCallEngineImpl.TAG, "remoteUsers:" + userList);

                // Broadcast the local speaking state to the remote users
                for (PusherInfo pusherInfo : report.pusherInfo) {
                    // Pushers whose audioSsrc is -1 are skipped and broadcast nothing.
                    if (-1L == pusherInfo.audioSsrc) {
                        continue;
                    }

                    // Only levels above 10 are broadcast. The JSON carries userId, the
                    // isSdkBuiltIn marker and the level under isSpeaking, and
                    // handleCustomBroadcast on the receiving side matches it by those two keys.
                    if (pusherInfo.volum > 10) {
                        JSONObject activeSpeaker = new JSONObject();
                        JsonUtils.jsonPut(activeSpeaker, "userId", userId);
                        JsonUtils.jsonPut(activeSpeaker, "isSdkBuiltIn", true);
                        JsonUtils.jsonPut(activeSpeaker, "isSpeaking", pusherInfo.volum);
                        Logging.d(VideoCallEngineImpl.TAG, "active speaker:" + activeSpeaker.toString());

                        // With no remote users the list is empty and nothing is sent.
                        if (!TextUtils.isEmpty(userList)) {
                            engine.sendCustomBroadcast(userList, activeSpeaker.toString());
                        }
                    }
                }
            }

            if (callListener != null) {
                callListener.onStatsReport(report);
            }
        }

        @Override
        public void onPoorNetwork() {
            postToWorker(() -> notifyPoorNetwork());
        }

        private void notifyPoorNetwork() {
            if (callListener != null) {
                callListener.onPoorNetwork();
            }
        }

        @Override
        public void onRemoteStreamOpened(UserInfo user, String streamId, StreamInfo.StreamType streamType, String streamTag) {
            postToWorker(() -> notifyRemoteStreamOpened(user, streamId, streamType));
        }

        private void notifyRemoteStreamOpened(UserInfo user, String streamId, StreamInfo.StreamType streamType) {
            if (callListener != null) {
                callListener.onRemoteStreamOpened(user, streamId, streamType);
            }
        }

        @Override
        public void onRemoteStreamClosed(String streamId, String userId, StreamInfo.StreamType streamType) {
            postToWorker(() -> notifyRemoteStreamClosed(streamId, userId, streamType));
        }

        private void notifyRemoteStreamClosed(String streamId, String userId, StreamInfo.StreamType streamType) {
            if (callListener != null) {
                callListener.onRemoteStreamClosed(streamId, userId, streamType);
            }
        }

        @Override
        public void onUserJoined(UserInfo userInfo) {
            postToWorker(() -> handleUserJoined(userInfo));
        }

        private void handleUserJoined(UserInfo userInfo) {
            // After an all-users mute, a joining user gets mAudioPlayMuted false, the same !mute
            // value muteAllAudio stores. The UserInfo from the engine callback is changed before
            // it reaches the listener.
            if (allAudioMuted) {
                userInfo.mAudioPlayMuted = false;
            }

            if (callListener != null) {
                callListener.onUserJoined(userInfo);
            }
        }

        @Override
        public void onUserLeaved(UserInfo userInfo) {
            postToWorker(() -> notifyUserLeft(userInfo));
        }

        private void notifyUserLeft(UserInfo userInfo) {
            if (callListener != null) {
                callListener.onUserLeaved(userInfo);
            }
        }

        @Override
        public void onRoomTextMsgReceived(ChatMessage msg) {
            postToWorker(() -> notifyRoomMessage(msg));
        }

        private void notifyRoomMessage(ChatMessage msg) {
            if (callListener != null) {
                callListener.onRoomTextMsgReceived(msg);
            }
        }

        @Override
        public void onError(ErrorInfo error) {
            postToWorker(() -> notifyError(error));
        }

        private void notifyError(ErrorInfo error) {
            if (callListener != null) {
                callListener.onError(error);
            }
        }

        @Override
        public void onActiveSpeakerChanged(String userId) {
            // The listener is checked on the caller thread to avoid posting at all, and again on
            // the worker because destroy may clear it in between.
            if (callListener == null) {
                Logging.w(VideoCallEngineImpl.TAG, "onActiveSpeakerChanged abort, mListener is null");
                return;
            }

            postToWorker(() -> notifyActiveSpeaker(userId));
        }

        private void notifyActiveSpeaker(String userId) {
            if (callListener != null) {
                callListener.onActiveSpeakerChanged(userId);
            }
        }

        @Override
        public void onRoomCustomBroadcastReceived(String message) {
            postToWorker(() -> handleCustomBroadcast(message));
        }

        private void handleCustomBroadcast(String message) {
            // Recognises the speaker broadcasts built in handleStatsReport by the presence of both
            // marker keys and reports only the sender's userId; any other broadcast is dropped.
            if (callListener != null && message.contains("isSdkBuiltIn") && message.contains("isSpeaking")) {
                String userid = JsonUtils.toJsonObject(message).optString("userId");
                callListener.onSpeakerStatusReceived(userid);
            }
        }

        @Override
        public void onOpenedStreamInfo(StreamInfo streamInfo) {
            postToWorker(() -> handleOpenedStream(streamInfo));
        }

        private void handleOpenedStream(StreamInfo streamInfo) {
            if (engine == null) {
                return;
            }
            // The stream is recorded before subscribing so that later per-user mutes can find it.
            remoteStreams.put(streamInfo.mStreamId, streamInfo);
            if (StreamInfo.StreamType.AUDIO == streamInfo.mType) {
                // Audio is subscribed with the producer's mAudioPlayMuted flag as the extra
                // argument; every other type uses the two-argument form.
                engine.receiveRemoteStream(streamInfo.mStreamId, true, streamInfo.mProducerUser.mAudioPlayMuted);
            } else {
                engine.receiveRemoteStream(streamInfo.mStreamId, true);
            }
        }

        @Override
        public void onClosedStreamInfo(String streamId) {
            postToWorker(() -> handleClosedStream(streamId));
        }

        private void handleClosedStream(String streamId) {
            // Removal happens even after destroy, so the map keeps no closed streams.
            remoteStreams.remove(streamId);
            if (engine != null) {
                engine.receiveRemoteStream(streamId, false);
            }
        }

        @Override
        public void onCapturerStopped(OrtcVideoSource.Type videoSourceType) {
            // Only camera capture is expected to stop; any other source type fails this assertion
            // before anything is posted.
            OrtcUtils.assertIsTrue(videoSourceType.equals(OrtcVideoSource.Type.CAMERA));
            postToWorker(() -> notifyCameraStopped());
        }

        private void notifyCameraStopped() {
            if (callListener != null) {
                callListener.onCameraStopped();
            }
        }

        // The remaining callbacks are required by OrtcListener but ignored here: the int-returning
        // ones answer 0 and the void ones do nothing.
        @Override
        public int onActiveSpeaker(int speakerVolume) {
            return 0;
        }

        @Override
        public int onAudioDataRecorded(byte[] audioData, int sampleCount) {
            return 0;
        }

        @Override
        public void onAudioDataRecorded(byte[] data) {
        }

        @Override
        public int onAudioEffectFinished() {
            return 0;
        }

        @Override
        public int onAudioMixingStateChanged() {
            return 0;
        }

        @Override
        public int onAudioPublishStateChanged() {
            return 0;
        }

        @Override
        public int onAudioSubscribeStateChanged() {
            return 0;
        }

        @Override
        public int onAudioVolumeIndication() {
            return 0;
        }

        @Override
        public void onCameraSwitchDone(boolean currentFrontCamera) {
        }

        @Override
        public int onFirstLocalAudioFramePublished(int elapsed) {
            return 0;
        }

        @Override
        public void onLeaveRoom(String peerId, OrtcListener.RtcStats stats) {
        }

        @Override
        public int onLocalAudioStateChanged() {
            return 0;
        }

        @Override
        public int onLocalAudioStats() {
            return 0;
        }

        @Override
        public void onMediaConnectStateChanged(MediaConnectState state) {
        }

        @Override
        public void onNetworkQuality(String peerId, String downlinkNetworkQuality, int txQuality, int rxQuality) {
        }

        @Override
        public void onNetworkTypeChanged(String status) {
        }

        @Override
        public int onRemoteAudioStateChanged(int peerId, int state, int reason, int elapsed) {
            return 0;
        }

        @Override
        public int onRemoteAudioStats() {
            return 0;
        }

        @Override
        public void onRoomCustomMsgReceived(UserInfo fromUserInfo, String customTag, String customMsg) {
        }

        @Override
        public void onRoomStorageDataReceived(RoomStorageMessage message) {
        }

        @Override
        public void onRtcStats(String peerId, OrtcListener.RtcStats stats) {
        }

        @Override
        public void onStreamMessage(String peerId, String userId, String streamId, byte[] message) {
        }

        @Override
        public void onUserInfoChanged(UserInfo user) {
        }

        @Override
        public void onWhiteBoardOpen(boolean isOpen) {
        }
    };

    /**
     * create a video engine instance.
     * @param context app context.
     * @param parameters VideoCallParameters object.
     */
    public VideoCallEngineImpl(Context context, VideoCallParameters parameters, VideoCallListener listener) {
        // The engine is created with engineListener before the worker thread and handler exist.
        // Camera mirroring is switched on directly on the calling thread, and
        // setLocalPreviewMirror can change it later.
        this.context = context;
        this.parameters = parameters;
        autoPauseRemoteAudio = parameters.getAutoPauseRemoteAudioEnabled();
        this.engine = OrtcEngine.create(context, parameters, engineListener);
        this.callListener = listener;
        HandlerThread thread = new HandlerThread("VideoCall");
        thread.start();
        this.workHandler = new Handler(thread.getLooper());
        this.engine.setMirror(OrtcVideoSource.Type.CAMERA, true);

        Logging.i(VideoCallEngineImpl.TAG, "VideoCallEngine created, version name: 1.7.4.3-SNAPSHOT");
    }

    @Override
    public int getSdkVersionCode() {
        return 53;
    }

    @Override
    public void destroy() {
        // Runs under the worker lock, so no posted task is partway through while the engine and
        // filter are released. Looper.quit drops tasks still queued and later posts are not
        // delivered, which is why every task null-checks the engine.
        synchronized (workHandler) {
            if (engine != null) {
                engine.destroy();
                engine = null;
            }

            if (magicFilter != null) {
                magicFilter.dispose();
                magicFilter = null;
            }

            callListener = null;
            workHandler.getLooper().quit();
        }
    }

    @Override
    public EglBase.Context getSharedEglContext() {
        synchronized (workHandler) {
            // The synchronous getters take the lock to wait out any running task, and answer null,
            // or -1 for counts, once destroy has run.
            return engine != null ? engine.getSharedEglContext() : null;
        }
    }

    @Override
    public int initVideoRender(VideoSink videoRender) {
        synchronized (workHandler) {
            if (engine == null) {
                // -1 means the engine was already destroyed; otherwise the engine's own result is
                // returned.
                return -1;
            }

            return engine.initVideoRender(videoRender);
        }
    }

    @Override
    public int initVideoRender(VideoSink videoRender, int[] cornerXY) {
        synchronized (workHandler) {
            if (engine == null) {
                return -1;
            }

            return engine.initVideoRender(videoRender, cornerXY);
        }
    }

    @Override
    public boolean setLocalVideoRenderer(VideoSink renderer) {
        // Returns true as soon as the task is queued; whether the engine accepted the renderer is
        // not reported back.
        postToWorker(() -> setLocalRenderer(renderer));
        return true;
    }

    private void setLocalRenderer(VideoSink renderer) {
        if (engine != null) {
            engine.setLocalVideoRenderer(OrtcVideoSource.Type.CAMERA, renderer);
        }
    }

    @Override
    public boolean setRemoteVideoRenderer(String streamId, VideoSink renderer) {
        postToWorker(() -> setRemoteRenderer(streamId, renderer));
        return true;
    }

    private void setRemoteRenderer(String streamId, VideoSink renderer) {
        if (engine != null) {
            engine.setRemoteVideoRenderer(streamId, renderer);
        }
    }

    @Override
    public int startPreview() {
        postToWorker(() -> openPreview());
        return 0;
    }

    /**
     * Opens the camera and, if the room is already connected, sends it at once; otherwise
     * handleRoomConnectState sends it when CONNECTED arrives, because cameraPreviewing is set
     * here.
     */
    private void openPreview() {
        if (engine != null) {
            engine.openVideoSource(OrtcVideoSource.Type.CAMERA);
            if (RoomConnectState.CONNECTED == connectionState) {
                engine.sendLocalVideoStream(OrtcVideoSource.Type.CAMERA, true);
            }
            cameraPreviewing = true;
        }
    }

    @Override
    public int stopPreview() {
        postToWorker(() -> closePreview());
        return 0;
    }

    private void closePreview() {
        if (engine != null) {
            engine.closeVideoSource(OrtcVideoSource.Type.CAMERA);
            // Clearing the flag stops a later CONNECTED event from sending the camera stream
            // again.
            cameraPreviewing = false;
        }
    }

    @Override
    public void pauseStream(String streamId) {
        postToWorker(() -> pauseRemoteStream(streamId));
    }

    private void pauseRemoteStream(String streamId) {
        if (engine != null) {
            engine.pauseStream(streamId);
        }
    }

    @Override
    public void resumeStream(String streamId) {
        postToWorker(() -> resumeRemoteStream(streamId));
    }

    private void resumeRemoteStream(String streamId) {
        if (engine != null) {
            engine.resumeStream(streamId);
        }
    }

    private void joinRoomNow(AuthInfo authInfo, String roomId) {
        if (engine != null) {
            engine.joinRoom(authInfo, roomId);
        }
    }

    @Override
    public boolean enterRoom(AuthInfo authInfo, String roomId) {
        // Joining happens asynchronously: the outcome arrives later through
        // onRoomConnectStateChanged, including the locally built timeout error.
        postToWorker(() -> joinRoomNow(authInfo, roomId));
        return true;
    }

    @Override
    public boolean setMicEnable(boolean enable) {
        // Unlike most setters, this one checks on the calling thread. It returns false if the
        // engine is gone or its state is not CONNECTED, and only otherwise queues the change.
        if (engine == null) {
            Logging.w(VideoCallEngineImpl.TAG, "setMicEnable failed, OrtcEngine is null");
            return false;
        }

        if (engine.getConnectionState() != RoomConnectState.CONNECTED) {
            Logging.w(VideoCallEngineImpl.TAG, "set mic when not connected, abort");
            return false;
        }

        postToWorker(() -> setMicEnabled(enable));
        return true;
    }

    private void setMicEnabled(boolean enable) {
        if (engine != null) {
            engine.setMicEnable(enable);
        }
    }

    private void adjustRecordVolumeNow(int volume) {
        if (engine != null) {
            engine.adjustRecordVolume(volume);
        }
    }

    @Override
    public boolean adjustLocalRecordVolume(int volume) {
        postToWorker(() -> adjustRecordVolumeNow(volume));
        return true;
    }

    @Override
    public boolean switchCamera() {
        postToWorker(() -> switchCameraNow());
        return true;
    }

    private void switchCameraNow() {
        if (engine != null) {
            engine.switchCamera();
        }
    }

    @Override
    public void muteLocalAudioPlay(String userId, boolean mute) {
        postToWorker(() -> muteAudioPlay(userId, mute));
    }

    // An empty user id applies the mute state to every user in the room
    private void muteAudioPlay(String userId, boolean mute) {
        if (engine == null) {
            Logging.e(VideoCallEngineImpl.TAG, "muteLocalAudioPlay failed, because mEngine is null");
            return;
        }

        if (TextUtils.isEmpty(userId)) {
            if (!muteAllAudio(mute)) {
                Logging.e(VideoCallEngineImpl.TAG, "muteAllAudioPlay failed");
                return;
            }
            // The all-users flag changes only when muteAllAudio succeeds, so handleUserJoined sees
            // the last applied state.
            allAudioMuted = mute;

        } else {
            muteOneAudio(userId, mute);
        }
    }

    /**
     * Walks the engine's user list. A remote user producing no audio only has its flag set to
     * !mute, since there is no stream to pause. Everyone else goes through muteOneAudio, which
     * skips the local user. The results of muteOneAudio do not affect the return value, which is
     * false only for a null engine or user list.
     */
    private boolean muteAllAudio(boolean mute) {
        if (engine == null) {
            Logging.e(VideoCallEngineImpl.TAG, "muteAllAudioPlay failed, because mEngine is null");
            return false;
        }
        List<UserInfo> userInfoList = engine.getUserList();

        if (userInfoList != null) {
            for (UserInfo peer : userInfoList) {
                if (peer.mProducingAudioCount == 0 && !peer.mIsMySelf) {
                    peer.mAudioPlayMuted = !mute;

                } else {
                    muteOneAudio(peer.mUserId, mute);
                }
            }

        } else {
            Logging.e(VideoCallEngineImpl.TAG, "muteAllAudioPlay failed, because cannot getUserInfoList");
            return false;
        }
        return true;
    }

    /**
     * Pauses (mute) or resumes (unmute) every known audio stream from the given remote user,
     * storing !mute in its producer's mAudioPlayMuted on success. The first failing call returns
     * false and leaves the streams already handled as they are. A user with no matching streams
     * yields true.
     */
    private boolean muteOneAudio(String userId, boolean mute) {
        boolean result;

        for (StreamInfo peer : remoteStreams.values()) {
            if (peer.mProducerUser.mUserId.equals(userId) && !peer.mProducerUser.mIsMySelf) {
                if (StreamInfo.StreamType.AUDIO == peer.mType) {
                    if (engine != null) {
                        if (mute) {
                            result = engine.pauseStream(peer.mStreamId);
                        } else {
                            result = engine.resumeStream(peer.mStreamId);
                        }
                        if (result) {
                            peer.mProducerUser.mAudioPlayMuted = !mute;
                        } else {
                            Logging.w(VideoCallEngineImpl.TAG, "muteOneAudioPlay failed, peerId: " + userId + " mute: " + mute);
                            return false;
                        }
                    } else {
                        Logging.e(VideoCallEngineImpl.TAG, "muteOneAudioPlay failed, because mEngine is null");
                        return false;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void setLocalPreviewMirror(boolean mirror) {
        postToWorker(() -> setMirrorNow(mirror));
    }

    private void setMirrorNow(boolean mirror) {
        if (engine != null) {
            engine.setMirror(OrtcVideoSource.Type.CAMERA, mirror);
        }
    }

    @Override
    public void setExternalAudioSource(OrtcAudioSource source) {
        postToWorker(() -> setAudioSourceNow(source));
    }

    private void setAudioSourceNow(OrtcAudioSource source) {
        if (engine != null) {
            engine.setExternalAudioSource(source);
        }
    }

    @Override
    public void sendMessage(String peerId, String message) {
        postToWorker(() -> sendMessageNow(peerId, message));
    }

    private void sendMessageNow(String peerId, String message) {
        if (engine != null) {
            engine.sendMessage(peerId, message);
        }
    }

    @Override
    public void sendAppStatReport(String eventName, JSONObject jsonObject) {
        postToWorker(() -> sendStatReportNow(eventName, jsonObject));
    }

    private void sendStatReportNow(String eventName, JSONObject jsonObject) {
        if (engine != null) {
            engine.sendAppStatReport(eventName, jsonObject);
        }
    }

    @Override
    public int getUserCount() {
        synchronized (workHandler) {
            return engine != null ? engine.getUserCount() : -1;
        }
    }

    @Override
    public void setMagicFilterType(MagicFilterType type) {
        postToWorker(() -> applyMagicFilter(type));
    }

    /**
     * A null type detaches the processor but keeps magicFilter for reuse. The first non-null type
     * creates the processor at the configured video size on the engine's shared EGL context, which
     * must be an EglBase14.Context for the cast. Later types update the processor and attach it
     * again, which also restores it after a null detach.
     */
    private void applyMagicFilter(MagicFilterType type) {
        if (engine != null) {
            if (type == null) {
                engine.setVideoProcessor(OrtcVideoSource.Type.CAMERA, null);
                return;
            }

            if (magicFilter == null) {
                magicFilter = ImageFilterProcessor.create("ImageFilterProcessor", context,
                        parameters.getVideoWidth(), parameters.getVideoHeight(),
                        (EglBase14.Context)engine.getSharedEglContext(), type);
                engine.setVideoProcessor(OrtcVideoSource.Type.CAMERA, magicFilter);
                return;
            }

            magicFilter.setFilterType(type);
            engine.setVideoProcessor(OrtcVideoSource.Type.CAMERA, magicFilter);
        }
    }

    @Override
    public void leaveRoom() {
        postToWorker(() -> leaveRoomNow());
    }

    private void leaveRoomNow() {
        // Only the room is left; the engine and worker thread stay until destroy.
        if (engine != null) {
            engine.leaveRoom();
        }
    }

    @Override
    public RoomConnectState getConnectionState() {
        synchronized (workHandler) {
            return engine != null ? engine.getConnectionState() : null;
        }
    }

    @Override
    public void setAudioStreamVolume(String streamId, double volume) {
        postToWorker(() -> setStreamVolumeNow(streamId, volume));
    }

    private void setStreamVolumeNow(String streamId, double volume) {
        if (engine != null) {
            engine.setAudioStreamVolume(streamId, volume);
        }
    }

    @Override
    public void setAudioStreamType(int audioStreamType) {
        postToWorker(() -> setStreamTypeNow(audioStreamType));
    }

    private void setStreamTypeNow(int audioStreamType) {
        if (engine != null) {
            // Like the other queued setters, this does nothing once destroy has nulled the engine.
            engine.setAudioStreamType(audioStreamType);
        }
    }

    // Runs the task on the worker thread while holding the handler lock
    private void postToWorker(Runnable task) {
        synchronized (workHandler) {
            // The lock is held only while queueing; the task itself runs later on the worker
            // through runOnWorker.
            workHandler.post(() -> runOnWorker(task));
        }
    }

    private void runOnWorker(Runnable task) {
        // Taking the same monitor again on the worker makes each task exclusive with destroy and
        // with the synchronous getters called from other threads.
        synchronized (workHandler) {
            task.run();
        }
    }
}
