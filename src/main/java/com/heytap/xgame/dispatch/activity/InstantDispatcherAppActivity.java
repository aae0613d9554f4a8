/*
 * Extends the base dispatcher with a stricter caller check and a separate route for hap app URIs.
 * dispatchFromLaunch checks the caller itself and sends such URIs to HapDispatcher. Every other
 * intent goes to the base flow, which then applies this class's checkCallerPermission in place of
 * the base rule.
 */
package com.heytap.xgame.dispatch.activity;

import app.instant.CallingPackageUtil;
import app.instant.HapDispatcher;
import app.instant.QGLog;
import app.instant.ReferrerUtil;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.nearme.common.util.AppContextHolder;
import com.nearme.instant.base.config.ConfigManager;
import com.nearme.instant.dispatcher.exception.DispatchException;

import java.lang.ref.WeakReference;

public class InstantDispatcherAppActivity extends HapDispatcherActivity {
    /**
     * Checks run in order and the first match wins: a debuggable build, the caller being this app,
     * a case-insensitive match in the comma-separated cached list, then the system-app flag.
     * com.android.shell is refused before the system check, and an unknown package or any other
     * caller throws. List entries are not trimmed, so "a, b" does not match b.
     */
    @Override
    protected void checkCallerPermission(String callingPackage) throws DispatchException {
        //Debug模式下不做校验
        if (AppContextHolder.isDebuggable(this)) {
            return;
        }

        //允许自己启动自己
        if (getPackageName().equals(callingPackage)){
            return;
        }
        //配置的白名单
        String cachedAppList = ConfigManager.getInstance().getCachedKey(this);
        if (!TextUtils.isEmpty(cachedAppList)) {
            String[] whiteList = cachedAppList.split(",");
            if (whiteList.length > 0) {
                for (String pkg : whiteList) {
                    //包名判断不区分大小写
                    if (pkg.toLowerCase().equals(callingPackage.toLowerCase())) {
                        return;
                    }
                }
            }
        }
        if ("com.android.shell".equals(callingPackage)){
           throw new DispatchException("permission denied");
        }

        try {

            ApplicationInfo ai = this.getPackageManager().getApplicationInfo(callingPackage, 0);
            if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                return;
            }

        } catch (PackageManager.NameNotFoundException e) {
            throw new DispatchException(e.getMessage());
        }
        throw new DispatchException("permission denied");
    }

    @Override
    protected void dispatchFromLaunch(long launchFromClickTime) {
        Intent intent = getIntent();
        if (intent != null&& intent.getData() != null) {
            Uri data = intent.getData();
            // hap app处理
            if(HapDispatcher.isHapAppUri(data)){
                // the caller is checked as the base class checks it before a game link
                String caller = CallingPackageUtil.getCallingPackage(new WeakReference<Activity>(this));
                try {
                    // An empty caller falls back to the referrer package. A denial is logged and
                    // the hap route is skipped, while onCreate still calls finishDispatch.
                    checkCallerPermission(TextUtils.isEmpty(caller) ? ReferrerUtil.getReferrerPackage(this) : caller);
                } catch (Exception e) {
                    QGLog.logError("InstantDispatcherAppActivity", "dispatchFromLaunch; " + e.getMessage());
                    return;
                }
                HapDispatcher.routeToHapApp(this, data, intent);
                return;
            }
        }
        super.dispatchFromLaunch(launchFromClickTime);

   }
}
