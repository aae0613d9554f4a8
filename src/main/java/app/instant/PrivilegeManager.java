/*
 * Resolves the privilege record for a package and holds a process-wide set of caches.
 * queryPrivilege asks an optional registered resolver first, then the shared-preferences cache,
 * then the bundled priv.txt asset, then the network, and afterwards refreshes the stored copy in a
 * background transaction. getPrivilege is a separate path that reads only the bundled
 * priv_oaps.txt asset. storePrivilege relies on getCachedPrivilege having loaded sharedCache,
 * which queryPrivilege does before it schedules the refresh.
 */
package app.instant;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.cdo.jits.privilege.domain.dto.JPrivilegeDto;
import com.nearme.common.util.AppContextHolder;
import com.nearme.instant.dispatcher.entry.provider.request.DispatchProvider;
import com.nearme.transaction.BaseTransaction;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

public class PrivilegeManager {

    /**
     * Lazily loaded from priv_oaps.txt by getPrivilege and guarded by that method's monitor.
     */
    private Map<String, JPrivilegeDto> privCache = null;
    /**
     * Records persisted in shared preferences; loaded by the first getCachedPrivilege and updated
     * by storePrivilege, both under lock.
     */
    private Map<String, JPrivilegeDto> sharedCache = null;
    /**
     * Lazily loaded from the priv.txt asset by getLocalPrivilege.
     */
    private Map<String, JPrivilegeDto> localCache = null;
    private static volatile PrivilegeManager instance = null;
    /**
     * Maps a package name to its signature digest; only non-empty digests are stored, so failed
     * lookups are retried.
     */
    private final Map<String, String> signCache = new ConcurrentHashMap<String, String>();
    private final Object lock = new Object();
    /**
     * Weakly held, so a resolver stays registered only while something else keeps it reachable.
     */
    private WeakReference<PrivilegeResolver> resolver = null;

    private PrivilegeManager()
    {

    }

    public void setResolver(PrivilegeResolver r){
        resolver = new WeakReference<>(r);
    }

    /**
     * Double-checked locking; the volatile field makes the constructed instance visible to threads
     * that skip the lock.
     */
    public static PrivilegeManager getInstance() {
        if (instance == null)
            synchronized (PrivilegeManager.class) {
                if (instance == null)
                    instance = new PrivilegeManager();
            }
        return instance;
    }

    /**
     * The asset text is decoded with Base642 before parsing and the map is kept for later calls;
     * an unknown package yields null.
     */
    public synchronized JPrivilegeDto getPrivilege(String pkg) {
        if (privCache == null) {
            String json = readAsset(HandlerRegistry.getInstance().getContext(), "priv_oaps.txt");
            privCache = PrivilegeJson.fromJson(new String(Base642.decode(json.getBytes())));
        }
        return privCache.get(pkg);
    }

    public JPrivilegeDto queryPrivilege(Context context, String secret, String pkg, boolean platformCheck) {

        // Copying the field once means a concurrent setResolver cannot swap it between the null
        // check and the get.
        WeakReference<PrivilegeResolver> resolverRef = resolver;
        if(resolverRef != null){
            PrivilegeResolver current = resolverRef.get();
            if(current != null){
                JPrivilegeDto dto = current.queryPrivilege(context, secret, pkg, platformCheck);
                // A non-null answer from the resolver is returned as is, with no background
                // refresh or storing.
                if(dto != null){
                    return dto;
                }
            }
        }

        // source records which tier answered (1 shared cache, 2 bundled asset, 3 server);
        // resolveAndStore uses it to decide whether to fetch again.
        int source = 1;
        JPrivilegeDto dto = getCachedPrivilege(context, pkg);
        if (dto == null) {
            dto = getLocalPrivilege(context, pkg);
            source = 2;
        }

        if(dto == null){
            dto = getServerPrivilege(context, secret, pkg, platformCheck);
            source = 3;
        }

        // Runs even when every tier returned null. The application context is passed so the
        // background task holds it rather than the caller's context, falling back to the caller's
        // context when it is null.
        resolveAndStore(context.getApplicationContext()!=null?context.getApplicationContext():context, dto, source, secret, pkg, platformCheck);

        Logger2.logDebug(DispatchProvider.TAG, "signer result = " + dto);
        return dto;
    }

    /**
     * True for the secret "1" when CtaManager reports that network use is not allowed; in that
     * case no background refresh happens.
     */
    private boolean isRestricted(String debugSecret){
        return "1".equals(debugSecret)
                && !CtaManager.getInstance().isNetAllowed(AppContextHolder.getAppContext());
    }

    private void resolveAndStore(final Context context, final JPrivilegeDto dto, final int source, final String secret, final String pkg, final boolean platformCheck){
        if(isRestricted(secret)){
            return;
        }
        TransactionRunner.startTransaction(new BaseTransaction<Void>() {
            @Override
            protected Void onTask() {
                JPrivilegeDto localDto = null;
                // For cache or asset hits the stored copy is refreshed from the server; for a
                // server hit the fetched record is stored without a second request.
                switch (source) {
                    case 1: //cached
                    case 2: //local
                        localDto = getServerPrivilege(context, secret, pkg, platformCheck);
                        break;
                    case 3: //server
                        localDto = dto;
                        break;
                }
                storePrivilege(context, localDto);
                return null;
            }
        });
    }

    private void storePrivilege(Context context, JPrivilegeDto dto) {
        Logger2.logDebug(DispatchProvider.TAG, "signer for update");
        synchronized(lock) {
            // Null records, and records lacking a package name or secret, are not stored.
            if (dto != null && !TextUtils.isEmpty(dto.getPkgName()) && !TextUtils.isEmpty(dto.getSecret())) {
                sharedCache.put(dto.getPkgName(), dto);
                // The whole map is rewritten to preference "privs" in file "<package>_priv" on
                // each store; apply writes asynchronously.
                String dat = PrivilegeJson.toJson(sharedCache);
                context.getSharedPreferences(context.getPackageName() + "_priv", 0).edit().putString("privs", dat).apply();
            }
        }
    }

    private JPrivilegeDto getCachedPrivilege(Context context, String pkg) {
        Logger2.logDebug(DispatchProvider.TAG, "signer from cache");
        synchronized(lock) {
            // Loaded once per process; an empty preference yields an empty map.
            if (sharedCache == null) {
                String json = context.getSharedPreferences(context.getPackageName() + "_priv", 0).getString("privs", "");
                sharedCache = PrivilegeJson.fromJson(json);
            }
            JPrivilegeDto dto = sharedCache.get(pkg);

            return dto;
        }
    }

    private JPrivilegeDto getLocalPrivilege(Context context, String pkg) {
        Logger2.logDebug(DispatchProvider.TAG, "signer from local");
        if (localCache == null) {
            String json = readAsset(context, "priv.txt");
            localCache = PrivilegeJson.fromJson(new String(Base642.decode(json.getBytes())));
        }
        JPrivilegeDto dto = localCache.get(pkg);


        return dto;
    }

    private JPrivilegeDto getServerPrivilege(Context context, String secret, String pkg, boolean platformCheck) {
        Logger2.logDebug(DispatchProvider.TAG, "signer from server");
        JPrivilegeDto dto = null;

        // Sends the secret as id together with the package's signature digest; any exception from
        // the request yields null.
        final String sign = getCachedSignature(context, pkg);
        PrivilegeRequest privilegesRequest = new PrivilegeRequest(secret, sign, platformCheck);
        try {
            dto = (JPrivilegeDto) ServiceLocator.getNetEngine().requestSync(null, privilegesRequest, null);
        } catch (Exception e) {
            Log.e("PrivilegesRequest", "验签网络接口调用失败");
            e.printStackTrace();
        }

        return dto;
    }


    /**
     * Returns the asset text, or an empty string if opening or reading throws; the stream is
     * closed in both cases.
     */
    private  String readAsset(Context context, String fileName) {
        InputStream is = null;
        try {
            is = context.getAssets().open(fileName);

            int length = is.available();

            byte[] buffer = new byte[length];
            is.read(buffer, 0, length);

            return new String(buffer);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if(is!=null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return "";
    }

    /**
     * This map is checked before SignatureUtils, which keeps its own cache as well.
     */
    private String getCachedSignature(Context context, String pkg){
        String sign = null;
        if(signCache.containsKey(pkg)){
            sign = signCache.get(pkg);
        }
        else{
            sign = SignatureUtils.getSignature(context, pkg);
            if(!TextUtils.isEmpty(sign)) {
                signCache.put(pkg, sign);
            }
        }
        return sign;
    }

    /**
     * Optional hook, set through setResolver and consulted before every built-in tier.
     */
    public interface PrivilegeResolver{
        JPrivilegeDto queryPrivilege(Context context, String secret, String pkg, boolean platformCheck);
    }

}
