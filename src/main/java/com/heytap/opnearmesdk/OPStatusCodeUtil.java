package com.heytap.opnearmesdk;

import com.heytap.usercenter.accountsdk.utils.StatusCodeUtil;

/**
 * The account result messages, under the name this package uses.
 */
class OPStatusCodeUtil extends StatusCodeUtil {
}
