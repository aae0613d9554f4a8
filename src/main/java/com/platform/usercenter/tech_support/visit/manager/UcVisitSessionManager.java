/*
 * Owns the UcVisitSession and builds the chain manager over that session's own chain list; every
 * method except getResumeChainId uses mSession or mChainManager, so init must run first. It tracks
 * the foreground chain in resumeChainId, setting it when chains are created or looked up by
 * package. The session id and stay time are refreshed from UcVisitSessionIdManager whenever the
 * session is read. The getSessionBy methods build new session objects holding only the selected
 * chain, which is shared, not copied.
 */
package com.platform.usercenter.tech_support.visit.manager;

import android.text.TextUtils;

import com.platform.usercenter.tech_support.visit.UcVisitConstant;
import com.platform.usercenter.tech_support.visit.entity.UcVisitChain;
import com.platform.usercenter.tech_support.visit.entity.UcVisitSession;

/**
 * 功能描述: UcVisitSession 管理类
 * 1.维护 session Id的有效性
 * 2.维护 session Id的生成
 * 3.维护 session 的管理
 */
public class UcVisitSessionManager {

    private UcVisitSession mSession;
    //chain 管理类
    private UcVisitChainManager mChainManager;
    // session id 管理类
    private UcVisitSessionIdManager mSessionIdManager;

    public UcVisitSessionManager(UcVisitSessionIdManager sessionIdManager) {
        mSessionIdManager = sessionIdManager;
    }

    public UcVisitChainManager getChainManager() {
        return mChainManager;
    }

    //初始化
    public void init() {
        mSession = new UcVisitSession();
        mSession.sessionId = mSessionIdManager.getSessionId();
        // The manager gets the session's own list, so chains it adds are directly part of the
        // session.
        mChainManager = new UcVisitChainManager(mSession.chainList);
    }

    /**
     * 添加路由链，并重置 resumeChain
     *
     * @param resumeChainReqPkg reqPkg 路由链包名
     */
    public void generateChainAndResumeChainIfNeed(String resumeChainReqPkg) {
        if (TextUtils.isEmpty(resumeChainReqPkg)) {
            resumeChainReqPkg = UcVisitConstant.getPkgDefault();
        }
        // Null means no chain was created and the resume chain stays as it was; e.g. when the
        // package already has a chain, resumeChainByPkg is the call that switches to it.
        UcVisitChain ucVisitChain = mChainManager.generateChainIfNeed(resumeChainReqPkg);
        if (ucVisitChain != null) {
            mSession.resumeChainId = ucVisitChain.chainId;
        }
    }

    /**
     * 通过包名 ReqPkg 更新 resumeChain
     *
     * @param resumeChainReqPkg resume 状态 chain 的包名
     */
    public void resumeChainByPkg(String resumeChainReqPkg) {
        if (TextUtils.isEmpty(resumeChainReqPkg)) {
            resumeChainReqPkg = UcVisitConstant.getPkgDefault();
        }
        // Never creates a chain; an unknown package leaves the resume chain unchanged.
        UcVisitChain ucVisitChain = mChainManager.getChainByPkg(resumeChainReqPkg);
        if (ucVisitChain != null) {
            mSession.resumeChainId = ucVisitChain.chainId;
        }
    }

    /**
     * 维护前台状态 chain
     *
     * @param resumeChainId resume 状态 chainId
     */
    public void switchForegroundChainIfNeed(int resumeChainId) {
        if (mSession.resumeChainId != resumeChainId) {
            mSession.resumeChainId = resumeChainId;
        }
    }

    /**
     * 维护 activity hashCode 和 chainId 的对应关系
     *
     * @param hashCode activity hashCode
     * @return activity 所在的 chainId，不存在时返回 ACTIVITY_HASH_CODE_NOT_EXIST
     */
    public int checkActivityExist(int hashCode) {
        // 0 is answered as not found before any lookup.
        if (hashCode == 0) {
            return UcVisitConstant.ACTIVITY_HASH_CODE_NOT_EXIST;
        }
        return mChainManager.checkActivityExist(hashCode);
    }

    /**
     * 简单封装，提供给外界
     *
     * @param resumeChainReqPkg
     */
    public void generateChain(String resumeChainReqPkg) {
        UcVisitChain ucVisitChain = mChainManager.generateChain(resumeChainReqPkg);
        // The new chain becomes the resume chain only when it is the first in the list; later
        // chains need switchForegroundChainIfNeed or resumeChainByPkg.
        if (mSession.chainList != null && mSession.chainList.size() == 1) {
            mSession.resumeChainId = ucVisitChain.chainId;
        }
    }

    public UcVisitSession getSession() {
        // Read again on each call because the id manager can renew the id at any time.
        mSession.sessionId = mSessionIdManager.getSessionId();
        mSession.stayTime = mSessionIdManager.getStayTime();
        return mSession;
    }

    public String getSessionId() {
        mSession.sessionId = mSessionIdManager.getSessionId();
        return mSession.sessionId;
    }

    public UcVisitSession getSessionByChainId(int chainId) {
        UcVisitSession copy = new UcVisitSession();
        // Takes the stored id without asking the id manager and leaves stayTime unset; whatever
        // getChainById returns, null included, is added.
        copy.sessionId = mSession.sessionId;
        UcVisitChain chain = mChainManager.getChainById(chainId);
        copy.chainList.add(chain);
        return copy;
    }

    public UcVisitSession getSessionByActivityHashCode(int activityHashCode) {
        UcVisitSession copy = new UcVisitSession();
        copy.sessionId = mSession.sessionId;
        copy.stayTime = mSessionIdManager.getStayTime();
        int chainId = mChainManager.checkActivityExist(activityHashCode);
        // With no chain holding the activity, the copy keeps the session id and stay time but an
        // empty chain list.
        if (chainId == UcVisitConstant.ACTIVITY_HASH_CODE_NOT_EXIST) {
            return copy;
        }
        UcVisitChain chain = mChainManager.getChainById(chainId);
        if (chain != null) {
            copy.chainList.add(chain);
        }
        return copy;
    }

    public int getChainIdByActivityHashCode(int activityHashCode) {
        UcVisitSession copy = new UcVisitSession();
        copy.sessionId = mSession.sessionId;
        // Unlike checkActivityExist, 0 is passed straight to the chain manager rather than
        // answered up front.
        return mChainManager.checkActivityExist(activityHashCode);
    }

    /**
     * 获取 resume(前台) chain
     *
     * @return chain chainId
     */
    public int getResumeChainId() {
        // Tolerates init not having run and answers NOT_EXIST then.
        if (mSession == null) {
            return UcVisitConstant.NOT_EXIST;
        }
        return mSession.resumeChainId;
    }
}
