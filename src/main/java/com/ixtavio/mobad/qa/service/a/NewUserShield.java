/*
 * Shields an ad type during its new-user window, returning SHIELD_NEW_USER_TIME. The window runs
 * from the manager's new-user time plus that type's interval. Otherwise, or for null, it returns
 * SHIELD_NONE.
 */
package com.ixtavio.mobad.qa.service.a;

import com.ixtavio.cmn.an.logan.LogTool;
import com.ixtavio.mobad.qa.service.AdType;
import com.ixtavio.mobad.qa.service.strategy.ShieldStrategyManager;

public class NewUserShield implements ShieldProcessor
{
    @Override
    public int evaluate(AdType adType) {

        if(adType != null) {
            long newUserTime = ShieldStrategyManager.getInstance().getNewUserTime();
            // An interval of Long.MAX_VALUE means shield permanently, and it is tested before the
            // sum because newUserTime + Long.MAX_VALUE would overflow to a negative value and
            // never shield.
            long newUserInterval = ShieldStrategyManager.getInstance().getNewUserShield(adType);

            LogTool.d("shielder","adType:" + adType + " newUserLoginTime = " + newUserTime + ",interval = " + newUserInterval +  " , " + System.currentTimeMillis());
            // 屏蔽
            if (newUserInterval == Long.MAX_VALUE || System.currentTimeMillis() < (newUserTime + newUserInterval)) {
                LogTool.d("shielder","adType:" + adType + " newUserLoginTime shield");
                return SHIELD_NEW_USER_TIME;
            }
        }

        return SHIELD_NONE;
    }
}
