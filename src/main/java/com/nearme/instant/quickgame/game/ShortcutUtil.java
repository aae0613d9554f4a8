/*
 * Decides whether to offer a home-screen shortcut for a game and creates it. Callers build a
 * GameShortcutInfo with its Builder, check shouldCreateShortcut, then call installShortcut or
 * installShortcutWithIcon. Below API 26 a legacy launcher broadcast is sent and a settings
 * provider is marked installed; from API 26 ShortcutManager.requestPinShortcut is used, with a
 * broadcast PendingIntent for success. Existence checks look at this app's pinned shortcuts and at
 * the launcher's settings provider, matching the package name plus the shortcut_origin_pkg extra
 * that createShortcutIntent writes. Failures reach GameStatisticsManager as result codes -2, -6
 * and -7.
 */
package com.nearme.instant.quickgame.game;

import app.instant.ExtraParams2;
import app.instant.GameStatisticsManager;
import app.instant.IntentUtil;
import app.instant.Logger2;
import app.instant.ShortcutHelper;
import app.instant.ShortcutPrefs;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;

import com.nearme.instant.base.ResourceIds;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.brivirel.runtime.ProviderManager;
import org.json.JSONException;
import org.json.JSONObject;

public class ShortcutUtil {

    public static final int SHORTCUT_FLAG = ResourceIds.StringIds.subtitle;

    /**
     * Resolved once during class initialization. If the provider registered as "sysop" is not a
     * ShortcutHelper, the cast fails and so does loading this class.
     */
    private static ShortcutHelper sysOpProvider = (ShortcutHelper) ProviderManager.getDefault().getProvider("sysop");

    /**
     * Request data for one shortcut. The constructor is private, so instances come only from
     * Builder; the fields are package-private and this class reads them directly. originPackage is
     * the pinned-shortcut id and the key for the forbidden and refused times, while packageName
     * goes into the launch URI.
     */
    public static class GameShortcutInfo {
        String originPackage;
        String packageName;
        String path;
        String name;
        Uri icon;
        /**
         * The value "1" selects the app URI scheme and the app dispatcher activity. Any other
         * value, including null, selects the game ones.
         */
        String type;
        /**
         * Must be non-null, since the intent and pin-request code dereference it.
         * createShortcutIntent also overwrites its referrer and source app on the caller's object.
         */
        ExtraParams2 source;
        /**
         * String resource id that is formatted with name for the pin dialog message. The default 0
         * is no valid resource, so the built-in fallback text is used.
         */
        int msgType;
        /**
         * Asks for the pin approval dialog to be skipped; requestPinnedShortcut decides whether
         * the extra is actually sent.
         */
        boolean noDialog;

        private GameShortcutInfo(Builder builder) {
            this.originPackage = builder.originPackage;
            this.packageName = builder.packageName;
            this.path = builder.path;
            this.name = builder.name;
            this.icon = builder.icon;
            this.type = builder.type;
            this.source = builder.source;
            this.msgType = builder.msgType;
            this.noDialog = builder.noDialog;
        }

        public String getOriginPackage() {
            return originPackage;
        }

        public String getName() {
            return name;
        }

        public String getPackageName() {
            return packageName;
        }
        public Uri getIcon() {
            return icon;
        }
         /**
          * Each setter returns the builder for chaining. Fields left unset keep Java defaults
          * (null, msgType 0, noDialog false), which the constructor copies without checks.
          */
         public static class Builder {
             String originPackage;
             String packageName;
             String path;
             String name;
             Uri icon;
             String type;
             ExtraParams2 source;
             int msgType;
             boolean noDialog;
             public Builder(){}

             public Builder setOriginPackage(String originPackage) {
                this.originPackage = originPackage;
                return this;
            }

            public Builder setPackageName(String packageName) {
                this.packageName = packageName;
                return this;
            }

            public Builder setPath(String path) {
                this.path = path;
                return this;
            }

            public Builder setName(String name) {
                this.name = name;
                return this;
            }

            public Builder setIcon2(Uri uri) {
                this.icon = uri;
                return this;
            }

            public Builder setType(String type) {
                this.type = type;
                return this;
            }
            
            public Builder setSource(ExtraParams2 source) {
                this.source = source;
                return this;
            }

            public Builder setMsgType(int msgType) {
                this.msgType = msgType;
                return this;
            }

            public Builder setNoDialog(boolean noDialog) {
                this.noDialog = noDialog;
                return this;
            }
             /**
              * Each call yields a new snapshot, so the builder can be reused, but snapshots share
              * one ExtraParams2 source by reference.
              */
             public GameShortcutInfo build2() {
                 return new GameShortcutInfo(this);
             }
         }
        /**
         * Appears in log lines and in the statistics that installLegacyShortcut sends.
         */
        @Override
        public String toString() {
            return "GameShortcutInfo{" +
                    "originPackage='" + originPackage + '\'' +
                    ", packageName='" + packageName + '\'' +
                    ", path='" + path + '\'' +
                    ", name='" + name + '\'' +
                    ", icon=" + icon +
                    ", type='" + type + '\'' +
                    ", source=" + source +
                    ", msgType=" + msgType +
                    ", noDialg=" + noDialog +
                    '}';
        }
    }


    /**
     * Static-only helper that is never instantiated.
     */
    private ShortcutUtil() {

    }

    /**
     * A shortcut is offered only if all of these hold: none exists yet, the package was not
     * forbidden in the last 7 days, a web URL was not refused in the last day, and
     * HomeShortcuts.isPinUnsupported(context) is false. The checks short-circuit in this order,
     * so the provider queries in hasShortcut always run first.
     */
    public static boolean shouldCreateShortcut(Context context, GameShortcutInfo info , boolean isWebUrl) {
        return !hasShortcut(context, info)
                && !isAddedWithinWeek (context , info.originPackage)
                && !(isWebUrl && isAddedWithinDay(context,info.originPackage))
                && !org.brivirel.common.utils.HomeShortcuts.isPinUnsupported(context);
    }


    /**
     * Reads the forbidden time over a 7*24*60*60*1000 = 604,800,000 ms window. A package forbidden
     * three days ago (259,200,000 ms) still returns true and blocks the offer.
     */
    private static boolean isAddedWithinWeek(Context context, String pkg) {
        return (System.currentTimeMillis() - ShortcutPrefs.getForbiddenTime(pkg) ) < 7 * 24 * 60 * 60 * 1000L;
    }

    /**
     * Applies the same test to the refused time over 86,400,000 ms. A refusal 25 hours ago
     * (90,000,000 ms) no longer blocks.
     */
    private static boolean isAddedWithinDay(Context context, String pkg) {
        return (System.currentTimeMillis() - ShortcutPrefs.getRefusedTime(pkg)) < 24 * 60 * 60 * 1000L;
    }


    /**
     * From API 26 the pinned check runs first. The launcher-provider check runs whenever that
     * check finds nothing, and it is the only check on older releases.
     */
    public static boolean hasShortcut(Context context, GameShortcutInfo info) {
        boolean hasShortCut = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            hasShortCut = hasPinnedShortcut(context, info);
        }
        return hasShortCut || hasInstalledShortcut(context, info);
    }

    private static boolean hasPinnedShortcut(Context context, GameShortcutInfo info) {
        ShortcutInfo shortcutInfo = findPinnedShortcut(context,  info.originPackage);
        Logger2.warn("shortcuts", "has shortcut info query pkg = " + info.originPackage + ", the result short cut info = " + shortcutInfo );
        return shortcutInfo != null;
    }

    /**
     * getPinnedShortcuts lists only this app's pinned shortcuts. The id is compared with
     * originPackage because requestPinnedShortcut uses originPackage as the id. The first match is
     * returned, or null if none matches.
     */
    private static ShortcutInfo findPinnedShortcut(Context context, String pkg) {
        ShortcutInfo shortcutInfo = null;
        ShortcutManager shortcutMgr = context.getSystemService(ShortcutManager.class);
        if (shortcutMgr != null) {
            List<ShortcutInfo> pinnedShortcuts = shortcutMgr.getPinnedShortcuts();
            for (ShortcutInfo info : pinnedShortcuts) {
                if (TextUtils.equals(info.getId(), pkg)) {
                    shortcutInfo = info;
                    break;
                }
            }
        }
        return shortcutInfo;
    }


    /**
     * Delegates to the launcher settings-provider lookup, so any exception that lookup lets
     * through reaches hasShortcut and shouldCreateShortcut.
     */
    private static boolean hasInstalledShortcut(Context context, GameShortcutInfo info) {
        return hasOppoLauncherShortcut(context,info);
    }

    public static boolean installShortcut(Context context, GameShortcutInfo info, int linkType) {
        // If IconUtils.getIcon returns no bitmap, the install fails and reports result code -2.
        Bitmap bitmap = org.brivirel.common.utils.IconUtils.getIcon(context, info.icon);
        return installShortcutWithIcon(context , info , bitmap, linkType);
    }

    /**
     * A null icon stops before any launcher call and reports -2. Otherwise the SDK level picks the
     * legacy broadcast or the pin request, and the result comes from that path.
     */
    public static boolean installShortcutWithIcon(Context context, GameShortcutInfo info , Bitmap icon, int linkType) {
        if (icon == null) {
            Logger2.error("shortcuts", " install icon  is null");
            GameStatisticsManager.getInstance().reportShortcutResult(info.originPackage, linkType, -2);
            return false;
        }

        boolean result = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            result = installLegacyShortcut(context, info, icon, linkType);
        } else {
            result = requestPinnedShortcut(context, info , icon, linkType);
        }
        Logger2.warn("shortcuts", " shortcut install ret = " + result + " game shortcut info = " + (info == null ? " null " : info.toString()));
        return result;
    }

    /**
     * Returns true as soon as the broadcast is sent, because a broadcast gives no outcome. The
     * settings provider is marked installed before any launcher has acted. The extra "duplicate"
     * set to false asks the launcher not to add a second copy.
     */
    private static boolean installLegacyShortcut(Context context, GameShortcutInfo info , Bitmap icon, int linkType) {
        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, createShortcutIntent(context, info));
        intent.putExtra("duplicate", false);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, info.name);
        context.sendBroadcast(intent);

        markShortcutInstalled(context, info.originPackage);
        Logger2.warn("shortcuts", "send broadcast install_action for shortcut ");
        GameStatisticsManager.getInstance().reportShortcutInfo(info.originPackage, linkType,info.toString());

        return true;
    }

    /**
     * A true result only means ShortcutManager accepted the request; the user's approval arrives
     * later through the PendingIntent broadcast. A missing or unsupported ShortcutManager reports
     * -6, and any exception reports -7; both cases return false.
     */
    public static boolean requestPinnedShortcut(Context context, GameShortcutInfo info , Bitmap icon, int linkType) {
        ShortcutManager shortcutMgr = context.getSystemService(ShortcutManager.class);
        boolean ret = false;
        String intentDialogContent ;
        // Formats the msgType string with name. If this throws, a built-in format string takes
        // name instead.
        try {
            intentDialogContent = context.getString(info.msgType, info.name);
        }catch (Exception e ) {
            Logger2.error("shortcuts", "intentDialogContent e = " + e.toString());
            intentDialogContent = String.format("\u662f\u5426\u4e3a\u201c%s\u201d\u6dfb\u52a0\u684c\u9762\u56fe\u6807\uff0c\u6dfb\u52a0\u540e\u65e0\u9700\u5b89\u88c5\u5373\u53ef\u4f7f\u7528", info.name);
        }

        try {
            if (shortcutMgr != null && shortcutMgr.isRequestPinShortcutSupported()) {
                PersistableBundle ext = new PersistableBundle();
                ext.putString("message", intentDialogContent);
                // The dialog-disable extra is added only when the caller asked for it and
                // HomeShortcuts.isSystemApp(context) is true.
                if  (info.noDialog && org.brivirel.common.utils.HomeShortcuts.isSystemApp(context)) {
                    ext.putBoolean("approval_dialog_disable", true);
                }

                // The shortcut id is originPackage, which findPinnedShortcut later matches to
                // detect an existing pin.
                ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(context, info.originPackage)
                        .setIcon(Icon.createWithBitmap(icon))
                        .setShortLabel(info.name)
                        .setLongLabel(info.name)
                        .setIntent(createShortcutIntent(context, info))
                        .setActivity(getShortcutActivity(context))
                        .setExtras(ext)
                        .build();

                // Success broadcast carrying appid and the subScene from info.source's parameter
                // map.
                Intent intent = new Intent("com.nearme.instant.action.install_shortcut");
                intent.putExtra("appid", info.originPackage);
                intent.putExtra("subScene", info.source.getParamMap().get("subScene"));
                IntentUtil.attachPackage(context.getPackageName(), intent);

                // If the pinned shortcut is created successfully, a broadcast will be sent to intent
                PendingIntent pendingIntent;
                // Request code 0 with FLAG_UPDATE_CURRENT makes every request share one
                // PendingIntent, so a newer request overwrites the extras of an earlier one still
                // pending. FLAG_IMMUTABLE is added only from API 23, where the constant exists.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT) ;
                }

                Logger2.warn("shortcuts", "request for PinShortcut shortcutinfo = "
                        + shortcutInfo.toString());

                // The statistic is reported before requestPinShortcut, so it is recorded even if
                // that call throws.
                GameStatisticsManager.getInstance().reportShortcutInfo(info.originPackage, linkType , shortcutInfo.toString());
                ret = shortcutMgr.requestPinShortcut(shortcutInfo, pendingIntent.getIntentSender());
            } else {
                Logger2.warn("shortcuts", "is not support PinShortcut");
                GameStatisticsManager.getInstance().reportShortcutResult(info.originPackage, linkType, -6);
            }
        } catch (Exception e) {
            Logger2.error("shortcuts", "shortcut install e = " + e.toString());
            GameStatisticsManager.getInstance().reportShortcutResult(info.originPackage, linkType, -7);
            e.printStackTrace();
        }
        return ret;
    }

        /**
         * Returns the first of this app's activities whose meta-data maps "tp" to "sc_a". If none
         * matches, the package lists no activities, or anything throws, it falls back to the fixed
         * class name below.
         */
        public static ComponentName getShortcutActivity(Context context){
        try{
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if(packageInfo.activities != null && packageInfo.activities.length >0){
                Logger2.info("shortcuts", "get activityInfos:" + packageInfo.activities.length);
                for(ActivityInfo activityInfo : packageInfo.activities){
                    String componentName = activityInfo.name;
                    ComponentName mComponentName = new ComponentName(context.getPackageName(), componentName);
                    Bundle mData = pm.getActivityInfo(mComponentName, PackageManager.GET_META_DATA).metaData;
                    if(mData != null && mData.containsKey("tp") && "sc_a".equals(mData.getString("tp"))){
                        Logger2.info("shortcuts", "get componentName:" + context.getPackageName() + "|" + componentName);
                        return mComponentName;
                    }
                }
                Logger2.warn("shortcuts", "fail to get componentName from package");
            }else{
                Logger2.warn("shortcuts", "fail to get activityInfos");
            }
        }catch (Throwable ex){
            Logger2.error("shortcuts", "error:" + ex.getMessage());
        }
        Logger2.info("shortcuts", "get ComponentName by def:" + context.getPackageName() + "|a.a.a.bbi");
        return new ComponentName(context.getPackageName(), "a.a.a.bbi");
    }

    /**
     * Builds the launch intent stored in the shortcut: a hap URI with this app's package and an
     * explicit dispatcher component.
     */
    private static Intent createShortcutIntent(Context context, GameShortcutInfo info) {
        JSONObject receivedExtraMessage = new JSONObject();
        try {
            receivedExtraMessage.put("m", "8001"); 
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int instant = "1".equals(info.type)?0:1;
        String uri = instant == 1 ? "hap://game/":"hap://app/";
        uri = uri + info.packageName;
        if (!TextUtils.isEmpty(info.path)) {
            uri = uri + info.path;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra("EXTRA_APP", info.packageName);
        // Both launcher lookups read this back and compare it with originPackage when several
        // shortcuts share one packageName.
        intent.putExtra("shortcut_origin_pkg",info.originPackage);
        if (!TextUtils.isEmpty(info.path)) {
            intent.putExtra("EXTRA_PATH", info.path);
        }
        // Mutates the caller's ExtraParams2, so these values stay set on it after the call; the
        // serialized raw params carry them into EXTRA_SOURCE.
        ExtraParams2 source = info.source;
        source.setReferrer("shortcut");
        source.setSourceApp("com.oppo.launcher");
        intent.putExtra("EXTRA_SOURCE", source.getRawParams().toString());
        intent.putExtra("EXTRA_MODE", 1);
        intent.putExtra("EXTRA_FROM_SHORTCUT", "launch_from_shortcut");
        // instant 1 goes to HapDispatcherActivity and 0 goes to InstantDispatcherAppActivity,
        // matching the URI scheme chosen above.
        if (instant == 1) {
            intent.setComponent(new ComponentName(context, "com.heytap.xgame.dispatch.activity.HapDispatcherActivity"));
        } else {
            intent.setComponent(new ComponentName(context, "com.heytap.xgame.dispatch.activity.InstantDispatcherAppActivity"));
        }
        return intent;
    }



    /**
     * Sets state 1 on the package's appinfo row, then notify 1 on its notification row. Nothing is
     * caught here, so a failing provider call propagates to the caller, including
     * installLegacyShortcut after its broadcast has gone out.
     */
    public static void markShortcutInstalled(Context context, String pkg) {
        Uri uri = Uri.parse("content://com.heytap.xgame.setting/appinfo/" + pkg);
        ContentValues values = new ContentValues();
        values.put("state", 1);
        context.getContentResolver().update(uri, values, null, null);

        enableNotification(context, pkg);
    }

    private static void enableNotification(Context context, String pkg) {
        Uri uri = Uri.parse("content://com.heytap.xgame.setting/notification/" + pkg);
        ContentValues values = new ContentValues();
        values.put("notify", 1);
        context.getContentResolver().update(uri, values, null, null);
    }

    /**
     * Asks the launcher's settings provider for its shortcut intent URIs. It falls back to the
     * single-desktop table if the authority is unknown (IllegalArgumentException), no bundle comes
     * back, or the list is absent; other exceptions from call are not caught. A match needs the
     * parsed shortcut id to equal packageName and shortcut_origin_pkg to equal originPackage, and
     * URIs that fail to parse are skipped.
     */
    public static boolean hasOppoLauncherShortcut(Context mContext, GameShortcutInfo game) {
        String mPackageName = game.getPackageName() ;
        final String AUTHORITY = "com.oppo.launcher.settings";
        ContentResolver contentResolver = mContext.getContentResolver();
        Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
        Bundle bundle;
        try {
            bundle = contentResolver.call(CONTENT_URI, "requestGetShortCutIntent", null, null);
        } catch (IllegalArgumentException e) {
            return hasShortcutInSingleDesktop(mContext, game);
        }
        if (bundle == null) {
            Logger2.debug("shortcuts", "requestGetShortCutIntent is null, use old interface: ");
            return hasShortcutInSingleDesktop(mContext, game);
        }
        final String SHORTCUT_INTENT_LIST = "shortcut_intent_list";
        ArrayList<String> intentList = bundle.getStringArrayList(SHORTCUT_INTENT_LIST);
        if (intentList == null) {
            Logger2.debug("shortcuts", "intentList is null, use old interface: ");
            return hasShortcutInSingleDesktop(mContext, game);
        }
        for (String shortcutUri : intentList) {
            Logger2.debug("shortcuts", "getShortcutsList: " + shortcutUri);
            try {
                Intent mIntent = Intent.parseUri(shortcutUri, 0);
                String packageName = app.instant.ShortcutUtil.parseShortcutId(shortcutUri);
                if (TextUtils.equals(packageName, mPackageName) &&
                        TextUtils.equals(mIntent.getStringExtra("shortcut_origin_pkg"), game.getOriginPackage())) {
                    return true;
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Reads the intent column of rows with itemType=1 and also requires the shortcut to target
     * this app's package. A null cursor or any exception yields false, and try-with-resources
     * closes the cursor on every path.
     */
    private static boolean hasShortcutInSingleDesktop(Context mContext, GameShortcutInfo game) {
        final String AUTHORITY = "com.oppo.launcher.settings";
        final String TABLE_SETTING_KEY = "singledesktopitems";
        final String WHERE = "itemType=1";
        final String SHORTCUT_INTENT = "intent";
        String mPackageName = game.getPackageName() ;
        Uri uri = Uri.parse("content://" + AUTHORITY + "/" + TABLE_SETTING_KEY);
        String[] projection = new String[]{SHORTCUT_INTENT};
        try (Cursor cursor = mContext.getContentResolver().query(uri, projection, WHERE, null, null)) {
            if (cursor == null) {
                return false;
            }
            String currentPackageName = mContext.getPackageName();
            // The first matching row returns true, and rows whose URI cannot be parsed are
            // skipped.
            while (cursor.moveToNext()) {
                String shortcutUri = cursor.getString(0);
                try {
                    Intent mIntent = Intent.parseUri(shortcutUri, 0);
                    String packageName = app.instant.ShortcutUtil.parseShortcutId(shortcutUri);
                    String shortcutPackageName = app.instant.ShortcutUtil.parsePackageName(shortcutUri);
                    if (TextUtils.equals(packageName, mPackageName) &&
                            currentPackageName.equals(shortcutPackageName) &&
                            TextUtils.equals(mIntent.getStringExtra("shortcut_origin_pkg"), game.getOriginPackage())) {
                        return true;
                    }
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
        }   catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
