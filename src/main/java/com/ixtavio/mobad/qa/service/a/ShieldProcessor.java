/*
 * Contract for one shield rule: evaluate returns SHIELD_NONE (0) to let the ad pass, or one of the
 * non-zero codes naming the rule that blocked it.
 */
package com.ixtavio.mobad.qa.service.a;

import com.ixtavio.mobad.qa.service.AdType;

public interface ShieldProcessor {

    int SHIELD_NONE = 0;

    int SHIELD_NEW_USER_TIME = 1;

    int SHIELD_FIRST_LOGIN_TIME = 2;

    int SHIELD_CHANNEL = 3;

    int evaluate(AdType adType);
}
