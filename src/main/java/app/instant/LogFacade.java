/*
 * Exposes the logging system as a component. Setter callbacks collect the file count, file size
 * and sub-directory, and each logging or recording call builds a LogSession from them on first
 * use. state moves from 0 after init, to 1 while building, and to 2 once built; release returns it
 * to 0 so the next call builds a fresh session. Events, errors, page and click tracking go to the
 * session's logger, records and flushes go to the session, and plain text logging goes straight to
 * LogUtil2. init must run first so the request factory has a context for finding the network
 * engine.
 */
package app.instant;

import android.content.Context;

import com.nearme.common.util.AppContextHolder;
import com.nearme.common.util.DeviceUtil;
import com.nearme.network.exception.BaseDALException;
import com.nearme.network.internal.BaseRequest;
import com.nearme.network.internal.BodyProvider;
import com.nearme.network.internal.NetworkResponse;
import com.nearme.network.proto.ProtoBaseRequest;
import com.usertrace.cdo.usertrace.domain.dto.UserTraceConfigDto;

import java.io.File;
import java.io.IOException;

public class LogFacade implements InstantCallback2, Component2 {

    // 0 = not initialized, 1 = initializing, 2 = ready
    private int state = 0;

    private boolean enabled = false;
    /**
     * -1 means no value has arrived yet. Whatever is held when the session is built goes to the
     * builder, so onStatus and onCode must come before the first logging call to take effect.
     */
    private int fileCount = -1;
    private int fileSize = -1;
    /**
     * Used as the log sub-directory when the session is built.
     */
    private String tag = null;
    private String appId = null;
    private boolean debug = false;
    private int retentionDays = 7;
    private Context context;
    private LogSession.Builder builder;
    private LogSession logSession;

    /**
     * Stores the maximum file count used at the next session build; an existing session is not
     * changed.
     */
    @Override
    public void onStatus(int fileCount) {
        this.fileCount = fileCount;
    }

    /**
     * Stores the maximum file size used at the next session build.
     */
    @Override
    public void onCode(int fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * Stores the sub-directory name used at the next session build.
     */
    @Override
    public void onMessage(String tag) {
        this.tag = tag;
    }

    @Override
    public void onToggle(boolean debug) {
        this.debug = debug;
    }

    /**
     * Builds the session if needed, then logs a key/value event. Like the other onPair variants,
     * it returns false when no session exists, which happens when Builder.build rejects the
     * configuration and returns null.
     */
    @Override
    public boolean onPair(String key, String value) {
        initSession(context);
        if (logSession != null && 2 == state) {
            logSession.getLogger().onEvent(key, value);
            return true;
        }
        return false;
    }

    @Override
    public boolean onPairB(String key, String value) {
        initSession(context);
        if (logSession != null && 2 == state) {
            logSession.getLogger().onError(key, value);
            return true;
        }
        return false;
    }

    /**
     * Maps to page exit; onPairD is the page-enter counterpart.
     */
    @Override
    public boolean onPairC(String name, String page) {
        initSession(context);
        if (logSession != null && 2 == state) {
            logSession.getLogger().onPageExit(name, page);
            return true;
        }
        return false;
    }

    @Override
    public boolean onPairD(String name, String page) {
        initSession(context);
        if (logSession != null && 2 == state) {
            logSession.getLogger().onPageEnter(name, page);
            return true;
        }
        return false;
    }

    @Override
    public boolean onPairE(String name, String item) {
        initSession(context);
        if (logSession != null && 2 == state) {
            logSession.getLogger().onClick(name, item);
            return true;
        }
        return false;
    }

    /**
     * Like onPair but with an extra flag passed through to the logger. It returns nothing, so
     * callers cannot tell whether the session was available.
     */
    public void logPersistent(String event, String label, boolean toFile) {
        initSession(context);
        if (logSession != null && 2 == state) {
            logSession.getLogger().onEventWithFlag(event, label, toFile);
        }
    }

    @Override
    public void onRecord(String taskId, long startTime, long endTime, boolean flash, String eventKey, Logger.Callback callback) {

        initSession(context);
        if (logSession != null && 2 == state) {
            // The callback is set on the session before the write, so it replaces any earlier
            // callback for all later records too.
            logSession.setCallback(callback);
            logSession.write(taskId, null, startTime, endTime, flash, eventKey);
        }
    }

    @Override
    public void onFlag(boolean waitIfFull) {
        initSession(context);
        if (logSession != null && 2 == state) {
            logSession.flush(waitIfFull);
        }
    }

    /**
     * Component log lines go to the app's log printer.
     */
    public void verbose(String tag, String msg) {
        LogUtil2.verbose(tag, msg);
    }

    public void debug(String tag, String msg) {
        LogUtil2.debug(tag, msg);
    }

    public void info(String tag, String msg) {
        LogUtil2.info(tag, msg);
    }

    public void error(String tag, String msg) {
        LogUtil2.error(tag, msg);
    }

    /**
     * Stores the context and resets state to 0 without releasing an existing session; the next
     * logging call builds a new one in its place.
     */
    @Override
    public void init(Context context) {
        this.context = context;
        state = 0;
    }
    /**
     * Synchronized so that concurrent first calls build a single session. Once state is 2 it
     * returns at once, so values set by later callbacks do not reach an existing session.
     */
    private synchronized void initSession(Context context) {
        if (2 == state) {
            return;
        }
        state = 1;
        // The builder and its LogConfig are kept across rebuilds, so values from one build carry
        // into the next unless they are overwritten.
        if (builder == null) {
            builder = LogSession.builder();
        }
        // A new RequestFactory is created on every build, and its methods look up the netengine
        // component through the stored context each time they are called.
        builder.setRequestFactory(new RequestFactory() {
            @Override
            public LogResponse requestNoBody(String serverGateway) throws IOException {
                return null;
            }

            @Override
            public LogResponse request(String serverGateway, File file) throws IOException {
                // parseNetworkResponse reduces the response to a LogResponse holding only its
                // status code, or to null when the response is null.
                BaseRequest<LogResponse> request = new BaseRequest(1, serverGateway) {
                    @Override
                    public Object parseNetworkResponse(NetworkResponse response) {
                        return toLogResponse(response);
                    }

                    public LogResponse toLogResponse(NetworkResponse response) {
                        return response != null ? new LogResponse(response.statusCode) : null;
                    }
                };
                // With a file, the body is the file sent as octet-stream; without one, an empty
                // body with no content type is sent.
                if (file != null) {
                    request.setRequestBody(new FileRequestBody("application/octet-stream", file));
                } else {
                    request.setRequestBody(new BodyProvider() {
                        @Override
                        public String getContentType() {
                            return null;
                        }

                        @Override
                        public byte[] getBody() {
                            return new byte[0];
                        }
                    });
                }
                // A BaseDALException is printed and null is returned; a missing netengine
                // component also gives null.
                try {
                    NetEngine netEngine = (NetEngine) ComponentManager.getInstance(context).getComponent("netengine");
                    if (netEngine != null) {
                        return netEngine.execute(request);
                    }
                } catch (BaseDALException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public UserTraceConfigDto requestConfig(String serverGateway) throws IOException {
                // The response is decoded into a UserTraceConfigDto through setClazz, with the
                // same error handling as request.
                ProtoBaseRequest<UserTraceConfigDto> request = new ProtoBaseRequest<>(serverGateway);
                request.setClazz(UserTraceConfigDto.class);
                try {
                    NetEngine netEngine = (NetEngine) ComponentManager.getInstance(context).getComponent("netengine");
                    if (netEngine != null) {
                        return netEngine.execute(request);
                    }
                } catch (BaseDALException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });

        // Identifiers are read from DeviceUtil each time a provider method is called, not captured
        // at build time.
        builder.setIdProvider(new LogConfig.IdProvider() {
            @Override
            public String getDeviceId() {
                return DeviceUtil.getDeviceId(AppContextHolder.getContext());
            }
        });

        builder.setDeviceInfoProvider(new LogConfig.DeviceInfoProvider() {
            @Override
            public String getImei() {
                return DeviceUtil.getImei();
            }

            @Override
            public String getOaid() {
                return DeviceUtil.getOaid();
            }

            @Override
            public String getAndroidId() {
                return DeviceUtil.getAndroidId();
            }
        });
        // Copies this object's current fields, so if onStatus and onCode never ran, -1 is passed
        // for both limits.
        builder.setAppId(appId);
        builder.setMaxFileSize(fileSize);
        builder.setMaxFileCount(fileCount);
        builder.setRetentionDays(retentionDays);
        builder.setSubDir(tag);
        // Uses the application context from AppContextHolder, not the context given to init.
        logSession = builder.build(AppContextHolder.getContext());
        state = 2;
    }

    @Override
    public void release() {
        if (logSession != null) {
            logSession.release();
            state = 0;
        }
    }

    @Override
    public String getName() {
        return "log";
    }
}
