package app.instant;

import com.usertrace.cdo.usertrace.domain.dto.UserTraceConfigDto;

import java.io.File;
import java.io.IOException;

/**
 * The requests the log session sends to its server gateway.
 */
public interface RequestFactory {
    LogResponse requestNoBody(String serverGateway) throws IOException;

    /**
     * Posts the file (or an empty body when file is null).
     */
    LogResponse request(String serverGateway, File file) throws IOException;

    UserTraceConfigDto requestConfig(String serverGateway) throws IOException;
}
