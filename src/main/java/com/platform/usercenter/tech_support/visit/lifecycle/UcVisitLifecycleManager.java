/*
 * Turns activity, fragment and H5 page events into updates of visit sessions and chains. When an
 * activity is created, its referring package selects or creates a chain. On each resume, a node is
 * built from the page object's annotations. If the page's hash already belongs to a chain, that
 * chain becomes the foreground chain, and the node is then appended to the resumed chain.
 * Push-launched activities are attributed to the push package, and destroying one resets the
 * launcher chain. Every method that may add a node also prints the whole session as JSON in debug
 * mode.
 */
package com.platform.usercenter.tech_support.visit.lifecycle;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.platform.usercenter.tech_support.visit.UcVisitConstant;
import com.platform.usercenter.tech_support.visit.UcVisitManager;
import com.platform.usercenter.tech_support.visit.entity.UcVisitNode;
import com.platform.usercenter.tech_support.visit.manager.UcVisitChainManager;
import com.platform.usercenter.tech_support.visit.manager.UcVisitSessionIdManager;
import com.platform.usercenter.tech_support.visit.manager.UcVisitSessionManager;
import com.platform.usercenter.tech_support.visit.util.UcVisitAnnotationHelper;
import com.platform.usercenter.tech_support.visit.util.UcVisitPkgUtil;
import com.platform.usercenter.tech_support.visit.util.UcVisitUrlUtil;
import com.platform.usercenter.tools.log.UCLogUtil;

public class UcVisitLifecycleManager {

    private UcVisitSessionIdManager mSessionIdManager;
    private UcVisitSessionManager mSessionManager;
    private UcVisitChainManager mChainManager;

    private UcVisitStayTimeController mStayTimeController;

    public UcVisitLifecycleManager(@Nullable UcVisitSessionIdManager sessionIdManager, @Nullable UcVisitSessionManager sessionManager) {
        mSessionIdManager = sessionIdManager;
        mSessionManager = sessionManager;
        // The chain manager comes from the session manager, so both work on the same chains. With
        // a null session manager it stays null.
        if (null != sessionManager) {
            mChainManager = sessionManager.getChainManager();
        }
    }

    public void onActivityPreCreated(@NonNull Activity activity) {
        //do nothing
    }

    /**
     * Activity创建时回调。
     *
     * @param activity 创建的Activity
     */
    public void onActivityCreated(@NonNull Activity activity) {
        onActivityRealCreated(activity);
    }

    /**
     * Order matters: session validity is refreshed first, then the referer is resolved, then a
     * chain is chosen for it.
     */
    public void onActivityRealCreated(@NonNull Activity activity) {
        //############################
        // 1）sessionID处理
        //############################
        mSessionIdManager.updateValidTime();
        //############################
        // 2）获取refer
        //############################
        String referer = UcVisitPkgUtil.getRefererCompat(activity);
        //如果intent里面存在push标记，则修改referer。
        boolean isPushActivity = activity.getIntent().getBooleanExtra("com.usercenter.action.activity.FROM_PUSH", false);
        // A push launch overrides the referer, so the activity is tied to the push package's chain
        // no matter who started it.
        if (isPushActivity) {
            referer = UcVisitConstant.getPushPkg();
        }
        //############################
        // 3）处理Ucvit链
        //############################
        if (null == mChainManager.getChainByPkg(referer)) {
            mSessionManager.generateChainAndResumeChainIfNeed(referer);
            mChainManager.addActivityHash(mSessionManager.getResumeChainId(), activity.hashCode());
        } else if (!UcVisitConstant.getPkgDefault().equals(referer)) {
            //恢复该pkg对应的链，并重置链表
            mSessionManager.resumeChainByPkg(referer);
            // A known referer other than the default package resumes its chain and empties its
            // node list, so the path restarts from this activity. For the default package with an
            // existing chain, nothing changes and no hash is recorded.
            mChainManager.clearNodeListByPkg(referer);
            mChainManager.addActivityHash(mSessionManager.getResumeChainId(), activity.hashCode());
        }
    }

    public void onResumeActivity(Activity activity) {
        //############################
        // 1）sessionID处理
        //############################
        mSessionIdManager.updateValidTime();
        //############################
        // 2）切换链，更新链dashboard
        //############################
        UcVisitNode nodeFromActivity = UcVisitAnnotationHelper.getNodeByObject(activity);
        //如果Node为null则返回。
        if (null == nodeFromActivity) return;
        //如果Node的hashCode已经存在缓存里面，就切换链。
        int hashChainId = mSessionManager.checkActivityExist(nodeFromActivity.hashCode);
        // The switch happens before the node is added, so getResumeChainId below returns the chain
        // this page belongs to.
        if (hashChainId != UcVisitConstant.ACTIVITY_HASH_CODE_NOT_EXIST) {
            mSessionManager.switchForegroundChainIfNeed(hashChainId);
        } else {
            //不存在则加入到集合中
            mChainManager.addActivityHash(mSessionManager.getResumeChainId(), nodeFromActivity.hashCode);
        }
        //############################
        // 3）处理Ucvit链
        //############################
        //ignore为true的节点不加入链
        if (!nodeFromActivity.ignore) {
            mChainManager.addNode(mSessionManager.getResumeChainId(), nodeFromActivity);
        }
        printLog();

    }

    public void preDestroyActivity(Activity activity) {
        //判断是否是点击push销毁的activity
        boolean isFromPush = activity.getIntent().getBooleanExtra("com.usercenter.action.activity.FROM_PUSH", false);
        // Only activities opened with the push flag in their intent trigger this.
        if (isFromPush) {
            //清除launcher链上除末尾之外的节点
            mChainManager.clearNodeListButEndByPkg(UcVisitConstant.getLauncherPkg());
            //切换前台链为launcher链
            mSessionManager.resumeChainByPkg(UcVisitConstant.getLauncherPkg());
        }
    }

    public void pauseActivity(Activity activity) {
        // do nothing
    }

    public void onFragmentPreCreated(Fragment f) {
        //fragment层面使用onResume方法兼容。
        onResumeFragment(f);
    }

    public void onResumeFragment(Fragment f) {
        if (f == null) {
            return;
        }
        UcVisitNode nodeFromFragment = UcVisitAnnotationHelper.getNodeByObject(f);
        if (null == nodeFromFragment) return;
        //如果是DialogFragment的话就设置成NATIVE_DIALOG
        if ("default".equals(nodeFromFragment.pageType) && f instanceof DialogFragment) {
            nodeFromFragment.pageType = "native_dialog";
        }
        //加入到集合中，ignore为true的节点不加入链
        if (!nodeFromFragment.ignore) {
            mChainManager.addNode(mSessionManager.getResumeChainId(), nodeFromFragment);
        }
        printLog();
    }

    public void onPauseFragment(Fragment f) {
        // do nothing
    }

    /**
     * 提供兼容性方法：本次Resume的节点对象不是标准的Activity，Fragment的兼容性方法。
     *
     * @param pageObject Activity, Fragment 或其他可解析出节点的对象，解析不出节点时忽略。
     */
    public void onResumePage(@NonNull Object pageObject) {
        if (null == pageObject) {
            return;
        }
        if (pageObject instanceof Activity) {
            onResumeActivity((Activity) pageObject);
        } else if (pageObject instanceof Fragment) {
            onResumeFragment((Fragment) pageObject);
        } else {
            // Objects that are neither an Activity nor a Fragment get no ignore check and no
            // dialog rewrite; any node found is added.
            UcVisitNode nodeFromFragment = UcVisitAnnotationHelper.getNodeByObject(pageObject);
            if (null == nodeFromFragment) return;
            //加入到集合中
            mChainManager.addNode(mSessionManager.getResumeChainId(), nodeFromFragment);
            printLog();
        }
    }

    /**
     * 网页加载完毕(H5加载完成到native时候要回调)
     *
     * @param fullPathUrl 网页的FullPath
     */
    public void onH5PageFinish(@NonNull String fullPathUrl) {

        // Null or empty URLs are dropped before any node is built.
        if (TextUtils.isEmpty(fullPathUrl)) return;
        //最新的节点
        UcVisitNode nodeFromWebExtFragment = buildNodeByWebExtFragment(fullPathUrl);
        if (nodeFromWebExtFragment != null) {
            mChainManager.addNode(mSessionManager.getResumeChainId(), nodeFromWebExtFragment);
        }
        // Logs even when no node was added.
        printLog();
    }

    @Nullable
    private UcVisitNode buildNodeByWebExtFragment(@NonNull String fullPathUrl) {
        UcVisitNode node = null;
        boolean available;
        // With no domain checker set, available is false, so every URL is treated as an outside
        // page.
        if (UcVisitManager.getInstance().getUcDomainChecker() != null
                && UcVisitManager.getInstance().getUcDomainChecker().isAvailableDomain(fullPathUrl)) {
            available = true;
        } else {
            available = false;
        }

        //如果不是我们域名的话认为是一个独立的页面，创建独立节点。
        //如果是我们域名的话，就不处理了。
        if (!available) {
            node = new UcVisitNode();
            node.pageType = "out_h5";
            node.pid = UcVisitUrlUtil.getHostByUrl(fullPathUrl);
        }
        return node;
    }

    private void printLog() {
        // Serializes the entire session with a default Gson on every call, so the cost grows with
        // the number of nodes. This runs only in debug mode.
        if (UcVisitManager.getInstance().debug()) {
            UCLogUtil.i(UcVisitConstant.LOG_TAG + "------------UC VISIT START------------------");
            Gson gson = new Gson();
            String result = gson.toJson(mSessionManager.getSession());
            UCLogUtil.i(UcVisitConstant.LOG_TAG + result);
            UCLogUtil.i(UcVisitConstant.LOG_TAG + "------------UC VISIT END------------------");
        }

    }

}
