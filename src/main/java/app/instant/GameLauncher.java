/*
 * Routes a launch intent to the first registered client that accepts it. If the intent names no
 * component, the launcher record for the client's package is looked up. The intent is then pointed
 * at the client's class for that launcher id, with fresh-task flags when the record is not alive.
 * The client performs the launch in every case that gets that far.
 */
package app.instant;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏启动器
 */
public class GameLauncher {
    public static final String TAG = "ahg";

    public static void registerClient(LaunchClient client) {
        // Clients are kept in registration order and findClient takes the first match, so earlier
        // registrations win when clients overlap.
        launchClients.add(client);
    }

    private static List<LaunchClient> launchClients = new ArrayList<>();

    private static LaunchClient findClient(Context context, Intent intent) {
        LaunchClient client = null;
        for (LaunchClient cli: launchClients) {
            if (cli.canHandle(intent)) {
                client = cli;
                break;
            }
        }
        if (client == null) {
            Logger2.logError(TAG, "getLaunchClient; Fail to find responsible for GameLauncherClient");
            return null;
        }
        return client;
    }

    /**
     * 负责处理调用方request 到 provider 的代理
     */
    public static void launch(Context context, Intent intent) {
        LaunchClient client = findClient(context, intent);
        if (client == null) {
            return;
        }

        ComponentName component = intent.getComponent();
        String pkg = client.getPackageName2(intent);
        // Checked even for intents with an explicit component, which otherwise skip the record
        // lookup.
        if (pkg == null || pkg.isEmpty()) {
            Logger2.logError(TAG, "launch; Package can't be empty");
            return;
        }
        if (component == null) {
            // 无指定 target intent， 做代理
            int launchType = getLaunchType(intent);
            LauncherInfoQuery.LauncherInfo launchInfo = LauncherInfoQuery.getLauncherInfo(context, pkg, launchType);
            if (launchInfo == null) {
                Logger2.logError(TAG, "launch; fail to select launcherInfo");
                // A missing record is logged and then thrown, unlike the earlier checks, which
                // only return.
                throw new RuntimeException("fail to select launcherInfo");
            }
            if (!launchInfo.alive) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }

            intent.setClassName(context, client.getClassName2(launchInfo.launcherId));

            // The id also travels as the "launcher_id" extra, so the started component can read
            // it.
            intent.putExtra("launcher_id", launchInfo.launcherId);
        }

        client.launchGame(context, intent);
    }

    public interface LaunchClient {
        String getClassName2(int launcherId);

        void launchGame(Context context, Intent intent);

        boolean canHandle(Intent intent);

        String getPackageName2(Intent variable);
    }

    public static String getGameProcessName(Context context, int gameId, int type) {
      // Depends only on the package name and gameId: package "p" with id 3 gives "p:game3".
      return context.getPackageName() + ":game" + gameId;
    }

    private static int getLaunchType(Intent variable) {
        // Every intent gets type 2, whatever it contains.
        return 2;
    }
}
