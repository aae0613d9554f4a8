package com.heytap.msp.result;

/**
 * Error codes shared by the MSP modules; each module's codes extend these.
 */
public interface BaseErrorCode {
    int SUCCESS = 0;
    int ERROR_APP_NOT_INSTALLED = 10001;
    int ERROR_RESPONSE_PARSE = 10002;
}
