/*
 * Registers the app's provider objects in the default ProviderManager under fixed string keys.
 * Other code fetches them by key and casts the result, so each key must keep an object of the
 * expected type. StatisticsProvider2, for one, casts "StatisticInfoProvider", "SessionProvider"
 * and "LaunchFromProvider" to AppInfoCache2, HostProvider and LaunchFromProvider.
 */
package app.instant;

import android.content.Context;

import com.nearme.instant.quickgame.provider.DistributionRouter;

import org.brivirel.runtime.ProviderManager;

public class ProviderRegistry {

    public static void registerProviders(Context context) {
        ProviderManager manager = ProviderManager.getDefault();
        manager.addProvider("StatisticInfoProvider", new AppInfoCache2());
        manager.addProvider("statistics", new StatisticsProvider2());
        manager.addProvider("history", new RecordProvider());
        manager.addProvider("nearme.router",  new RouterProviderImpl());
        manager.addProvider("nearme.http", new HelperHolder());
        manager.addProvider("nearmePackageProvider", new DownloadTracker2());
        manager.addProvider("LaunchFromProvider", new LaunchFromStore());
        manager.addProvider("nativePackageProvider", new NativePackageProvider());
        manager.addProvider("SessionProvider", new StringHolder());
        manager.addProvider("LogServiceProvider", new LogService());
        manager.addProvider("update_provider", new InstantLauncher());
        manager.addProvider("game_package", new DistributionRouter(context));
        manager.addProvider("ApplicationProvider", new DefaultAppStorage());
        manager.addProvider("sysop", new SysopProvider());
    }

}
