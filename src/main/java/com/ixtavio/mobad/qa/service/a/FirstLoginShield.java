/*
 * Shields an ad type while the current time is still before the first-login time plus that type's
 * shield interval, both taken from the strategy manager. In that case it returns
 * SHIELD_FIRST_LOGIN_TIME. A null type, or a time past that point, returns SHIELD_NONE.
 */
package com.ixtavio.mobad.qa.service.a;

import com.ixtavio.cmn.an.logan.LogTool;
import com.ixtavio.mobad.qa.service.AdType;
import com.ixtavio.mobad.qa.service.strategy.ShieldStrategyManager;

public class FirstLoginShield implements ShieldProcessor
{
    @Override
    public int evaluate(AdType adType) {
        if(adType != null) {
            long firstLoginTime = ShieldStrategyManager.getInstance().getFirstLoginTime();
            // Both values are in milliseconds and are compared with System.currentTimeMillis();
            // e.g. first login at 1000 with an interval of 500 shields while the clock reads 1000
            // to 1499.
            long firstLoginShield = ShieldStrategyManager.getInstance().getFirstLoginShield(adType);
            LogTool.d("shielder","adType:" + adType + "firstLoginTime = " + firstLoginTime + ",interval = " + firstLoginShield + " , " +System.currentTimeMillis());
            // 屏蔽
            if (System.currentTimeMillis() < (firstLoginTime + firstLoginShield)) {
                LogTool.d("shielder","adType:" + adType + " firstLoginTime shield");
                return SHIELD_FIRST_LOGIN_TIME;
            }
        }

        return SHIELD_NONE;
    }
}
