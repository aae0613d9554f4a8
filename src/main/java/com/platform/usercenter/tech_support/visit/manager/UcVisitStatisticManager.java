package com.platform.usercenter.tech_support.visit.manager;

import android.text.TextUtils;

import com.platform.usercenter.tech_support.visit.UcVisitConstant;
import com.platform.usercenter.tech_support.visit.entity.UcVisitChain;
import com.platform.usercenter.tech_support.visit.entity.UcVisitNode;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the visit details that go with a statistics event: the session, the chain's path and
 * package, the page before the current one and the event that led there.
 */
public class UcVisitStatisticManager {

    private final UcVisitSessionIdManager mSessionIdManager;
    private final UcVisitSessionManager mSessionManager;

    public UcVisitStatisticManager(UcVisitSessionIdManager sessionIdManager, UcVisitSessionManager sessionManager) {
        mSessionIdManager = sessionIdManager;
        mSessionManager = sessionManager;
    }

    /**
     * The details of the chain in the foreground.
     */
    public HashMap<String, String> getStatisticsMap() {
        UcVisitChainManager chainManager = mSessionManager.getChainManager();
        UcVisitChain chain = chainManager == null ? null : chainManager.getChainById(mSessionManager.getResumeChainId());
        UcVisitNode endNode = chain == null ? null : chain.getEndNode();
        return buildMap(chain, endNode, endNode == null ? null : endNode.pageType);
    }

    /**
     * The details of the chain opened by the package (the default chain for an empty one), with
     * the given page type.
     */
    public Map<String, String> getVisitInfoMap(String pkg, String pageType) {
        UcVisitChainManager chainManager = mSessionManager.getChainManager();
        String reqPkg = TextUtils.isEmpty(pkg) ? UcVisitConstant.getPkgDefault() : pkg;
        UcVisitChain chain = chainManager == null ? null : chainManager.getChainByPkg(reqPkg);
        return buildMap(chain, chain == null ? null : chain.getEndNode(), pageType);
    }

    private HashMap<String, String> buildMap(UcVisitChain chain, UcVisitNode endNode, String pageType) {
        HashMap<String, String> map = new HashMap<>();
        map.put(UcVisitConstant.STATISTIC_KEY_SESSION_ID, mSessionIdManager.getSessionId());
        map.put(UcVisitConstant.STATISTIC_KEY_STAY_TIME, String.valueOf(mSessionIdManager.getStayTime()));
        if (chain != null) {
            map.put(UcVisitConstant.STATISTIC_KEY_SOURCE, chain.getStatisticNodeListString(true));
            map.put(UcVisitConstant.STATISTIC_KEY_REQ_PKG, chain.reqPkg);
            map.put(UcVisitConstant.STATISTIC_KEY_FROM_PAGE, mSessionManager.getChainManager().getFromPagePid(chain, endNode));
        }
        if (endNode != null) {
            map.put(UcVisitConstant.STATISTIC_KEY_FROM_EVENT_ID, endNode.fromEventId);
        }
        if (pageType != null) {
            map.put(UcVisitConstant.STATISTIC_KEY_PAGE_TYPE, pageType);
        }
        return map;
    }
}
