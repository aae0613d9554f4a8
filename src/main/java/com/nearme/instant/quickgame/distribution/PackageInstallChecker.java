package com.nearme.instant.quickgame.distribution;

import app.instant.ExtraParams2;
import app.instant.UpdateInfo;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;
import android.os.RemoteException;

import com.nearme.common.util.AppContextHolder;
import com.nearme.instant.cache.CacheException;

import org.brivirel.runtime.ProviderManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The client of {@link GameDistributionService} in every process: asks the service to install a
 * package and hands the status, progress and preview it sends back to the listeners registered
 * for that package. The service is bound on first use; requests made before it is connected are
 * sent once it is.
 */
public class PackageInstallChecker {

    private static volatile PackageInstallChecker instance;

    /**
     * This process's key at the service.
     */
    private final int clientKey = Process.myPid();
    private final Map<String, List<InstallListener>> listeners = new ConcurrentHashMap<>();
    /**
     * The request forms (the request JSON, forceUpdate included) this process is registered
     * under for each package: the service keeps its clients by form.
     */
    private final Map<String, Set<String>> forms = new ConcurrentHashMap<>();
    private final List<Message> pending = new ArrayList<>();
    private final Messenger replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            onServiceMessage(msg);
        }
    });
    private Messenger service;
    private boolean binding;

    public static PackageInstallChecker getInstance() {
        if (instance == null) {
            synchronized (PackageInstallChecker.class) {
                if (instance == null) {
                    instance = new PackageInstallChecker();
                }
            }
        }
        return instance;
    }

    /**
     * Asks the provider registered as "game_package"; false when there is none or it fails.
     */
    public boolean isInstalled(UpdateInfo updateInfo) {
        GameDistributionProvider provider = (GameDistributionProvider) ProviderManager.getDefault().getProvider("game_package");
        try {
            return provider != null && provider.isInstalled(updateInfo);
        } catch (CacheException e) {
            return false;
        }
    }

    /**
     * Requests the download and install of the package. The source of the launch goes along as
     * EXTRA_SOURCE in the extras; key_pkg_fetched in extra says the package info is already known.
     */
    public void install(UpdateInfo updateInfo, ExtraParams2 params, Bundle extra) {
        Bundle appExtra = extra == null ? new Bundle() : new Bundle(extra);
        if (params != null) {
            appExtra.putString("EXTRA_SOURCE", params.toString());
        }
        Bundle data = request(updateInfo);
        data.putBoolean("key_pkg_fetched", appExtra.getBoolean("key_pkg_fetched"));
        data.putBundle("app_extra", appExtra);
        send(2, data);
    }

    /**
     * The listener hears every result for the package. Each form of a package's request registers
     * this process with the service once, which answers with the current status.
     */
    public void registerListener(UpdateInfo updateInfo, InstallListener listener) {
        List<InstallListener> list = listeners.get(updateInfo.toKey());
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            listeners.put(updateInfo.toKey(), list);
            forms.put(updateInfo.toKey(), ConcurrentHashMap.<String>newKeySet());
        }
        if (forms.get(updateInfo.toKey()).add(updateInfo.toJson().toString())) {
            send(1, request(updateInfo));
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    /**
     * When the last listener of a package goes, this process leaves the service for each of its
     * forms.
     */
    public void unregisterListener(UpdateInfo updateInfo, InstallListener listener) {
        List<InstallListener> list = listeners.get(updateInfo.toKey());
        if (list != null && list.remove(listener) && list.isEmpty()) {
            listeners.remove(updateInfo.toKey());
            for (String form : forms.remove(updateInfo.toKey())) {
                send(6, request(UpdateInfo.fromJson(form)));
            }
        }
    }

    /**
     * Drops the package's listeners and its task at the service: the download stops and every
     * client leaves.
     */
    public void removeTask(UpdateInfo updateInfo) {
        listeners.remove(updateInfo.toKey());
        forms.remove(updateInfo.toKey());
        send(3, request(updateInfo));
    }

    private Bundle request(UpdateInfo updateInfo) {
        Bundle data = new Bundle();
        data.putString("app", updateInfo.toJson().toString());
        data.putInt("key", clientKey);
        return data;
    }

    private synchronized void send(int what, Bundle data) {
        Message msg = Message.obtain(null, what, data);
        msg.replyTo = replyTo;
        if (service == null) {
            pending.add(msg);
            bind();
            return;
        }
        try {
            service.send(msg);
        } catch (RemoteException e) {
            service = null;
            pending.add(msg);
            bind();
        }
    }

    private void bind() {
        if (binding) {
            return;
        }
        Context context = AppContextHolder.getAppContext();
        binding = context.bindService(new Intent(context, GameDistributionService.class), connection, Context.BIND_AUTO_CREATE);
    }

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            synchronized (PackageInstallChecker.this) {
                binding = false;
                service = new Messenger(binder);
                List<Message> messages = new ArrayList<>(pending);
                pending.clear();
                for (int i = 0; i < messages.size(); i++) {
                    try {
                        service.send(messages.get(i));
                    } catch (RemoteException e) {
                        service = null;
                        pending.addAll(messages.subList(i, messages.size()));
                        bind();
                        return;
                    }
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (PackageInstallChecker.this) {
                service = null;
            }
        }
    };

    /**
     * 1: status (in obj), 2: preview, 3: progress (both in data).
     */
    private void onServiceMessage(Message msg) {
        Bundle data = msg.what == 1 ? (Bundle) msg.obj : msg.getData();
        if (data == null) {
            return;
        }
        data.setClassLoader(PreviewInfo.class.getClassLoader());
        UpdateInfo updateInfo = UpdateInfo.fromJson(data.getString("app"));
        if (updateInfo == null) {
            return;
        }
        List<InstallListener> list = listeners.get(updateInfo.toKey());
        if (list == null) {
            return;
        }
        for (InstallListener listener : list) {
            if (msg.what == 1) {
                listener.onInstallResult(updateInfo, data.getInt("statusCode"), data.getInt("errorCode"));
            } else if (msg.what == 2) {
                listener.onPreviewInfo(updateInfo, (PreviewInfo) data.getParcelable("previewInfo"));
            } else if (msg.what == 3) {
                listener.onProgress(updateInfo, data.getLong("current_length"), data.getLong("file_length"));
            }
        }
    }

    public interface InstallListener {
        /**
         * status: 0 installed, 6 already installed, 1 installing, anything else a failure.
         */
        void onInstallResult(UpdateInfo updateInfo, int status, int errorCode);

        void onProgress(UpdateInfo updateInfo, long currentLength, long totalLength);

        void onPreviewInfo(UpdateInfo updateInfo, PreviewInfo previewInfo);
    }
}
