/*
 * Gives the app a single entry point for page-visit tracking. A session holds visit chains, and
 * chains hold nodes. The Builder fills a UcVisitParam, stores it with setParam, then calls init.
 * init hands that param and the Application to the UcVisitManager singleton exactly once, and that
 * step registers the lifecycle callbacks. Most other methods pass straight through to that
 * manager's session, chain or lifecycle parts. The three hybrid methods at the end go to
 * UcVisitHybridHelper instead, using the activity hash code as the key.
 */
package com.platform.usercenter.tech_support.visit;

import android.app.Application;

import androidx.fragment.app.Fragment;

import com.platform.usercenter.tech_support.visit.entity.UcVisitChain;
import com.platform.usercenter.tech_support.visit.entity.UcVisitNode;
import com.platform.usercenter.tech_support.visit.entity.UcVisitNodeStrategyEnum;
import com.platform.usercenter.tech_support.visit.entity.UcVisitParam;
import com.platform.usercenter.tech_support.visit.entity.UcVisitSession;
import com.platform.usercenter.tech_support.visit.interfaces.IUcDomainChecker;
import com.platform.usercenter.tech_support.visit.util.UcVisitHybridHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class UcVisitAgent {

    private UcVisitParam mParam;
    private UcVisitManager mVisitManager;
    /**
     * compareAndSet on this flag lets only one init call, across threads, wire up the manager.
     * mVisitManager stays null until then, and that is what the null checks below test.
     */
    private volatile AtomicBoolean mInit = new AtomicBoolean(false);

    private static class SingletonHolder {
        private static UcVisitAgent INSTANCE = new UcVisitAgent();
    }

    public static UcVisitAgent getInstance() {
        return UcVisitAgent.SingletonHolder.INSTANCE;
    }

    /**
     * 通过弱引用初始化
     *
     * @param context Application 弱引用
     */
    @Deprecated
    public void init(WeakReference<Application> context) {
        // get() returns null once the Application has been collected, and init then passes null on
        // to the manager.
        init(context.get());
    }

    /**
     * 初始化，只执行一次
     *
     * @param context Application
     */
    public void init(Application context) {
        // Only the first call passes; later calls are ignored even with another Application or
        // param. A null context still sets the flag, because UcVisitManager.setApplication just
        // returns on null, so a later call cannot register the callbacks.
        if (mInit.compareAndSet(false, true)) {
            mVisitManager = UcVisitManager.getInstance();
            // mParam must be set before this point. A setParam after init changes only this
            // agent's field, and the manager keeps the object it got here.
            mVisitManager.setParam(mParam);
            mVisitManager.setApplication(context);
        }
    }

    public void setParam(UcVisitParam param) {
        this.mParam = param;
    }

    /**
     * 根据hashcode获取Session
     *
     * @param activityHashCode activity hashCode，key
     * @param type             Session类型
     * @return Session
     */
    public UcVisitSession getSessionInfo(int activityHashCode, String type) {
        // The constant comes first, so a null type falls through to the hash-code lookup. Any type
        // other than "all", including "resume", selects the session of that activity.
        if (UcVisitConstant.SESSION_INFO_TYPE_ALL.equals(type)) {
            return mVisitManager.getSessionManager().getSession();
        }
        return mVisitManager.getSessionManager().getSessionByActivityHashCode(activityHashCode);
    }

    public UcVisitChain getChain(Integer chainId) {
        // A null chainId makes the manager use the currently resumed chain.
        return mVisitManager.getChain(chainId);
    }

    public void addChain(UcVisitChain chain) {
        mVisitManager.getSessionManager().getChainManager().addChain(chain);
    }

    public boolean addNode(int chainId, UcVisitNode node) {
        return mVisitManager.getSessionManager().getChainManager().addNode(chainId, node);
    }

    public void updateChain(UcVisitChain chain) {
        mVisitManager.getSessionManager().getChainManager().updateChain(chain);
    }

    public boolean updateNode(int chainId, UcVisitNode node) {
        return mVisitManager.getSessionManager().getChainManager().updateNode(chainId, node);
    }

    public int getChainId(int activityHashCode) {
        return mVisitManager.getSessionManager().getChainIdByActivityHashCode(activityHashCode);
    }

    /**
     * fragment resume回调
     *
     * @param fragment fragment
     */
    @Deprecated
    public void onResumeFragment(Fragment fragment) {
        if (mVisitManager != null) {
            mVisitManager.getLifecycleManager().onResumeFragment(fragment);
        }
    }

    /**
     * fragment pause回调
     *
     * @param fragment fragment
     */
    @Deprecated
    public void onPauseFragment(Fragment fragment) {
        if (mVisitManager != null) {
            mVisitManager.getLifecycleManager().onPauseFragment(fragment);
        }
    }
    /**
     * 获取访问信息统计Map
     * @param pkg
     * @param type
     */
    public Map<String, String> getStatisticsMap(String pkg, String type) {
        // Before init there is no manager, so callers get an empty map rather than visit data.
        if (mVisitManager == null) {
            return new HashMap<>(0);
        }
        return mVisitManager.getVisitInfoMap(pkg, type);
    }


    /**
     * H5跳转时，更新fromEventId使用
     *
     * @param fromEventId H5页面自己触发的id，用于访问链的下个activity from id
     */
    public void setNextFromEventId(String fromEventId) {
        mVisitManager.setNextFromEventId(fromEventId);
    }

    public void onH5PageFinish(String url) {
        if (mVisitManager != null) {
            mVisitManager.onH5PageFinish(url);
        }
    }


    public int getResumeChainId() {
        // Reads the manager singleton directly instead of mVisitManager, so this works whether or
        // not init has run.
        return UcVisitManager.getInstance().getSessionManager().getResumeChainId();
    }

    /**
     * 页面 resume回调
     *
     * @param object 页面对象
     */
    public void onResumePage(Object object) {
        if (mVisitManager != null) {
            mVisitManager.getLifecycleManager().onResumePage(object);
        }
    }


    /**
     * 获取统计初始数据Map
     *
     * @return 统计Map
     */
    public HashMap<String, String> getStatisticsMap() {
        if (mVisitManager == null) {
            return new HashMap<>(0);
        }
        return mVisitManager.getStatisticsMap();
    }


    /**
     * Collects the Application, a fresh UcVisitParam and an optional domain checker. Nothing
     * reaches the agent or manager until create.
     */
    public static class Builder {
        Application application;
        UcVisitParam param;
        IUcDomainChecker checker;

        @Deprecated
        public Builder(WeakReference<Application> application) {
            // If the Application has already been collected this stores null, and init later skips
            // callback registration.
            this.application = application.get();
            this.param = new UcVisitParam();
        }

        public Builder(Application application) {
            this.application = application;
            this.param = new UcVisitParam();
        }

        /**
         * @param debug
         * @return
         */
        public Builder setDebug(boolean debug) {
            param.setDebug(debug);
            return this;
        }

        /**
         * @param openLog
         * @return
         */
        public Builder setOpenLog(boolean openLog) {
            param.setOpenLogStatus(openLog);
            return this;
        }
        public Builder setUcDomainChecker(IUcDomainChecker checker) {
            this.checker = checker;
            return this;
        }

        public Builder setNodeStrategy(UcVisitNodeStrategyEnum strategyEnum) {
            param.setStrategyEnum(strategyEnum);
            return this;
        }

        public UcVisitAgent create() {
            // Order matters: setParam runs before init so the manager receives this param. Because
            // init runs once, a second create updates the agent's param and the checker, but not
            // the manager's param.
            UcVisitAgent ucVisitAgent = UcVisitAgent.getInstance();
            ucVisitAgent.setParam(param);
            ucVisitAgent.init(application);
            // Runs on every create, null included, replacing any checker set earlier.
            UcVisitManager.getInstance().setUcDomainChecker(checker);
            return ucVisitAgent;
        }
    }


    /**
     * 用于hybrid查询 app的 visit 信息
     *
     * @param activityHashcode key
     * @param params           查询参数
     * @return sessionInfo
     */
    public JSONObject getVisitSession(int activityHashcode, JSONObject params) {
        // This and the two hybrid methods below skip mVisitManager and the init flag, and call the
        // static helper directly.
        return UcVisitHybridHelper.getVisitSession(activityHashcode, params);
    }

    /**
     * 用于hybrid操作visit 访问链
     *
     * @param activityHashcode key
     * @param params           操作参数
     */
    public void operateVisitChain(int activityHashcode, JSONObject params) {
        UcVisitHybridHelper.operateVisitChain(activityHashcode, params);
    }


    /**
     * 用于hybrid 操作 节点
     *
     * @param activityHashcode key
     * @param params           节点数据
     */
    public void operateVisitNode(int activityHashcode, JSONObject params) {
        UcVisitHybridHelper.operateVisitNode(activityHashcode, params);
    }

}
