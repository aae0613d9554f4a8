package com.heytap.xgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import app.instant.AccountStats;
import app.instant.AntiAddictionManager;
import app.instant.GamePackageManager;
import app.instant.InstantGameService;
import app.instant.LoginManager;

import com.heytap.nearx.uikit.widget.dialog.NearAlertDialog;
import com.heytap.service.accountsdk.IStatistics;
import com.heytap.usercenter.accountsdk.AccountAgent;
import com.heytap.usercenter.accountsdk.AccountAgentInterface;
import com.heytap.usercenter.accountsdk.AccountResult;
import com.heytap.usercenter.accountsdk.http.AccountNameTask;
import com.heytap.usercenter.accountsdk.model.AccountEntity;
import com.heytap.usercenter.accountsdk.model.SignInAccount;
import com.nearme.aidl.UserEntity;
import com.nearme.instant.game.JNI;
import com.nearme.instant.game.sdk.InstantSdk;
import com.nearme.instant.game.sdk.InstantService;
import com.nearme.instant.game.sdk.NativeFuncCallback;
import com.nearme.instant.quickgame.GameActivity;
import com.nearme.instant.quickgame.game.InstantSdkManager;
import com.nearme.play.account.auth.ui.IdCardDialog;
import com.nearme.play.sdk.InstantGameSdk;
import com.nearme.play.sdk.SdkResourceIds;
import com.platform.usercenter.tools.env.IEnvConstant;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import platformserver.PlatformServer;
import platformserver.Users;

/**
 * The platform's account jobs in a running game, with the platform server stand-in up: sign-in
 * and the user info, anti-addiction and real name, pay, cloud storage. The engine's calls are made
 * as the native engine makes them (JNI minds no access modifiers): InstantSdk.createService(name),
 * then __callVoidFuncOnUiThread with a NativeFuncCallback, and JNI's static _onJniGetUserInfo.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlatformAccountTest.ShadowEngine.class)
public class PlatformAccountTest {

    private static final String GAME = "com.example.sample";
    /** One server for these tests: the app reads its settings once, when their classes load. */
    private static PlatformServer server;
    private static Users users;

    /** The engine's end of JNI.onGetUserInfo: what the game is told. */
    @Implements(value = JNI.class, isInAndroidSdk = false)
    public static class ShadowEngine {
        static final BlockingQueue<String> userInfo = new LinkedBlockingQueue<>();

        @Implementation
        public static void onGetUserInfo(int code, String info) {
            userInfo.add(code + " " + info);
        }
    }

    /**
     * The account app, which is not part of this build, as it answers on a device where an account
     * is signed in.
     */
    static class SignedInAccountApp implements AccountAgentInterface {
        final String token;
        final String ssoid;

        SignedInAccountApp(String token, String ssoid) {
            this.token = token;
            this.ssoid = ssoid;
        }

        private SignInAccount account() {
            SignInAccount account = new SignInAccount();
            account.isLogin = true;
            account.token = token;
            account.deviceId = "device-" + ssoid;
            return account;
        }

        @Override
        public void init(Context context, IStatistics statistics, IEnvConstant envConstant) {
        }

        @Override
        public String getToken(Context context, String appId) {
            return token;
        }

        @Override
        public boolean hasUserCenterApp(Context context) {
            return true;
        }

        @Override
        public boolean isLogin(Context context, String appId) {
            return true;
        }

        @Override
        public void reqToken(Context context, Handler handler, String appId) {
        }

        @Override
        public void reqReSignin(Context context, Handler handler, String appId) {
        }

        @Override
        public void reqLogout(Context context, String appId) {
        }

        @Override
        public void reqSignInAccount(Context context, String appId, AccountNameTask.onReqAccountCallback<SignInAccount> callback) {
            getSignInAccount(context, appId, callback);
        }

        @Override
        public void getSignInAccount(Context context, String appId, AccountNameTask.onReqAccountCallback<SignInAccount> callback) {
            callback.onReqStart();
            callback.onReqFinish(account());
        }

        @Override
        public void sendSingleReqMessage(UserEntity user) {
        }

        @Override
        public String reqAccountCountry(Context context) {
            return null;
        }

        @Override
        public void startAccountSettingActivity(Context context, String appId) {
        }

        @Override
        public AccountResult getAccountResult(Context context, String appId) {
            return null;
        }

        @Override
        public String getUserName(Context context, String appId) {
            return ssoid;
        }

        @Override
        public boolean isSupportAccountCountry(Context context) {
            return false;
        }

        @Override
        public boolean isVersionUpV320(Context context) {
            return true;
        }

        @Override
        public String getAccountName(Context context, String appId) {
            return ssoid;
        }

        @Override
        public AccountEntity getAccountEntity(Context context, String appId) {
            AccountEntity entity = new AccountEntity();
            entity.accountName = ssoid;
            entity.authToken = token;
            entity.ssoid = ssoid;
            return entity;
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = new PlatformServer(new File(PlatformServer.FOLDER), 0).start();
            Field field = PlatformServer.class.getDeclaredField("users");
            field.setAccessible(true);
            users = (Users) field.get(server);
        }
        server.pointSettings();
    }

    /**
     * Each game runs in a process of its own: the process-wide state an earlier one left goes,
     * the engine's game handle with it.
     */
    @Before
    public void newGameProcess() throws Exception {
        setStatic(GameActivity.class, "sInstance", null);
        setStatic(InstantSdkManager.class, "instance", null);
        setStatic(InstantGameSdk.class, "initialized", false);
        setStatic(InstantGameSdk.class, "userConfig", null);
        setStatic(LoginManager.class, "instance", null);
        setStatic(AccountStats.class, "instance", null);
        setStatic(AntiAddictionManager.class, "instance", null);
        setStatic(AccountAgent.class, "sAgent", null);
        setStatic(Class.forName("com.nearme.instant.game.GameHandleLoader"), "appHandleRef", null);
        setStatic(Class.forName("com.nearme.instant.game.GameHandleLoader"), "internalHandleRef", null);
        InstantGameService.initialized = false;
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The sample game, installed, started in the first slot as the dispatcher starts it, and run. */
    private static GameActivity startGame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Start.bindServices(app);
        // the one-time clean-up of an ad SDK's files has run before
        app.getSharedPreferences("crash_recovery", 0).edit().putBoolean("fix_gdt_flag", true).commit();
        File manifest = GamePackageManager.getInstance().getAppManifestFile(GAME);
        File main = new File(GamePackageManager.getInstance().getVersionDir(GAME, 1), "game.js");
        main.getParentFile().mkdirs();
        Files.write(manifest.toPath(), ("{\"package\":\"" + GAME + "\",\"name\":\"Sample\",\"versionCode\":1}").getBytes());
        Files.write(main.toPath(), "console.log('sample')".getBytes());
        Intent intent = new Intent().setClassName(app, GameActivity.GameLauncher0.class.getName())
                .putExtra("EXTRA_APP", GAME).putExtra("APP_READY", true);
        GameActivity game = Robolectric.buildActivity(GameActivity.GameLauncher0.class, intent).setup()
                .windowFocusChanged(true).get();
        assertTrue(game.isGameRunning());
        return game;
    }

    private static InstantService createService(String name) throws Exception {
        Method create = InstantSdk.class.getDeclaredMethod("createService", String.class, String.class);
        create.setAccessible(true);
        return (InstantService) create.invoke(null, name, null);
    }

    /** Makes the call on the UI thread; the queue gets "code msg" as the engine's callback is handed it. */
    private static BlockingQueue<String> send(InstantService service, String name, String args) throws Exception {
        Constructor<NativeFuncCallback> c = NativeFuncCallback.class.getDeclaredConstructor(long.class);
        c.setAccessible(true);
        NativeFuncCallback callback = c.newInstance(1L);
        BlockingQueue<String> results = new LinkedBlockingQueue<>();
        callback.setCallbackIntercept((code, msg) -> results.add(code + " " + msg));
        Method m = InstantService.class.getDeclaredMethod("__callVoidFuncOnUiThread", String.class, String.class,
                NativeFuncCallback.class);
        m.setAccessible(true);
        m.invoke(service, name, args, callback);
        return results;
    }

    /** The next answer, while the main looper's clock runs on; null after twenty seconds. */
    private static String answer(BlockingQueue<String> results) throws Exception {
        String[] answer = new String[1];
        waitFor(() -> (answer[0] = results.poll()) != null);
        return answer[0];
    }

    private static boolean waitFor(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    private static Dialog showingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void baseLoginSignsAGuestInAndGetUserInfoGivesThatUser() throws Exception {
        startGame();
        InstantService quickGame = createService("quickGame");
        BlockingQueue<String> login = send(quickGame, "base.login", "{}");
        // nobody is signed in on the device: the login dialog offers the guest path
        assertTrue(waitFor(() -> showingDialog() != null));
        showingDialog().findViewById(SdkResourceIds.ViewIdRes.secondary_button).performClick();
        String answer = answer(login);
        assertTrue(answer, answer.startsWith("0 "));
        JSONObject user = new JSONObject(answer.substring(2));
        assertEquals("true", user.getString("isTourist"));
        assertFalse(user.getString("token").isEmpty());

        ShadowEngine.userInfo.clear();
        Method getUserInfo = JNI.class.getDeclaredMethod("_onJniGetUserInfo");
        getUserInfo.setAccessible(true);
        getUserInfo.invoke(null);
        String info = answer(ShadowEngine.userInfo);
        assertTrue(info, info.startsWith("0 "));
        assertEquals(user.getString("uid"), new JSONObject(info.substring(2)).getString("userID"));
    }

    @Test
    public void anAccountUsersPayPassesTheRealNameQueryAndMakesAnOrderThatStaysUnpaid() throws Exception {
        AccountAgent.register(RuntimeEnvironment.getApplication(), new SignedInAccountApp("account-token-pay", "ssoid-pay"));
        startGame();
        InstantService quickGame = createService("quickGame");
        // the platform login of the signed-in account
        assertTrue(waitFor(() -> AccountStats.getInstance().isLogin()));
        Users.User user = users.byToken(AccountStats.getInstance().getPlatToken());
        assertNotNull(user);
        assertFalse(user.guest);

        String login = answer(send(quickGame, "base.login", "{}"));
        assertTrue(login, login.startsWith("0 "));
        assertEquals(user.uid, new JSONObject(login.substring(2)).getString("uid"));
        // anti-addiction starts five seconds after the login and asks for the game's config
        assertTrue(waitFor(() -> AntiAddictionManager.getInstance().isControlledOnPay() == 2));

        BlockingQueue<String> pay = send(quickGame, "base.pay",
                "{\"orderNo\":\"game-order-1\",\"timestamp\":1700000000000,\"paySign\":\"sign\"}");
        // the user is not real-named: the real-name dialog, which this config lets the user skip
        assertTrue(waitFor(() -> showingDialog() instanceof IdCardDialog));
        showingDialog().findViewById(shared.core.common.R.id.NEGATIVE).performClick();
        assertTrue(waitFor(() -> showingDialog() instanceof NearAlertDialog));
        ((NearAlertDialog) showingDialog()).controller.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // the order is made; no pay app is installed to pay it, and the game is told so
        String answer = answer(pay);
        assertFalse(answer, answer.startsWith("0 "));
        assertEquals(1, user.orders.size());
        Users.Order order = user.orders.get(0);
        assertEquals("game-order-1", order.gameOrderNo);
        assertFalse(order.paid);
    }

    @Test
    public void cloudStorageKeepsTheSignedInUsersKeysAndAnswersAMissingKeyList() throws Exception {
        AccountAgent.register(RuntimeEnvironment.getApplication(), new SignedInAccountApp("account-token-storage", "ssoid-storage"));
        startGame();
        createService("quickGame");
        InstantService common = createService("CommonService");
        assertTrue(waitFor(() -> AccountStats.getInstance().isLogin()));

        String kvs = new JSONArray().put(new JSONObject().put("level", "3").put("coins", "120").toString()).toString();
        String set = answer(send(common, "setUserCloudStorage", new JSONObject().put("KVDataList", kvs).toString()));
        assertTrue(set, set.startsWith("0 "));
        String bothKeys = new JSONObject().put("keyList", new JSONArray().put("level").put("coins").toString()).toString();
        String get = answer(send(common, "getUserCloudStorage", bothKeys));
        assertTrue(get, get.startsWith("0 "));
        assertEquals("[{\"level\":\"3\"},{\"coins\":\"120\"}]", new JSONObject(get.substring(2)).getString("KVDataList"));

        String removeLevel = new JSONObject().put("keyList", new JSONArray().put("level").toString()).toString();
        String remove = answer(send(common, "removeUserCloudStorage", removeLevel));
        assertTrue(remove, remove.startsWith("0 "));
        get = answer(send(common, "getUserCloudStorage", bothKeys));
        assertEquals("[{\"coins\":\"120\"}]", new JSONObject(get.substring(2)).getString("KVDataList"));

        // no key list: the code's error for a request it cannot read
        String missing = answer(send(common, "getUserCloudStorage", "{}"));
        assertTrue(missing, missing.startsWith("-2 "));
    }
}
