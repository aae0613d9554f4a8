/*
 * Trampoline activity that turns a launch request into a game launch and then finishes at once.
 * onCreate reads the "tsf_key" extra and fetches the matching CachedIntent from GameLauncherUtil.
 * Its routerType picks the path. "in_tsf" launches the cached intent unchanged. "in_one_task"
 * clears FLAG_ACTIVITY_NEW_TASK and rewrites the target to a one-task launcher before launching. A
 * missing key, a missing cache entry or an unknown routerType falls back to launchDeepLink, which
 * dispatches an ACTION_VIEW intent built from the "req_uri" extra through HapDispatcher. The
 * finally block finishes the activity on every path that gets past the null-intent check.
 */
package com.nearme.instant.quickgame.activity;

import app.instant.GameLauncherUtil;
import app.instant.HapDispatcher;
import app.instant.QGLog;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.nearme.instant.quickgame.GameActivity;
import com.nearme.instant.quickgame.LandscapeGameActivity;

import java.lang.reflect.Field;

public class GameTransferActivity extends AppCompatActivity {
  private static final String TAG = "GameTransferActivity";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    QGLog.logDebug(TAG, "onCreate; task id is " + getTaskId());
    // If super.onCreate throws, mark the activity as called so the framework check passes
    try {
      super.onCreate(savedInstanceState);
    } catch (Exception e) {
      setActivityCalled();
    }
    Intent srcIntent = getIntent();
    // This check sits outside the try, so it finishes on its own; the finally below does not run
    // for it.
    if (srcIntent == null) {
      finish();
      return;
    }
    try {
      String tsfKey = srcIntent.getStringExtra("tsf_key");
      // A null or empty key goes to the deep-link path; the return still passes through the
      // finally, so the activity finishes.
      if (TextUtils.isEmpty(tsfKey)) {
        QGLog.logError(TAG, "cant not find tsfKey in intent,switch to deepLink type");
        launchDeepLink();
        return;
      }
      GameLauncherUtil.CachedIntent cachedIntent = GameLauncherUtil
          .takeCachedIntent(tsfKey);
      // A null result means GameLauncherUtil holds no entry for this key.
      if (cachedIntent == null) {
        QGLog.logError(TAG,
            "cant not find cached intent for launch,,switch to deepLink type");
        launchDeepLink();
        return;
      }
      cachedIntent.intent.putExtra("router_tsf", "");
      switch (cachedIntent.routerType) {
        case "in_tsf":
          // launch mode is custom
          GameLauncherUtil.launchGame(this, cachedIntent.callerPkg,
              cachedIntent.intent, cachedIntent.extras);
          QGLog.logDebug("HapGameClient", "activity; customer start");
          break;
        case "in_one_task":
          // launch mode is one task
          Intent newIntent = cachedIntent.intent;
          // Clears only the NEW_TASK bit and keeps every other flag; for example,
          // NEW_TASK|CLEAR_TOP becomes CLEAR_TOP.
          newIntent.setFlags(newIntent.getFlags() & ~Intent.FLAG_ACTIVITY_NEW_TASK);
          // Must run before launchGame so that the launch targets the one-task component and not
          // the original launcher.
          redirectToOneTaskLauncher(this, newIntent);
          GameLauncherUtil.launchGame(this, cachedIntent.callerPkg, newIntent,
              cachedIntent.extras);
          QGLog.logDebug("HapGameClient", "activity; customer start");
          break;
        default:
          QGLog.logError(TAG, "invalid launchMode:" + cachedIntent.routerType);
          launchDeepLink();
          break;
      }
    } catch (Throwable e) {
      QGLog.logError(TAG, "error = " + e.getMessage(), e);
    } finally {
      finish();
    }
  }

  /**
   * Sets the private mCalled flag of android.app.Activity through reflection. Any failure, such as
   * the field being absent or access being refused, is only printed.
   */
  private void setActivityCalled() {
    try {
      Field field = android.app.Activity.class.getDeclaredField("mCalled");
      field.setAccessible(true);
      field.setBoolean(this, true);
    } catch (Throwable throwable) {
      throwable.printStackTrace();
    }
  }

  private void launchDeepLink() {
    try {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      // A missing "req_uri" extra makes Uri.parse throw; the catch below swallows it and nothing
      // is dispatched.
      intent.setData(Uri.parse(getIntent().getStringExtra("req_uri")));
      HapDispatcher.dispatchIntent(this, intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 将游戏启动页组件替换为对应的单任务启动页组件。
   *
   * @param context context
   * @param i intent 要修改的intent
   */
  public static void redirectToOneTaskLauncher(Context context, Intent i) {
    // An intent with no explicit component is left unchanged.
    ComponentName componentName = i.getComponent();
    if (componentName == null) {
      return;
    }
    QGLog.logDebug(TAG, "setGameActivity; one task pre activity " + componentName
        .getClassName());
    // Maps each portrait GameLauncherN to GameOneTaskLauncherN and each LandscapeGameLauncherN to
    // LandscapeGameOneLauncherN, for N from 0 to 3. Any other class name keeps its component.
    if (GameActivity.GameLauncher0.class.getName().equals(componentName.getClassName())) {
      i.setComponent(new ComponentName(context, GameActivity.GameOneTaskLauncher0.class));
    } else if (GameActivity.GameLauncher1.class.getName()
        .equals(componentName.getClassName())) {
      i.setComponent(new ComponentName(context, GameActivity.GameOneTaskLauncher1.class));
    } else if (GameActivity.GameLauncher2.class.getName()
        .equals(componentName.getClassName())) {
      i.setComponent(new ComponentName(context, GameActivity.GameOneTaskLauncher2.class));
    } else if (GameActivity.GameLauncher3.class.getName()
        .equals(componentName.getClassName())) {
      i.setComponent(new ComponentName(context, GameActivity.GameOneTaskLauncher3.class));
    } else if (LandscapeGameActivity.LandscapeGameLauncher0.class.getName().equals(componentName.getClassName())) {
      i.setComponent(new ComponentName(context, LandscapeGameActivity.LandscapeGameOneLauncher0.class));
    } else if (LandscapeGameActivity.LandscapeGameLauncher1.class.getName().equals(componentName.getClassName())) {
      i.setComponent(new ComponentName(context, LandscapeGameActivity.LandscapeGameOneLauncher1.class));
    } else if (LandscapeGameActivity.LandscapeGameLauncher2.class.getName().equals(componentName.getClassName())) {
      i.setComponent(new ComponentName(context, LandscapeGameActivity.LandscapeGameOneLauncher2.class));
    } else if (LandscapeGameActivity.LandscapeGameLauncher3.class.getName().equals(componentName.getClassName())) {
      i.setComponent(new ComponentName(context, LandscapeGameActivity.LandscapeGameOneLauncher3.class));
    }
    // Read again so the log shows the component after any rewrite.
    componentName = i.getComponent();
    if (componentName != null) {
      QGLog.logDebug(TAG, "setGameActivity; one task after activity " + componentName
          .getClassName());
    }
  }
}
