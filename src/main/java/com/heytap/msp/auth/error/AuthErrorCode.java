/*
 * Adds the capability-authorization failure code 20601 to the shared BaseErrorCode constants.
 */
package com.heytap.msp.auth.error;

import com.heytap.msp.result.BaseErrorCode;

public interface AuthErrorCode extends BaseErrorCode {
    /**
     * 鉴权返回码
     **/
    int ERROR_APP_CAPACITY_AUTH = 20601;
}
