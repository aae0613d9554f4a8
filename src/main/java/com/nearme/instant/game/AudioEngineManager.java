/*
 * Keeps one process-wide registry of audio stream players and routes calls from native code to
 * them by integer stream id. Players live in streams under the decimal string of their id, while
 * streamIdsBySource lists the ids created for each entity so a whole group can be closed together.
 * Ids below streamIdLimit always get a new player; ids at or above it first try to take over the
 * newest player registered for the same entity. Prepared events are forwarded only for low ids,
 * generic events only for high ids, and errors for every id.
 */
package com.nearme.instant.game;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AudioEngineManager {
    private String TAG = "AudioEngineStreamManage";
    /**
     * Boundary between the two id ranges; createStream, onStreamCallback and onStreamPrepared all
     * branch on it.
     */
    private static int streamIdLimit = 10000;
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed manager.
     */
    private static volatile AudioEngineManager instance;

    // key：streamId，value：播放器实例
    private Map<String, AudioStreamPlayer> streams = new ConcurrentHashMap();
    // key：源entityId，value:存入streamId
    private Map<String, ArrayList> streamIdsBySource = new ConcurrentHashMap();

    private Handler handler = null;
    private AudioEngineManager() {
        handler = new Handler(Looper.getMainLooper());
    }

    public static AudioEngineManager getInstance() {
        if (instance == null) {
            synchronized (AudioEngineManager.class) {
                if (instance == null) {
                    instance = new AudioEngineManager();
                }
            }
        }
        return instance;
    }

    // streamId 小于 streamIdLimit 时新建播放器并按 entityId 登记；
    // 否则优先复用同一 entityId 最后登记的播放器
    public boolean createStream(int streamId, String entityId) {
        // Returns whether the player ends up open; any exception thrown inside, including one from
        // the player factory, is logged and turned into false.
        boolean isOpened = false;
        try {
            Log.d(TAG, "createNewAudioEngineStreamObj——网络音频" + entityId);
            if (streamId < AudioEngineManager.streamIdLimit) {
                AudioStreamPlayer newStream = AudioStreamPlayer.create(this.handler, streamId, entityId);
                isOpened = newStream.isOpened();
                // A player that fails to open is not stored in either map, so every other method
                // treats its id as unknown.
                if (isOpened) {
                    boolean hasKey = streamIdsBySource.get(entityId) == null ? false : true;
                    if (hasKey) {
                        streamIdsBySource.get(entityId).add(streamId);
                    } else {
                        ArrayList streamIds = new ArrayList();
                        streamIds.add(streamId);
                        streamIdsBySource.put(entityId, streamIds);
                    }
                    streams.put(Integer.toString(streamId), newStream);
                } else {
                    Log.e(TAG, "创建播放器失败 0");
                }
                Log.d(TAG, "当前的音频实例个数为：" + streams.size());
                return isOpened;
            }

            // Reuse path, e.g. entity "a" listed as [3, 7] and createStream(10002, "a"): player 7
            // is renamed 10002 and re-keyed, 7 is popped to leave [3], then destroyStreamsFor
            // closes player 3 and drops the "a" entry, so the reused player is no longer listed
            // under any entity.
            AudioStreamPlayer newStream = null;
            ArrayList supportStreamList = streamIdsBySource.get(entityId);
            boolean hasKey = supportStreamList != null && supportStreamList.size() > 0;
            if (hasKey) {
                // Only the most recently added id of the entity is considered for reuse.
                int supportStreamId = (Integer) supportStreamList.get(supportStreamList.size() - 1);
                newStream = streams.get(Integer.toString(supportStreamId));
                if (newStream != null) {
                    newStream.setStreamId(streamId);
                    streams.put(Integer.toString(streamId), newStream);
                    streams.remove(Integer.toString(supportStreamId));
                    supportStreamList.remove(supportStreamList.size() - 1);
                    destroyStreamsFor(entityId);
                } else {
                    // The listed id has no player left, so a fresh one is made; like the no-list
                    // branch below, it is stored only in streams and never added under the entity.
                    newStream = AudioStreamPlayer.create(this.handler, streamId, entityId);
                    isOpened = newStream != null && newStream.isOpened();
                    if (isOpened) {
                        streams.put(Integer.toString(streamId), newStream);
                    } else {
                        Log.e(TAG, "创建播放器失败 1");
                    }
                }
                Log.d(TAG, "当前的音频实例个数为：" + streams.size());
                return newStream != null && newStream.isOpened();

            } else {
                newStream = AudioStreamPlayer.create(this.handler, streamId, entityId);
                isOpened = newStream != null && newStream.isOpened();
                if (isOpened) {
                    streams.put(Integer.toString(streamId), newStream);
                } else {
                    Log.e(TAG, "创建播放器失败 2");
                }
                Log.d(TAG, "当前的音频实例个数为：" + streams.size());
                return newStream != null && newStream.isOpened();
            }
        } catch (Exception e) {
            Log.d(TAG, "error output by jdoe");
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Closes each player through destroyStream, which also removes its entry; ConcurrentHashMap
     * iteration tolerates that removal, and the final clears drop anything left, including all
     * entity lists.
     */
    public void releaseAll() {
        // 释放管理中的所有资源
        for (Map.Entry<String, AudioStreamPlayer> stream : streams.entrySet()) {
            this.destroyStream(stream.getValue().getStreamId());
        }
        streams.clear();
        streamIdsBySource.clear();
    }

    // =============== AudioEngineStream 二次创建封装调用  ===============
    public void invokeStreamMethod(int streamId, String funcName) {
        // Unknown ids and unrecognised function names are ignored without any error;
        // removeAudioEngineStream closes and unregisters the player.
        AudioStreamPlayer stream = streams.get(Integer.toString(streamId));
        if (stream == null) {
            return;
        }
        if ("removeAudioEngineStream".equals(funcName)) {
            this.destroyStream(streamId);
        } else if ("play".equals(funcName)) {
            stream.play();
        } else if ("stop".equals(funcName)) {
            stream.stop();
        } else if ("pause".equals(funcName)) {
            stream.pause();
        } else if ("resume".equals(funcName)) {
            stream.resume();
        }
    }

    public void setStreamCurrentTime(int streamId, String funcName, int param1) {
        AudioStreamPlayer stream = streams.get(Integer.toString(streamId));
        if (stream == null) {
            return;
        }
        if ("setCurrentTime".equals(funcName)) {
            stream.seekTo(param1);
        }
    }

    public void setStreamFloatProperty(int streamId, String funcName, float param1) {
        AudioStreamPlayer stream = streams.get(Integer.toString(streamId));
        if (stream == null) {
            return;
        }
        if ("setVolume".equals(funcName)) {
            stream.setVolume(param1);
        } else if ("setPlayBackSpeed".equals(funcName)) {
            stream.setPlaybackSpeed(param1);
        }
    }

    public void setStreamLoop(int streamId, String funcName, boolean param1) {
        AudioStreamPlayer stream = streams.get(Integer.toString(streamId));
        if (stream == null) {
            return;
        }
        if ("setLoop".equals(funcName)) {
            stream.setLooping(param1);
        }
    }

    /**
     * Returns 0 for an unknown id or function name, so callers cannot tell those cases apart from
     * a real zero.
     */
    public float getStreamFloatValue(int streamId, String funcName) {
        AudioStreamPlayer stream = streams.get(Integer.toString(streamId));
        if (stream == null) {
            return 0.0f;
        }
        float result = 0.0f;
        if ("getDuration".equals(funcName)) {
            result = stream.getDuration();
        } else if ("getCurrentTime".equals(funcName)) {
            result = stream.getCurrentTime();
        } else if ("getBuffered".equals(funcName)) {
            result = stream.getBufferPercent();
        }
        return result;
    }

    // =============== AudioEngineStream JNI调用回调  ===============
    public void onStreamCallback(int streamId, int eventType) {
        // Only ids at or above streamIdLimit reach native code here; events for lower ids are
        // dropped.
        if (streamId >= AudioEngineManager.streamIdLimit) {
            JNI.onExecuteAudioEngineStreamCallback(streamId, eventType);
        }
    }

    public void onStreamPrepared(int streamId, String entityId, boolean autoPlay, boolean loop,
                       float vol, int height, String objectFit) {
        // The opposite rule to onStreamCallback: prepared events are forwarded only for ids below
        // streamIdLimit.
        if (streamId >= AudioEngineManager.streamIdLimit) {
            return;
        }
        JNI.onExecuteAudioEngineStreamPraparedCallback(streamId, entityId, autoPlay, loop,
                vol, height, objectFit);
    }

    public void onStreamError(int streamId, String entityId, int errCode, String errString) {
        // Errors are forwarded whatever range the id falls in.
        JNI.onExecuteAudioEngineStreamErrorCallback(streamId, entityId, errCode, errString);
    }

    // =============== 释放相关逻辑 ===============
    public void destroyStream(int streamId) {
        // close runs before the map and list removals inside one try, so if close throws, the
        // player stays registered and a later call can try again.
        AudioStreamPlayer stream = streams.get(Integer.toString(streamId));
        if (stream != null) {
            try {
                stream.close();
                streams.remove(Integer.toString(streamId));
                for (ArrayList ids : streamIdsBySource.values()) {
                    // Integer.valueOf makes ArrayList.remove match the element by value; passing
                    // the int would call remove(index) and drop a different entry or throw.
                    ids.remove(Integer.valueOf(streamId));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d(TAG, "当前的音频实例个数为：" + streams.size());
        }

    }

    public void destroyStreamsFor(String entityId) {
        ArrayList ids = streamIdsBySource.get(entityId);
        if (ids != null) {
            // Iterates over a copy because each destroyStream call removes ids from the original
            // list.
            ids = new ArrayList(ids);
            int i = 0;
            try {
                for (; i < ids.size(); i++) {
                    Object streamId = ids.get(i);
                    if (streamId != null) {
                        destroyStream((Integer) streamId);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The entity key is removed even when no list existed or the loop stopped on an exception.
        streamIdsBySource.remove(entityId);
    }
}
