package app.instant;

import com.usertrace.cdo.usertrace.domain.dto.UserTraceConfigDto;

/**
 * The callbacks of log uploads.
 */
public class UploadService {

    /**
     * Why an upload did not go out.
     */
    public enum UploadError {
        /** No log file covers the asked time range. */
        NO_LOG,
        /** No log server is set for this build. */
        NO_SERVER,
        /** The request failed or the server refused it. */
        NETWORK
    }

    public interface UploadListener {
        void onSuccess(UploadResult result);

        void onFailure(String reason, UploadError error);
    }

    public interface UploaderListener {
        void onUploaderSuccess();

        void onUploaderFailed(String reason);
    }

    public interface NeedUploadCallback {
        void onNeedUpload(UserTraceConfigDto userTraceConfigDto);

        void onDontNeedUpload(String reason);
    }
}
