/*
 * Owns the whole visit-tracking state as one singleton. A session id manager is shared by the
 * session manager, the lifecycle manager and the statistic manager, all built when the instance is
 * created. Once setApplication gets a real Application, activity lifecycle callbacks feed the
 * lifecycle manager. The lifecycle manager updates sessions and chains, and the statistic manager
 * turns them into report maps. The UcVisitParam set by UcVisitAgent supplies the debug, log and
 * node strategy settings.
 */
package com.platform.usercenter.tech_support.visit;

import android.app.Application;

import com.platform.usercenter.tech_support.visit.entity.UcVisitChain;
import com.platform.usercenter.tech_support.visit.entity.UcVisitNodeStrategyEnum;
import com.platform.usercenter.tech_support.visit.entity.UcVisitParam;
import com.platform.usercenter.tech_support.visit.interfaces.IUcDomainChecker;
import com.platform.usercenter.tech_support.visit.lifecycle.UcVisitActivityLifecycleCallbacks;
import com.platform.usercenter.tech_support.visit.lifecycle.UcVisitLifecycleManager;
import com.platform.usercenter.tech_support.visit.manager.UcVisitSessionIdManager;
import com.platform.usercenter.tech_support.visit.manager.UcVisitSessionManager;
import com.platform.usercenter.tech_support.visit.manager.UcVisitStatisticManager;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 页面访问链管理类
 */
public class UcVisitManager {

    private Application application;
    private UcVisitParam mParam;
    /**
     * Declared before mSessionManager because field initializers run top to bottom. This way the
     * session manager gets this instance rather than null.
     */
    private UcVisitSessionIdManager mSessionIdManager = new UcVisitSessionIdManager();
    private UcVisitSessionManager mSessionManager = new UcVisitSessionManager(mSessionIdManager);
    private UcVisitLifecycleManager mLifecycleManager;
    private UcVisitStatisticManager mStatisticManager;
    private IUcDomainChecker mUcDomainChecker;

    private static class SingletonHolder {
        private static UcVisitManager INSTANCE = new UcVisitManager();
    }

    public static UcVisitManager getInstance() {
        return UcVisitManager.SingletonHolder.INSTANCE;
    }

    public UcVisitManager() {
        // Runs after the field initializers, so the session manager is initialized before the
        // lifecycle and statistic managers are built on it.
        mSessionManager.init();
        mLifecycleManager = new UcVisitLifecycleManager(mSessionIdManager, mSessionManager);
        mStatisticManager = new UcVisitStatisticManager(mSessionIdManager, mSessionManager);
    }

    public void setParam(UcVisitParam param) {
        this.mParam = param;
    }

    public void setApplication(Application context) {
        // A null Application leaves both the default package name and the callbacks untouched.
        if (context == null) {
            return;
        }
        this.application = context;
        UcVisitConstant.setPkgDefault(context.getPackageName());
        // Each non-null call registers one more callback object. UcVisitAgent.init reaches this
        // only once.
        registerCallback();
    }

    public void setUcDomainChecker(IUcDomainChecker checker) {
        mUcDomainChecker = checker;
    }

    public IUcDomainChecker getUcDomainChecker() {
        return mUcDomainChecker;
    }

    public boolean debug() {
        // Unlike isOpenLog, this method and getNodeStrategy read mParam without a null check, so
        // setParam must have run first.
        return mParam.isDebug();
    }

    public boolean isOpenLog(){
            if (mParam== null) {
                return false;
            }
        return mParam.isOpenLogStatus();
    }

    public UcVisitNodeStrategyEnum getNodeStrategy() {
        return mParam.getStrategyEnum();
    }

    public void registerCallback() {
        // Needs application to be set. setApplication calls this only after storing it.
        application.registerActivityLifecycleCallbacks(new UcVisitActivityLifecycleCallbacks(mLifecycleManager));
    }

    public void updateSessionValid() {
        mSessionIdManager.updateValidTime();
    }

    public String getSessionId() {
        return mSessionManager.getSessionId();
    }

    /**
     * 生成新的访问链
     *
     * @param flag 标识
     */
    public void generateChain(String flag) {
        mSessionManager.generateChain(flag);
    }

    public UcVisitSessionManager getSessionManager() {
        return mSessionManager;
    }

    public UcVisitLifecycleManager getLifecycleManager() {
        return mLifecycleManager;
    }

    public HashMap<String, String> getStatisticsMap() {
        return mStatisticManager.getStatisticsMap();
    }

    public Map<String, String> getVisitInfoMap(String pkg, String pageType) {
        return mStatisticManager.getVisitInfoMap(pkg, pageType);
    }

    /**
     * H5跳转时，更新fromEventId使用
     *
     * @param fromEventId H5页面自己触发的id，用于访问链的下个activity from id
     */
    public void setNextFromEventId(String fromEventId) {
        // The H5 event id goes only onto the currently resumed chain. If no chain matches the
        // resume id, the value is dropped.
        UcVisitChain chain = mSessionManager.getChainManager().getChainById(mSessionManager.getResumeChainId());
        if (chain != null) {
            chain.nextFromEventId = fromEventId;
        }
    }

    /**
     * H5页面加载完成回调
     *
     * @param url current url
     */
    public void onH5PageFinish(String url) {
        mLifecycleManager.onH5PageFinish(url);
    }

    public void clearAllNodeList() {
        mSessionManager.getChainManager().clearAllNodeList();
    }

    public void clearNodeListByPkg(String pkgName) {
        mSessionManager.getChainManager().clearNodeListByPkg(pkgName);
    }

    public UcVisitChain getChain(Integer chainId) {
        if (chainId == null) {
            // A null id means the chain that is currently resumed, so getChain(null) and
            // getChain(getResumeChainId()) give the same chain.
            chainId = getSessionManager().getResumeChainId();
        }
        return getSessionManager().getChainManager().getChainById(chainId);
    }
}
