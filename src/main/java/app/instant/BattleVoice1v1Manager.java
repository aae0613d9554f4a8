/*
 * Runs a single voice-chat session for a one-on-one battle, shared by the whole process. It joins
 * and leaves a voice channel through VoiceManagerProxy, tracks whether the local microphone and
 * the remote playback are on, and reports join, leave, open and close events with durations.
 * Joining goes joinChat → joinRoom → token request, then onTokenReceived or joinChatWithToken →
 * joinVoiceChannel2. The SDK answers in voiceCallback.onChatError, which sets inRoom and applies
 * any pending mic bundle. In AI mode joinRoom and leaveChatRoom call voiceCallback directly
 * instead of the SDK, and no events are reported. Start times live in shared preferences under
 * keys prefixed by uid, so init must run before any save or read.
 */
package app.instant;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.heytap.nearx.uikit.widget.dialog.NearAlertDialog2;
import com.nearme.common.util.AppContextHolder;
import com.nearme.instant.game.content.AppRowStore;
import com.nearme.play.sdk.AccountObserver;
import com.nearme.play.sdk.InstantGameSdk;
import com.nearme.play.sdk.game.toolbar.ToolbarConfig.MicState;
import com.nearme.play.sdk.utils.SharedPreferencesUtil;
import com.nearme.play.sdk.voice.VoiceEventListener;
import com.nearme.play.sdk.voice.VoiceManagerProxy;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A singleton whose state lives in instance fields that the SDK callback, the lifecycle callback
 * and the public methods all read and write; only getInstance synchronizes.
 */
public class BattleVoice1v1Manager {

    private static final String TAG = "BattleVoice1v1Manager";

    /**
     * volatile is required by the double-checked locking in getInstance, so another thread never
     * sees a partly constructed instance.
     */
    private static volatile BattleVoice1v1Manager sInstance;

    /**
     * Used only to host the permission dialog; while it is null or destroyed, showPermissionDialog
     * does nothing.
     */
    private Activity activity;

    /**
     * Created on the first token and reused afterwards, with its fields overwritten on each join;
     * onUserChanged keeps it for a later rejoin.
     */
    private VoiceCluster roomToken;

    /**
     * Pending wanted mic states for the next join, keyed by String.valueOf of the MicState tag
     * keys. The token handlers read it to build the mute config. A successful onChatError copies
     * it into localMicOn/remoteMicOn and sets it to null, so it is applied once.
     */
    private Bundle defaultMicBundle = null;

    /**
     * Whether our microphone is unmuted; it maps to MuteConfig.microphoneMuted = !localMicOn.
     */
    private boolean localMicOn = false;

    /**
     * Whether playback of the other side is on; it maps to MuteConfig.speakerPhoneMuted =
     * !remoteMicOn.
     */
    private boolean remoteMicOn = false;

    public interface SpeakingListener {

        void onSelfSpeaking(boolean speaking);

        void onFighterSpeaking(boolean speaking);
    }

    public interface PermissionListener {

        void onPermissionRequest();
    }

    /**
     * Mirror of the current channel members, kept by diffing in onMembersChanged.
     */
    private final Set<Integer> roomUids = new HashSet<>();
    /**
     * Loaded lazily by getPermissionInfo; always read through that method, because the field stays
     * null until the first call.
     */
    private AppRow permissionInfo;

    private SpeakingListener speakingListener;

    private PermissionListener permissionListener;

    /**
     * Compared as a string with numeric member ids. It also prefixes every preference key, so it
     * must be set by init before any save or get.
     */
    private String uid = "";


    private String fighterUid = "";

    /**
     * Set true only by a successful (cause 0) onChatError, and false by a join failure or
     * onChatLeft. It gates mic toggling, lifecycle reporting and leaving.
     */
    private boolean inRoom = false;

    private boolean aiMode = false;

    private boolean leaving = false;

    /**
     * Cause of the last handled join failure. It is reset to 0 before every join attempt; the
     * value -6 makes onUserChanged retry the join.
     */
    private int errorCode = 0;

    private boolean leaveReported = false;

    private BattleVoice1v1Manager() {
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Double-checked locking: the unsynchronized first check keeps later calls lock-free, and the
     * second check stops two threads from each creating an instance.
     */
    public static BattleVoice1v1Manager getInstance() {
        if (sInstance == null) {
            synchronized (BattleVoice1v1Manager.class) {
                if (sInstance == null) {
                    sInstance = new BattleVoice1v1Manager();
                }
            }
        }
        return sInstance;
    }


    /**
     * Key suffixes placed after uid in the preference file; for example, uid "42" stores its join
     * time under "42join_voice_room_time".
     */
    private final String joinRoomTimeKey = "join_voice_room_time";

    private final String leaveRoomTimeKey = "leave_voice_room_time";

    private final String localMicOpenTimeKey = "local_mic_open_time";

    private final String localMicCloseTimeKey = "local_mic_close_time";

    private final String remoteMicOpenTimeKey = "remote_mic_open_time";

    private final String remoteMicCloseTimeKey = "remote_mic_close_time";

    /**
     * Registered with VoiceManagerProxy by init. joinRoom and leaveChatRoom also call it directly
     * in AI mode to simulate the SDK.
     */
    private final VoiceEventListener voiceCallback = new VoiceEventListener() {


        /**
         * 通知回调，告诉业务侧当前房间成员
         * @param members  updatedAllPeers
         */
        @Override
        public void onMembersChanged(ArrayList<Integer> members) {
            //此时members发生变化的成员信息
            if (members == null) {
                return;
            }

            // Removals are collected first and applied after the loop, because removing from the
            // HashSet while iterating it would throw ConcurrentModificationException.
            List<Integer> needRemove = new ArrayList<>();
            for (int member : roomUids) {
                if (!members.contains(member)) {
                    QGLog.logDebug(TAG, "user " + member + "  leave the room");
                    needRemove.add(member);
                }
            }
            roomUids.removeAll(needRemove);

            // A two-pass diff: for example, with roomUids {1,2} and members [2,3], pass one
            // removes 1 and pass two adds 3, leaving {2,3}.
            List<Integer> needAdd = new ArrayList<>();
            for (int member : members) {
                if (!roomUids.contains(member)) {
                    QGLog.logDebug(TAG, "user " + member + "  join the room");
                    needAdd.add(member);
                }
            }
            roomUids.addAll(needAdd);
        }

        @Override
        public void onChatSpeakersChanged(ArrayList<Integer> members) {
            if (members != null) {
                //此时members发生变化的成员信息
                QGLog.logDebug(TAG, "current speak persion size = "+members.size());
                for (int member : members) {
                    // Each speaking id is turned into its decimal string and matched against uid
                    // and fighterUid. notifySelfSpeaking fires only while our mic is on; the
                    // fighter is notified with the current remoteMicOn.
                    if (String.valueOf(member).equalsIgnoreCase(uid)) {
                        notifySelfSpeaking();
                    }
                    if (String.valueOf(member).equalsIgnoreCase(fighterUid)) {
                        notifyFighterSpeaking();
                    }
                }
            }
        }

        @Override
        public void onChatStatusChanged(int cause, String desc) {
            QGLog.logDebug(TAG, "chat room status change, " + desc);
        }

        @Override
        public void onMicrophoneStateChanged(int uid, boolean onOff) {
            QGLog.logDebug(TAG, "user " + uid + " microphone status change to " + onOff);
        }


        @Override
        public void onChatError(int cause, String desc) {
            // Cause 0 is handled as a successful join; any other cause is handled as a failure.
            if (cause == 0) {
                if (!aiMode) {
                    // Stamps the start time that reportLeaveRoom later subtracts, and re-arms the
                    // leave report for this room.
                    saveJoinTime();
                    leaveReported = false;
                }
                QGLog.logDebug(TAG, "join the chat room success");
                inRoom = true;

                // A mic counts as on only if its bundle value equals micOn, so micUnknown or a
                // missing key means off. The bundle is cleared so later callbacks do not apply it
                // again.
                if (defaultMicBundle != null) {
                    int localMic = defaultMicBundle.getInt(
                                    String.valueOf(MicState.localMicTagKey),
                                    MicState.micUnknown);
                    int remoteMic = defaultMicBundle.getInt(
                                    String.valueOf(MicState.remoteMicTagKey),
                                    MicState.micUnknown);
                    localMicOn = (localMic == MicState.micOn);
                    remoteMicOn = (remoteMic == MicState.micOn);
                    defaultMicBundle = null;
                }

                if (localMicOn) {
                    GameToolbarManager.getInstance().setLocalMicStatus(cause, desc, true);
                }
                // On join, playback volume is set to 1 when remote audio is wanted and 0
                // otherwise; updateRemoteMic uses 135 and 0 when toggling later.
                if (remoteMicOn) {
                    GameToolbarManager.getInstance().setRemoteMicStatus(cause, desc, true);
                    if (!aiMode) {
                        VoiceManagerProxy.getInstance().adjustPlaybackVolume(1);
                    }
                } else {
                    if (!aiMode) {
                        VoiceManagerProxy.getInstance().adjustPlaybackVolume(0);
                    }
                }
                QGLog.logDebug(TAG, "join result,local microphone = " + localMicOn
                        + " , remote microphone = " + remoteMicOn);
                if (!aiMode) {
                    reportJoinRoom();
                }
            } else {
                // A failure with the same cause as the last one handled is ignored, so repeated
                // reports of one error do not update the toolbar again. Each join attempt resets
                // errorCode to 0, so its first failure is always handled.
                if (cause == errorCode) {
                    return;
                }

                // Cause -1 is only logged; inRoom and errorCode stay as they are.
                if (cause == -1) {
                    QGLog.logDebug(TAG, "join the chat room fail ;already in room ");
                    return;
                }
                errorCode = cause;

                // localMicOn, remoteMicOn and defaultMicBundle are left as they are on failure;
                // only inRoom drops and the toolbar is told the cause.
                inRoom = false;
                if (localMicOn) {
                    GameToolbarManager.getInstance().setLocalMicVolume(cause, desc, true);
                }
                if (remoteMicOn) {
                    GameToolbarManager.getInstance().setRemoteMicVolume(cause, desc, true);
                }
                QGLog.logDebug(TAG, "join the chat room fail ;errorCode= " + cause + ", reason= " + desc);
            }
        }

        @Override
        public void onChatLeft(int cause, String desc) {
            // Both flags and inRoom are cleared whatever the cause, so even a failed leave counts
            // as left locally.
            localMicOn = false;
            remoteMicOn = false;

            inRoom = false;
            GameToolbarManager.getInstance().setLocalMicVolume(cause, desc, false);
            GameToolbarManager.getInstance().setRemoteMicVolume(cause, desc, false);
            if (cause == 0) {
                QGLog.logDebug(TAG, "leave the chat room success");
            } else {
                QGLog.logDebug(TAG, "leave the chat room fail ;errorCode= " + cause + ", reason= " + desc);
            }
        }
    };

    /**
     * Added on every init; addCallback ignores a callback it already holds, so it is registered once.
     */
    private final AccountObserver.Callback.ComponentBase lifecycleCallback = new AccountObserver.Callback.ComponentBase() {
        @Override
        public void onResume() {
            // Each return to the foreground restarts the open timers and reports opens for the
            // mics still on. Together with onPause this makes each foreground period its own
            // open/close pair.
            if (inRoom) {
                if (localMicOn) {
                    if (!aiMode) {
                        saveLocalMicOpenTime();
                        reportLocalMicOpen();
                    }
                }
                if (remoteMicOn) {
                    if (!aiMode) {
                        saveRemoteMicOpenTime();
                        reportRemoteMicOpen();
                    }
                }
            }
        }

        @Override
        public void onPause() {
            // Reports closes but keeps the flags, so onResume can reopen the same mics.
            if (inRoom) {
                if (localMicOn) {
                    if (!aiMode) {
                        reportLocalMicClose();
                    }
                }
                if (remoteMicOn) {
                    if (!aiMode) {
                        reportRemoteMicClose();
                    }
                }
            }
        }

        @Override
        public void onDestroy() {
            // The leave report sent here and the one in leaveChatRoom go through reportLeaveRoom's
            // guard, so at most one is sent.
            if (inRoom) {
                if (!aiMode) {
                    reportLeaveRoom();
                }
            }
        }

        @Override
        public void onUserChanged(boolean isGuest, String userId) {
            // Retries with the stored roomToken only when the last handled failure was -6.
            // Clearing errorCode first lets a failure of this retry be handled again.
            if (errorCode == -6 && roomToken != null) {
                if (!aiMode) {
                    errorCode = 0;
                    VoiceManagerProxy.getInstance().joinVoiceChannel2(AppContextHolder.getAppContext(), roomToken);
                }
            }
        }
    };

    /**
     * Sets the ids and mode first, because the callbacks and preference keys depend on them. Then
     * it registers both callbacks; when initMicStatus is true, it joins at once using the saved
     * mic states.
     */
    public void init(String myUid, String fighterId, boolean ai, boolean initMicStatus) {
        uid = myUid;
        fighterUid = fighterId;
        aiMode = ai;
        QGLog.logDebug(TAG, "init ;uid = " + uid + ", fighter uid = " + fighterUid);
        InstantGameSdk.getUserConfig().addCallback(lifecycleCallback);

        VoiceManagerProxy.getInstance().setVoiceListener(voiceCallback);

        if (initMicStatus) {
            initMicStatus();
        }
    }

    /**
     * Passes the saved states as the bundle but calls joinChat with both flags false. So joinRoom
     * skips the permission check, and the flags take the saved values only when onChatError
     * reports success. Opens for saved-on mics are reported before the join result is known.
     */
    private void initMicStatus() {
        int localMic = getSavedLocalMic();
        int remoteMic = getSavedRemoteMic();
        Bundle dBundle = new Bundle();
        dBundle.putInt(String.valueOf(MicState.localMicTagKey), localMic);
        dBundle.putInt(String.valueOf(MicState.remoteMicTagKey), remoteMic);
        joinChat(false, false, dBundle);
        if (aiMode) {
            return;
        }
        if (localMic == MicState.micOn) {
            BattleVoice1v1Manager.getInstance().saveLocalMicOpenTime();
            BattleVoice1v1Manager.getInstance().reportLocalMicOpen();
        }
        if (remoteMic == MicState.micOn) {
            BattleVoice1v1Manager.getInstance().saveRemoteMicOpenTime();
            BattleVoice1v1Manager.getInstance().reportRemoteMicOpen();
        }
    }

    //进入游戏，初始化相关麦克风状态
    //游戏进行过程中再次点，local 反方向，remote保持
    public void joinChat(boolean local, boolean remote, Bundle defaultConfig) {
        QGLog.logDebug(TAG, "joining the chat ");
        // When already in the room, a call toggles only the local mic after the permission check;
        // remote playback is untouched. On result 0, turning off updates the toolbar through
        // setLocalMicVolume and turning on through setLocalMicStatus.
        if (inRoom) {
            if (!checkPermission()) {
                showPermissionDialog();
                return;
            }
            QGLog.logDebug(TAG, "has join the chat room ,change the local microphone");
            if (localMicOn) {
                int result = updateLocalMic(!localMicOn);
                if (result == 0) {
                    GameToolbarManager.getInstance().setLocalMicVolume(result, "", true);
                }
            } else {
                if (!localMicOn) {
                    int result = updateLocalMic(!localMicOn);
                    if (result == 0) {
                        GameToolbarManager.getInstance().setLocalMicStatus(result, "", true);
                    }
                }
            }
            return;
        }
        // Outside the room the flags are set before joinRoom, because joinRoom reads them for the
        // permission check and the token handlers fall back to them when there is no bundle.
        localMicOn = local;
        remoteMicOn = remote;
        joinRoom(defaultConfig);
        if (local) {
            if (!aiMode) {
                BattleVoice1v1Manager.getInstance().saveLocalMicOpenTime();
                BattleVoice1v1Manager.getInstance().reportLocalMicOpen();
            }
        }
        if (remote) {
            if (!aiMode) {
                BattleVoice1v1Manager.getInstance().saveRemoteMicOpenTime();
                BattleVoice1v1Manager.getInstance().reportRemoteMicOpen();
            }
        }
    }

    /**
     * Leaves the channel joined; it only mutes the local mic when we are in the room and it is on.
     */
    public void leaveChat() {
        QGLog.logDebug(TAG, "leaving the chat ");
        if (inRoom) {
            if (localMicOn) {
                int result = updateLocalMic(!localMicOn);
                if (result == 0) {
                    GameToolbarManager.getInstance().setLocalMicVolume(result, "", true);
                }
            }
        }
    }

    private void joinRoom(Bundle defaultConfig) {
        QGLog.logDebug(TAG, "joining the chat room");
        // The bundle is stored before the permission check, so a denied join keeps it for the
        // retry in onPermissionResult or the dialog's allow button.
        defaultMicBundle = defaultConfig;
        // needRequestAudio is true whenever localMicOn is false, so permission is checked only
        // when the local mic is wanted on. For example, local=true and remote=false give false, so
        // checkPermission runs, and without permission the dialog is shown and the join stops.
        boolean needRequestAudio = (!localMicOn && remoteMicOn) || (!localMicOn && !remoteMicOn);
        if (!needRequestAudio && !checkPermission()) {
            showPermissionDialog();
            return;
        }
        if (aiMode) {
            // AI mode skips the token request and fakes a successful join, running the normal
            // success path without touching the channel.
            voiceCallback.onChatError(0, "");
            return;
        }
        ConfirmDialogManager.getInstance().requestVoiceToken();
    }

    /**
     * Builds the mute config from the bundle when one is pending, otherwise from the flags. For
     * example, a bundle with local=micOn and remote=micUnknown gives microphoneMuted=false and
     * speakerPhoneMuted=true. The bundle is not cleared here; onChatError clears it after success.
     */
    public void onTokenReceived(BattleVoiceRoomParams resp) {
        if (roomToken == null) {
            roomToken = new VoiceCluster();
        }

        MuteConfig muteConfig = new MuteConfig();
        if (defaultMicBundle != null) {
            QGLog.logDebug(TAG, "the config when join ,has default ");
            int localMic = defaultMicBundle.
                    getInt(String.valueOf(MicState.localMicTagKey),
                            MicState.micUnknown);
            int remoteMic = defaultMicBundle.
                    getInt(String.valueOf(MicState.remoteMicTagKey),
                            MicState.micUnknown);
            muteConfig.microphoneMuted = (localMic != MicState.micOn);
            muteConfig.speakerPhoneMuted = (remoteMic != MicState.micOn);
        } else {
            QGLog.logDebug(TAG, "the config when join ,no default ");
            muteConfig.microphoneMuted = !localMicOn;
            muteConfig.speakerPhoneMuted = !remoteMicOn;
        }
        QGLog.logDebug(TAG, "the config when join, local microphone =" + (!muteConfig.microphoneMuted));
        QGLog.logDebug(TAG, "the config when join, remote microphone =" + (!muteConfig.speakerPhoneMuted));

        roomToken.appId = resp.voiceAppId;
        roomToken.channel = resp.voiceRoomName;
        roomToken.token = resp.voiceToken;
        roomToken.muteConfig = muteConfig;
        QGLog.logDebug(TAG, "response token received");
        // Reset before joining so that the first failure of this attempt is not ignored by the
        // same-cause check in onChatError.
        errorCode = 0;
        VoiceManagerProxy.getInstance().joinVoiceChannel2(AppContextHolder.getAppContext(), roomToken);
    }

    /**
     * Same mute-config logic as onTokenReceived, but the credentials come from explicit strings.
     * The timestamp, member id and cp id go into the reserved fields.
     */
    public void joinChatWithToken(String appId, String token, String timestamp, String roomName, String memberUnionId, String cpId) {
        if (roomToken == null) {
            roomToken = new VoiceCluster();
        }

        MuteConfig muteConfig = new MuteConfig();
        if (defaultMicBundle != null) {
            QGLog.logDebug(TAG, "the config when join ,has default ");
            int localMic = defaultMicBundle.
                    getInt(String.valueOf(MicState.localMicTagKey),
                            MicState.micUnknown);
            int remoteMic = defaultMicBundle.
                    getInt(String.valueOf(MicState.remoteMicTagKey),
                            MicState.micUnknown);
            muteConfig.microphoneMuted = (localMic != MicState.micOn);
            muteConfig.speakerPhoneMuted = (remoteMic != MicState.micOn);
        } else {
            QGLog.logDebug(TAG, "the config when join ,no default ");
            muteConfig.microphoneMuted = !localMicOn;
            muteConfig.speakerPhoneMuted = !remoteMicOn;
        }
        QGLog.logDebug(TAG, "the config when join, local microphone =" + (!muteConfig.microphoneMuted));
        QGLog.logDebug(TAG, "the config when join, remote microphone =" + (!muteConfig.speakerPhoneMuted));

        roomToken.appId = appId;
        roomToken.channel = roomName;
        roomToken.token = token;
        roomToken.reserved1 = timestamp;
        roomToken.reserved2 = memberUnionId;
        roomToken.reserved3 = cpId;
        roomToken.muteConfig = muteConfig;
        errorCode = 0;
        VoiceManagerProxy.getInstance().joinVoiceChannel2(AppContextHolder.getAppContext(), roomToken);
    }


    /**
     * Does nothing unless inRoom is set. In AI mode only a local onChatLeft runs. Otherwise the
     * SDK leave is requested and reported, and then the flags are cleared with close reports.
     * inRoom stays true until the SDK delivers onChatLeft.
     */
    public void leaveChatRoom() {
        QGLog.logDebug(TAG, "leaving the chat room start");
        if (inRoom) {
            if (aiMode) {
                voiceCallback.onChatLeft(0, "");
                return;
            }
            // Set true only for the span of the leave and report calls below; callers read it
            // through isLeaving.
            leaving = true;
            VoiceManagerProxy.getInstance().leaveVoiceChannel2(AppContextHolder.getAppContext());
            if (!aiMode) {
                reportLeaveRoom();
            }
            if (localMicOn) {
                localMicOn = false;
                reportLocalMicClose();
            }
            if (remoteMicOn) {
                remoteMicOn = false;
                reportRemoteMicClose();
            }
            leaving = false;
            QGLog.logDebug(TAG, "leaving the chat room end");
        }
    }

    public boolean isLeaving() {
        return leaving;
    }

    /**
     * Turning remote audio on outside the room returns -100 with no change. The playback volume is
     * adjusted before updateVoiceConfig2, so it changes even if that call fails. The full mute
     * config keeps the current local state. The flag and the reports change only on result 0.
     */
    public int updateRemoteMic(boolean remote) {
        if (remote && !inRoom) {
            QGLog.logDebug(TAG, "update remote microphone to " + remote + ", but not in room,so join the room");
            return -100;
        }
        QGLog.logDebug(TAG, "update remote microphone to " + remote);
        QGLog.logDebug(TAG, "keep local microphone to " + localMicOn);
        if (aiMode) {
            remoteMicOn = remote;
            return 0;
        }
        MuteConfig muteConfig = new MuteConfig();
        muteConfig.microphoneMuted = !localMicOn;
        muteConfig.speakerPhoneMuted = !remote;
        int result;
        if (remote) {
            VoiceManagerProxy.getInstance().adjustPlaybackVolume(135);
        } else {
            VoiceManagerProxy.getInstance().adjustPlaybackVolume(0);
        }
        result = VoiceManagerProxy.getInstance().updateVoiceConfig2(AppContextHolder.getAppContext(), muteConfig);
        if (result == 0) {
            QGLog.logDebug(TAG, "update remote microphone success");
            remoteMicOn = remote;
            if (remote) {
                saveRemoteMicOpenTime();
                reportRemoteMicOpen();
            } else {
                reportRemoteMicClose();
            }
        } else {
            QGLog.logDebug(TAG, "update remote microphone fail");
        }
        return result;
    }


    /**
     * Either direction outside the room returns -1000. AI mode just sets the flag and reports
     * nothing. Otherwise the config keeps the current remote state; on a non-zero result the flag
     * stays as it was and the code is passed back.
     */
    public int updateLocalMic(boolean local) {
        if (!inRoom) {
            QGLog.logDebug(TAG, "update local microphone to " + local + ", but not in room,so fail");
            return -1000;
        }
        QGLog.logDebug(TAG, "update local microphone to " + local);
        QGLog.logDebug(TAG, "keep remote microphone to " + remoteMicOn);
        if (aiMode) {
            localMicOn = local;
            return 0;
        }
        MuteConfig muteConfig = new MuteConfig();
        muteConfig.microphoneMuted = !local;
        muteConfig.speakerPhoneMuted = !remoteMicOn;
        int result;
        result = VoiceManagerProxy.getInstance().updateVoiceConfig2(AppContextHolder.getAppContext(), muteConfig);
        if (result == 0) {
            QGLog.logDebug(TAG, "update local microphone success");
            localMicOn = local;
            if (local) {
                saveLocalMicOpenTime();
                reportLocalMicOpen();
            } else {
                reportLocalMicClose();
            }
        } else {
            QGLog.logDebug(TAG, "update local microphone fail");
        }
        return result;
    }

    public void setPermissionListener(PermissionListener l) {
        permissionListener = l;
    }

    /**
     * A grant persists permissionStatus 1 and retries joinChat with the current flags and pending
     * bundle; a denial changes nothing. If already in the room, that retry toggles the local mic.
     */
    public void onPermissionResult(boolean granted) {
        QGLog.logDebug(TAG, "on permission result = " + granted);
        if (granted) {
            getPermissionInfo().permissionStatus = 1;
            AppRowStore.saveAppRow(permissionInfo);
            joinChat(localMicOn, remoteMicOn, defaultMicBundle);
        }
    }

    /**
     * Loads the row from AppRowStore once and caches it; later grants change this same object
     * before it is saved.
     */
    private AppRow getPermissionInfo() {
        if (permissionInfo == null) {
            permissionInfo = AppRowStore.getAppRow("", "");
        }
        return permissionInfo;
    }

    private boolean checkPermission() {
        QGLog.logDebug(TAG,"check permission");
        return (getPermissionInfo().permissionStatus == 1);
    }


    /**
     * A registered PermissionListener takes over entirely. Otherwise a non-cancelable dialog is
     * built, whose allow button does the same work as onPermissionResult(true).
     */
    private void showPermissionDialog() {
        if (activity == null || activity.isDestroyed()) {
            return;
        }

        QGLog.logDebug(TAG, "show permission dialog");
        if (permissionListener != null) {
            permissionListener.onPermissionRequest();
            return;
        }
        NearAlertDialog2.Builder builder = new NearAlertDialog2.Builder(activity);
        builder.setIcon((Drawable) null);
        builder.setTitle("权限申请");
        builder.setCancelable(false);
        builder.setMessage("语音");
        builder.setPositiveButton("允许", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                getPermissionInfo().permissionStatus = 1;
                AppRowStore.saveAppRow(permissionInfo);

                joinChat(localMicOn, remoteMicOn, defaultMicBundle);
            }
        });

        builder.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        if (!activity.isFinishing() && !activity.isDestroyed()) {
            builder.show();
        }
    }


    public void setSpeakingListener(SpeakingListener listener) {
        speakingListener = listener;
    }

    /**
     * Passes remoteMicOn, so the listener gets false when remote playback is off even though the
     * fighter is speaking.
     */
    private void notifyFighterSpeaking() {
        QGLog.logDebug(TAG, "myFighterSpeaking");
        if (speakingListener != null) {
            speakingListener.onFighterSpeaking(remoteMicOn);
        }
    }

    /**
     * Fires only while our mic is on, and then always passes true.
     */
    private void notifySelfSpeaking() {
        if (!localMicOn) {
            return;
        }
        QGLog.logDebug(TAG, "mySelfSpeaking");
        if (speakingListener != null) {
            speakingListener.onSelfSpeaking(true);
        }
    }


    /**
     * Saved states default to micUnknown, which onChatError and onTokenReceived treat as off.
     */
    public int getSavedLocalMic() {
        return SharedPreferencesUtil.getInt2(AppContextHolder.getAppContext(),
                "BV121_SP",
                uid + MicState.localMicTagKey, MicState.micUnknown);
    }

    public int getSavedRemoteMic() {
        return SharedPreferencesUtil.getInt2(AppContextHolder.getAppContext(),
                "BV121_SP",
                uid + MicState.remoteMicTagKey, MicState.micUnknown);
    }

    public void saveLocalMic(int state) {
        SharedPreferencesUtil.applyInt(AppContextHolder.getAppContext(),
                "BV121_SP",
                uid + MicState.localMicTagKey, state);
    }

    public void saveRemoteMic(int state) {
        SharedPreferencesUtil.applyInt(AppContextHolder.getAppContext(),
                "BV121_SP",
                uid + MicState.remoteMicTagKey, state);
    }

    public void saveJoinTime() {
        SharedPreferencesUtil.commitLong(AppContextHolder.getAppContext(),
                "BV121_SP",
                uid + joinRoomTimeKey, System.currentTimeMillis());
    }

    public void saveLocalMicOpenTime() {
        SharedPreferencesUtil.commitLong(AppContextHolder.getAppContext(),
                "BV121_SP",
                uid + localMicOpenTimeKey, System.currentTimeMillis());
    }

    public void saveRemoteMicOpenTime() {
        SharedPreferencesUtil.commitLong(AppContextHolder.getAppContext(),
                "BV121_SP",
                uid + remoteMicOpenTimeKey, System.currentTimeMillis());
    }


    /**
     * Defaults to 0 when no join was saved for this uid. In that case reportLeaveRoom's dur equals
     * the current epoch milliseconds.
     */
    public long getJoinTime() {
        return SharedPreferencesUtil.getLong2(AppContextHolder.getAppContext(),
                "BV121_SP",
                uid + joinRoomTimeKey, 0L);
    }

    public long getLocalMicOpenTime() {
        return SharedPreferencesUtil.getLong2(AppContextHolder.getAppContext(),
                "BV121_SP",
                uid + localMicOpenTimeKey, 0L);
    }

    public long getRemoteMicOpenTime() {
        return SharedPreferencesUtil.getLong2(AppContextHolder.getAppContext(),
                "BV121_SP",
                uid + remoteMicOpenTimeKey, 0L);
    }

    public void reportJoinRoom() {
        QGLog.logDebug(TAG, "report join voice room");
        EventTracker.getInstance().createEvent(AppContextHolder.getAppContext(), "20_1001", "20_1001_003")
                .put("mod_id", "10")
                .put("page_id", "100").send();
    }

    public void reportLeaveRoom() {
        // Only the first call sends the event. A successful join sets leaveReported back, so each
        // joined room reports leaving at most once.
        if (leaveReported) {
            QGLog.logDebug(TAG, "report leave voice room fail ,because of has reported");
            return;
        }
        leaveReported = true;
        QGLog.logDebug(TAG, "report leave voice room");
        // Duration is leave time minus saved join time; for example, a join saved at 1000 and a
        // leave at 61000 report dur 60000.
        long joinVoiceRoomTime = getJoinTime();
        long leaveTime = System.currentTimeMillis();
        EventTracker.getInstance().createEvent(AppContextHolder.getAppContext(), "20_1001", "20_1001_004")
                .put("mod_id", "10")
                .put("page_id", "100")
                .put("startTime", String.valueOf(joinVoiceRoomTime))
                .put("endTime", String.valueOf(leaveTime))
                .put("dur", String.valueOf(leaveTime - joinVoiceRoomTime))
                .send();
    }

    /**
     * Measures from the latest saveLocalMicOpenTime. The saved time is not cleared, and onResume
     * stamps a new one, so each close pairs with the most recent open.
     */
    public void reportLocalMicClose() {
        QGLog.logDebug(TAG, "report local microphone close ");
        long localMicOpenTime = getLocalMicOpenTime();
        long localMicCloseTime = System.currentTimeMillis();
        EventTracker.getInstance().createEvent(AppContextHolder.getAppContext(), "20_1001", "20_1001_002")
                .put("mod_id", "10")
                .put("page_id", "100")
                .put("cont_type", "widget")
                .put("cont_desc", "chat_device")
                .put("rela_cont_type", "icon")
                .put("rela_cont_desc", "microphone")
                .put("startTime", String.valueOf(localMicOpenTime))
                .put("endTime", String.valueOf(localMicCloseTime))
                .put("dur", String.valueOf(localMicCloseTime - localMicOpenTime))
                .send();
    }

    public void reportRemoteMicClose() {
        QGLog.logDebug(TAG, "report remote microphone close ");
        long remoteMicOpenTime = getRemoteMicOpenTime();
        long remoteMicCloseTime = System.currentTimeMillis();
        EventTracker.getInstance().createEvent(AppContextHolder.getAppContext(), "20_1001", "20_1001_002")
                .put("mod_id", "10")
                .put("page_id", "100")
                .put("cont_type", "widget")
                .put("cont_desc", "chat_device")
                .put("rela_cont_type", "icon")
                .put("rela_cont_desc", "speaker")
                .put("startTime", String.valueOf(remoteMicOpenTime))
                .put("endTime", String.valueOf(remoteMicCloseTime))
                .put("dur", String.valueOf(remoteMicCloseTime - remoteMicOpenTime))
                .send();
    }

    /**
     * Carries no time fields; callers save the open time with saveLocalMicOpenTime just before
     * calling this, and the close report reads that time.
     */
    public void reportLocalMicOpen() {
        QGLog.logDebug(TAG, "report local microphone open ");
        EventTracker.getInstance().createEvent(AppContextHolder.getAppContext(), "20_1001", "20_1001_001")
                .put("mod_id", "10")
                .put("page_id", "100")
                .put("cont_type", "widget")
                .put("cont_desc", "chat_device")
                .put("rela_cont_type", "icon")
                .put("rela_cont_desc", "microphone")
                .send();
    }

    public void reportRemoteMicOpen() {
        QGLog.logDebug(TAG, "report remote microphone open ");
        EventTracker.getInstance().createEvent(AppContextHolder.getAppContext(), "20_1001", "20_1001_001")
                .put("mod_id", "10")
                .put("page_id", "100")
                .put("cont_type", "widget")
                .put("cont_desc", "chat_device")
                .put("rela_cont_type", "icon")
                .put("rela_cont_desc", "speaker")
                .send();
    }
}
