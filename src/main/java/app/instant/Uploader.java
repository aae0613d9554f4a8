package app.instant;

import com.usertrace.cdo.usertrace.domain.dto.UserTraceConfigDto;

import java.io.File;
import java.io.IOException;

/**
 * Talks to the trace server: asks whether logs are wanted, sends a log file, reports a trace done.
 */
public interface Uploader {

    UserTraceConfigDto checkUpload(String url) throws IOException;

    UploadResult uploadFile(String url, File file) throws IOException;

    UploadResult uploadCode(String url) throws IOException;
}
