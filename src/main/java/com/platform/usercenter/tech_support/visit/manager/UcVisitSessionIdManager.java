/*
 * Tracks the session id and its timing with System.nanoTime: a session starts with the placeholder
 * id "0", gets a random UUID when renewed, and expires when no update has happened within
 * SESSION_VALID_TIME. updateValidTime is the entry point; it limits how often validity is checked,
 * and on expiry clears all node lists through UcVisitManager before generating a new id.
 * getStayTime reports milliseconds since the id was generated.
 */
package com.platform.usercenter.tech_support.visit.manager;

import com.platform.usercenter.tech_support.visit.UcVisitConstant;
import com.platform.usercenter.tech_support.visit.UcVisitManager;
import com.platform.usercenter.tools.log.UCLogUtil;

import java.util.UUID;

/**
 * 功能描述:session id 和session 有效性 管理类
 */
public class UcVisitSessionIdManager {

    private static String DEFAULT_SESSION_ID = "0";

    private String sessionId;

    private long lastUpdateTime;

    /**
     * Zero until the first generateSessionId, which lets getStayTime report 0.
     */
    private long generateTime;

    public UcVisitSessionIdManager() {
        this.sessionId = DEFAULT_SESSION_ID;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String generateSessionId() {
        sessionId = UUID.randomUUID().toString();
        generateTime = System.nanoTime();
        lastUpdateTime = System.nanoTime();
        if (UcVisitManager.getInstance().isOpenLog()) {
            UCLogUtil.i(UcVisitConstant.LOG_TAG + "generateSessionId : " + sessionId);
        }
        return sessionId;
    }

    /**
     * Checks validity only after more than SESSION_VALID_REFRESH_DELAY nanoseconds since the last
     * update, or while the placeholder id is still in place; synchronized so two callers cannot
     * both renew the session.
     */
    public synchronized void updateValidTime() {
        if (System.nanoTime() - lastUpdateTime > UcVisitConstant.SESSION_VALID_REFRESH_DELAY
                || DEFAULT_SESSION_ID.equals(sessionId)) {
            updateValidTimeInner();
        }
    }

    private void updateValidTimeInner() {
        if (!isValid()) {
            UcVisitManager.getInstance().clearAllNodeList();
            //重新赋值
            generateSessionId();
        }
        // Set after the check, so a still-valid session has its expiry window restarted from now.
        lastUpdateTime = System.nanoTime();
    }

    /**
     * 判断 Session Id 是否有效
     *
     * @return 是否有效 true: 有效 false：无效
     */
    public boolean isValid() {
        long timeDelay = System.nanoTime() - lastUpdateTime;
        boolean flag = timeDelay < UcVisitConstant.SESSION_VALID_TIME;
        if (UcVisitManager.getInstance().isOpenLog()) {
            UCLogUtil.d(UcVisitConstant.LOG_TAG + "isValid :" + flag + ",timeDelay:" + timeDelay);
        }
        return flag;
    }

    /**
     * 计算 session 的持续时间
     *
     * @return 间隔时间
     */
    public int getStayTime() {
        if (generateTime == 0) {
            return 0;
        }
        // Nanoseconds divided by 1,000,000 give milliseconds; e.g. 2,500,000,000 ns yields 2500.
        String timeDifference = String.valueOf((System.nanoTime() - generateTime) / 1000000);
        return Integer.parseInt(timeDifference);
    }
}
