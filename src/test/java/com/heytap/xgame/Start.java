package com.heytap.xgame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.heytap.openid.sdk.HeytapIDSDK;
import com.nearme.instant.quickgame.AppResources;
import com.nearme.instant.quickgame.GameActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import app.instant.GameInfo;
import app.instant.GamePackageManager;
import platformserver.PlatformServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start (README): runs the app in its host, Robolectric. First the platform server's stand-in
 * comes up on a free port with the games of its folder, and the settings point at it. Robolectric
 * creates the Application from the manifest; the link (system property "link", else a sample
 * hap://game/ link) goes to the activity that answers it as a VIEW intent, as the system would
 * hand it on. Prints the activities that were started, with their intents, and the game that the
 * last one installed and ran, and saves a screenshot of it as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    static final String SAMPLE_LINK = "hap://game/com.example.sample";

    @BeforeClass
    public static void startServer() throws Exception {
        PlatformServer server = new PlatformServer(new File(PlatformServer.FOLDER), 0).start();
        server.pointSettings();
        System.out.println("platform server: " + server.getUrl());
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        bindServices(app);
        String link = System.getProperty("link", "");
        if (link.isEmpty() || link.startsWith("${")) {
            link = SAMPLE_LINK;
        }
        List<Intent> started = dispatch(app, link);
        for (Intent intent : started) {
            System.out.println("started: " + intent.getComponent().getClassName() + " " + intent.toUri(0));
        }
        if (!started.isEmpty()) {
            Intent last = started.get(started.size() - 1);
            Activity activity = run(last).get();
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                    Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File("target/start.png");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + file.getAbsolutePath());
        }
    }

    /**
     * Creates the activity of the intent and gives its window the focus, as the system does once it
     * shows; a game activity then installs its game and runs it. Waits until the game runs or the
     * activity shows its failure (a minute at most) and prints which, with the installed game.
     */
    static ActivityController<? extends Activity> run(Intent intent) throws Exception {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        controller.windowFocusChanged(true);
        Activity activity = controller.get();
        if (!(activity instanceof GameActivity)) {
            return controller;
        }
        GameActivity game = (GameActivity) activity;
        String pkg = intent.getStringExtra("EXTRA_APP");
        long deadline = System.currentTimeMillis() + 60000;
        TextView failure = null;
        while (!game.isGameRunning() && failure == null && System.currentTimeMillis() < deadline) {
            // the host's clock runs on as a device's does (the launch waits out a splash ad's fetch)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            failure = game.findViewById(AppResources.Id.fail_message);
            Thread.sleep(50);
        }
        GameInfo info = GamePackageManager.getInstance().parseManifest(pkg);
        if (info != null) {
            System.out.println("installed (downloaded, signature verified, unpacked): " + pkg + " \"" + info.getName()
                    + "\" versionCode " + info.getVersionCode() + " in "
                    + GamePackageManager.getInstance().getVersionDir(pkg, info.getVersionCode()));
        }
        if (game.isGameRunning()) {
            System.out.println("running: " + pkg + " in " + activity.getClass().getName());
        } else {
            System.out.println("not running: " + pkg + (failure != null ? ", the activity shows \"" + failure.getText() + "\"" : ""));
        }
        return controller;
    }

    /**
     * Robolectric answers bindService with no binder; on a device the service's own onBind does.
     * Each service of the manifest is created once, and bindService is given the binder its
     * onBind returns. The device's system OpenID service (its stand-in, OpenIdServiceConnector)
     * is installed as a device has it. Robolectric hands a provider no calling package; on a
     * device the app's own calls to its settings provider carry the app's package.
     */
    public static void bindServices(Application app) throws Exception {
        shadowOf(app.getContentResolver().acquireContentProviderClient("com.heytap.xgame.setting")
                .getLocalContentProvider()).setCallingPackage(app.getPackageName());
        PackageInfo openIdService = new PackageInfo();
        openIdService.packageName = "com.heytap.openid";
        openIdService.versionCode = 1;
        shadowOf(app.getPackageManager()).installPackage(openIdService);
        // the id SDK looks for it again, as on a device that has it from the start
        HeytapIDSDK.hasInit = false;
        ServiceInfo[] services = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
        for (ServiceInfo service : services) {
            Intent intent = new Intent().setClassName(app, service.name);
            try {
                Service instance = Robolectric.buildService(
                        Class.forName(service.name).asSubclass(Service.class), intent).create().get();
                IBinder binder = instance.onBind(intent);
                if (binder != null) {
                    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                            intent, new ComponentName(app, service.name), binder);
                }
            } catch (Throwable e) {
                System.out.println("service not bindable: " + service.name + " " + e);
            }
        }
    }

    /**
     * Starts the activity that answers link as a VIEW intent and returns the activities started
     * from there on. The launch goes on in a background thread, so this waits until no activity
     * has been started for a second after the first (ten seconds at most).
     */
    static List<Intent> dispatch(Application app, String link) throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        view.addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo info = app.getPackageManager().resolveActivity(view, 0);
        if (info == null) {
            throw new IllegalArgumentException("no activity answers " + link);
        }
        view.setClassName(app, info.activityInfo.name);
        System.out.println("dispatch: " + info.activityInfo.name + " " + view.toUri(0));
        Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), view).setup();
        List<Intent> started = new ArrayList<>();
        long deadline = System.currentTimeMillis() + 10000;
        long quietUntil = deadline;
        while (System.currentTimeMillis() < deadline && System.currentTimeMillis() < quietUntil) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                started.add(next);
                quietUntil = System.currentTimeMillis() + 1000;
            } else {
                Thread.sleep(50);
            }
        }
        return started;
    }
}
